/*
 * Contract for a layout that adds favor animations, optionally at a given view, and takes
 * like-image resource ids singly, as varargs or as a list.
 */
package com.telnebex.field_video.view.heartanimation;

import android.view.View;

import java.util.List;

public interface IAnimationLayout {
    public void addFavor();

    public void addFavor(View loc);

    public void addLikeImage(int resId);

    public void addLikeImages(Integer... resIds);

    public void addLikeImages(List<Integer> resIds);
}
