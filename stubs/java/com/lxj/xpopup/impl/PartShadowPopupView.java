// Stand-in for XPopup (not served by the registries): drop-down popup shown right below the Builder's
// atView, full width, with the dimmed background only under atView (the screen above stays usable).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
        contentGravity = Gravity.TOP;
        matchWidth = true;
    }

    @Override
    protected int getOverlayTop(ViewGroup host) {
        if (atView == null) return 0;
        int[] at = new int[2], in = new int[2];
        atView.getLocationInWindow(at);
        host.getLocationInWindow(in);
        return Math.max(0, at[1] + atView.getHeight() - in[1]);
    }
}
