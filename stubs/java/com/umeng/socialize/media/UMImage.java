// Stand-in for Umeng Share (not served by the registries): an image given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
