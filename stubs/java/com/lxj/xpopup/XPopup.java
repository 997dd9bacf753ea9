// Stand-in for XPopup (not served by the registries): XPopup.Builder collects the options, then one of the
// as...() methods gives them to a popup, which the caller show()s.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true, dismissOnBackPressed = true, autoOpenSoftInput;
        private View atView;
        private XPopupCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            autoOpenSoftInput = open;
            return this;
        }

        /** The view a PartShadowPopupView drops down from. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Only these five options reach a popup. The library's Builder has many more, such as the
         * shadow background and popup animation, and none of them exist here.
         */
        private <T extends BasePopupView> T apply(T popup) {
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            popup.dismissOnBackPressed = dismissOnBackPressed;
            popup.autoOpenSoftInput = autoOpenSoftInput;
            popup.atView = atView;
            popup.xPopupCallback = callback;
            return popup;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return apply(popupView);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return apply(new LoadingPopupView(context, title));
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return apply(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel));
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            return asConfirm(title, content, null, null, confirmListener, null, false);
        }

        public BottomListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return apply(new BottomListPopupView(context, title, data, selectListener));
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return apply(new CenterListPopupView(context, title, data, selectListener));
        }

        /**
         * Full-screen viewer of one image. srcView, isInfinite, the placeholder stroke/radius and
         * isShowSaveBtn are accepted but have no effect here; placeholderColor -1 means none.
         */
        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, boolean isInfinite,
                                                  int placeholderColor, int placeholderStroke,
                                                  int placeholderRadius, boolean isShowSaveBtn,
                                                  XPopupImageLoader imageLoader) {
            return apply(new ImageViewerPopupView(context, url, placeholderColor, imageLoader));
        }
    }
}
