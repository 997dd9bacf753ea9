/*
 * Exercises SettingActivity and the two-step phone change against the test backend, the object
 * storage server and Hawk storage. Each check combines screen text, started intents, toasts and
 * the store's state after an action. Tests that change shared store configuration restore it in a
 * finally block so that later tests see the seeded values.
 */
package com.telnebex.field_video.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.main.mine.set.SettingActivity;
import com.telnebex.field_video.ui.main.mine.set.UpdatePhoneActivity;
import com.telnebex.field_video.ui.main.mine.set.UpdatePhoneActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.backend.Store;

/** SettingActivity (cache, update download, agreements, logout, account deletion) and the phone change. */
public class SettingTest extends MineTest {

    /**
     * Every test here opens the settings with ic_type 1, whichever account is logged in.
     */
    private static SettingActivity settings() {
        return open(SettingActivity.class, intent(SettingActivity.class).putExtra("ic_type", 1));
    }

    @Test
    public void showsAndClearsTheCacheAndOpensTheAgreements() throws Exception {
        loginAsSeedUser();
        // Writes 3 × 1024 = 3072 bytes, which the screen shows as "3.00KB" (3072 / 1024); after
        // clearing it shows "0B".
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs.bin").toPath(), new byte[3 * 1024]);
        SettingActivity s = settings();
        assertEquals("1.1.7", text(s, R.id.tvVersion));
        assertEquals("3.00KB", text(s, R.id.tvCache));
        click(s, "清除缓存");
        assertEquals("0B", text(s, R.id.tvCache));
        awaitToast("清理成功");

        String[][] pages = {{"用户服务协议", Constant.Companion.getService_agreement()}, {"隐私保护政策", Constant.Companion.getPrivacy_yszc()},
                {"版权信息", Constant.Companion.getCopyright()}};
        // started consumes one intent per call, so each tap is matched with exactly the
        // WebActivity it opened and its Constant URL.
        for (String[] p : pages) {
            click(s, p[0]);
            assertEquals(p[1], started(s, WebActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void newerVersionIsDownloadedFromOssAndInstalled() throws Exception {
        loginAsSeedUser();
        byte[] apk = "PK-standin-apk-1.0.18".getBytes();
        // Puts an APK in the bucket at the same path that the version config points to below.
        servers.oss.put("tyyx-video", "apk/field_video-1.0.18.apk", apk, "application/vnd.android.package-archive");
        Store.R version = store().config().r("app_version");
        // Copies the seeded app_version values so the finally block can put them back; the config
        // is shared, and leaving 1.0.18 in place would change later update checks.
        Store.R seeded = Store.R.of();
        seeded.putAll(version);
        try {
            // Changes the store under its lock, as newUser does.
            synchronized (store()) {
                version.with("version_code", 18).with("version", "1.0.18").with("content", "修复已知问题").with("download_url", "apk/field_video-1.0.18.apk");
            }
            SettingActivity s = settings();
            click(s, "检查更新");
            awaitText(s, "下载版本 V1.0.18");
            assertNotNull(viewWithText(s, "修复已知问题"));
            click(s, "确定");
            // The install intent has no component, so null accepts any started activity, and the
            // intent is checked by action and MIME type instead.
            Intent install = awaitStarted(s, null);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file is tyyx.apk in the external cache, and its bytes must equal the
            // stored object.
            assertArrayEquals(apk, Files.readAllBytes(new File(s.getExternalCacheDir(), "tyyx.apk").toPath()));
        } finally {
            synchronized (store()) {
                version.clear();
                version.putAll(seeded);
            }
        }
    }

    @Test
    public void logoutForgetsTheSessionAndOpensLogin() {
        loginAsSeedUser();
        SettingActivity s = settings();
        click(s, "退出登录");
        click(s, "确定");
        // Logout starts the login screen by action rather than by class, clears the token and the
        // saved login, and finishes the settings.
        assertEquals("com.login.login", shadowOf(s).getNextStartedActivity().getAction());
        assertEquals("", ParamsInterceptor.getToken());
        assertFalse(Hawk.contains(Constant.Companion.getLOGIN()));
        assertTrue(s.isFinishing());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        Store.R u = newUser(0, null);
        SettingActivity s = settings();
        click(s, "注销账号");
        click(s, "确定");
        // Here the login screen starts only after the server answers, so the test waits for it
        // before reading it.
        waitFor("the login screen", () -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals("com.login.login", shadowOf(s).getNextStartedActivity().getAction());
        assertNull(store().user(u.id()));
        assertEquals("", ParamsInterceptor.getToken());
    }

    @Test
    public void phoneChangeTakesOnlyTheIssuedCodesAndLogsOut() {
        Store.R u = newUser(0, null);
        // The new number keeps the old one's last seven digits behind "1376"; newUser numbers all
        // start with "1377", so the two never match.
        String old = u.s("mobile"), now = "1376" + old.substring(4);
        UpdatePhoneActivity step1 = open(UpdatePhoneActivity.class, intent(UpdatePhoneActivity.class).putExtra("mobile", old));
        assertEquals("当前使用的手机:" + old, text(step1, R.id.tvLabel));
        type(step1, R.id.etPhone, old);
        click(step1, "获取验证码");
        awaitToast("验证码已发送");
        String code = servers.backend.smsCode(old);
        // Types a code other than the issued one ("1111" when the issued code is "0000", otherwise
        // "0000"), so the wrong-code path is always taken.
        type(step1, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        click(step1, "下一步");
        awaitToast("验证码错误");
        assertNull(shadowOf(step1).getNextStartedActivity());
        // Waits out the tap throttle so the second tap on the next button is not swallowed.
        afterTapThrottle();
        type(step1, R.id.etCode, code);
        click(step1, "下一步");
        Intent next = awaitStarted(step1, UpdatePhoneActivity2.class);
        // The verify_key the server stored on the user in step one must be passed on to step two.
        assertEquals(u.s("verify_key"), next.getStringExtra("verify_key"));

        UpdatePhoneActivity2 step2 = open(UpdatePhoneActivity2.class, next);
        type(step2, R.id.etPhone, now);
        click(step2, "获取验证码");
        awaitToast("验证码已发送");
        type(step2, R.id.etCode, servers.backend.smsCode(now));
        click(step2, "完成");
        awaitToast("修改成功");
        assertEquals(now, u.s("mobile"));
        // Changing the phone ends the session the same way logout does.
        assertEquals("com.login.login", shadowOf(step2).getNextStartedActivity().getAction());
        assertEquals("", ParamsInterceptor.getToken());
    }
}
