/*
 * Sets the same four pixel offsets around every item a RecyclerView lays out, whatever its
 * position.
 */
package com.selmelor.e_attendance.volley;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives each row of a RecyclerView the same offsets on its four sides.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, bottom, right;

    /**
     * Takes left, top, bottom, right, an order unlike Rect.set's left, top, right, bottom below,
     * so callers must pass bottom third.
     */
    public VerticalSpaceItemDecoration(int left, int top, int bottom, int right) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
