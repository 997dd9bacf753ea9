/*
 * Exercises the three community detail activities against the backend store: the paid documentary
 * page, an exhibition video page and a shortlisted work page. Helpers at the top open a film page
 * from the community tab, report player progress, tap a popup's backdrop and read unlock rows. The
 * tests then compare what the screen shows with what the store records: balance, unlock, like,
 * favourite and comment rows. Each store access holds the store's monitor through
 * synchronized(store()).
 */
package com.telnebex.field_video.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraJDDetailActivity;
import com.telnebex.field_video.ui.main.community.CommunityListActivity;
import com.telnebex.field_video.ui.main.community.CommunityRwDetailActivity;
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity;
import com.telnebex.field_video.ui.main.mine.RechargeAndDrawWithActivity;
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Store;

/** The detail pages: the paid film (bought from the balance), an exhibition video and a shortlisted work. */
public class CommunityDetailTest extends CommunityTestBase {

    /** The film page opened from a row of the tab. */
    static CommunityExtraJDDetailActivity film(String row) {
        // The film is reached the way a user reaches it, by tapping its row on the community tab
        // and following the started intent, so the page gets the extras the tab puts in.
        MainActivity main = communityTab();
        clickRow(main, row);
        CommunityExtraJDDetailActivity jd = follow(main, CommunityExtraJDDetailActivity.class);
        // The name field filling in shows the detail reply has arrived; settle is then called so
        // the page has finished loading before the caller makes its checks.
        waitFor("the film", () -> ((TextView) jd.findViewById(R.id.mName)).length() > 0);
        settle(jd);
        return jd;
    }

    /** The player reports this position of the film (what playback reaching it would do). */
    static void playedTo(CommunityExtraJDDetailActivity jd, long ms) {
        ((JZVideoPlayerStandard) jd.findViewById(R.id.m_player)).onProgress(50, ms, 60_000);
        waitFor("the player", () -> true);
    }

    /** A tap on the shown popup's backdrop, below its box. */
    static void tapOutside(View inPopup) {
        // Walks up from any view inside the popup to the enclosing BasePopupView, so callers can
        // pass a button they found by its text.
        View popup = inPopup;
        while (!(popup instanceof BasePopupView)) popup = (View) popup.getParent();
        // A DOWN then an UP at x=1, y=height-1 lands in the popup's bottom-left corner, below its
        // box, so the popup sees a tap on its backdrop; the test then expects the pay button to be
        // gone.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, popup.getHeight() - 1, 0));
        idle();
    }

    /**
     * A bought film shows up as an unlock row keyed by user id and film id; 202 is the id of 茶马古道,
     * as the videoId check in CommunityHomeTest shows.
     */
    static boolean unlocked(Store.R u, long film) {
        synchronized (store()) {
            return store().has("unlock", u.id(), film);
        }
    }

    /** Whether the first shown view with this text is a comment row's content (not the input). */
    static boolean isComment(android.app.Activity a, String text, int contentId) {
        // Only the first match is checked, and it must carry the row's content id; before the
        // input is cleared, the same text also sits in the input, which has a different id.
        TextView v = viewWithText(a, text);
        return v != null && v.getId() == contentId;
    }

    @Test
    public void paidFilmStopsAtThePreviewUntilBoughtFromTheBalance() {
        // The user starts with 100; buying at the 30 in the popup text leaves the 70 asserted
        // below.
        Store.R u = loginAsNewUser(100);
        CommunityExtraJDDetailActivity jd = film("茶马古道");
        assertTrue(texts(jd).contains("订阅"));
        // 31 000 ms of a 60 000 ms film is reported as a point past the free part, so the pay
        // popup with the film's name and price appears.
        playedTo(jd, 31_000);
        assertTrue(texts(jd).contains("《茶马古道》为付费影片"));
        assertTrue(texts(jd).contains("订阅后即可观看全片，需支付 30 野人币"));
        // Closing the popup by its backdrop pays nothing; restarting and passing the limit again,
        // at 32 000 ms, must bring the popup back.
        tapOutside(viewWithText(jd, "支付观看"));
        assertNull(viewWithText(jd, "支付观看"));
        jd.findViewById(R.id.start).performClick();
        playedTo(jd, 32_000);
        assertNotNull("stopped again past the preview", viewWithText(jd, "支付观看"));
        viewWithText(jd, "支付观看").performClick();
        // After paying, the label turns to subscribed, the balance drops from 100 to 70 and an
        // unlock row for film 202 exists, so a later position past the preview no longer stops
        // playback.
        waitFor("bought", () -> texts(jd).contains("已订阅"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(70.0, money(u), 0.001);
        assertTrue(unlocked(u, 202));
        playedTo(jd, 31_000);
        assertNull("a bought film plays on", viewWithText(jd, "支付观看"));
        afterTapThrottle();
        // Once the film is bought, tapping subscribe opens no pay popup.
        jd.findViewById(R.id.tv_dingyue).performClick();
        assertNull("and offers no payment", viewWithText(jd, "支付观看"));
    }

    @Test
    public void shortBalanceIsRefusedAndRechargeIsOffered() {
        // 10 is below the 30 price, so payment is refused with the recharge toast, and both the
        // balance and the unlock rows stay unchanged.
        Store.R u = loginAsNewUser(10);
        CommunityExtraJDDetailActivity jd = film("茶马古道");
        jd.findViewById(R.id.tv_dingyue).performClick();
        viewWithText(jd, "支付观看").performClick();
        awaitToast("余额不足，请先充值");
        settle(jd);
        assertTrue(texts(jd).contains("订阅"));
        assertFalse(unlocked(u, 202));
        assertEquals(10.0, money(u), 0.001);
        afterTapThrottle();
        // The popup is opened a second time for its recharge button, which starts
        // RechargeAndDrawWithActivity.
        jd.findViewById(R.id.tv_dingyue).performClick();
        viewWithText(jd, "去充值").performClick();
        started(jd, RechargeAndDrawWithActivity.class);
    }

    @Test
    public void unpaidOrderDoesNotUnlockTheFilm() {
        // The order is created directly in the store for a user with 0 balance; while it is unpaid
        // the page must still show subscribe and stop at the preview.
        Store.R u = loginAsNewUser(0);
        Store.R order;
        synchronized (store()) {
            order = store().createOrder("ve", u, 202, 30, 1, "纪录片《茶马古道》");
        }
        CommunityExtraJDDetailActivity jd = film("茶马古道");
        assertTrue(texts(jd).contains("订阅"));
        playedTo(jd, 31_000);
        assertNotNull(viewWithText(jd, "支付观看"));

        // Once the backend marks the order paid, a new page built from the same intent shows the
        // subscribed state; the page already open is not expected to update by itself.
        assertTrue(servers.backend.payOrder(order.s("order_no")));
        CommunityExtraJDDetailActivity again = Robolectric.buildActivity(CommunityExtraJDDetailActivity.class, jd.getIntent()).setup().get();
        waitFor("the paid film", () -> texts(again).contains("已订阅"));
    }

    @Test
    public void loggedOutBuyerIsSentToLogin() {
        // No login is done here, so both the pay button and the recharge button must start
        // LoginActivity.
        CommunityExtraJDDetailActivity jd = film("茶马古道");
        jd.findViewById(R.id.tv_dingyue).performClick();
        viewWithText(jd, "支付观看").performClick();
        started(jd, LoginActivity.class);
        afterTapThrottle();
        jd.findViewById(R.id.tv_dingyue).performClick();
        viewWithText(jd, "去充值").performClick();
        started(jd, LoginActivity.class);
    }

    @Test
    public void filmCommentIsPostedAndShownOnTopAndItIsShared() {
        Store.R u = loginAsNewUser(0);
        CommunityExtraJDDetailActivity jd = film("侗寨一年");
        EditText input = jd.findViewById(R.id.etSearch);
        input.setText("侗寨的四季真美");
        // Sending through the keyboard action posts the comment. The new row must show the
        // author's nickname, the empty-list text must go, the input must be cleared and exactly
        // one store row of kind d on film 204 must exist.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the comment", () -> isComment(jd, "侗寨的四季真美", R.id.mTvContent));
        assertTrue(texts(jd).contains(u.s("nickname")));
        assertFalse(texts(jd).contains("暂无评论，快来抢沙发"));
        assertEquals("", input.getText().toString());
        synchronized (store()) {
            assertEquals(1, store().find("comments", c -> c.l("customer_id") == u.id() && c.l("target_id") == 204
                    && "d".equals(c.s("kind")) && "侗寨的四季真美".equals(c.s("content"))).size());
        }
        // Here the share button opens a share popup on the page; on the work page below, with no
        // login, it starts LoginActivity instead.
        viewWithText(jd, "分享").performClick();
        assertNotNull(viewWithText(jd, "分享到"));
    }

    @Test
    public void filmCommentsPageInToTheEnd() {
        synchronized (store()) {
            // 25 comments on film 203 are more than one load shows, so the adapter reaches 25 only
            // after further pages are loaded.
            for (int i = 1; i <= 25; i++)
                store().insert("comments", Store.R.of("kind", "d", "target_id", 203, "customer_id", 3, "content", "渔村评论" + i, "like_num", 0));
        }
        CommunityExtraJDDetailActivity jd = film("渔村");
        RecyclerView rv = ((EasyRecyclerView) jd.findViewById(R.id.easyRecyclerView)).getRecyclerView();
        waitFor("all pages", () -> {
            // Each check scrolls to the last loaded item so the list asks for the next page, and
            // it stops once all 25 are held.
            rv.scrollToPosition(jd.commentAdapter.getItemCount() - 1);
            return jd.commentAdapter.getData().size() == 25;
        });
    }

    @Test
    public void exhibitionVideoIsLikedFavouredAndCommented() {
        Store.R u = loginAsNewUser(0);
        CommunityXcDetailActivity xc = exhibitionVideo("歌圩");
        // The video id arrives as a string extra and is parsed so it can be compared with the
        // store's numeric ids.
        long video = Long.parseLong(xc.getIntent().getStringExtra("videoId"));
        xc.findViewById(R.id.ivGood).performClick();
        waitFor("liked", () -> !((TextView) xc.findViewById(R.id.tvGoodCount)).getText().toString().isEmpty());
        synchronized (store()) {
            // The count shown after liking must equal the exhibition row's like_num in the store.
            assertEquals("the video's own count", String.valueOf(store().byId("exhibitions", video).l("like_num")), text(xc, R.id.tvGoodCount));
        }
        xc.findViewById(R.id.ivFavo).performClick();
        awaitToast("=========收藏成功");
        synchronized (store()) {
            // Liking and favouring must each leave a row for this user and video, in likeX and
            // fav2.
            assertTrue(store().has("likeX", u.id(), video) && store().has("fav2", u.id(), video));
        }
        EditText input = xc.findViewById(R.id.etSearch);
        input.setText("歌声嘹亮");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the comment", () -> isComment(xc, "歌声嘹亮", R.id.tvContent));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        synchronized (store()) {
            // An exhibition comment is stored with kind x and the video's id as target, unlike the
            // film comments of kind d.
            assertEquals(1, store().find("comments", c -> c.l("customer_id") == u.id() && c.l("target_id") == video && "x".equals(c.s("kind"))).size());
        }
    }

    @Test
    public void exhibitionCommentIsLiked() {
        Store.R u = loginAsNewUser(0);
        CommunityXcDetailActivity xc = exhibitionVideo("春耕纪事");
        waitFor("the comments", () -> texts(xc).contains("期待现场展出。"));
        // Two parents up from the comment text is the row, and the row's own like counter is found
        // by id inside it.
        TextView zan = ((android.view.View) viewWithText(xc, "期待现场展出。").getParent().getParent()).findViewById(R.id.tvZan);
        int before = Integer.parseInt(zan.getText().toString());
        zan.performClick();
        // The counter must rise by exactly one, and the new user must then have exactly one likeC
        // row.
        waitFor("liked", () -> zan.getText().toString().equals(String.valueOf(before + 1)));
        synchronized (store()) {
            assertEquals(1, store().ids("likeC", u.id()).size());
        }
    }

    @Test
    public void shortlistedWorkShowsItsAuthorAndNeedsLoginToShare() {
        // The path is tab, then exhibition page, then the shortlisted author, then the work page.
        // The author label has two spaces on the list and three on the work page, so each wait
        // uses its own page's form.
        MainActivity main = communityTab();
        clickRow(main, "田野影展·春季单元");
        CommunityListActivity film = follow(main, CommunityListActivity.class);
        waitFor("the shortlist", () -> texts(film).contains("张田  导演"));
        clickRow(film, "张田  导演");
        CommunityRwDetailActivity work = follow(film, CommunityRwDetailActivity.class);
        waitFor("the work", () -> texts(work).contains("张田   导演"));
        assertTrue(texts(work).containsAll(java.util.List.of("纪录片导演，关注乡村。", "入围作品")));
        viewWithText(work, "分享").performClick();
        // With no login, sharing the work starts LoginActivity.
        started(work, LoginActivity.class);
    }
}
