// Stand-in for XPopup (not served by the registries): the asImageViewer popup, the image full screen on
// black, loaded by the given XPopupImageLoader; a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {
    private final Object url;
    private final XPopupImageLoader imageLoader;
    private final int placeholderColor;

    public ImageViewerPopupView(Context context, Object url, int placeholderColor, XPopupImageLoader imageLoader) {
        super(context);
        this.url = url;
        this.imageLoader = imageLoader;
        this.placeholderColor = placeholderColor;
        matchWidth = true;
        shadowColor = 0xFF000000;
    }

    @Override
    protected View createImplView(ViewGroup parent) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        if (placeholderColor != -1) image.setBackgroundColor(placeholderColor);
        image.setOnClickListener(v -> dismiss());
        if (imageLoader != null && url != null) imageLoader.loadImage(0, url, image);
        return image;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) dismiss();
        return true;
    }
}
