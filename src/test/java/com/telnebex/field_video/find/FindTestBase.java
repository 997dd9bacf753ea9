package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

/** What the find area's tests share: opening screens as the app does, tapping rows, test data. */
abstract class FindTestBase extends AppTest {

    /** Waits for the reply a filter popup is built from: a tap before it has come only asks for it again. */
    static void popupReady(Activity a, String popupField) {
        waitFor(popupField, () -> {
            try {
                java.lang.reflect.Field f = a.getClass().getDeclaredField(popupField);
                f.setAccessible(true);
                return f.get(a) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** MainActivity on its second tab (发现), its tag grid loaded. */
    static MainActivity findTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tab bar", () -> viewWithText(main, "发现") != null);
        ((View) viewWithText(main, "发现").getParent()).performClick();
        waitFor("the tag grid", () -> viewWithText(main, "#民俗") != null);
        return main;
    }

    static Intent started(Activity from) {
        waitFor("an activity started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The activity `from` started (it must be a cls), created from the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static void tap(Activity a, String text) {
        waitFor("'" + text + "' shown", () -> viewWithText(a, text) != null);
        viewWithText(a, text).performClick();
        idle();
    }

    /** Taps the list row (RecyclerView or AdapterView item) that shows the text. */
    static void tapRow(Activity a, String text) {
        View v = row(a, text);
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int p = list.getPositionForView(v);
            list.performItemClick(v, p, list.getItemIdAtPosition(p));
        } else v.performClick();
        idle();
    }

    static View row(Activity a, String text) {
        waitFor("row '" + text + "'", () -> viewWithText(a, text) != null);
        View v = viewWithText(a, text);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** A child view (a button) of the list row that shows the text. */
    static <T extends View> T inRow(Activity a, String text, int id) {
        return row(a, text).findViewById(id);
    }

    /** The view on top of the activity's content: a popup while one shows. */
    static View top(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The view with this text in the popup on top (its tab may show the same text). */
    static TextView popupText(Activity a, String text) {
        View top = top(a);
        return top instanceof BasePopupView ? find(top, text) : null;
    }

    /** Whether the SortPopup / OrganPopup row with this text shows its check mark. */
    static boolean checked(Activity a, String text) {
        View row = checkRow(a.getWindow().getDecorView(), text);
        return row != null && row.findViewById(R.id.ivSelect).getVisibility() == View.VISIBLE;
    }

    private static View checkRow(View v, String text) {
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        if (g.getParent() instanceof RecyclerView && g.findViewById(R.id.ivSelect) != null) return find(g, text) != null ? g : null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View r = checkRow(g.getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    static List<String> titles(ListActivity<?, WorksBean> a) {
        List<String> out = new ArrayList<>();
        for (WorksBean w : a.getAdapter().getData()) out.add(w.getTitle());
        return out;
    }

    /** Scrolls the list to its end, where the adapter's load-more asks for the next page. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    static void scrollToEnd(ListActivity<?, ?> a) {
        scrollToEnd(a.getEasyRecyclerView().getRecyclerView());
    }

    static Store.R add(String table, Store.R row) {
        synchronized (servers.backend.store()) {
            return servers.backend.store().insert(table, row);
        }
    }

    /** A work of this user's (tag 0: none; status 0 pending, 1 approved, 2 rejected); drop() removes it. */
    static Store.R video(long owner, String title, long tag, int status) {
        return add("videos", Store.R.of("customer_id", owner, "title", title, "content", title, "cover_image", "cover1.png",
                "video_url", "sample.mp4", "add_time", "2020-01-01 00:00:00", "tag_ids", tag == 0 ? new ArrayList<>()
                        : new ArrayList<>(List.of(tag)), "status", status, "view_num", 0, "like_num", 0, "shoot_time",
                "2020-01-01", "shoot_address", "测试地点", "lng", "1.5", "lat", "2.5"));
    }

    static void drop(String table, List<Store.R> rows) {
        synchronized (servers.backend.store()) {
            servers.backend.store().list(table).removeAll(rows);
        }
    }

    static boolean follows(long who, long whom) {
        synchronized (servers.backend.store()) {
            return servers.backend.store().has("follow", who, whom);
        }
    }
}
