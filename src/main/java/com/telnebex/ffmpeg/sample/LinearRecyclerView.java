package com.telnebex.ffmpeg.sample;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lists its rows vertically unless given another layout manager (the demos'
 * lists set none in code).
 */
public class LinearRecyclerView extends RecyclerView {
    public LinearRecyclerView(Context context) {
        this(context, null);
    }

    public LinearRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(context));
    }
}
