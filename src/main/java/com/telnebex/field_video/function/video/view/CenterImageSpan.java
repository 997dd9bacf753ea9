/*
 * Draws an image span centered vertically in its line instead of on the text baseline, by shifting
 * the canvas before drawing the drawable.
 */
package com.telnebex.field_video.function.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    private static final String TAG = "CenterImageSpan";

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        // 因为默认是底部对齐，我们要让他居中对齐就得重新计算top bottom，在重新计算之前我们需要知道字体的高度，和图片的高度
        float ascent = (bottom - top) / 2f;
        float drawableSize = drawable.getBounds().bottom / 2f;
        // Example: top 0 and bottom 40 give a line half of 20; drawable bounds bottom 20 gives a
        // half height of 10; the offset is 10, so the image spans y 10 to 30. Only bounds.bottom
        // is used as the image height, so the bounds are expected to start at 0.
        float marginHeight = ascent - drawableSize;
        // Save and restore keep the translation from affecting whatever is drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, top + marginHeight);
        drawable.draw(canvas);
        canvas.restore();

    }

}
