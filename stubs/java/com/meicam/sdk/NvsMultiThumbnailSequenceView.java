// Stand-in for the Meishe NvStreamingSdk thumbnail strip (com.meicam.sdk, not served by the registries): it
// is not the SDK and draws no thumbnails. It is a HorizontalScrollView whose (empty) content is as wide as
// the timeline at the set scale: the largest outPoint (microseconds) times pixelPerMicrosecond.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    private final View content;
    private List<ThumbnailSequenceDesc> descs = new ArrayList<>();
    private double pixelPerMicrosecond = 1.0 / 10000;

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        content = new View(context);
        addView(content, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(List<ThumbnailSequenceDesc> array) {
        descs = array == null ? new ArrayList<ThumbnailSequenceDesc>() : new ArrayList<>(array);
        updateContentWidth();
    }

    public void setPixelPerMicrosecond(double value) {
        if (value > 0 && !Double.isInfinite(value)) {
            pixelPerMicrosecond = value;
            updateContentWidth();
        }
    }

    private void updateContentWidth() {
        long end = 0;
        for (ThumbnailSequenceDesc d : descs) end = Math.max(end, d.outPoint);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.width = (int) Math.round(end * pixelPerMicrosecond);
        content.setLayoutParams(lp);
    }

    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }
}
