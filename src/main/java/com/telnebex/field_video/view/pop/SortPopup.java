/*
 * Shows a drop-down list of SelectBean options under a partial shadow and lets the user pick
 * exactly one. setTitle and setData store their values in fields, so they can be called before or
 * after onCreate: onCreate applies whatever is stored, and later calls push straight to the views
 * once they exist. A tap clears every other selection flag, marks the tapped bean, redraws the
 * list, reports that bean's id and content through MyClick, and closes the popup. SortAdapter
 * colours and ticks rows only from each bean's select flag.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.telnebex.field_video.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class SortPopup extends PartShadowPopupView {

    RecyclerView recyclerView;
    SortAdapter adapter;
    TextView tvTitle;
    /**
     * Kept so a title set before the view exists can be applied in onCreate.
     */
    String title ;
    List<SelectBean> list = new ArrayList<>();

    public SortPopup(@NonNull Context context ) {
        super(context);
    }
    /**
     * Before onCreate tvTitle is still null, so only the field is set; after it, the text is shown
     * at once.
     */
    public void setTitle(String title) {
        this.title = title;
        if(tvTitle!=null){
            tvTitle.setText(title);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(com.telnebex.field_video.R.id.tvTitle);
        // An empty or null title leaves the layout's own text in place.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SortAdapter(com.telnebex.field_video.R.layout.item_popup_sort);
        recyclerView.setAdapter(adapter);
        // Binds whatever list setData stored before creation, or the empty default list.
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Enforces a single selection: tapping position 2 of four beans leaves only index
                // 2 true and the other three false.
                for (int i = 0; i <list.size(); i++) {
                    if (i==position){
                        list.get(i).setSelect(true);
                    }else {
                        list.get(i).setSelect(false);
                    }
                }
                // Redraws rows so the accent colour and tick move to the tapped item.
                SortPopup.this.adapter.setNewData(list);
                // The listener receives the tapped bean's id and content, then the popup dismisses
                // itself.
                myClick.onItemClick(list.get(position).getId(),list.get(position).getContent());
                dismiss();
            }
        });
    }

    public MyClick myClick;
    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    /**
     * Keeps the caller's list by reference, so selection flags are written into those same beans;
     * getData returns that same list.
     */
    public void setData(List<SelectBean> list) {
        this.list = list;
        if (adapter!=null) {
            adapter.setNewData(list);
        }
    }

    public List<SelectBean> getData(){
        return list;
    }

    public interface  MyClick{
        void onItemClick(String id,String content);
    }



    /**
     * Rows for one SelectBean each; a selected row gets the accent colour and a visible tick, any
     * other row black text and a hidden tick.
     */
    class SortAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {

        private SortAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, SelectBean o) {
            if (o.isSelect()) {
                baseViewHolder.setTextColor(com.telnebex.field_video.R.id.tvContent, ContextCompat.getColor(getContext(),com.telnebex.field_video.R.color.colorAccent));
            }else {
                baseViewHolder.setTextColor(com.telnebex.field_video.R.id.tvContent, ContextCompat.getColor(getContext(),com.telnebex.field_video.R.color.black));
            }
            // setVisible keeps the tick's space when hidden, so text stays aligned whether or not
            // a row is selected.
            baseViewHolder.setVisible(com.telnebex.field_video.R.id.ivSelect,o.isSelect());
            baseViewHolder.setText(com.telnebex.field_video.R.id.tvContent,o.getContent());
        }
    }

    @Override
    protected int getImplLayoutId() {
        return com.telnebex.field_video.R.layout.popup_sort;
    }
}
