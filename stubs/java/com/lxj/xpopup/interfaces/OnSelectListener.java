// Stand-in for XPopup (not served by the registries): row callback of asBottomList / asCenterList.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
