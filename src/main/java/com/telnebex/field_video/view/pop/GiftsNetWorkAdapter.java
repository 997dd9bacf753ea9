/*
 * Binds GiftNetWorkBean gifts into the same item layout as GiftsAdapter. Each icon is loaded from
 * its URL with Glide and each value is shown with the 野人币 label. llSel's selected state mirrors
 * the item's sel flag, which setSel rewrites.
 */
package com.telnebex.field_video.view.pop;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.GiftNetWorkBean;

import java.util.List;

public class GiftsNetWorkAdapter extends BaseQuickAdapter<GiftNetWorkBean.DataBean, BaseViewHolder> {
    public GiftsNetWorkAdapter() {
        super(R.layout.item_popugift_extra);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftNetWorkBean.DataBean item) {
        ImageView icon = helper.getView(R.id.icon);
        // Glide loads into the recycled ImageView on each bind, replacing any earlier request for
        // that view.
        Glide.with(mContext).load(item.getUrl()).into(icon);
        helper.setText(R.id.price, String.format("%s野人币", item.getValue()));
        LinearLayout l = helper.getView(R.id.llSel);
        l.setSelected(item.isSel());
    }

    /**
     * Single-select over the current data: only index pos ends up true, e.g. pos 1 of 3 gives
     * false, true, false, and then every row is rebound.
     */
    public void setSel(int pos) {
        List<GiftNetWorkBean.DataBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            getData().get(i).setSel(i == pos);
        }
        notifyDataSetChanged();

    }
}
