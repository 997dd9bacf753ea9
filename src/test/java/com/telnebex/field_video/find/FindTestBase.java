package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.WorksBean;
import com.telnebex.field_video.ui.ListActivity;
import com.telnebex.field_video.ui.main.MainActivity;

import org.robolectric.Robolectric;

import standin.backend.Store;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the find area's tests share: opening screens as the app does, tapping rows, reading lists. */
abstract class FindTestBase extends AppTest {

    /** MainActivity on its second tab (发现), its tag grid loaded. */
    static MainActivity findTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tab bar", () -> viewWithText(main, "发现") != null);
        ((View) viewWithText(main, "发现").getParent()).performClick();
        waitFor("the tag grid", () -> viewWithText(main, "#民俗") != null);
        return main;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity `from` started (it must be one of cls), created from the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(cls.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static Intent started(Activity from) {
        waitFor("an activity started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the shown view with this text (the popups' buttons and entries). */
    static void tap(Activity a, String text) {
        waitFor("'" + text + "' shown", () -> viewWithText(a, text) != null);
        viewWithText(a, text).performClick();
        idle();
    }

    /** The view with this text in the popup shown on top (the tab above a drop-down may show the same text). */
    static TextView popupText(Activity a, String text) {
        ViewGroup content = a.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof BasePopupView ? find(top, text) : null;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the list row (RecyclerView or AdapterView item) that holds the shown text. */
    static void tapRow(Activity a, String text) {
        waitFor("row '" + text + "'", () -> viewWithText(a, text) != null);
        View v = viewWithText(a, text);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int p = list.getPositionForView(v);
            list.performItemClick(v, p, list.getItemIdAtPosition(p));
        } else v.performClick();
        idle();
    }

    /** The row's child view with this id (a button in a list row), from a text shown in the row. */
    static View inRow(Activity a, String text, int id) {
        waitFor("row '" + text + "'", () -> viewWithText(a, text) != null);
        View v = viewWithText(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        View child = v.findViewById(id);
        assertNotNull(child);
        return child;
    }

    static void idle() {
        waitFor("the main looper", () -> true);
    }

    /** Waits past clickWithTrigger's 600 ms guard, so the same view takes a second tap. */
    static void pause() {
        long end = System.currentTimeMillis() + 650;
        waitFor("the click guard", () -> System.currentTimeMillis() > end);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> titles(ListActivity<?, WorksBean> a) {
        List<String> out = new ArrayList<>();
        for (WorksBean w : a.getAdapter().getData()) out.add(w.getTitle());
        return out;
    }

    /** Scrolls the list to its end, which makes the adapter's load-more ask for the next page. */
    static void scrollToEnd(Activity a) {
        RecyclerView rv = findRecycler(a.findViewById(R.id.easy_recycler_view));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Adds rows to the backend (test data, removed with drop()). */
    static Store.R add(String table, Store.R row) {
        Store st = servers.backend.store();
        synchronized (st) {
            return st.insert(table, row);
        }
    }

    /** A work of this user's (tag 0: none; status 0 pending, 1 approved, 2 rejected). */
    static Store.R video(long owner, String title, long tag, int status) {
        return add("videos", Store.R.of("customer_id", owner, "title", title, "content", title,
                "cover_image", "cover1.png", "video_url", "sample.mp4", "add_time", "2020-01-01 00:00:00", "tag_ids",
                tag == 0 ? new ArrayList<>() : new ArrayList<>(List.of(tag)), "status", status, "view_num", 0, "like_num", 0, "shoot_time", "2020-01-01",
                "shoot_address", "测试地点", "lng", "1.5", "lat", "2.5"));
    }

    static void drop(String table, Store.R... rows) {
        Store st = servers.backend.store();
        synchronized (st) {
            for (Store.R r : rows) st.list(table).remove(r);
        }
    }
}
