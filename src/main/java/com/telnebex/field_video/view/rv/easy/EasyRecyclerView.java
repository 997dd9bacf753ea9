/*
 * Builds a FrameLayout that stacks a SmartRefreshLayout holding the RecyclerView and a text
 * header, then a centred ProgressBar, then a centred empty TextView; views added later draw on
 * top. show(progress, empty) is the single switch behind the three public show methods. The
 * adapter set through setAdapter gets dataObserver, whose every callback runs update(), which
 * picks the empty face or the list face from the item count. Any face other than progress also
 * ends a running refresh.
 */
package com.telnebex.field_video.view.rv.easy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's list view: a SmartRefreshLayout (pull to refresh, off until a refresh listener is set)
 * around a RecyclerView (vertical LinearLayoutManager unless another is set), plus a progress view and
 * an empty view. It shows one face at a time: the list, the progress, or the empty text over the list.
 * Once an adapter is set, every change of the adapter's data shows the list (or the empty view when
 * the adapter has no items) and ends a running pull-to-refresh.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SmartRefreshLayout swipeToRefresh;
    private final RecyclerView recyclerView;
    private final ProgressBar progressView;
    private final TextView emptyView;
    /**
     * The adapter that currently holds dataObserver, kept so setAdapter can unregister from it
     * before switching.
     */
    private RecyclerView.Adapter<?> observed;

    /**
     * Every kind of change goes to update(), which rereads the whole item count rather than using
     * the ranges.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        // Default vertical list, replaceable through setLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeToRefresh = new SmartRefreshLayout(context);
        swipeToRefresh.setRefreshHeader(new TextHeader(context));
        swipeToRefresh.setRefreshContent(recyclerView);
        // Refresh stays off until setRefreshListener gets a listener; load-more is never turned on
        // here.
        swipeToRefresh.setEnableRefresh(false);
        swipeToRefresh.setEnableLoadMore(false);
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressView = new ProgressBar(context);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts on the list face, with the progress and empty views GONE.
        showRecycler();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    /** Sets the adapter without changing the face shown; its later data changes switch the face. */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Unregistering the old adapter keeps its changes from switching this view's face; a null
        // adapter leaves nothing observed.
        if (observed != null) observed.unregisterAdapterDataObserver(dataObserver);
        observed = adapter;
        recyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
    }

    /** Turns pull-to-refresh on; the listener runs on each pull. */
    public void setRefreshListener(OnRefreshListener listener) {
        // A null listener turns pull-to-refresh off again.
        swipeToRefresh.setEnableRefresh(listener != null);
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public boolean isShowProgress() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    public void showRecycler() {
        show(false, false);
    }

    public void showEmpty() {
        show(false, true);
    }

    public void showProgress() {
        show(true, false);
    }

    private void show(boolean progress, boolean empty) {
        progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // While progress shows, the list is INVISIBLE rather than GONE, so it keeps its layout
        // space. The empty face leaves the list visible under the text.
        swipeToRefresh.setVisibility(progress ? View.INVISIBLE : View.VISIBLE);
        // Both the list and empty faces close a running refresh, so a data change after a pull
        // also closes the header.
        if (!progress && swipeToRefresh.getState() == RefreshState.Refreshing) swipeToRefresh.finishRefresh();
    }

    private void update() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // A null adapter counts as the list face. An adapter cleared to 0 items shows the empty
        // text.
        if (adapter != null && adapter.getItemCount() == 0) showEmpty();
        else showRecycler();
    }

    /** The pull-to-refresh header: one line of text telling the state of the pull. */
    static class TextHeader extends SimpleComponent implements RefreshHeader {
        private final TextView text;

        TextHeader(Context context) {
            super(context, null, 0);
            text = new TextView(context);
            text.setTextColor(Color.parseColor("#666666"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setText("下拉刷新");
            // 16 dp of padding above and below; at density 2 that is 32 px each.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(0, pad, 0, pad);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(text, lp);
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            // ReleaseToRefresh, Refreshing or RefreshReleased, and RefreshFinish each get their
            // own label, and every other state falls back to the pull hint.
            if (newState == RefreshState.ReleaseToRefresh) text.setText("释放立即刷新");
            else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) text.setText("正在刷新...");
            else if (newState == RefreshState.RefreshFinish) text.setText("刷新完成");
            else text.setText("下拉刷新");
        }
    }
}
