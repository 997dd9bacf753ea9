/*
 * Drop-down single-choice list of OrganListBean entries shown in a RecyclerView. A tap marks that
 * entry as the only selected one, passes its id and name to MyClick, and closes the popup. The
 * list field and the adapter share one list object, handed over with setNewData in onCreate and
 * again in setData. So the selection flags set in the click handler are what convert draws. The
 * recyclerView id comes from com.app.base.R; every other resource comes from
 * com.telnebex.field_video.R.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.telnebex.field_video.bean.OrganListBean;

import java.util.ArrayList;
import java.util.List;

public class OrganPopup extends PartShadowPopupView {
    RecyclerView recyclerView;
    List<OrganListBean> list = new ArrayList<>();
    SortAdapter adapter;
    public MyClick myClick;
    TextView tvTitle;

    public OrganPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(com.telnebex.field_video.R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);

        // The title is given text but then hidden with GONE, so no title shows.
        tvTitle.setText("请选择行业");
        tvTitle.setVisibility(GONE);

        adapter = new SortAdapter(com.telnebex.field_video.R.layout.item_popup_sort);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Data set through setData before onCreate reaches the adapter here.
        adapter.setNewData(list);
        // The lambda parameter named adapter shadows the field, which is why the refresh uses
        // this.adapter. Every flag is rewritten so only the tapped entry stays selected. Calling
        // setNewData with the same list rebinds all rows. myClick is not null-checked, so it must
        // be set before a tap.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).setSelect(true);
                } else {
                    list.get(i).setSelect(false);
                }
            }
            this.adapter.setNewData(list);
            myClick.onItemClick(list.get(position).getId(), list.get(position).getName());
            dismiss();
        });
    }

    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    /**
     * Before onCreate only the field changes; after it, the adapter gets the new list at once.
     */
    public void setData(List<OrganListBean> list) {
        this.list = list;
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    public List<OrganListBean> getData() {
        return list;
    }

    public interface MyClick {
        void onItemClick(String id, String name);
    }

    @Override
    protected int getImplLayoutId() {
        return com.telnebex.field_video.R.layout.popup_sort;
    }

    static class SortAdapter extends BaseQuickAdapter<OrganListBean, BaseViewHolder> {

        private SortAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrganListBean item) {
            // Selected rows use colorAccent text and show ivSelect, while other rows use black and
            // hide it. Both branches are needed because rows are recycled.
            if (item.isSelect()) {
                holder.setTextColor(com.telnebex.field_video.R.id.tvText,ContextCompat.getColor(getContext(),com.telnebex.field_video.R.color.colorAccent));
            } else {
                holder.setTextColor(com.telnebex.field_video.R.id.tvText,ContextCompat.getColor(getContext(),com.telnebex.field_video.R.color.black));
            }
            holder.setVisible(com.telnebex.field_video.R.id.ivSelect, item.isSelect());
            holder.setText(com.telnebex.field_video.R.id.tvText, item.getName());
        }
    }
}
