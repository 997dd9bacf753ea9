package com.telnebex.field_video.bean

import java.io.Serializable

/** Position and size of a view on screen, for the enter animation of the detail page. */
class ViewAttr : Serializable {
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
}
