/*
 * ViewPager2 adapter that serves the fragments of a given list by position. The page count is the
 * list size, or 0 for a null list.
 */
package com.telnebex.field_video.view.pop.gifts.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** The gift pages of GiftsPopup: one given fragment per page. */
public class TikTokLiveGiftsDialogPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public TikTokLiveGiftsDialogPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                             List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the list's own instance rather than a new fragment; position must lie within
        // the list.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
