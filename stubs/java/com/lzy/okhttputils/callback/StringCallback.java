// Stand-in for okhttputils (not served by the registries): the body as a String on success (HTTP 2xx);
// onError for a failed call or another status. Both run on the main thread. When no response came back
// at all, onError gets a stand-in Response (code 0, empty body) rather than null.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
