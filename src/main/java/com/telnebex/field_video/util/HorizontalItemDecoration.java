/*
 * Spaces items in a horizontal list by putting half of a dp gap on each side of every boundary
 * between items. The outer edges of the first and last item get no gap, and neighbouring items sit
 * a full gap apart.
 */
package com.telnebex.field_video.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * @param space 间距
     */
    public HorizontalItemDecoration(int space,Context context) {
        // The dp value is converted to pixels once, here at construction.
        this.space = dip2px(space,context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int itemNum = parent.getAdapter().getItemCount();
        if (pos == 0) {
            //第一个item
            outRect.left = 0;
            // A list with one item takes this branch, so its only item still gets half a gap on
            // the right.
            outRect.right = space / 2;
        } else if (pos == itemNum - 1) {
            //最后一个,不设置右边距
            outRect.left = space / 2;
            outRect.right = 0;
        } else {
            // An odd pixel gap loses a pixel to integer halving: 27 gives 13 on each side, so 26
            // between items.
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

    public int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
