// Stand-in for the "fastpay" payment library (com.bbibm.fastpay, not served by the registries): it is not
// the SDK and never takes a payment. Every request reports its failure callback with NOT_AVAILABLE, on the
// main thread, posted so that a listener set right after sendPayRequest (as the app does) still receives it.
// Only tests may change the outcome, through setTestResult.
package com.bbibm.fastpay;

import android.os.Handler;
import android.os.Looper;

public class PayAPI {
    public static final String NOT_AVAILABLE = "payment is not available on this device";

    private static final PayAPI INSTANCE = new PayAPI();
    private static volatile Boolean testResult;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PayAPI() {
    }

    public static PayAPI getInstance() {
        return INSTANCE;
    }

    /**
     * TESTS ONLY: TRUE makes the following requests report success; null (the default) or FALSE restores
     * the failure with NOT_AVAILABLE. The app never calls this.
     */
    public static void setTestResult(Boolean paid) {
        testResult = paid;
    }

    public void sendPayRequest(final WechatPayReq req) {
        final boolean paid = Boolean.TRUE.equals(testResult);
        main.post(new Runnable() {
            @Override
            public void run() {
                req.deliver(paid);
            }
        });
    }

    public void sendPayRequest(final AliPayReq3 req) {
        final boolean paid = Boolean.TRUE.equals(testResult);
        main.post(new Runnable() {
            @Override
            public void run() {
                req.deliver(paid);
            }
        });
    }
}
