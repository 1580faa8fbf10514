/*
 * Keeps one sticker bitmap and a matrix that maps it onto the view; onDraw paints the bitmap
 * through that matrix and, while touchable, a red square at its mapped top-right. onTouchEvent
 * updates the matrix from gestures and reports focus and removal to the listener, which must be
 * set before a touch lands on the sticker. updateBitmap replays the same matrix onto a target
 * bitmap, scaled from view size to target size, so the sticker lands where it was shown.
 */
package com.norrito.qqcard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.norrito.qqcard.util.AppUtils;

/**
 * A full-frame view that shows one sticker through its own matrix: one finger drags it, two
 * fingers scale it, and a tap on the delete box at its top-right corner removes it. Touches off
 * the sticker, or while untouchable, pass to the views below.
 */
public class SignView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Holds the matrix as it was when a pinch began; each move scales from this copy, so scales do
     * not pile up.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint deletePaint = new Paint();
    /**
     * The delete box is 24 density-independent pixels, for example 72 pixels on a density-3
     * screen.
     */
    private final float deleteSize;
    private SignViewListener listener;
    private boolean touchable = true;
    /**
     * zooming marks an active pinch, and deletePressed marks a press that began in the delete box,
     * which stops dragging.
     */
    private boolean zooming;
    private boolean deletePressed;
    private float lastX, lastY, startDistance, midX, midY;

    public SignView(Context context) {
        super(context);
        deleteSize = 24 * getResources().getDisplayMetrics().density;
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        invalidate();
    }

    public void setMyTouchListener(SignViewListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        invalidate();
    }

    /**
     * Maps the bitmap's own rectangle through the matrix, so hit tests follow every drag and
     * scale.
     */
    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private RectF deleteBox() {
        RectF rect = bounds();
        // The box is deleteSize square, inside the mapped bounds at their top-right corner.
        return new RectF(rect.right - deleteSize, rect.top, rect.right, rect.top + deleteSize);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
            if (touchable) {
                canvas.drawRect(deleteBox(), deletePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture reach the views below this one.
        if (!touchable || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the sticker returns false, so Android sends no further events of
                // that gesture here.
                if (!bounds().contains(x, y)) {
                    return false;
                }
                deletePressed = deleteBox().contains(x, y);
                zooming = false;
                lastX = x;
                lastY = y;
                listener.onSignViewFocusChanged(this, true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts from the current finger distance and midpoint; a distance of zero
                // leaves zooming off, so the later division never uses zero.
                startDistance = distance(event);
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                savedMatrix.set(matrix);
                zooming = startDistance > 0;
                deletePressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    // Scale is relative to the start: fingers 100 px apart that move to 150 give
                    // 1.5, applied to the saved matrix about the first midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                } else if (!zooming && !deletePressed) {
                    // A one-finger drag moves by the change since the last event; a press that
                    // began on the delete box never drags.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                // After one finger lifts, the last position is taken from the finger still down,
                // so the next move does not jump.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_UP:
                // Removal needs both the down and the up inside the delete box; moving out of it
                // or starting a pinch cancels it.
                if (deletePressed && deleteBox().contains(x, y)) {
                    listener.onSignViewRemoved(this);
                }
                break;
        }
        return true;
    }

    /**
     * Draws the sticker onto the background at the place and size shown.
     */
    public void updateBitmap(Bitmap background) {
        Canvas canvas = new Canvas(background);
        // Scales view pixels to background pixels, so a 1080-wide view over a 540-wide background
        // halves every coordinate; a view not yet laid out draws unscaled.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale(background.getWidth() / (float) getWidth(),
                    background.getHeight() / (float) getHeight());
        }
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public void release() {
        // After release the bitmap is null, so onDraw draws nothing and onTouchEvent refuses every
        // touch.
        AppUtils.recycleBitmap(bitmap);
        bitmap = null;
    }
}
