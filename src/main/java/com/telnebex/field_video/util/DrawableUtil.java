package com.telnebex.field_video.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Background shapes and compound drawables set from code. Sizes are in pixels.
 */
public class DrawableUtil {

    /** Rounded rectangle filled with colorHex. */
    public static void setShapeDrawable(View view, String colorHex, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(Color.parseColor(colorHex));
        view.setBackground(shape);
    }

    /** Rounded rectangle outline: transparent inside, solid stroke of strokeWidth in colorHex. */
    public static void setShapeSolidDrawable(View view, float radius, String colorHex, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(strokeWidth, Color.parseColor(colorHex));
        view.setBackground(shape);
    }

    /** Replaces the right compound drawable (at its intrinsic size), keeping the other three. */
    public static void setRightDrawable(TextView textView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] d = textView.getCompoundDrawables();
        textView.setCompoundDrawables(d[0], d[1], drawable, d[3]);
    }
}
