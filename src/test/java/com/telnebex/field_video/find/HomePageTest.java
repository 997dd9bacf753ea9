/*
 * Covers HomePageActivity for another user and for one's own page. When opened from a creators
 * row, the page carries that row's index in gz_index and sends follow changes back to the row;
 * when opened without one, the list is left alone. The own-page test seeds eleven works of the
 * seed user and checks the pending and rejected labels, the delete menu, a failed second page
 * retried from the load-more row, and the profile tab. works() reads titles from the first
 * fragment's adapter.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.WorksBean;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.homepage.WorksFragment;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.find.authors.AuthorsActivity;
import com.telnebex.field_video.ui.main.mine.FsListActivity;
import com.telnebex.field_video.ui.main.mine.HzActivity;

import org.junit.Test;

import standin.backend.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** HomePageActivity: a user's header, follow, the links, and its 作品 / 资料 tabs. */
public class HomePageTest extends FindTestBase {

    static List<String> works(HomePageActivity h) {
        // Until the fragments exist this returns an empty list, so waitFor keeps polling instead
        // of failing on get(0).
        if (h.getFragments().isEmpty()) return List.of();
        return ((WorksFragment) h.getFragments().get(0)).adapter.getData().stream().map(WorksBean::getTitle).collect(Collectors.toList());
    }

    /** Own page, as MineFragment starts it. */
    static HomePageActivity ownPage() {
        return open(HomePageActivity.class, new Intent().putExtra("isMy", true));
    }

    @Test
    public void othersPageFollowSyncsTheCreatorsRowAndTheLinksOpen() {
        loginAsSeedUser();
        AuthorsActivity authors = open(AuthorsActivity.class, new Intent());
        tapRow(authors, "阿木"); // HomePageActivity.start(ctx, false, 3, row)
        HomePageActivity h = next(authors, HomePageActivity.class);
        // gz_index is the tapped row's position in the creators adapter.
        assertEquals(CreatorsTest.names(authors).indexOf("阿木"), h.getIntent().getIntExtra("gz_index", -1));
        waitFor("the header", () -> text(h, R.id.tvName).equals("阿木"));
        assertEquals("认证创作者 · 广西壮族自治区 南宁市", text(h, R.id.tvInfo));
        assertEquals("摄影师", text(h, R.id.tvDesc));
        assertEquals(View.INVISIBLE, h.findViewById(R.id.tvLeftBtn).getVisibility());
        waitFor("the works", () -> works(h).containsAll(List.of("壮乡三月三", "侗族大歌")));
        // The fan count is read before following, so the +1 can be checked.
        int fans = Integer.parseInt(text(h, R.id.tvFsNum));

        assertEquals("关注", text(h, R.id.tvRightBtn));
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("followed", () -> text(h, R.id.tvRightBtn).equals("已关注"));
        assertTrue(follows(1, 3));
        assertEquals(String.valueOf(fans + 1), text(h, R.id.tvFsNum));
        // BUS_GZ: the creators row the page was opened from shows the new state.
        waitFor("row updated", () -> CreatorsTest.followButton(authors, "阿木").equals("已关注"));
        afterTapThrottle();
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("unfollowed", () -> text(h, R.id.tvRightBtn).equals("关注"));
        assertFalse(follows(1, 3));
        waitFor("row updated back", () -> CreatorsTest.followButton(authors, "阿木").equals("关注"));
        // Opened without a row (a video's avatar, CommonWorksAdapter: gz_index -1), the list is left alone.
        HomePageActivity other = open(HomePageActivity.class, new Intent().putExtra("isMy", false).putExtra("customer_id", 3));
        waitFor("the header", () -> text(other, R.id.tvRightBtn).equals("关注"));
        other.findViewById(R.id.tvRightBtn).performClick();
        waitFor("followed", () -> text(other, R.id.tvRightBtn).equals("已关注"));
        // Runs pending work on the main looper first, so any update to the row would have arrived
        // before the check.
        idle();
        assertEquals("关注", CreatorsTest.followButton(authors, "阿木"));
        afterTapThrottle();
        other.findViewById(R.id.tvRightBtn).performClick();
        // Unfollowing restores the seed state for later tests.
        waitFor("unfollowed", () -> !follows(1, 3));

        h.findViewById(R.id.llFs).performClick();
        Intent fs = started(h);
        assertEquals(FsListActivity.class.getName(), fs.getComponent().getClassName());
        // index 0 opens the fans list and 1 the follow list, both for customer 3.
        assertEquals(0, fs.getIntExtra("index", -1));
        assertEquals(3, fs.getIntExtra("customer_id", 0));
        h.findViewById(R.id.llGz).performClick();
        assertEquals(1, started(h).getIntExtra("index", -1));
        h.findViewById(R.id.llHzN).performClick();
        Intent hz = started(h);
        assertEquals(HzActivity.class.getName(), hz.getComponent().getClassName());
        assertEquals(3, hz.getIntExtra("customer_id", 0));
    }

    @Test
    public void signedOutLinksAndFollowLeadToLogin() {
        HomePageActivity h = open(HomePageActivity.class, new Intent().putExtra("isMy", false).putExtra("customer_id", 3));
        waitFor("the header", () -> text(h, R.id.tvName).equals("阿木"));
        h.findViewById(R.id.llFs).performClick();
        assertEquals(LoginActivity.class.getName(), started(h).getComponent().getClassName());
        h.findViewById(R.id.tvRightBtn).performClick();
        // Following while signed out starts the login screen by action instead of by class.
        assertEquals("com.login.login", started(h).getAction());
    }

    @Test
    public void ownPagePagesItsWorksWithPendingOnesDeletesAndShowsTheProfile() {
        loginAsSeedUser();
        List<Store.R> made = new ArrayList<>();
        // Nine approved, one pending (status 0) and one rejected (status 2) work; page 1 shows 10
        // works, so a second page remains.
        for (int i = 0; i < 9; i++) made.add(video(1, "旧作" + i, 1, 1));
        made.add(video(1, "待审作品", 1, 0));
        Store.R rejected = video(1, "退回作品", 1, 2);
        made.add(rejected);
        try {
            HomePageActivity h = ownPage();
            // Rejected works show 未通过 and pending ones 待审核.
            waitFor("own works", () -> texts(h).containsAll(List.of("退回作品", "未通过", "待审作品", "待审核")));
            assertEquals(10, works(h).size());
            assertEquals(View.VISIBLE, h.findViewById(R.id.tvLeftBtn).getVisibility());
            assertEquals("编辑资料", text(h, R.id.tvRightBtn));

            // A rejected work can only be deleted; the others can be edited too.
            inRow(h, "退回作品", R.id.ivDelete).performClick();
            waitFor("the menu", () -> viewWithText(h, "删除") != null);
            // The menu for a rejected work has no 编辑 entry.
            assertNull(viewWithText(h, "编辑"));
            tap(h, "删除");
            assertTrue(texts(h).contains("是否删除该作品？"));
            tap(h, "确定");
            waitFor("removed", () -> !works(h).contains("退回作品"));
            assertEquals("删除成功", toast());
            synchronized (servers.backend.store()) {
                assertFalse(servers.backend.store().list("videos").contains(rejected));
            }
            inRow(h, "待审作品", R.id.ivDelete).performClick();
            waitFor("the menu with 编辑", () -> viewWithText(h, "编辑") != null);
            tap(h, "取消");

            // A failed page 2 (the login ran out meanwhile) is asked for again by a tap on the load-more row.
            WorksFragment f = (WorksFragment) h.getFragments().get(0);
            RecyclerView rv = f.requireView().findViewById(R.id.recyclerView);
            // An expired token makes the page 2 request fail, leaving the load-more module in its
            // Fail state.
            ParamsInterceptor.setToken("expired-token");
            scrollToEnd(rv);
            waitFor("page 2 failed", () -> f.adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
            // After logging in again, the last child of the list is the load-more row, and tapping
            // it asks for page 2 again.
            loginAsSeedUser();
            rv.getChildAt(rv.getChildCount() - 1).performClick();
            waitFor("page 2", () -> works(h).contains("川西春耕"));
            // The retried page adds no title already shown.
            assertEquals(works(h).size(), new HashSet<>(works(h)).size());

            tap(h, "资料");
            assertTrue(texts(h).containsAll(List.of("四川省 成都市", "用镜头记录田野。", "1990-05-01", "四川大学", "男")));
        } finally {
            // Rows already deleted are simply absent, so removeAll drops whatever is left of the
            // eleven.
            drop("videos", made);
        }
    }
}
