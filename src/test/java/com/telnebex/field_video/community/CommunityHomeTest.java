/*
 * Checks the community tab inside MainActivity: the live card in the states set through
 * liveStartsIn, its countdown, the rows, the search box and the more links. Each test opens the
 * tab, acts on a view, and then checks either the texts shown or the intent started, read through
 * Robolectric's shadow of MainActivity. The test that changes store rows restores them in a
 * finally block, so the tests after it see the usual data.
 */
package com.telnebex.field_video.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommnunityLivePlayerActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraFragment;
import com.telnebex.field_video.ui.main.community.CommunityExtraHotMoreActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraJDDetailActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraYzMoreActivity;
import com.telnebex.field_video.ui.main.community.CommunityListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.backend.Store;

/** CommunityExtraFragment, the third tab: the live card, the rows, the search box and the "more" links. */
public class CommunityHomeTest extends CommunityTestBase {

    @Test
    public void upcomingLiveOffersToSubscribeThroughThePopup() {
        // A start 600 000 ms (ten minutes) ahead puts the card in its upcoming state, with a
        // viewing time line.
        liveStartsIn(600_000);
        Store.R u = loginAsNewUser(0);
        MainActivity main = communityTab();
        assertTrue(texts(main).contains("即将开始"));
        assertTrue(texts(main).stream().anyMatch(t -> t.startsWith("观影时间：")));
        main.findViewById(R.id.mLiveMore).performClick();
        waitFor("the popup", () -> viewWithText(main, "申请加映") != null);
        // The popup's question text must be the one the server sends.
        assertTrue("the server's message", texts(main).contains("直播尚未开始，是否预约提醒？"));
        viewWithText(main, "申请加映").performClick();
        awaitToast("预约成功");
        synchronized (store()) {
            // Confirming stores a sub row for the user and live 501, and no page is started.
            assertTrue(store().has("sub", u.id(), 501));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void liveRoomOpensThePlayerOnTheRoom() {
        // Started 60 000 ms ago, the live is running, so tapping the cover opens the player with
        // room and live id 501, a countdown of 0 and the sample media URL.
        liveStartsIn(-60_000);
        loginAsNewUser(0);
        MainActivity main = communityTab();
        assertTrue(texts(main).contains("▶ 正在放映"));
        assertFalse(texts(main).contains("即将开始"));
        main.findViewById(R.id.mCover).performClick();
        waitFor("the live room", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent live = started(main, CommnunityLivePlayerActivity.class);
        assertEquals("501", live.getStringExtra("roomId"));
        assertEquals("501", live.getStringExtra("liveId"));
        assertEquals(0, live.getIntExtra("countDownTime", -1));
        assertTrue(live.getStringExtra("liveUrl").endsWith("/media/sample.mp4"));
    }

    @Test
    public void endedLiveShowsTheEndAndRefusesEntryWithTheServersMessage() {
        // Started 7 200 000 ms (two hours) ago, the live has ended; the tap shows the ended popup,
        // and closing it starts nothing.
        liveStartsIn(-7_200_000);
        loginAsNewUser(0);
        MainActivity main = communityTab();
        assertTrue(texts(main).contains("影片结束"));
        main.findViewById(R.id.mCover).performClick();
        waitFor("the popup", () -> texts(main).contains("直播已结束"));
        viewWithText(main, "我再逛逛").performClick();
        waitFor("closed", () -> !texts(main).contains("直播已结束"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void countdownTurnsTheCardToPlaying() {
        // 15 000 ms ahead is short enough for the wait to see the card switch to playing when the
        // countdown reaches zero.
        liveStartsIn(15_000);
        loginAsNewUser(0);
        MainActivity main = communityTab();
        assertTrue(texts(main).contains("即将开始"));
        waitFor("the countdown's end", () -> texts(main).contains("▶ 正在放映"));
        assertFalse(texts(main).contains("即将开始"));
    }

    @Test
    public void loggedOutTapOnTheLiveCardOpensLogin() {
        liveStartsIn(-60_000);
        MainActivity main = communityTab();
        main.findViewById(R.id.mCover).performClick();
        started(main, LoginActivity.class);
    }

    @Test
    public void leavingTheTabDuringTheCountdownStopsIt() {
        liveStartsIn(15_000);
        // MainActivity is built by hand here so the test keeps its controller and can pause, stop
        // and destroy it during the countdown.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((View) viewWithText(c.get(), "纪录片").getParent()).performClick();
        waitFor("the countdown", () -> texts(c.get()).contains("即将开始"));
        c.pause().stop().destroy();
        long end = SystemClock.uptimeMillis() + 16_000;
        // Waiting until 16 000 ms from now runs past the 15 000 ms start after the activity is
        // destroyed; the test only requires that nothing fails in that time.
        waitFor("past the start", () -> SystemClock.uptimeMillis() > end);
    }

    @Test
    public void sectionEmptiedOnRefreshShowsNoRows() {
        MainActivity main = communityTab();
        RecyclerView hot = main.findViewById(R.id.mRecyclerHot);
        assertTrue(hot.getChildCount() > 0);
        List<Store.R> hots;
        synchronized (store()) {
            // Every hot documentary is unflagged before the refresh, so the refreshed hot section
            // must have no rows; the finally block flags the same rows again.
            hots = store().find("documentaries", d -> d.b("hot"));
            hots.forEach(d -> d.put("hot", false));
        }
        try {
            // The refresh layout belongs to CommunityExtraFragment's view, which is picked out of
            // MainActivity's fragments.
            SmartRefreshLayout refresh = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CommunityExtraFragment).findFirst().get().requireView().findViewById(R.id.mSmartRefresh);
            refresh.autoRefresh();
            waitFor("no hot rows", () -> hot.getChildCount() == 0);
        } finally {
            synchronized (store()) {
                hots.forEach(d -> d.put("hot", true));
            }
        }
    }

    @Test
    public void rowsOpenTheirPages() {
        MainActivity main = communityTab();
        clickRow(main, "茶马古道");
        Intent hot = started(main, CommunityExtraJDDetailActivity.class);
        // The tab passes the documentary's id and title as string extras; an exhibition row
        // instead opens CommunityListActivity with peId and its image URL.
        assertEquals("202", hot.getStringExtra("videoId"));
        assertEquals("茶马古道", hot.getStringExtra("title"));
        clickRow(main, "渔村");
        assertEquals("203", started(main, CommunityExtraJDDetailActivity.class).getStringExtra("videoId"));
        clickRow(main, "田野影展·春季单元");
        Intent film = started(main, CommunityListActivity.class);
        assertEquals("301", film.getStringExtra("peId"));
        assertTrue(film.getStringExtra("info_image").endsWith("/media/film1.png"));
    }

    @Test
    public void searchOpensTheResultsForTheKeyword() {
        MainActivity main = communityTab();
        EditText search = main.findViewById(R.id.etSearch);
        // With an empty keyword nothing starts; a non-empty keyword opens the results with that
        // keyword, and the box is then cleared.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty keyword searches nothing", shadowOf(main).getNextStartedActivity());
        search.setText("茶马");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("茶马", started(main, CommunityExtraHotMoreActivity.class).getStringExtra("searchText"));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void moreLinksOpenTheFullLists() {
        MainActivity main = communityTab();
        assertTrue(main.findViewById(R.id.tvYzMore).isShown() && main.findViewById(R.id.tvJdMore).isShown());
        main.findViewById(R.id.tvYzMore).performClick();
        started(main, CommunityExtraYzMoreActivity.class);
        main.findViewById(R.id.tvJdMore).performClick();
        // The films link opens the same results activity as the search, with an empty searchText.
        assertEquals("", started(main, CommunityExtraHotMoreActivity.class).getStringExtra("searchText"));
    }
}
