package com.telnebex.field_video.function.record.utils;

/** Intent extras of the recorder's music mode (recording under a downloaded music track). */
public class EventCodeUtils {
    /** boolean: record under music and mix it into the result. */
    public static final String ONLY_MUSICCOMPILATION = "only_musiccompilation";
    /** String: the music's data source for the player while recording. */
    public static final String MUSICCOMPILATION_URL = "musiccompilation_url";
    /** String: the local path of the downloaded music file that gets mixed. */
    public static final String MUSICCOMPILATION_DOWNLOAD_URL = "musiccompilation_download_url";
    /** int: the music's length in ms (the longest recording). */
    public static final String MUSICCOMPILATION_DUR = "musiccompilation_dur";
}
