/*
 * A WeChat login for an openId no user has is sent to BindPhoneActivity with openType "1" and that
 * openId. There, a wrong SMS code is refused and the activity stays open. The right code binds the
 * phone, saves the token and LoginBean, and opens MainActivity. After Hawk is cleared, a second
 * WeChat login with the same openId goes straight to MainActivity as the same user.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.bean.WeiXinInfoBean;
import com.telnebex.field_video.ui.login.BindPhoneActivity;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.backend.Store;

/** A WeChat account without a phone: LoginActivity sends it to BindPhoneActivity; once bound it logs in at once. */
public class BindPhoneTest extends CoreTest {

    /** LoginActivity receiving the WeChat user that WXEntryActivity posts after WeChat's OAuth reply. */
    static ActivityController<LoginActivity> weChatLogin(String openId) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Posts the bean on the BUS_WX_INFO bus, where LoginActivity listens; the wait only peeks,
        // so started can still take the intent.
        LiveEventBus.get(Constant.Companion.getBUS_WX_INFO()).post(new WeiXinInfoBean("微信昵称", "", openId));
        waitFor("the login reply", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
        return c;
    }

    @Test
    public void weChatAccountBindsAPhoneAndThenLogsInDirectly() {
        // nanoTime keeps the openId unused by any earlier user.
        String openId = "wx-" + System.nanoTime();
        ActivityController<LoginActivity> first = weChatLogin(openId);
        assertEquals("请先绑定手机号", toast());
        Intent intent = started(first.get(), BindPhoneActivity.class);
        Bundle extras = intent.getExtras();
        // openType "1" matches the key "1" under which the store keeps this openId in the user's
        // "open" record.
        assertEquals("1", extras.getString("openType"));
        assertEquals(openId, extras.getString("openId"));
        first.pause().stop().destroy();

        BindPhoneActivity bind = open(BindPhoneActivity.class, intent);
        String mobile = newMobile();
        type(bind, R.id.etPhone, mobile);
        click(bind.findViewById(R.id.tvGetCode));
        waitToast("验证码已发送");
        String code = servers.backend.smsCode(mobile);
        // Picks a code that is sure to differ from the real one.
        type(bind, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        click(bind.findViewById(R.id.tvBind));
        waitToast("验证码错误");
        assertFalse(bind.isFinishing());

        type(bind, R.id.etCode, code);
        click(bind.findViewById(R.id.tvBind));
        waitFor("bound", bind::isFinishing);
        assertEquals("绑定成功", toast());
        Store.R user = store().userByMobile(mobile);
        assertEquals(openId, user.r("open").s("1"));
        assertEquals(user.id(), store().userByToken(ParamsInterceptor.getToken()).id());
        assertEquals(user.s("no_sn"), Hawk.<LoginBean>get(Constant.Companion.getLOGIN()).getNo_sn());
        started(bind, MainActivity.class);

        // Clearing Hawk logs the app out, so the second login must find the bound user by openId
        // alone and toast "登录成功".
        Hawk.deleteAll();
        ActivityController<LoginActivity> again = weChatLogin(openId);
        assertEquals("登录成功", toast());
        started(again.get(), MainActivity.class);
        assertEquals(user.id(), store().userByToken(ParamsInterceptor.getToken()).id());
    }
}
