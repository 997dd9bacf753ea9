package com.telnebex.field_video.function.record.utils;

import java.io.File;

/** Where the recorder keeps its files. */
public class StaticFinalValues {
    /** Folder (ending with a separator) for recorded parts and joined videos, under the app's temp folder. */
    public static final String ISSAVEVIDEOTEMPEXIST;

    static {
        File dir = new File(System.getProperty("java.io.tmpdir", "/tmp"), "record");
        dir.mkdirs();
        ISSAVEVIDEOTEMPEXIST = dir.getAbsolutePath() + File.separator;
    }
}
