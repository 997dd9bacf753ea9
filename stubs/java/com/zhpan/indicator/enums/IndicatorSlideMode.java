// Stand-in for zhpan viewpagerindicator (not served by the registries): slide mode constants.
package com.zhpan.indicator.enums;

public class IndicatorSlideMode {
    public static final int NORMAL = 0;
}
