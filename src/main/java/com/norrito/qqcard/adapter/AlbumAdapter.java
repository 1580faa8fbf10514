/*
 * Grid adapter that shows AlbumItem bitmaps as square, center-cropped cells on a grey background,
 * capped at maxCount items. setColumns sets the cell size from the screen width, dimension
 * resources and column count, so it should run before any view is built; until then cellSize is 0.
 * setItems swaps the backing list without notifying the grid.
 */
package com.norrito.qqcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcarduy.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private int columnCount = 4;
    private int maxCount = 8;
    private List items;
    private int cellSize;

    public AlbumAdapter(int maxCount) {
        super();
        items = new ArrayList();
        this.maxCount = maxCount;
    }

    public void setColumns(int columnCount, Context context) {
        this.columnCount = columnCount;

        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        // the padding reserves one grid gap fewer than the columns
        int padding = (int) (context
                .getResources().getDimension(R.dimen.album_padding_lr) * 2 + context.getResources()
                .getDimension(R.dimen.album_margin) * 2 + (columnCount - 1)
                * context.getResources().getDimension(R.dimen.album_grid_space));
        // The padding sum is cast to int once, after adding. For example, with a 720px screen,
        // padding 10, margin 8, gap 4 and 3 columns, that gives 20+16+8=44, so the cell is
        // 676/3=225px and the remainder is dropped.
        int imageViewWidth = displayMetrics.widthPixels - padding;

        cellSize = imageViewWidth / this.columnCount;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Count is the smaller of the list size and maxCount. With 12 items and maxCount 8, eight
        // cells show and items 8 to 11 are never displayed.
        return this.items.size() > maxCount ? maxCount : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Not bounded by maxCount, so it can return items the grid never shows.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        Context context = container.getContext();

        // The list must hold AlbumItem objects, because the cast fails on anything else.
        AlbumItem item = (AlbumItem) items.get(position);
        Bitmap bitmap = item.getBitmap();

        // A recycled view is reused, so scale type, size and background are reset on every call to
        // overwrite earlier state.
        convertView = convertView == null ? new ImageView(context)
                : convertView;
        ImageView imageView = (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize,
                cellSize));

        imageView.setImageBitmap(bitmap);

        imageView.setBackgroundColor(Color.parseColor("#e4e5e7"));

        return imageView;
    }
}
