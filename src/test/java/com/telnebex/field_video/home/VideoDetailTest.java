/*
 * Opens the video detail activity with the extras that the home and find lists put. It checks what
 * the screen shows and what each action writes to the backend store: the view count, comments and
 * comment likes, video likes, favourites, follows with their bus event, gifts paid from the
 * balance, and the login redirects for logged-out users or unknown tokens. The helpers share one
 * pattern: open waits until the title and author name are filled, tap waits out the tap throttle
 * before clicking, and next waits for the started intent and consumes it. Assertions compare the
 * screen with the live store rows, and tests that change shared seed state restore it in finally
 * blocks.
 */
package com.telnebex.field_video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.find.organ.ChangeGzBean;
import com.telnebex.field_video.ui.main.home.VideoDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Store;

/** Video detail (VideoDetailActivity), opened as the home rows open it: title, author, counts, comments, likes, favourite, follow, gifts. */
public class VideoDetailTest extends AppTest {
    /**
     * These are seed ids; SONGS is the video the logged-in tests like, comment on, follow and
     * gift, while SPRING is only viewed.
     */
    static final long SEED_UID = 1, SPRING = 1, SONGS = 6; // 川西春耕 by 田野小编; 侗族大歌 by 阿木 (user 3)

    /** Starts the detail with the extras the home rows put (video_id, coverImage; gz_index from the find lists). */
    static VideoDetailActivity open(long videoId, int gzIndex) {
        Store.R v = store().byId("videos", videoId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("video_id", (int) videoId).putExtra("coverImage", servers.backend.url(v.s("cover_image")));
        // A negative index sends no gz_index; an index of zero or more is passed on and comes back
        // as the position in the follow event.
        if (gzIndex >= 0) i.putExtra("gz_index", gzIndex);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        // The wait also needs the author's nickname, so tests can read the author and the counts
        // as soon as open returns.
        waitFor("the video's detail", () -> text(a, R.id.tvTitle).equals(v.s("title")) && text(a, R.id.tvNickName).length() > 0);
        return a;
    }

    /** A user's tap, a moment after the previous one: the app drops taps within 600 ms of wall-clock time. */
    static void tap(View v) {
        afterTapThrottle();
        v.performClick();
    }

    static Intent next(Activity a) {
        waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Consumes the intent so that the next call waits for a fresh start.
        return shadowOf(a).getNextStartedActivity();
    }

    static View commentRow(VideoDetailActivity a, String content) {
        RecyclerView list = a.findViewById(R.id.mRecyclerComment);
        // Only laid-out rows are searched; null means the comment is not shown yet, which the
        // callers' waits depend on.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.mTvContent);
            if (t != null && content.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static long comments(long videoId) {
        // Counts only comments of kind v aimed at this video, leaving out comments on other kinds
        // of target.
        return store().find("comments", c -> c.s("kind").equals("v") && c.l("target_id") == videoId).size();
    }

    @Test
    public void detailShowsTitleAuthorCountsAndCommentsAndCountsTheView() {
        Store.R v = store().byId("videos", SPRING);
        // The count is read before opening, because opening the detail adds one view.
        long views = v.l("view_num");
        VideoDetailActivity a = open(SPRING, -1);
        assertEquals("田野小编", text(a, R.id.tvNickName));
        assertEquals("赞 " + v.l("like_num"), text(a, R.id.tvLike));
        assertEquals("评论 " + comments(SPRING), text(a, R.id.tvCommentNum));
        assertTrue(text(a, R.id.tvTags).contains("#民俗"));
        assertEquals("关注", text(a, R.id.tvFollow));
        waitFor("the comments", () -> commentRow(a, "画面真美！") != null);
        assertEquals("山野影像工作室", ((TextView) commentRow(a, "画面真美！").findViewById(R.id.mTvName)).getText().toString());
        // A single open must raise the stored view count by exactly one.
        waitFor("the view counted", () -> v.l("view_num") == views + 1);
    }

    @Test
    public void aVideoTheServerNoLongerHasShowsItsMessage() {
        // No video has this id, and the cover is empty; after the error toast the title must stay
        // blank.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("video_id", 999999).putExtra("coverImage", "");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        awaitToast("视频不存在");
        assertEquals("", text(a, R.id.tvTitle));
    }

    @Test
    public void aPostedCommentShowsInTheListAndItsLikeCountChanges() {
        loginAsSeedUser();
        long before = comments(SONGS);
        VideoDetailActivity a = open(SONGS, -1);
        // nanoTime makes the content unique, so the stored comment can be found by its content in
        // the shared store.
        String content = "好听的大歌 " + System.nanoTime();
        ((TextView) a.findViewById(R.id.etComment)).setText(content);
        tap(a.findViewById(R.id.tvSend));
        waitFor("the posted comment in the list", () -> commentRow(a, content) != null);
        assertEquals(before + 1, comments(SONGS));
        // The count rises by one in the store and in the label, and the input box is emptied after
        // sending.
        assertEquals("评论 " + (before + 1), text(a, R.id.tvCommentNum));
        assertEquals("", text(a, R.id.etComment));
        Store.R stored = store().find("comments", c -> c.s("content").equals(content)).get(0);
        // The stored comment belongs to the logged-in seed user.
        assertEquals(SEED_UID, stored.l("customer_id"));

        TextView zan = commentRow(a, content).findViewById(R.id.tvZan);
        // A new comment starts with no likes; the row is looked up again for each later tap and
        // check rather than reusing this view.
        assertEquals("0", zan.getText().toString());
        tap(zan);
        waitFor("the comment's like", () -> "1".contentEquals(((TextView) commentRow(a, content).findViewById(R.id.tvZan)).getText()));
        assertEquals(1, stored.l("like_num"));
        tap(commentRow(a, content).findViewById(R.id.tvZan));
        waitFor("the like taken back", () -> "0".contentEquals(((TextView) commentRow(a, content).findViewById(R.id.tvZan)).getText()));
        // The second tap takes the like back, so the stored count returns to zero.
        assertEquals(0, stored.l("like_num"));
    }

    @Test
    public void likeAndFavouriteChangeTheCountsOnScreenAndServer() {
        loginAsSeedUser();
        Store.R v = store().byId("videos", SONGS);
        long likes = v.l("like_num");
        VideoDetailActivity a = open(SONGS, -1);
        assertEquals("赞 " + likes, text(a, R.id.tvLike));
        tap(a.findViewById(R.id.tvLike));
        // One tap adds one like on screen and in the store, with a success toast; the second tap
        // takes it back to the starting count.
        waitFor("the like", () -> text(a, R.id.tvLike).equals("赞 " + (likes + 1)));
        assertEquals(likes + 1, v.l("like_num"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.tvLike));
        waitFor("the like taken back", () -> text(a, R.id.tvLike).equals("赞 " + likes));
        assertEquals(likes, v.l("like_num"));

        assertEquals("收藏", text(a, R.id.tvFavo));
        tap(a.findViewById(R.id.tvFavo));
        waitFor("the favourite", () -> text(a, R.id.tvFavo).equals("已收藏"));
        // A favourite is stored as a fav1 link between the seed user and the video, and tapping
        // again removes the link.
        assertTrue(store().has("fav1", SEED_UID, SONGS));
        tap(a.findViewById(R.id.tvFavo));
        waitFor("the favourite taken back", () -> text(a, R.id.tvFavo).equals("收藏"));
        assertFalse(store().has("fav1", SEED_UID, SONGS));
    }

    @Test
    public void followTheAuthorPostsTheListEventAndShowsOnTheAuthorsPage() {
        loginAsSeedUser();
        long author = store().byId("videos", SONGS).l("customer_id");
        List<ChangeGzBean> events = new ArrayList<>();
        // observeForever collects without a lifecycle owner, so the list catches every follow
        // event posted during the test.
        LiveEventBus.get(Constant.Companion.getBUS_GZ(), ChangeGzBean.class).observeForever(events::add);
        VideoDetailActivity a = open(SONGS, 2);
        assertEquals("关注", text(a, R.id.tvFollow));
        try {
            tap(a.findViewById(R.id.tvFollow));
            waitFor("the follow", () -> text(a, R.id.tvFollow).equals("已关注"));
            assertTrue(store().has("follow", SEED_UID, author));
            waitFor("the list event", () -> !events.isEmpty());
            // is_follow of 1 marks a follow, and the position echoes the gz_index of 2 passed to
            // open.
            assertEquals(1, events.get(events.size() - 1).is_follow());
            assertEquals(2, events.get(events.size() - 1).getPosition());

            tap(a.findViewById(R.id.ivAvatar));
            Intent page = next(a);
            assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(author, page.getExtras().getInt("customer_id"));
            // Builds the author's page from the started intent to check that it shows the new
            // follow from the server.
            Activity authorPage = Robolectric.buildActivity(HomePageActivity.class, page).setup().get();
            waitFor("the author's page", () -> text(authorPage, R.id.tvRightBtn).equals("已关注"));
            assertEquals("阿木", text(authorPage, R.id.tvName));
        } finally {
            // Removes the follow even when an assertion fails, so other tests start with the
            // author unfollowed.
            store().remove("follow", SEED_UID, author);
        }
    }

    @Test
    public void aGiftIsPaidFromTheBalance() {
        loginAsSeedUser();
        Store.R me = store().user(SEED_UID);
        double money = me.d("money");
        VideoDetailActivity a = open(SONGS, -1);
        tap(a.findViewById(R.id.ivGifts));
        waitFor("the gift list", () -> viewWithText(a, "5野人币") != null);
        // The balance is shown in the store's money format before any gift is sent.
        assertEquals(Store.money(money), text(a, R.id.mMoney));
        ((View) viewWithText(a, "5野人币").getParent()).performClick();
        // Clicking the five-coin gift's card (the text's parent) names that gift in the profile
        // field.
        assertEquals("掌声", text(a, R.id.profile));
        try {
            tap(viewWithText(a, "赠送"));
            awaitToast("赠送成功");
            // The gift's price of 5 comes out of the balance; the 0.001 delta absorbs double
            // rounding.
            assertEquals(money - 5, me.d("money"), 0.001);
            Store.R order = store().list("orders").get(store().list("orders").size() - 1);
            assertEquals(1, order.i("status"));
            // The newest order is the gift's: status 1 with goods id 2.
            assertEquals(2, order.l("goods_id"));
        } finally {
            me.put("money", money); // other tests read the seed user's balance
        }
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefusedWithTheServersMessage() {
        // The user id is 139 followed by the last eight digits of nanoTime, zero-padded; for
        // example, a remainder of 12345 gives 13900012345.
        Store.R poor = store().newUser(String.format("139%08d", System.nanoTime() % 100000000), "");
        // Logs in as the new user in two places: the token goes to the request interceptor and the
        // bean is saved in Hawk.
        LoginBean bean = new LoginBean();
        bean.setToken(store().issueToken(poor));
        ParamsInterceptor.setToken(bean.getToken());
        Hawk.put(Constant.Companion.getLOGIN(), bean);
        int orders = store().list("orders").size();
        VideoDetailActivity a = open(SONGS, -1);
        tap(a.findViewById(R.id.ivGifts));
        waitFor("the gift list", () -> viewWithText(a, "1野人币") != null);
        // A new user's balance is zero, so even the one-coin gift is refused.
        assertEquals("0.00", text(a, R.id.mMoney));
        tap(viewWithText(a, "赠送"));
        awaitToast("余额不足，请先充值");
        // A refused gift creates no order and leaves the balance at zero.
        assertEquals(orders, store().list("orders").size());
        assertEquals(0.0, poor.d("money"), 0);
    }

    @Test
    public void loggedOutUserIsSentToLoginForEveryAction() {
        Store.R v = store().byId("videos", SONGS);
        long likes = v.l("like_num"), before = comments(SONGS);
        VideoDetailActivity a = open(SONGS, -1);
        ((TextView) a.findViewById(R.id.etComment)).setText("未登录的评论");
        // Every action must open login in turn; the resource entry name in the message shows which
        // one failed.
        for (int id : new int[]{R.id.tvSend, R.id.tvLike, R.id.tvFavo, R.id.tvFollow, R.id.ivGifts}) {
            tap(a.findViewById(id));
            assertEquals(a.getResources().getResourceEntryName(id), LoginActivity.class.getName(), next(a).getComponent().getClassName());
        }
        // Idling one more second lets any request that was sent anyway reach the store before the
        // counts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(likes, v.l("like_num"));
        assertEquals(before, comments(SONGS));
        // The gift panel never opened, so its send button is absent.
        assertNull(viewWithText(a, "赠送"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsToLogin() {
        // The store never issued this token, and the empty login bean makes the app treat the user
        // as logged in.
        ParamsInterceptor.setToken("expired-token");
        Hawk.put(Constant.Companion.getLOGIN(), new LoginBean());
        VideoDetailActivity a = open(SONGS, -1);
        tap(a.findViewById(R.id.tvLike));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        tap(a.findViewById(R.id.tvFollow));
        Intent login = next(a);
        // The redirect after the token is refused goes through the login action, and the stored
        // login is removed.
        assertEquals("com.login.login", login.getAction());
        assertFalse("the stale login is dropped", Hawk.contains(Constant.Companion.getLOGIN()));
    }
}
