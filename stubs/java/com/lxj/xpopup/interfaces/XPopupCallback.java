// Stand-in for XPopup (not served by the registries): lifecycle callback set by Builder.setPopupCallback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    /** After the popup's content was built and its onCreate() ran (once per popup). */
    void onCreated(BasePopupView popupView);

    /** After the popup was attached and its onShow() ran. */
    void onShow(BasePopupView popupView);

    /** After the popup was removed and its onDismiss() ran. */
    void onDismiss(BasePopupView popupView);
}
