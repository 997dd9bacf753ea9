/*
 * Centred XPopup dialog built from popup_gift_success that tells the user a gift went through; the
 * tv_confirm button dismisses it.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.R;

/** Tells the user the gift was sent; its button closes it. */
public class GiftsPopupSuccess2 extends CenterPopupView {

    public GiftsPopupSuccess2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Wired in onCreate after super, where the popup's layout is in place for the lookup.
        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_gift_success;
    }
}
