/*
 * Page of the gift dialog showing one grid of gifts. getInstance stores the given list in the
 * fragment arguments through RunSerializableBeans, and initView reads it back and hands it to a
 * TikTokLiveGiftsDialogAdapter on the layout's RecyclerView. Keeping the data in arguments lets a
 * recreated fragment rebuild the same page. initData and initEvent do nothing here.
 */
package com.telnebex.field_video.view.pop.gifts;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.view.pop.gifts.adapters.RunSerializableBeans;
import com.telnebex.field_video.view.pop.gifts.adapters.TikTokLiveGiftsDialogAdapter;
import com.youth.banner.util.LogUtils;

import java.util.List;

/**
 *       desc   : 直播礼物弹窗
 *
 */
public class TikTokGiftsGridFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    /**
     * Use this instead of the constructor so the gift list travels in the arguments bundle.
     */
    public static TikTokGiftsGridFragment getInstance(List<TikTakLiveGiftUtils.GiftModel> datas) {
        TikTokGiftsGridFragment tikTokGiftsGridFragment = new TikTokGiftsGridFragment();
        tikTokGiftsGridFragment.setArguments(RunSerializableBeans.createObjBudle(datas));
        return tikTokGiftsGridFragment;
    }

    TikTokLiveGiftsDialogAdapter tikTokLiveGiftsDialogAdapter;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // Reads the list back as a raw List because the bundle helper returns an untyped object.
        List datas = (List) RunSerializableBeans.getObjBundle(getArguments());
        LogUtils.e("datas========" + datas.size());
        tikTokLiveGiftsDialogAdapter = new TikTokLiveGiftsDialogAdapter();
        mRecyclerView.setAdapter(tikTokLiveGiftsDialogAdapter);
        // The list read from the arguments is handed to the adapter with setNewInstance.
        tikTokLiveGiftsDialogAdapter.setNewInstance(datas);

    }

    @Override
    protected int getResId() {
        return R.layout.item_giftpager;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
