// Stand-in for XPopup (not served by the registries): small builders for the popups made in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

final class Views {
    private Views() {
    }

    static int dp(Context c, float dp) {
        return XPopupUtils.dp2px(c, dp);
    }

    static GradientDrawable round(Context c, int color, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(c, radiusDp));
        return d;
    }

    static TextView text(Context c, CharSequence s, float sp, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    /** White panel with an optional bold title and one clickable row per item. */
    static View list(final BasePopupView popup, CharSequence title, final String[] data,
                     final OnSelectListener listener, float radiusDp) {
        Context c = popup.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(round(c, 0xFFFFFFFF, radiusDp));
        if (!TextUtils.isEmpty(title)) {
            TextView t = text(c, title, 16, 0xFF333333);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setGravity(Gravity.CENTER);
            t.setPadding(dp(c, 15), dp(c, 15), dp(c, 15), dp(c, 10));
            root.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(c);
        LinearLayout rows = new LinearLayout(c);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < (data == null ? 0 : data.length); i++) {
            final int position = i;
            TextView row = text(c, data[i], 15, 0xFF333333);
            row.setGravity(Gravity.CENTER);
            row.setPadding(dp(c, 15), dp(c, 14), dp(c, 15), dp(c, 14));
            row.setClickable(true);
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
