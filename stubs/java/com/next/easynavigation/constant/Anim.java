// Stand-in for EasyNavigationBar (not served by the registries): the animation played on a tab's icon
// when the tab becomes selected.
package com.next.easynavigation.constant;

public enum Anim {
    BounceIn
}
