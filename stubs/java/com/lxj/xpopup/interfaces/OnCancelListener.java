// Stand-in for XPopup (not served by the registries): cancel button callback of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
