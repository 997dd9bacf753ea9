// Stand-in for the "fastpay" payment library (com.bbibm.fastpay, not served by the registries): it is not
// the SDK and never takes a payment. Every request reports its failure callback with NOT_AVAILABLE, on the
// main thread, posted so that a listener set right after sendPayRequest (as the app does) still receives it.
package com.bbibm.fastpay;

import android.os.Handler;
import android.os.Looper;

public class PayAPI {
    public static final String NOT_AVAILABLE = "payment is not available on this device";

    private static final PayAPI INSTANCE = new PayAPI();
    private final Handler main = new Handler(Looper.getMainLooper());

    private PayAPI() {
    }

    public static PayAPI getInstance() {
        return INSTANCE;
    }

    public void sendPayRequest(final WechatPayReq req) {
        main.post(new Runnable() {
            @Override
            public void run() {
                req.deliver();
            }
        });
    }

    public void sendPayRequest(final AliPayReq3 req) {
        main.post(new Runnable() {
            @Override
            public void run() {
                req.deliver();
            }
        });
    }
}
