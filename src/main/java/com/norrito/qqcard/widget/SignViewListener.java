/*
 * SignView calls these from onTouchEvent: focus on a down inside the sticker, removal on a
 * completed tap of the delete box.
 */
package com.norrito.qqcard.widget;

/**
 * Told when a SignView is removed or gets focus.
 */
public interface SignViewListener {
    void onSignViewRemoved(SignView view);

    void onSignViewFocusChanged(SignView view, boolean hasFocus);
}
