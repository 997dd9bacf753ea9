/*
 * RecyclerView view holder that caches child views by id, so rebinding a recycled row skips
 * repeated findViewById searches of the item view.
 */
package com.telnebex.ffmpeg.sample;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolderMView extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;

    public BaseHolderMView(View view) {
        super(view);
        this.views = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        // A cached null, from an id absent in this layout, also lands here, so the search repeats
        // on every call for that id.
        if (view == null) {
            view = itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
        // own assignment.
        return (T) view;
    }
}
