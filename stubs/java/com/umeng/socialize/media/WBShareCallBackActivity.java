// Stand-in for Umeng Share's Weibo callback screen (not served by the registries): it is not the SDK, it
// only lets the app's subclass exist. No Weibo client SDK is present, so there is nothing to receive: it
// closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
