// Stand-in for XPopup (not served by the registries): image loading used by asImageViewer.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** The local file of the image (for saving); may return null. */
    File getImageFile(Context context, Object uri);
}
