/*
 * Covers LoginActivity. sendCode types a number, ticks the agreement, taps for a code and waits
 * for the countdown. The login tests then read the issued code from the backend, log in and check
 * the token, the saved LoginBean and the RESULT_OK result. Where the app goes next depends on
 * whether a MainActivity task is running: a new MainActivity opens if none is, and otherwise
 * nothing starts. The other tests cover the refusals: no agreement, empty fields, a bad number, a
 * wrong code, and WeChat or Weibo without their app or client. A WeChat profile handed to
 * onComplete logs in the seed user bound to its openid.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.util.SPUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Store;

/** LoginActivity: SMS code login, its checks, the third-party buttons, where it goes after login. */
public class LoginTest extends CoreTest {

    /** Types the number, ticks the agreement and asks for a code; waits for the countdown. */
    static void sendCode(Activity login, String mobile) {
        type(login, R.id.etPhone, mobile);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        TextView getCode = login.findViewById(R.id.tvGetCode);
        click(getCode);
        // Countdown text such as "59s", with the button disabled, shows the code was sent.
        waitFor("the code sent", () -> getCode.getText().toString().matches("\\d+s") && !getCode.isEnabled());
        assertEquals("验证码已发送", toast());
    }

    @Test
    public void mineTabLeadsToSmsLoginAndTheTokenGoesWithLaterCalls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main, "我的").getParent()).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        String mobile = newMobile();
        sendCode(login, mobile);
        // Types the code the backend issued for this number.
        type(login, R.id.etCode, servers.backend.smsCode(mobile));
        click(login.findViewById(R.id.tvLogin));
        waitFor("login done", login::isFinishing);

        Store.R user = store().userByMobile(mobile);
        assertEquals(user.id(), store().userByToken(ParamsInterceptor.getToken()).id());
        assertEquals(user.s("no_sn"), Hawk.<LoginBean>get(Constant.Companion.getLOGIN()).getNo_sn());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // No MainActivity runs as a task root here, so a new one opens; its mine tab loads this user's data.
        MainActivity after = next(login, MainActivity.class);
        ((View) viewWithText(after, "我的").getParent()).performClick();
        // The uid saved through SPUtils must equal the user's id, narrowed to int for the
        // comparison; then the tab shows the nickname.
        waitFor("user/index answered", () -> SPUtils.getParam(after, "uid", -1).equals((int) user.id()));
        assertTrue(texts(after).contains(user.s("nickname")));
        // The tab starts nothing else once logged in.
        assertNull(shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void withMainActivityRunningLoginOnlyReturnsWithResult() {
        // A running task whose base is MainActivity: the login then only finishes with RESULT_OK
        // and starts nothing.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        Context app = RuntimeEnvironment.getApplication();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        sendCode(login, mobile);
        type(login, R.id.etCode, servers.backend.smsCode(mobile));
        click(login.findViewById(R.id.tvLogin));
        waitFor("login done", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        sendCode(login, mobile);
        String code = servers.backend.smsCode(mobile);
        // A code that is sure to differ from the issued one.
        type(login, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        click(login.findViewById(R.id.tvLogin));
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        // After a refusal, the token is empty and no LoginBean is saved.
        assertEquals("", ParamsInterceptor.getToken());
        assertFalse(Hawk.contains(Constant.Companion.getLOGIN()));
    }

    @Test
    public void nothingIsSentWithoutTheAgreementOrAPhoneAndABadNumberGetsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        type(login, R.id.etPhone, mobile);
        click(login.findViewById(R.id.tvGetCode));
        // Without the agreement both buttons show the same toast, and no code is issued for the
        // number.
        assertEquals("请先阅读用户使用协议，并勾选我已阅读。", toast());
        click(login.findViewById(R.id.tvLogin));
        assertEquals("请先阅读用户使用协议，并勾选我已阅读。", toast());
        assertNull(servers.backend.smsCode(mobile));

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login.findViewById(R.id.tvLogin));
        // With the agreement ticked, a login without a code, an empty phone and then "12ab" each
        // get their own message; "12ab" is refused with the server's message, and the button keeps
        // "获取验证码", so no countdown started.
        assertEquals("请输入验证码", toast());
        type(login, R.id.etPhone, "");
        click(login.findViewById(R.id.tvGetCode));
        assertEquals("请输入手机号", toast());
        type(login, R.id.etPhone, "12ab");
        click(login.findViewById(R.id.tvGetCode));
        waitToast("手机号格式不正确");
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.tvGetCode)).getText().toString());
    }

    @Test
    public void weChatAndWeiboNeedTheirAppAndThenAskTheSignInService() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.ivLoginWx));
        assertEquals("请先阅读用户使用协议，并勾选我已阅读。", toast());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // Without the WeChat or Weibo package installed, each button asks to install the app.
        click(login.findViewById(R.id.ivLoginWx));
        assertEquals("请安装微信", toast());
        click(login.findViewById(R.id.ivLoginWb));
        assertEquals("请安装微博", toast());

        // With both packages installed, the check passes and the sign-in SDK fails; its Throwable
        // text is shown as the toast, with no loading popup left, the activity still open and no
        // token.
        for (String pkg : new String[]{"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(login.getPackageManager()).installPackage(info);
        }
        click(login.findViewById(R.id.ivLoginWx));
        waitToast("java.lang.Throwable: no WEIXIN client on this device");
        click(login.findViewById(R.id.ivLoginWb));
        waitToast("java.lang.Throwable: no SINA client on this device");
        assertNull(viewWithText(login, "正在加载中"));
        assertFalse(login.isFinishing());
        assertEquals("", ParamsInterceptor.getToken());

        // With a WeChat client the sign-in service answers with the account's openid: the seed user bound to it logs in.
        login.onComplete(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_GET_PROFILE, new java.util.HashMap<>(java.util.Map.of("openid", "wx-openid-demo", "name", "小林", "iconurl", "")));
        waitFor("logged in", login::isFinishing);
        assertEquals("游客小林", Hawk.<LoginBean>get(Constant.Companion.getLOGIN()).getNickname());
    }
}
