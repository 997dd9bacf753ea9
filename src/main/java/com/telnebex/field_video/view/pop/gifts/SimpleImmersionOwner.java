package com.telnebex.field_video.view.pop.gifts;

/**
 *     desc   : 若使用ImmersionBar请实现{@link SimpleImmersionOwner#initImmersionBar()}
 *
 */
public interface SimpleImmersionOwner {

    /**
     * 是否可以实现沉浸式，Fragment需要依赖宿主Activity
     *
     * @return ture 可以使用沉浸式，false 不可以
     */
    boolean immersionBarEnabled();

    /**
     *  初始化沉浸式，Fragment需要依赖宿主Activity
     */
    void initImmersionBar();

}
