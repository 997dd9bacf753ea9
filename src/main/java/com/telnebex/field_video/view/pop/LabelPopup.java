/*
 * Bottom sheet for choosing video tags. It shows every VideoTagBean name as a label and preselects
 * the indexes given to setSelect. When the title bar's menu button is tapped, it reports the
 * selected label indexes through MyClick and closes. Both setters return this, so the popup can be
 * configured in a chain before it is shown.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.donkingliang.labels.LabelsView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.VideoTagBean;
import com.xygg.library.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LabelPopup extends BottomPopupView {
    public MyClick myClick;
    List<VideoTagBean> list;
    List<Integer> selected;

    public LabelPopup(@NonNull Context context, List<VideoTagBean> list) {
        super(context);
        this.list = list;
    }

    public LabelPopup setSelect(List<Integer> selected) {
        // Null becomes an empty list, so LabelsView receives a list with nothing preselected.
        if (selected == null) {
            selected = new ArrayList<>();
        }
        this.selected = selected;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LabelsView labelsView = findViewById(R.id.labels);
        labelsView.setLabelBackgroundResource(R.drawable.shape_btn_label_bg);
        labelsView.setLabelTextColor(getResources().getColorStateList(R.drawable.shape_btn_label_text));
        labelsView.setLabels(list, (label, position, data) -> data.getName());
        labelsView.setSelects(selected);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.getMenuView().setOnClickListener(v -> {
            List<Integer> selectLabels = labelsView.getSelectLabels();
            // At least one label must be chosen, otherwise a toast appears and the popup stays
            // open. myClick is called without a null check, so it must be set before this tap.
            if (selectLabels.size() == 0) {
                Toast.makeText(getContext(), "请至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            }
            myClick.onItemClick(labelsView.getSelectLabels());
            dismiss();
        });
    }

    @Override
    protected int getMaxHeight() {
        // Height is pinned to 1.1 times the window width, e.g. a 1080-pixel-wide window gives 1188
        // pixels. getPopupHeight returns the same value, so the sheet opens at its full height.
        return (int) (XPopupUtils.getWindowWidth(getContext()) * 1.1f);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getWindowWidth(getContext()) * 1.1f);
    }

    public LabelPopup setMyClick(MyClick myClick) {
        this.myClick = myClick;
        return this;
    }

    public interface MyClick {
        void onItemClick(List<Integer> selected);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_label;
    }
}
