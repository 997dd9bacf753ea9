package com.telnebex.field_video.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.util.SPUtils;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Store;

/** Steps shared by the mine tests: a backend user of the test's own, the mine tab, the screens it opens. */
abstract class MineTest extends AppTest {
    private static int seq;
    static ActivityController<MainActivity> mainController;

    /** A new backend user, set up by init under the store's lock, logged in as LoginActivity leaves it. */
    static Store.R newUser(int icType, Consumer<Store.R> init) {
        Store.R u;
        LoginBean bean = new LoginBean();
        synchronized (store()) {
            u = store().newUser(String.format("1377%07d", ++seq), "");
            u.put("ic_type", icType);
            if (init != null) init.accept(u);
            bean.setToken(store().issueToken(u));
        }
        bean.setNo_sn(u.s("no_sn"));
        bean.setIc_type(icType);
        bean.setNickname(u.s("nickname"));
        ParamsInterceptor.setToken(bean.getToken());
        Hawk.put(Constant.Companion.getLOGIN(), bean);
        return u;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static MainActivity tapMineTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((View) viewWithText(main, "我的").getParent()).performClick();
        return main;
    }

    /** MainActivity on its mine tab (index 3), once user/index has answered. */
    static MainActivity mineTab() {
        MainActivity main = tapMineTab();
        waitFor("user/index", () -> !Integer.valueOf(-1).equals(SPUtils.getParam(main, "uid", -1)));
        return main;
    }

    /** The intent the activity started last, checked to be for cls (any when null). */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i != null && (cls == null || i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) return i;
        throw new AssertionError("expected " + (cls == null ? "an activity" : cls.getSimpleName()) + " started, got " + i);
    }

    static Intent awaitStarted(Activity from, Class<?> cls) {
        waitFor("a started activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** Taps the shown text, or the nearest view around it that listens to taps. */
    static void click(Activity a, String text) {
        click(viewWithText(a, text), text);
    }

    static void click(View v, String what) {
        if (v == null) throw new AssertionError("\"" + what + "\" not shown");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The list row that shows the text. */
    static View row(Activity a, String text) {
        View v = viewWithText(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void awaitText(Activity a, String text) {
        waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> viewWithText(a, text) != null);
    }

    /** A text of the dialog shown last (the pickers). */
    static TextView inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : find(d.getWindow().getDecorView(), text);
    }
}
