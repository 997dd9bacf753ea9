package com.telnebex.field_video.function.record.other;

/** The camera filters a sideways swipe steps through; NONE is no filter. */
public enum MagicFilterType {
    NONE, WARM, COOL, ANTIQUE, SUNRISE, SUNSET, BLACKWHITE
}
