// Stand-in for zhpan BannerViewPager 3.1.x (not served by the registries): a FrameLayout holding an
// androidx ViewPager2 fed by a BaseBannerAdapter, an optional indicator view, page clicks, and auto-play
// with a main-thread Handler (paused while touched or detached; wraps to the first page at the end).
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.constants.IndicatorGravity;
import com.zhpan.indicator.base.IIndicator;

import java.util.List;

public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager2 mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T, VH> mAdapter;
    private OnPageClickListener mClickListener;
    private IIndicator mIndicator;
    private int mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
    private int mIndicatorVisibility = View.VISIBLE;
    private int mSlideMode;
    private boolean mAutoPlay = true;
    private boolean mLooping;
    private int mInterval = 3000;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int size = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (size > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % size;
                mViewPager.setCurrentItem(next, next != 0);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                    mIndicator.notifyDataChanged();
                }
            }
        });
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        mClickListener = listener;
        if (mAdapter != null) mAdapter.mPageClickListener = listener;
        return this;
    }

    public BannerViewPager<T, VH> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mViewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    /** Stored only: drawing is the indicator view's own business. */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        mSlideMode = slideMode;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        if (mIndicator instanceof View) ((View) mIndicator).setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity == IndicatorGravity.END ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        placeIndicator();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorView(IIndicator indicator) {
        if (mIndicator instanceof View) removeView((View) mIndicator);
        mIndicator = indicator;
        if (indicator instanceof View) {
            View view = (View) indicator;
            if (view.getParent() == null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setVisibility(mIndicatorVisibility);
            placeIndicator();
        }
        return this;
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        mAdapter = adapter;
        adapter.mPageClickListener = mClickListener;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) stopLoop();
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    public void create(List<T> data) {
        if (mAdapter == null) throw new IllegalStateException("You must call setAdapter() before create()");
        mAdapter.setData(data);
        if (mViewPager.getAdapter() != mAdapter) mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0, false);
        updateIndicator();
        startLoop();
    }

    public void refreshData(List<T> data) {
        if (mAdapter == null) return;
        stopLoop();
        mAdapter.setData(data);
        if (mViewPager.getAdapter() != mAdapter) mViewPager.setAdapter(mAdapter);
        if (mViewPager.getCurrentItem() >= mAdapter.getItemCount()) mViewPager.setCurrentItem(0, false);
        updateIndicator();
        startLoop();
    }

    private void placeIndicator() {
        if (!(mIndicator instanceof View)) return;
        View view = (View) mIndicator;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | mIndicatorGravity;
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
    }

    private void updateIndicator() {
        if (mIndicator == null) return;
        mIndicator.setPageSize(mAdapter.getItemCount());
        mIndicator.onPageSelected(mViewPager.getCurrentItem());
        mIndicator.notifyDataChanged();
    }

    private void startLoop() {
        stopLoop();
        if (mAutoPlay && mAdapter != null && mAdapter.getItemCount() > 1) {
            mLooping = true;
            mHandler.postDelayed(mLoopRunnable, mInterval);
        }
    }

    private void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            boolean was = mLooping;
            stopLoop();
            mLooping = was;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mLooping) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null && mViewPager.getAdapter() == mAdapter) startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
