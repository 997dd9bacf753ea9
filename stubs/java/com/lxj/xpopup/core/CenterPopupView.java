// Stand-in for XPopup (not served by the registries): popup whose content sits in the middle of the screen
// (at most 86% of the window width unless getMaxWidth()/getPopupWidth() say otherwise).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        contentGravity = Gravity.CENTER;
        matchWidth = false;
    }
}
