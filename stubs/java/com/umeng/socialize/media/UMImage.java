// Stand-in for Umeng Share (not served by the registries): an image given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String asUrlImage() {
        return url;
    }
}
