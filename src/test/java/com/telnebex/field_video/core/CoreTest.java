package com.telnebex.field_video.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.bean.LoginBean;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;


import standin.backend.Store;

/** Shared steps of the core tests: fresh phone numbers and users, typing, clicking, the next screen. */
abstract class CoreTest extends AppTest {
    private static int seq;

    /** A phone number no other test uses. */
    static String newMobile() {
        while (true) {
            String m = String.format("166%04d%04d", (System.nanoTime() / 1000) % 10000, ++seq % 10000);
            synchronized (store()) {
                if (store().userByMobile(m) == null && servers.backend.smsCode(m) == null) return m;
            }
        }
    }

    /** A fresh backend user, logged in as LoginActivity leaves it. */
    static Store.R newUser() {
        Store st = store();
        Store.R u;
        String token;
        synchronized (st) {
            u = st.newUser(newMobile(), "");
            token = st.issueToken(u);
        }
        LoginBean bean = new LoginBean();
        bean.setToken(token);
        bean.setNo_sn(u.s("no_sn"));
        bean.setNickname(u.s("nickname"));
        ParamsInterceptor.setToken(token);
        Hawk.put(Constant.Companion.getLOGIN(), bean);
        return u;
    }

    /** The activity `from` started last, checked to be of class cls (not opened). */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + i);
        return i;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    private static final Map<View, Long> lastClick = new WeakHashMap<>();

    /**
     * Clicks a view as a user would: the app drops a second tap on a view within 600 ms (real time), so a
     * repeated tap waits that long; then lets the press animation run.
     */
    static void click(View v) {
        Long last = lastClick.get(v);
        if (last != null) waitFor("the tap throttle", () -> System.currentTimeMillis() - last > 650);
        lastClick.put(v, System.currentTimeMillis());
        v.performClick();
        idle(300);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The child of a label/list group showing exactly this text. */
    static TextView child(View group, String text) {
        if (group instanceof TextView && text.contentEquals(((TextView) group).getText())) return (TextView) group;
        if (group instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                TextView t = child(((ViewGroup) group).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Waits for a toast with exactly this text (the latest one). */
    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }
}
