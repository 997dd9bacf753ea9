/*
 * Shows a like burst made of heart pictures. Each addFavor call adds one heart ImageView, picked
 * at random from the picture pool, and scales and fades it in for 200 ms. It then moves the heart
 * over 2.5 s along a curve built from two random control points, from a start point to a random
 * point on the top edge, while its alpha falls to zero. When that sequence ends the heart view is
 * removed. The constructor fills the pool with three drawables, the addLikeImage methods add more,
 * and an empty pool means no heart is shown.
 */
package com.telnebex.field_video.view.heartanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnebex.field_video.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The live room's like animation: each favor is a heart picture that pops in at the bottom (or at a
 * given view) and floats up along a random cubic Bezier curve (ThreeCurveEvaluator) while fading out.
 */
public class HeartAnimationLayout extends RelativeLayout implements IAnimationLayout {
    /**
     * Length of the rise after the 200 ms pop-in, so each heart lives about 2700 ms in all.
     */
    private static final long FLOAT_DURATION = 2500;
    private final List<Integer> likeImages = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Side of each heart in pixels, 36 dp; at density 3 that is 108 px.
     */
    private final int heartSize;

    public HeartAnimationLayout(Context context) {
        this(context, null);
    }

    public HeartAnimationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        heartSize = (int) (36 * getResources().getDisplayMetrics().density);
        addLikeImages(R.drawable.ic_live_heart_red, R.drawable.ic_live_heart_pink, R.drawable.ic_live_heart_yellow);
    }

    /** One heart from the bottom centre. */
    public void startBezier() {
        addFavor();
    }

    @Override
    public void addFavor() {
        addFavor(null);
    }

    @Override
    public void addFavor(View loc) {
        // Returning here also keeps random.nextInt from getting a bound of 0, which would throw.
        if (likeImages.isEmpty()) return;
        // Before the first layout the width and height are 0, so a fallback area of 3 by 6 hearts
        // is used; with 108 px hearts that is 324 by 648.
        int w = getWidth() > 0 ? getWidth() : heartSize * 3;
        int h = getHeight() > 0 ? getHeight() : heartSize * 6;
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(likeImages.get(random.nextInt(likeImages.size())));
        // Each like gets its own child view, so hearts from quick repeated likes animate
        // independently.
        addView(heart, new LayoutParams(heartSize, heartSize));

        // Default start is bottom centre: with w = 324 and heartSize = 108 the heart starts at x =
        // 108, y = h - 108.
        PointF start = new PointF((w - heartSize) / 2f, h - heartSize);
        if (loc != null) {
            int[] me = new int[2], at = new int[2];
            getLocationInWindow(me);
            loc.getLocationInWindow(at);
            // Subtracting the two window positions gives loc's place inside this layout, and the
            // heart is then centred on loc.
            start.set(at[0] - me[0] + (loc.getWidth() - heartSize) / 2f, at[1] - me[1] + (loc.getHeight() - heartSize) / 2f);
        }
        // End x falls in [0, w - heartSize), so the heart stays inside horizontally; Math.max
        // keeps the bound at least 1 when the layout is narrower than a heart.
        PointF end = new PointF(random.nextInt(Math.max(1, w - heartSize)), 0);
        // c1 lies in the lower half of the path and c2 in the upper half; for start.y = 540, c1.y
        // is in [270, 540) and c2.y is in [0, 270).
        PointF c1 = new PointF(random.nextInt(Math.max(1, w)), start.y / 2f + random.nextInt(Math.max(1, (int) (start.y / 2f))));
        PointF c2 = new PointF(random.nextInt(Math.max(1, w)), random.nextInt(Math.max(1, (int) (start.y / 2f))));
        // The heart is placed before the pop-in runs, because floatUp sets the position only once
        // it starts.
        heart.setX(start.x);
        heart.setY(start.y);

        AnimatorSet popIn = new AnimatorSet();
        popIn.playTogether(ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f));
        popIn.setDuration(200);

        ValueAnimator floatUp = ValueAnimator.ofObject(new ThreeCurveEvaluator(c1, c2), start, end);
        floatUp.setDuration(FLOAT_DURATION);
        floatUp.setInterpolator(new AccelerateDecelerateInterpolator());
        floatUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                heart.setX(p.x);
                heart.setY(p.y);
                // Alpha follows the interpolated fraction, so the heart is fully transparent as it
                // reaches the end point.
                heart.setAlpha(1f - animation.getAnimatedFraction());
            }
        });

        AnimatorSet all = new AnimatorSet();
        // Played in sequence, so the rise starts only after the pop-in.
        all.playSequentially(popIn, floatUp);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished heart keeps the child count from growing with every like.
                removeView(heart);
            }
        });
        all.start();
    }

    @Override
    public void addLikeImage(int resId) {
        // Duplicates are allowed and raise a picture's odds; adding red again to the three
        // defaults gives red 2 chances in 4.
        likeImages.add(resId);
    }

    @Override
    public void addLikeImages(Integer... resIds) {
        likeImages.addAll(Arrays.asList(resIds));
    }

    @Override
    public void addLikeImages(List<Integer> resIds) {
        likeImages.addAll(resIds);
    }
}
