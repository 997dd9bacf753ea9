package com.telnebex.field_video.view.pop;

import androidx.annotation.DrawableRes;

/** A gift drawn from the app's own pictures (GiftsAdapter): icon, price in 野人币, chosen or not. */
public class GiftsBeanExtra {
    @DrawableRes
    private int icon;
    private String price;
    private boolean sel;

    public GiftsBeanExtra(@DrawableRes int icon, String price) {
        this.icon = icon;
        this.price = price;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
