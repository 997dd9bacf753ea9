// Stand-in for SuperTextView (not served by the registries): a TextView whose background is a shape that
// setSolid(color) fills (an android:background shape keeps its corners; any other background becomes a plain
// shape). Without setSolid the view keeps its android:background.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private GradientDrawable shape;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the background shape with this colour. */
    public SuperTextView setSolid(int color) {
        if (shape == null) {
            shape = getBackground() instanceof GradientDrawable ? (GradientDrawable) getBackground().mutate() : new GradientDrawable();
            setBackground(shape);
        }
        shape.setColor(color);
        invalidate();
        return this;
    }
}
