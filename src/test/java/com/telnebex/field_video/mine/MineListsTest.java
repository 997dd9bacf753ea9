/*
 * Tests the mine tab's list screens against the backend Store. Each test seeds a fresh user and
 * its rows with newUser, and opens the screen from the mine tab or directly by intent. It waits
 * for server text to render, taps rows and checks the extras of the started activity, and after
 * deletes checks what the store holds.
 */
package com.telnebex.field_video.mine;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity;
import com.telnebex.field_video.ui.main.home.VideoDetailActivity;
import com.telnebex.field_video.ui.main.mine.*;
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView;
import com.xygg.library.TitleBar;

import org.junit.Test;

import standin.backend.Store;

/** The mine tab's lists (favourites, history, comments, fans and follows, likes), feedback and the static screens. */
public class MineListsTest extends MineTest {

    @Test
    public void favouritesOpenSortByKindAndUnfavourite() {
        // Seeds one favourite of each kind: fav1 on video 3 opens VideoDetailActivity with an int
        // video_id, and fav2 on 102 opens CommunityXcDetailActivity with a string videoId.
        Store.R u = newUser(0, x -> {
            store().add("fav1", x.id(), 3);
            store().add("fav2", x.id(), 102);
        });
        click(mineTab(), "我的收藏");
        FavoActivity f = next(mainController.get(), FavoActivity.class);
        awaitText(f, "洱海的鸟");
        click(f, "洱海的鸟");
        assertEquals(3, started(f, VideoDetailActivity.class).getIntExtra("video_id", 0));

        settled(f);
        // Switching category and sub-tab lists only the fav2 item, so the fav1 video row must be
        // gone.
        click(f, "风俗");
        awaitText(f, "影展");
        click(f, "影展");
        awaitText(f, "歌圩");
        assertNull(viewWithText(f, "洱海的鸟"));
        click(f, "歌圩");
        assertEquals("102", started(f, CommunityXcDetailActivity.class).getStringExtra("videoId"));
        // Delete goes through the row's icon and a confirm dialog. The store must lose only fav2
        // while fav1 stays.
        row(f, "歌圩").findViewById(R.id.ivDelete).performClick();
        click(f, "确定");
        waitFor("the row gone", () -> viewWithText(f, "歌圩") == null);
        assertFalse(store().has("fav2", u.id(), 102));
        assertTrue(store().has("fav1", u.id(), 3));
    }

    @Test
    public void historyIsListedAndClearedFromTheMenu() {
        Store.R u = newUser(0, x -> {
            store().add("view", x.id(), 4);
            store().add("view", x.id(), 6);
        });
        click(mineTab(), "浏览历史");
        HistoryActivity h = next(mainController.get(), HistoryActivity.class);
        awaitText(h, "梯田日出");
        assertNotNull(viewWithText(h, "侗族大歌"));
        ((TitleBar) h.findViewById(R.id.titleBar)).getMenuView().performClick();
        click(h, "确定");
        waitFor("the list emptied", () -> viewWithText(h, "梯田日出") == null && viewWithText(h, "侗族大歌") == null);
        assertTrue(store().ids("view", u.id()).isEmpty());
    }

    @Test
    public void myCommentsOpenTheVideoAndTheAuthorAndAreDeleted() {
        // One comment on video 1 by the new user. The row opens the video by its title, the
        // author's page by the head, and is deleted by its icon.
        Store.R u = newUser(0, x -> store().insert("comments", Store.R.of("kind", "v", "target_id", 1, "customer_id", x.id(), "content", "春耕拍得真好")));
        click(mineTab(), "我的评论");
        PlainActivity p = next(mainController.get(), PlainActivity.class);
        awaitText(p, "春耕拍得真好");
        click(p, "川西春耕");
        assertEquals(1, started(p, VideoDetailActivity.class).getIntExtra("video_id", 0));
        row(p, "春耕拍得真好").findViewById(R.id.mIvHead).performClick();
        assertEquals(u.id(), started(p, HomePageActivity.class).getIntExtra("customer_id", 0));
        row(p, "春耕拍得真好").findViewById(R.id.ivDelete).performClick();
        click(p, "确定");
        waitFor("the comment gone", () -> viewWithText(p, "春耕拍得真好") == null);
        assertTrue(store().find("comments", c -> c.l("customer_id") == u.id()).isEmpty());
    }

    @Test
    public void fansAreRemovedAndFollowsCancelled() {
        Store.R other = newUser(0, null);
        // Mutual follows: add("follow", a, b) records that a follows b, so the user has one fan
        // and one follow, and the fan count reads 1.
        Store.R me = newUser(0, x -> {
            store().add("follow", other.id(), x.id());
            store().add("follow", x.id(), other.id());
        });
        MainActivity main = mineTab();
        assertEquals("1", text(main, R.id.tvFsNum));
        click(main, "粉丝");
        FsListActivity fans = next(main, FsListActivity.class);
        awaitText(fans, other.s("nickname"));
        assertNotNull(viewWithText(fans, "我的粉丝"));
        click(fans, other.s("nickname"));
        assertEquals(other.id(), started(fans, HomePageActivity.class).getIntExtra("customer_id", 0));
        click(fans, "移除");
        waitFor("the fan gone", () -> viewWithText(fans, other.s("nickname")) == null);
        // Removing the fan deletes the other user's follow of this user, not this user's follow of
        // them.
        assertFalse(store().has("follow", other.id(), me.id()));
        // Pausing and resuming MainActivity reloads the mine tab, so the fan count drops from 1 to
        // 0.
        mainController.pause().resume();
        waitFor("the mine tab reloaded on return", () -> text(main, R.id.tvFsNum).equals("0"));

        click(main, "关注");
        FsListActivity follows = next(main, FsListActivity.class);
        awaitText(follows, other.s("nickname"));
        assertNotNull(viewWithText(follows, "我的关注"));
        click(follows, "取消");
        waitFor("the follow gone", () -> viewWithText(follows, other.s("nickname")) == null);
        assertFalse(store().has("follow", me.id(), other.id()));
    }

    @Test
    public void unfollowingOnTheirHomePageDropsTheRowFromMyFollows() {
        Store.R other = newUser(0, null);
        Store.R me = newUser(0, x -> store().add("follow", x.id(), other.id()));
        // Opened directly with index 1 and isMy, the same extras the mine tab's follows entry
        // sends.
        FsListActivity follows = open(FsListActivity.class, intent(FsListActivity.class).putExtra("index", 1).putExtra("isMy", true));
        awaitText(follows, other.s("nickname"));
        click(follows, other.s("nickname"));
        HomePageActivity home = next(follows, HomePageActivity.class);
        awaitText(home, "已关注");
        click(home, "已关注");
        // Unfollowing on the home page must also drop the row from the follows list still open
        // underneath.
        waitFor("the row dropped", () -> viewWithText(follows, other.s("nickname")) == null);
        assertFalse(store().has("follow", me.id(), other.id()));
    }

    @Test
    public void likesOnVideosAndOnCommentsHaveATabEach() {
        loginAsSeedUser();
        // With the seed user logged in, the likes screen loads videos and comments into two
        // separate lists.
        HzActivity hz = open(HzActivity.class, intent(HzActivity.class).putExtra("customer_id", 0).putExtra("isMy", true));
        assertNotNull(viewWithText(hz, "我的获赞"));
        RecyclerView videos = ((EasyRecyclerView) hz.findViewById(R.id.easy_recycler_view)).getRecyclerView();
        RecyclerView comments = ((EasyRecyclerView) hz.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor("both tabs loaded", () -> videos.getChildCount() > 0 && comments.getChildCount() > 0);
        assertNotNull(rowOf(videos, "山野影像工作室"));
        // A video row opens video 1, and its head opens user 3's page.
        rowOf(videos, "阿木").performClick();
        assertEquals(1, started(hz, VideoDetailActivity.class).getIntExtra("video_id", 0));
        rowOf(videos, "阿木").findViewById(R.id.mIvHead).performClick();
        assertEquals(3, started(hz, HomePageActivity.class).getIntExtra("customer_id", 0));

        click(hz, "评论");
        rowOf(comments, "阿木").performClick();
        assertEquals(3, started(hz, VideoDetailActivity.class).getIntExtra("video_id", 0));
    }

    private static View rowOf(RecyclerView list, String nickname) {
        // Searches only the child views the list currently holds, comparing each row's tvNickName
        // text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (nickname.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvNickName)).getText())) return list.getChildAt(i);
        // Failing with the nickname makes a missing row easy to spot.
        throw new AssertionError(nickname + " not listed");
    }

    @Test
    public void feedbackIsSentAndShownNewestAtTheBottom() {
        // One earlier feedback is seeded, so after sending the store holds two and the new one
        // must be the list's last row.
        Store.R u = newUser(0, x -> store().insert("feedback", Store.R.of("customer_id", x.id(), "content", "希望增加夜间模式")));
        click(mineTab(), "意见反馈");
        FeedBackActivity fb = next(mainController.get(), FeedBackActivity.class);
        awaitText(fb, "希望增加夜间模式");
        type(fb, R.id.etContent, "希望支持离线下载");
        click(fb, "发送");
        awaitToast("感谢您的反馈");
        awaitText(fb, "希望支持离线下载");
        RecyclerView list = ((EasyRecyclerView) fb.findViewById(R.id.easyRecyclerView)).getRecyclerView();
        assertEquals("希望支持离线下载", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tvDesc)).getText().toString());
        // The input is cleared after a successful send.
        assertEquals("", text(fb, R.id.etContent));
        assertEquals(2, store().find("feedback", x -> x.l("customer_id") == u.id()).size());
    }

    @Test
    public void reportNeedsContent() {
        Store.R u = newUser(0, null);
        JBBackActivity jb = open(JBBackActivity.class, intent(JBBackActivity.class));
        // Sending with empty content only shows a toast. The second tap follows afterTapThrottle.
        click(jb, "发送");
        awaitToast("请输入反馈内容");
        afterTapThrottle();
        type(jb, R.id.etContent, "直播间有不当言论");
        click(jb, "发送");
        // Reports are stored in the feedback table under the user's id.
        waitFor("the report stored", () -> store().find("feedback", x -> x.l("customer_id") == u.id()).size() == 1);
    }

    @Test
    public void aboutShowsTheServersTextAndTheAgreementScreenOpens() {
        loginAsSeedUser();
        click(mineTab(), "关于我们");
        AboutActivity about = next(mainController.get(), AboutActivity.class);
        // The about texts come from the server, so the test waits for the first before checking
        // the rest.
        awaitText(about, "客服微信：tianye_video");
        assertNotNull(viewWithText(about, "客服邮箱：service@example.com"));
        assertNotNull(viewWithText(about, "田野影像：记录乡土与自然的影像社区。"));
        assertNotNull(viewWithText(about, "影展策划"));

        UserAgreementAndPolicyActivity policy = open(UserAgreementAndPolicyActivity.class, intent(UserAgreementAndPolicyActivity.class));
        // The agreement screen must show text starting with the expected opening sentence.
        assertTrue(texts(policy).stream().anyMatch(t -> t.startsWith("欢迎使用田野影像。")));
    }
}
