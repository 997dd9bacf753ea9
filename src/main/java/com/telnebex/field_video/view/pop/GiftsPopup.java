/*
 * Bottom sheet that pages the gifts held in TikTakLiveGiftUtils.liveGiftDatas. The values are
 * copied into a list and cut by ListUtils.getSubLists with a size of 8. Each sublist becomes one
 * TikTokGiftsGridFragment page in a ViewPager2, with a matching blank tab. The fragment manager
 * and lifecycle from the three-argument constructor go to the pager adapter; the one-argument
 * constructor leaves both null.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lxj.xpopup.core.BottomPopupView;
import com.telnebex.field_video.R;
import com.telnebex.field_video.view.pop.gifts.ListUtils;
import com.telnebex.field_video.view.pop.gifts.TikTakLiveGiftUtils;
import com.telnebex.field_video.view.pop.gifts.TikTokGiftsGridFragment;
import com.telnebex.field_video.view.pop.gifts.adapters.TikTokLiveGiftsDialogPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftsPopup extends BottomPopupView {
    public MyClick myClick;
    private String Title = "";
    private FragmentManager fragmentManager;
    private Lifecycle lifecycle;
    TabLayout mGiftTabs;
    ViewPager2 mGiftViewPager;
    List<Fragment> fragmentList;
    TikTokLiveGiftsDialogPagerAdapter tikTokLiveGiftsDialogPagerAdapter;

    public GiftsPopup(@NonNull Context context) {
        super(context);
    }

    public GiftsPopup(Context context, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.lifecycle = lifecycle;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGiftTabs = findViewById(R.id.mGiftTabs);
        mGiftViewPager = findViewById(R.id.mGiftViewPager);

        // 分页显示礼物
        fragmentList = new ArrayList<>();
        // Copying the map values into an ArrayList gives getSubLists a list in the map's iteration
        // order, and the pages follow that order.
        List<? extends List> sublists = ListUtils.getSubLists(new ArrayList<>(TikTakLiveGiftUtils.liveGiftDatas.values()), 8);
        List listgift;
        for (int i = 0; i < sublists.size(); i++) {
            listgift = sublists.get(i);
            fragmentList.add(TikTokGiftsGridFragment.getInstance(listgift));
            // Adding one tab per sublist keeps the tab count equal to the fragment count.
            mGiftTabs.addTab(mGiftTabs.newTab().setText(""));
        }

        tikTokLiveGiftsDialogPagerAdapter = new TikTokLiveGiftsDialogPagerAdapter(fragmentManager, lifecycle, fragmentList);
        mGiftViewPager.setAdapter(tikTokLiveGiftsDialogPagerAdapter);
        // The mediator links tab taps with page swipes and configures every tab with an empty
        // label, so no tab shows text.
        new TabLayoutMediator(mGiftTabs, mGiftViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText("");
            }
        }).attach();
    }

    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    public interface MyClick {
        void onConfirm();

        void onCancel();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_livegiftwindow;
    }

}
