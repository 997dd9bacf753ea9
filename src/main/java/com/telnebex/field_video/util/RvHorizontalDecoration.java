/*
 * Gives each item a left and bottom gap of space pixels. Items at layout positions 0, 3, 6 and so
 * on get no left gap, so the first of each group of three sits flush.
 */
package com.telnebex.field_video.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RvHorizontalDecoration extends RecyclerView.ItemDecoration{
    private int space;

    public RvHorizontalDecoration(int space) {
        // Raw pixels, with no dp conversion.
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
        if (parent.getChildLayoutPosition(view) % 3 == 0){
            outRect.left = 0;
        }
    }
}
