/*
 * Binds gift models to an item layout and shows at most the first eight. Each model's selection
 * flag sets the item's highlight background, shows the send control and hides the name. Tapping an
 * item calls setSingleView, which selects only that position, clears every other entry, and
 * redraws the list so convert reapplies the flags.
 */
package com.telnebex.field_video.view.pop.gifts.adapters;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnebex.field_video.R;
import com.telnebex.field_video.view.pop.gifts.TikTakLiveGiftUtils;

public class TikTokLiveGiftsDialogAdapter extends BaseQuickAdapter<TikTakLiveGiftUtils.GiftModel, BaseViewHolder> {
    public TikTokLiveGiftsDialogAdapter() {
        super(R.layout.item_livegiftdialog);
    }

    /**
     * With ten entries, only indices 0–7 are bound. Later entries can still be selected through
     * setSingleView but never appear.
     */
    @Override
    public int getItemCount() {
        //最多只有八个 item
        return Math.min(8, getData().size());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TikTakLiveGiftUtils.GiftModel giftModel) {
        LinearLayout mGiftSelView = baseViewHolder.getView(R.id.mGiftSelView);
        // Resource 0 removes the background, so a recycled view does not keep an earlier
        // selection's highlight.
        mGiftSelView.setBackgroundResource(giftModel.isSel()?R.drawable.btn_livegift_selector_bg:0);
        baseViewHolder.setImageResource(R.id.mGift,giftModel.getResid())
                .setText(R.id.mGiftName,giftModel.getName())
                .setVisible(R.id.mSend,giftModel.isSel())
                .setGone(R.id.mGiftName,giftModel.isSel());
        //礼物的点击监听
        mGiftSelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than at bind time. For NO_POSITION
                // (-1) no index matches, so every item is cleared.
                setSingleView(baseViewHolder.getAdapterPosition());
            }
        });
    }

    public void setSingleView (int position){
        for (int i = 0; i < getData().size(); i++) {
            if (position == i) {
                getData().get(i).setSel(true);
            }else{
                getData().get(i).setSel(false);
            }
        }
        notifyDataSetChanged();
    }
}
