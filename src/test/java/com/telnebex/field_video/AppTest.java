package com.telnebex.field_video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.ListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;
import standin.backend.Store;

/** Base of the app's tests: the stand-in servers on free ports, and helpers to wait and to look at screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static Servers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        if (servers == null) servers = new Servers(0, 0, 0, 0);
        servers.pointApp();
    }

    private final List<Activity> created = new ArrayList<>();

    @Before
    public void trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /** FileProvider keeps the folders of the first test that used it, and each test has its own: forget them. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Takes this test's windows and dialogs off the screen, so no layout pass of theirs runs into the next test. */
    @After
    public void detachWindows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        for (Activity a : created) {
            View decor = a.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(decor);
        }
    }

    public static Store store() {
        return servers.backend.store();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void awaitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper one turn. */
    public static void idle() {
        waitFor("the main looper", () -> true);
    }

    /** The app drops a second tap on a view within 600 ms (real time) of the first: wait that out. */
    public static void afterTapThrottle() {
        long start = System.currentTimeMillis();
        waitFor("the tap throttle", () -> System.currentTimeMillis() - start > 650);
    }

    /** Logs in as the backend's first seed user (fixed token), as LoginActivity leaves things after a login. */
    public static LoginBean loginAsSeedUser() {
        LoginBean bean = new LoginBean();
        bean.setToken("demo-token-1");
        bean.setNo_sn("FV000001");
        bean.setIc_type(1);
        bean.setNickname("田野小编");
        ParamsInterceptor.setToken(bean.getToken());
        Hawk.put(Constant.Companion.getLOGIN(), bean);
        return bean;
    }

    /**
     * Runs the main looper, its clock 100 ms on at each turn, until the condition holds (network replies come
     * back on it), or fails after 20 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for load-more at rest (its row off screen, or at the end): a next-page reply after a filter choice replaces the list. */
    public static void settled(ListActivity<?, ?> a) {
        RecyclerView rv = a.getEasyRecyclerView().getRecyclerView();
        waitFor("the list at rest", () -> {
            LoadMoreStatus s = a.getAdapter().getLoadMoreModule().getLoadMoreStatus();
            return s == LoadMoreStatus.End || s == LoadMoreStatus.Complete && !rv.isLayoutRequested() && !rv.hasPendingAdapterUpdates()
                    && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() < rv.getAdapter().getItemCount() - 1;
        });
    }

    /** The texts of the shown TextViews (buttons included) of an activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown view whose text is exactly the given one, or null. */
    public static TextView viewWithText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Prints the screen's visible texts and writes its picture to target/screens/NAME.png. */
    public static void printScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(activity));
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
