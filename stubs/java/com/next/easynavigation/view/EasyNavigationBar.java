// Stand-in for EasyNavigationBar (not served by the registries): a vertical LinearLayout with a FrameLayout
// for the fragments above a row of tabs (icon + title). The setters only store; build() (re)creates the
// tabs and shows the selected fragment (the first one at the start) through the FragmentManager with
// add/show/hide. A tab click asks the OnTabClickListener first: true means handled, the tab does not switch.
package com.next.easynavigation.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    /** Fixed id of the fragment container, so fragments restored after a recreation find it again. */
    private static final int CONTENT_ID = 0x7e0e0001;

    public interface OnTabClickListener {
        /** Return true to handle the click yourself: the tab is then not switched. */
        boolean onTabClickEvent(View view, int position);
    }

    private final FrameLayout contentLayout;
    private final LinearLayout navigationLayout;
    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private int normalTextColor = 0xFF666666;
    private int selectTextColor = 0xFF333333;
    private int navigationHeight = 60;
    private OnTabClickListener onTabClickListener;
    private Anim anim;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private int selected = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentLayout = new FrameLayout(context);
        contentLayout.setId(CONTENT_ID);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(HORIZONTAL);
        navigationLayout.setBackgroundColor(0xFFFFFFFF);
        addView(navigationLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(navigationHeight)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems == null ? new String[0] : titleItems;
        return this;
    }

    /** Height of the tab row in dp (0 hides it); applied by build(). */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems == null ? new int[0] : normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems == null ? new int[0] : selectIconItems;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public EasyNavigationBar anim(Anim anim) {
        this.anim = anim;
        return this;
    }

    /** The list is kept (not copied): fragments added to it before build() are used. */
    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** The row that holds the tabs. */
    public ViewGroup getNavigationLayout() {
        return navigationLayout;
    }

    public EasyNavigationBar build() {
        navigationLayout.getLayoutParams().height = dp(navigationHeight);
        navigationLayout.setVisibility(navigationHeight > 0 ? VISIBLE : GONE);
        navigationLayout.removeAllViews();
        icons.clear();
        titles.clear();
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setClickable(true);
            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams(dp(22), dp(22)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(2), 0, 0);
            item.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(v -> {
                if (onTabClickListener != null && onTabClickListener.onTabClickEvent(v, position)) return;
                select(position, true);
            });
            navigationLayout.addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            titles.add(title);
        }
        select(selected < 0 ? 0 : selected, false);
        requestLayout();
        return this;
    }

    private void select(int position, boolean animate) {
        if (position >= Math.max(titleItems.length, fragmentList.size())) return;
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment f = fragmentList.get(i);
                String tag = "easy_navigation_" + i;
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null && restored != f) {
                    fragmentList.set(i, restored);
                    f = restored;
                }
                if (f == null) continue;
                if (i == position) {
                    if (f.isAdded()) t.show(f);
                    else t.add(CONTENT_ID, f, tag);
                } else if (f.isAdded()) {
                    t.hide(f);
                }
            }
            // As a pager of fragments does: once the pages are in, the one shown is told it is visible.
            t.runOnCommit(() -> {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null && f.isAdded()) f.setUserVisibleHint(i == position);
                }
            });
            // Committed after the host's onCreate has finished, as a pager attaches its pages.
            t.commitAllowingStateLoss();
        }
        boolean changed = selected != position;
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            boolean on = i == position;
            int[] res = on ? selectIconItems : normalIconItems;
            if (i < res.length) icons.get(i).setImageResource(res[i]);
            titles.get(i).setTextColor(on ? selectTextColor : normalTextColor);
        }
        if (animate && changed && anim != null && position < icons.size()) play(icons.get(position));
    }

    private void play(View icon) {
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 1f));
        a.setInterpolator(new BounceInterpolator());
        a.setDuration(600);
        a.start();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
