/*
 * Receives results from the WeChat SDK and, when authorization succeeds, turns the returned code
 * into the user's profile. onCreate and onNewIntent pass each intent to the IWXAPI, which calls
 * back into onResp. onResp hands the auth code to getAccess_token, which exchanges it for an
 * access token and openid with one asynchronous OkHttp GET, then chains getUserMesg for the
 * nickname and avatar URL. That result goes out as a WeiXinInfoBean on the LiveEventBus channel
 * named by BUS_WX_INFO. Network failures and JSON errors finish the activity, and it also finishes
 * after the user-info response is handled.
 */
package com.telnebex.field_video.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.coorchice.library.utils.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.bean.WeiXinInfoBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    public static int WX_RESULT = 101;

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The third argument asks the SDK to check the calling app's signature.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Dispatches the intent's payload to onReq or onResp on this handler.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one, not the one
        // the activity was created with.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e("onResp");
        Toast.makeText(this, "onResp===>>>get resp.getType : " + baseResp.getType(), Toast.LENGTH_LONG).show();
        // Only ERR_OK goes on to the network requests; every other code, known or not, closes the
        // activity at once.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
                LogUtils.e("ERR_AUTH_DENIED");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                LogUtils.e("ERR_USER_CANCEL");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                LogUtils.e("ERR_OK");
                try {
                    // The cast assumes an auth response. Any other response type throws
                    // ClassCastException, which the catch turns into finish(). On success the
                    // activity stays open until a request callback finishes it.
                    getAccess_token(((SendAuth.Resp) baseResp).code);
                } catch (Exception e) {
                    finish();
                }
                break;
            default:
                finish();
        }
    }

    private void getAccess_token(final String code) {
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?";
        String appId = "appid=YOUR_WX_APP_ID";
        String secret = "&secret=YOUR_WX_APP_SECRET";
        String code1 = "&code=" + code;
        String grant_type = "&grant_type=authorization_code";
        // For code "abc" this yields
        // ...access_token?appid=...&secret=...&code=abc&grant_type=authorization_code.
        String url = path + appId + secret + code1 + grant_type;
        // Only the base path is logged, not the full URL carrying the secret and code.
        LogUtils.e("getAccess_token：" + path);
        //发送的是GET请求
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, not the main thread, so finish()
        // is called from there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXEntryActivity.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    // getString throws if the key is absent, so a reply without openid or
                    // access_token lands in the catch and finishes the activity.
                    String openId = jsonObject.getString("openid").trim();
                    String access_token = jsonObject.getString("access_token").trim();
                    // Starts the second request while still on this callback's thread, which
                    // chains the two requests one after the other.
                    getUserMesg(access_token, openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    private void getUserMesg(String access_token, final String openid) {
        String path = "https://api.weixin.qq.com/sns/userinfo?";
        String access = "access_token=" + access_token;//接口调用凭证
        String openId = "&openid=" + openid;//普通用户的标识，对当前开发者帐号唯一
        // Produces userinfo?access_token=<token>&openid=<openid>, using the two values taken from
        // the previous response.
        String url = path + access + openId;
        LogUtils.e("getUserMesg：" + path);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXEntryActivity.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtils.e(res);
                JSONObject jsonObject = null;
                try {


                    jsonObject = new JSONObject(res);
                    String nickName = jsonObject.getString("nickname");
                    String headImgUrl = jsonObject.getString("headimgurl");
                    // Subscribers on this channel receive the nickname, avatar URL and the openid
                    // carried over from the token step.
                    LiveEventBus.get(Constant.Companion.getBUS_WX_INFO())
                            .post(new WeiXinInfoBean(nickName, headImgUrl, openid));

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the activity closes whether the profile was posted or
                    // parsing failed.
                    WXEntryActivity.this.finish();
                }
            }
        });
    }


}
