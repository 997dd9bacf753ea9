// Stand-in for XPopup (not served by the registries): confirm button callback of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
