/*
 * Shows a drop-down area picker as a grid of JsonAddressBean names. Tapping a name marks it as the
 * only selected entry, reports its id and name through MyClick, and closes the popup. The adapter
 * reads the outer list field on every call, so setList can swap the list at any time. The adapter
 * exists only after onCreate, which is why setList refreshes it only when it is non-null. Callers
 * set the list and the callback before the user can tap.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.JsonAddressBean;
import com.telnebex.field_video.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaPopup extends PartShadowPopupView {
    GridView gridView;
    /**
     * Starts empty, so the grid shows zero cells if setList is never called.
     */
    List<JsonAddressBean> list = new ArrayList<>();
    AreaAdapter adapter;
    public MyClick myClick;

    public AreaPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        gridView = findViewById(R.id.gridView);
        adapter = new AreaAdapter();
        gridView.setAdapter(adapter);

        // Single-select: every entry's isSelect is rewritten, the tapped one true and all others
        // false, e.g. tapping position 2 of 4 leaves only index 2 selected. The grid is refreshed
        // before the callback so the highlight is right if the popup is shown again.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).isSelect = true;
                } else {
                    list.get(i).isSelect = false;
                }
            }
            adapter.notifyDataSetChanged();
            // myClick is called without a null check, so setMyClick must come before any tap.
            myClick.onItemClick(list.get(position).getId(), list.get(position).getName());
            dismiss();
        });
    }

    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    public void setList(List<JsonAddressBean> list) {
        this.list = list;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<JsonAddressBean> getList() {
        return list;
    }

    public interface MyClick {
        void onItemClick(String id, String name);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_area;
    }

    class AreaAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the view tag, so only new cells inflate the
            // layout and look up the TextView.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.popup_area_item, null);
                holder.text = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(list.get(position).getName());
            // Both branches set the background and the text color because a recycled cell may
            // still carry the other state.
            if (list.get(position).isSelect) {
                DrawableUtil.setShapeDrawable(holder.text, "#E60012", 12);
                holder.text.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            } else {
                DrawableUtil.setShapeSolidDrawable(holder.text, 12, "#CFCFCF", 1);
                holder.text.setTextColor(ContextCompat.getColor(getContext(),R.color.black3));
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
