/*
 * Frame layout that takes the width it is offered and derives its height from a width-to-height
 * ratio, then forces its first child to exactly that size. If either ratio is still zero, it
 * measures like a plain FrameLayout.
 */
package com.telnebex.field_video.function.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerContainer extends FrameLayout {
    private float widthRatio;
    private float heightRatio;

    public PlayerContainer(Context context) {
        super(context);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio == 0 || heightRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored here. Example: width 1080 with ratios 16 and 9 gives
        // 1080 * 9 / 16 = 607.5, truncated to 607.
        int height = (int) (width * heightRatio / widthRatio);
        setMeasuredDimension(width, height);

        // Only the child at index 0 is measured in this branch; any further children get no
        // measurement here.
        if (getChildCount() > 0) {
            //让子view在max内显示。
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            View view = getChildAt(0);
            view.measure(childWidth, childHeight);
        }
    }

    /**
     * Both setters return this so calls can be chained. Neither requests a new layout, so a
     * changed ratio applies only on the next measure pass.
     */
    public PlayerContainer setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    public PlayerContainer setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }
}
