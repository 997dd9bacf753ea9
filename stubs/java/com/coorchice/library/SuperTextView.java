// Stand-in for SuperTextView (not served by the registries): a TextView whose background can be a rounded
// shape with a solid colour and a stroke. setSolid(color) fills that shape. Optional layout attributes,
// looked up by name so that the app declares them: stv_corner (dimension), stv_solid (color),
// stv_stroke_width (dimension), stv_stroke_color (color). Without any of them and without setSolid the
// view keeps its android:background.
package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import standin.Attrs;

public class SuperTextView extends TextView {
    private GradientDrawable shape;
    private float corner;
    private int solid = 0x00000000, strokeColor = 0xFF000000, strokeWidth;

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean any = false;
        TypedArray a;
        if ((a = Attrs.of(this, attrs, "stv_corner")) != null) { corner = a.getDimension(0, 0); a.recycle(); any = true; }
        if ((a = Attrs.of(this, attrs, "stv_solid")) != null) { solid = a.getColor(0, solid); a.recycle(); any = true; }
        if ((a = Attrs.of(this, attrs, "stv_stroke_width")) != null) { strokeWidth = a.getDimensionPixelSize(0, 0); a.recycle(); any = true; }
        if ((a = Attrs.of(this, attrs, "stv_stroke_color")) != null) { strokeColor = a.getColor(0, strokeColor); a.recycle(); any = true; }
        if (any) applyShape();
    }

    /** Fills the background shape with this colour (an android:background shape keeps its corners). */
    public SuperTextView setSolid(int color) {
        solid = color;
        if (shape == null && getBackground() instanceof GradientDrawable) {
            shape = (GradientDrawable) getBackground().mutate();
            shape.setColor(color);
            invalidate();
        } else {
            applyShape();
        }
        return this;
    }

    private void applyShape() {
        if (shape == null) shape = new GradientDrawable();
        shape.setColor(solid);
        shape.setCornerRadius(corner);
        shape.setStroke(strokeWidth, strokeColor);
        setBackground(shape);
        invalidate();
    }
}
