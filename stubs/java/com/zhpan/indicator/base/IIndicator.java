// Stand-in for zhpan viewpagerindicator (not served by the registries): what BannerViewPager tells its
// indicator view. The banner adds the indicator to itself when it is a View.
package com.zhpan.indicator.base;

public interface IIndicator {
    /** Number of pages; called on create and refreshData. */
    default void setPageSize(int pageSize) {}

    default void onPageSelected(int position) {}

    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /** Called after the page count or selection changed, to redraw. */
    default void notifyDataChanged() {}
}
