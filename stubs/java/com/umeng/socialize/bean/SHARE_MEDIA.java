// Stand-in for Umeng Share (com.umeng.umsdk share-core, not served by the registries): it is not the SDK, it
// only lets the app's code run. QZONE and WEIXIN_CIRCLE are the targets the app's share helper names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
