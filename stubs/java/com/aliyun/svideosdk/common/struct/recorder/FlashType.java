// Stand-in for the Aliyun short-video SDK (not served by the registries; not rebuilt, it only lets the app's
// code run): only the value the app uses.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    ON
}
