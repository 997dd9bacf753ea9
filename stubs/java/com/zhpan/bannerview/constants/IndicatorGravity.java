// Stand-in for zhpan BannerViewPager (not served by the registries): indicator gravity constants.
package com.zhpan.bannerview.constants;

public class IndicatorGravity {
    public static final int END = 4;
}
