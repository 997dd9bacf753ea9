/*
 * Binds locally defined gifts into the item_popugift_extra layout: a drawable icon, the price
 * followed by the 野人币 label, and a selected state on llSel driven by each item's sel flag.
 */
package com.telnebex.field_video.view.pop;

import android.widget.LinearLayout;

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder;
import com.telnebex.field_video.R;

import java.util.List;

public class GiftsAdapter extends BaseQuickAdapter<GiftsBeanExtra, BaseViewHolder> {
    public GiftsAdapter() {
        super(R.layout.item_popugift_extra);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftsBeanExtra item) {
        helper.setImageResource(R.id.icon, item.getIcon())
                .setText(R.id.price, String.format("%s野人币", item.getPrice()));
        LinearLayout l = helper.getView(R.id.llSel);
        l.setSelected(item.isSel());
    }

    /**
     * Marks only the item at pos as selected and redraws all rows; a pos outside the data range,
     * such as -1, clears every selection.
     */
    public void setSel(int pos) {
        List<GiftsBeanExtra> data = getData();
        for (int i = 0; i < data.size(); i++) {
            getData().get(i).setSel(i == pos);
        }
        notifyDataSetChanged();

    }
}
