/*
 * Exercises the home tab of the main activity against the backend store. It checks what the
 * banner, newest rows, today's rows and tag groups show, which screen each tap starts,
 * pull-to-refresh, the search and publish buttons, and the update prompt. Static helpers wrap the
 * common steps: openHome builds the activity and waits for all three data sources, tap clicks a
 * card and waits for the intent it starts, and newestTitles recomputes the expected order from the
 * store. Tests that change store rows or the private config record read it by reflection and
 * restore the old values in finally blocks, since every test shares the store.
 */
package com.telnebex.field_video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.VideoListActivity;
import com.telnebex.field_video.ui.main.home.VideoDetailActivity;
import com.telnebex.field_video.ui.search.VideoSearchActivity;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProgressDialog;

import standin.backend.Store;

/** The home tab (HomeFragment6, MainActivity's tab 0): banner, news and today's rows, tag groups and the top buttons. */
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTabTest extends AppTest {

    /**
     * Returns only once the news list, today's list and the banner all have content, so callers
     * can read any of them straight away.
     */
    static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home rows", () -> rows(main, R.id.mRecyclerViewNews).getChildCount() > 0
                && rows(main, R.id.mRecyclerViewRecommand).getChildCount() > 0 && ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount() > 0);
        return main;
    }

    static RecyclerView rows(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a row's card (clickWithAnim runs after its press animation) and returns what it started. */
    static Intent tap(MainActivity main, View card) {
        card.performClick();
        // peek leaves the intent queued while polling; get then consumes it, so the next tap's
        // wait cannot see this one.
        waitFor("a started screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Titles of the approved videos, newest first, as the backend holds them. */
    static List<String> newestTitles() {
        // Ties on add_time go to the higher id first, so two videos with the same time keep a
        // fixed order; for example, ids 7 and 5 sort as 7 then 5.
        return servers.backend.store().find("videos", v -> v.i("status") == 1).stream()
                .sorted((a, b) -> a.s("add_time").equals(b.s("add_time")) ? Long.compare(b.id(), a.id()) : b.s("add_time").compareTo(a.s("add_time")))
                .map(v -> v.s("title")).collect(Collectors.toList());
    }

    /**
     * Reads the store's private config record by reflection and returns its entry under key;
     * callers change that record and put the old values back afterwards.
     */
    static Store.R config(String key) throws Exception {
        Field f = Store.class.getDeclaredField("config");
        f.setAccessible(true);
        return ((Store.R) f.get(servers.backend.store())).r(key);
    }

    /** The texts of one view id in each row of a list, in order. */
    static List<String> column(RecyclerView rv, int textId) {
        List<String> out = new java.util.ArrayList<>();
        // Each row must hold a TextView under textId or the cast throws; only laid-out children
        // are read, so rows outside the viewport are not listed.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((android.widget.TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    @Test
    public void homeShowsBannerNewsTodayAndTagGroupsWithoutUpdatePrompt() {
        MainActivity main = openHome();
        Store st = servers.backend.store();
        List<String> newest = newestTitles();
        // The news list must open with the two newest approved videos in store order.
        assertEquals(newest.subList(0, 2), column(rows(main, R.id.mRecyclerViewNews), R.id.tvTitle).subList(0, 2));
        // Today's expected titles are the newest-ordered ones whose plate flag is set, each looked
        // up in the store by title.
        List<String> plate = newest.stream().filter(t -> st.find("videos", v -> v.s("title").equals(t)).get(0).b("plate")).collect(Collectors.toList());
        assertEquals(plate.subList(0, 2), column(rows(main, R.id.mRecyclerViewRecommand), R.id.tvTitle).subList(0, 2));
        // The banner has one page for each approved video flagged as recommended.
        assertEquals(st.find("videos", v -> v.b("recommend") && v.i("status") == 1).size(), ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        assertTrue(texts(main).containsAll(List.of("最新", "今日推荐")));

        // Scrolling the outer list far down brings the tag group footer into layout; until then
        // the footer's list may not exist, hence the null check in the wait.
        rows(main, R.id.mRecyclerToday).scrollBy(0, 5000);
        waitFor("the tag groups", () -> rows(main, R.id.mRecyclerOtherFooter) != null && rows(main, R.id.mRecyclerOtherFooter).getChildCount() > 0);
        RecyclerView groups = rows(main, R.id.mRecyclerOtherFooter);
        // The tag groups appear in this fixed order from the seed data.
        assertEquals(List.of("#民俗", "#自然", "#人文", "#非遗"), column(groups, R.id.tvTitle));
        // The first group is tag id 1, and its grid shows at most four of that tag's videos,
        // newest first.
        List<String> folk = newest.stream().filter(t -> st.find("videos", v -> v.s("title").equals(t)).get(0).list("tag_ids").contains(1L))
                .limit(4).collect(Collectors.toList());
        assertEquals(folk, column(groups.getChildAt(0).findViewById(R.id.mRecyclerGroupView), R.id.mTvTitle));
        assertTrue(texts(main).contains("更多 >"));
        // At the seeded version no update prompt is shown; the prompt's text begins with this
        // prefix, as the update test below reads it.
        assertTrue(texts(main).stream().noneMatch(t -> t.startsWith("下载版本")));
    }

    @Test
    public void rowsBannerAndMoreOpenTheirScreens() {
        MainActivity main = openHome();
        // The click is made on the card view inside the row, which is what starts the detail.
        Intent news = tap(main, rows(main, R.id.mRecyclerViewNews).getChildAt(0).findViewById(R.id.cl));
        assertEquals(VideoDetailActivity.class.getName(), news.getComponent().getClassName());
        long newestId = servers.backend.store().find("videos", v -> v.s("title").equals(newestTitles().get(0))).get(0).id();
        // The expected id is found by looking up the newest title, and the cover travels as an
        // absolute http URL.
        assertEquals(newestId, news.getIntExtra("video_id", 0));
        assertTrue(news.getStringExtra("coverImage").startsWith("http"));

        Intent today = tap(main, rows(main, R.id.mRecyclerViewRecommand).getChildAt(0).findViewById(R.id.cl));
        assertEquals(VideoDetailActivity.class.getName(), today.getComponent().getClassName());
        // Today's first row must open a video that has the plate flag set.
        assertTrue(servers.backend.store().byId("videos", today.getIntExtra("video_id", 0)).b("plate"));

        RecyclerView list = rows(main, R.id.mRecyclerToday);
        list.scrollBy(0, 5000);
        waitFor("the tag groups", () -> rows(main, R.id.mRecyclerOtherFooter) != null && rows(main, R.id.mRecyclerOtherFooter).getChildCount() > 0);
        View group = rows(main, R.id.mRecyclerOtherFooter).getChildAt(0);
        assertEquals("#民俗", ((android.widget.TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        // More opens the tag list with the tag id and the tag's name without the leading #, the
        // same extras the list test passes.
        Intent more = tap(main, group.findViewById(R.id.tvMore));
        assertEquals(VideoListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getExtras().getInt("tag_id"));
        assertEquals("民俗", more.getExtras().getString("title"));
        RecyclerView grid = group.findViewById(R.id.mRecyclerGroupView);
        Intent cell = tap(main, grid.getChildAt(0).findViewById(R.id.cl));
        assertEquals(VideoDetailActivity.class.getName(), cell.getComponent().getClassName());
        // A cell in the group grid opens a video that carries the group's tag.
        assertTrue(servers.backend.store().byId("videos", cell.getIntExtra("video_id", 0)).list("tag_ids").contains(1L));
 
        // Scrolling back up brings the banner into view; its player is reached with raw touch
        // events on the surface container rather than a click.
        list.scrollBy(0, -5000);
        waitFor("the banner", () -> shownBannerPlayer(main.findViewById(R.id.banner)) != null);
        JZVideoPlayerStandard player = shownBannerPlayer(main.findViewById(R.id.banner));
        View surface = player.textureViewContainer;
        // A down and an up at the same point 50 ms apart form a tap; no wait follows, so the
        // detail must be started while the up event is handled.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertNotNull("banner tap opens the video", banner);
        assertEquals(VideoDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(servers.backend.store().byId("videos", banner.getIntExtra("video_id", 0)).b("recommend"));
    }

    /**
     * Searches depth first and returns the first player that is shown and has a visible rect, so
     * banner pages laid out off screen are skipped; returns null when there is none.
     */
    static JZVideoPlayerStandard shownBannerPlayer(View v) {
        if (v instanceof JZVideoPlayerStandard && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return (JZVideoPlayerStandard) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                JZVideoPlayerStandard p = shownBannerPlayer(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void pullToRefreshShowsTheServersNewRows() {
        MainActivity main = openHome();
        // Both records are live store rows, changed in place here and restored in the finally
        // block.
        Store.R video = servers.backend.store().find("videos", v -> v.s("title").equals(newestTitles().get(0))).get(0);
        Store.R banner = servers.backend.store().find("videos", v -> v.b("recommend") && v.i("status") == 1).get(0);
        Banner<?, ?> bannerView = main.findViewById(R.id.banner);
        int pages = bannerView.getRealCount();
        String old = video.s("title");
        try {
            video.put("title", "刷新后的标题");
            banner.put("recommend", false);
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.mSmartRefresh)).autoRefresh();
            // The refresh must refetch the news and the banner: the renamed title replaces the old
            // one, and with one fewer recommended video the banner drops to pages minus one.
            waitFor("the refreshed news row", () -> viewWithText(main, "刷新后的标题") != null);
            assertNull(viewWithText(main, old));
            waitFor("the refreshed banner", () -> bannerView.getRealCount() == pages - 1);
        } finally {
            video.put("title", old);
            banner.put("recommend", true);
        }
    }

    @Test
    public void searchOpensSearchAndPublishSendsLoggedOutUserToLogin() {
        MainActivity main = openHome();
        main.findViewById(R.id.ivSearch).performClick();
        // Search is read from the started-activity queue, while publish sends a logged-out user to
        // login through the for-result queue.
        assertEquals(VideoSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ivPublish).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void newerVersionPromptsAndConfirmDownloadsAndInstalls() throws Exception {
        Store.R version = config("app_version");
        Object code = version.get("version_code"), enforce = version.get("is_enforce");
        // Uploads a small package body to the object store so that the download has something to
        // fetch.
        servers.oss.put("tyyx-video", "apk/field_video.apk", "PK-apk".getBytes(), "application/vnd.android.package-archive");
        try {
            // A version code of 99 makes the prompt appear, and is_enforce set to 1 removes its
            // cancel button.
            version.put("version_code", 99);
            version.put("is_enforce", 1);
            MainActivity main = openHome();
            waitFor("the update prompt", () -> viewWithText(main, "下载版本 V" + version.s("version")) != null);
            assertNotNull(viewWithText(main, version.s("content")));
            assertNull("an enforced update cannot be cancelled", viewWithText(main, "取消"));
            viewWithText(main, "确定").performClick();
            // Confirming shows a progress dialog straight away, before the download ends.
            assertNotNull(ShadowProgressDialog.getLatestDialog());
            waitFor("the install screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The finished download is handed over as a view intent with the package MIME type.
            assertEquals("application/vnd.android.package-archive", install.getType());
            waitFor("the progress closed", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
        } finally {
            version.put("version_code", code);
            version.put("is_enforce", enforce);
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgress() throws Exception {
        Store.R version = config("app_version");
        Object code = version.get("version_code");
        try {
            version.put("version_code", 99);
            MainActivity main = openHome();
            waitFor("the update prompt", () -> viewWithText(main, "下载版本 V" + version.s("version")) != null);
            // Points the app's object store endpoint at port 1 on localhost, where nothing
            // listens, so the download fails.
            System.setProperty("fieldvideo.oss_endpoint", "http://127.0.0.1:1"); // the store cannot be reached
            viewWithText(main, "确定").performClick();
            waitFor("the progress closed", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
            // A failed download must close its progress dialog and must not start any screen.
            assertNull("nothing to install", shadowOf(main).peekNextStartedActivity());
        } finally {
            // pointApp puts the app's endpoints back for later tests before the version code is
            // restored.
            servers.pointApp();
            version.put("version_code", code);
        }
    }
}
