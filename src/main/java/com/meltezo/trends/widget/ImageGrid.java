/*
 * Arranges its children as equal square cells in rows of three, separated by a fixed spacing.
 * onMeasure and onLayout work out the cell size with the same formula.
 */
package com.meltezo.trends.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.helper.ViewInflater;

/**
 * Lays its children out as square cells, three to a row.
 */
public class ImageGrid extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int spacing = ViewInflater.dp2px(4);

    public ImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int cellSize(int width) {
        // With a width of 300, no padding and a spacing of 6, each cell is (300 - 12) / 3 = 96.
        // Integer division leaves any remainder unused at the right edge.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec's size whatever its mode and ignores the height spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = getChildCount();
        // This is a ceiling division, so four children need two rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            // Every child is forced to exactly one cell in both directions, so it stays square.
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // An empty grid measures 0 high, padding included. Otherwise the height is the rows plus
        // the gaps between them plus the vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i goes in column i % 3 and row i / 3, so child 4 sits in the second column of
            // the second row.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
