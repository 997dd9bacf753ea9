// Stand-in for XPopup (not served by the registries): the asLoading popup, a small dark centred box with a
// ProgressBar and an optional text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
        shadowColor = 0x00000000;
    }

    @Override
    protected View createImplView(ViewGroup parent) {
        Context c = getContext();
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(Views.dp(c, 100));
        box.setPadding(Views.dp(c, 20), Views.dp(c, 18), Views.dp(c, 20), Views.dp(c, 18));
        box.setBackground(Views.round(c, 0xCC000000, 8));
        box.addView(new ProgressBar(c), new LinearLayout.LayoutParams(Views.dp(c, 36), Views.dp(c, 36)));
        if (!TextUtils.isEmpty(title)) {
            TextView t = Views.text(c, title, 14, 0xFFFFFFFF);
            t.setPadding(0, Views.dp(c, 10), 0, 0);
            box.addView(t);
        }
        return box;
    }
}
