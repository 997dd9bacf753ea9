// Stand-in for the "fastpay" payment library (not served by the registries; not rebuilt, it only lets the
// app's code run): an Alipay request that PayAPI never completes. Failure is reported through onPayFailure
// with PayAPI.NOT_AVAILABLE.
package com.bbibm.fastpay;

import android.app.Activity;

public class AliPayReq3 {
    private Activity activity;
    private String payOrderInfo;
    private OnAliPayListener listener;

    public void setOnAliPayListener(OnAliPayListener listener) {
        this.listener = listener;
    }

    void deliver() {
        if (listener != null) listener.onPayFailure(PayAPI.NOT_AVAILABLE);
    }

    public interface OnAliPayListener {
        void onPaySuccess(String resultInfo);

        void onPayFailure(String resultInfo);

        void onPayConfirmimg(String resultInfo);

        void onPayCheck(String status);
    }

    public static class Builder {
        private final AliPayReq3 req = new AliPayReq3();

        public Builder with(Activity activity) {
            req.activity = activity;
            return this;
        }

        public Builder setPayOrderInfo(String orderInfo) {
            req.payOrderInfo = orderInfo;
            return this;
        }

        public AliPayReq3 create() {
            return req;
        }
    }
}
