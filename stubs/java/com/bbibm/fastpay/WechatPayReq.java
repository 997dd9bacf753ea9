// Stand-in for the "fastpay" payment library (not served by the registries; not rebuilt, it only lets the
// app's code run): a WeChat Pay request that PayAPI never completes. Failure is reported as ERR_UNSUPPORT
// (-5) of the WeChat SDK.
package com.bbibm.fastpay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WechatPayReq {
    private Activity activity;
    private String appId, partnerId, prepayId, nonceStr, timeStamp, sign;
    private OnWechatPayListener listener;

    public void setOnWechatPayListener(OnWechatPayListener listener) {
        this.listener = listener;
    }

    void deliver() {
        Log.w("WechatPayReq", PayAPI.NOT_AVAILABLE);
        if (listener != null) listener.onPayFailure(BaseResp.ErrCode.ERR_UNSUPPORT);
    }

    public interface OnWechatPayListener {
        void onPaySuccess(int errorCode);

        void onPayFailure(int errorCode);
    }

    public static class Builder {
        private final WechatPayReq req = new WechatPayReq();

        public Builder with(Activity activity) {
            req.activity = activity;
            return this;
        }

        public Builder setAppId(String v) {
            req.appId = v;
            return this;
        }

        public Builder setPartnerId(String v) {
            req.partnerId = v;
            return this;
        }

        public Builder setPrepayId(String v) {
            req.prepayId = v;
            return this;
        }

        public Builder setNonceStr(String v) {
            req.nonceStr = v;
            return this;
        }

        public Builder setTimeStamp(String v) {
            req.timeStamp = v;
            return this;
        }

        public Builder setSign(String v) {
            req.sign = v;
            return this;
        }

        public WechatPayReq create() {
            return req;
        }
    }
}
