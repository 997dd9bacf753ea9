package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** HomePageActivity: a user's header, follow, the links, and its 作品 / 资料 tabs. */
public class HomePageTest extends FindTestBase {

    static String text(HomePageActivity h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    static List<String> works(HomePageActivity h) {
        List<String> out = new ArrayList<>();
        if (h.getFragments().isEmpty()) return out;
        WorksFragment f = (WorksFragment) h.getFragments().get(0);
        for (WorksBean w : f.adapter.getData()) out.add(w.getTitle());
        return out;
    }

    @Test
    public void othersPageFollowUpdatesTheCreatorsRowAndLinksOpen() {
        loginAsSeedUser();
        AuthorsActivity authors = open(AuthorsActivity.class, new Intent());
        waitFor("the creators", () -> CreatorsTest.names(authors).contains("阿木"));
        tapRow(authors, "阿木");
        HomePageActivity h = next(authors, HomePageActivity.class);
        waitFor("the header", () -> text(h, R.id.tvName).equals("阿木"));
        assertEquals("认证创作者 · 广西壮族自治区 南宁市", text(h, R.id.tvInfo));
        assertEquals("摄影师", text(h, R.id.tvDesc));
        assertEquals(View.INVISIBLE, h.findViewById(R.id.tvLeftBtn).getVisibility());
        waitFor("the works", () -> works(h).containsAll(List.of("壮乡三月三", "侗族大歌")));
        int fans = Integer.parseInt(text(h, R.id.tvFsNum));

        assertEquals("关注", text(h, R.id.tvRightBtn));
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("followed", () -> text(h, R.id.tvRightBtn).equals("已关注"));
        assertTrue(CreatorsTest.follows(1, 3));
        assertEquals(String.valueOf(fans + 1), text(h, R.id.tvFsNum));
        // BUS_GZ: the creators list row it was opened from shows the new state.
        waitFor("row updated", () -> "已关注".equals(CreatorsTest.label((TextView) inRow(authors, "阿木", R.id.tvAttention))));
        pause();
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("unfollowed", () -> text(h, R.id.tvRightBtn).equals("关注"));
        assertFalse(CreatorsTest.follows(1, 3));
        waitFor("row updated back", () -> "关注".equals(CreatorsTest.label((TextView) inRow(authors, "阿木", R.id.tvAttention))));

        h.findViewById(R.id.llFs).performClick();
        Intent fs = started(h);
        assertEquals(FsListActivity.class.getName(), fs.getComponent().getClassName());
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
        assertEquals("com.login.login", started(h).getAction());
    }

    @Test
    public void ownPageListsPendingWorksDeletesAndShowsTheProfile() {
        loginAsSeedUser();
        List<Store.R> made = new ArrayList<>();
        for (int i = 0; i < 9; i++) made.add(video(1, "旧作" + i, 1, 1));
        Store.R pending = video(1, "待审作品", 1, 0), rejected = video(1, "退回作品", 1, 2);
        made.add(pending);
        made.add(rejected);
        try {
            HomePageActivity h = open(HomePageActivity.class, new Intent().putExtra("isMy", true)); // as MineFragment
            waitFor("own works", () -> works(h).containsAll(List.of("退回作品", "待审作品")));
            assertEquals(10, works(h).size());
            assertEquals(View.VISIBLE, h.findViewById(R.id.tvLeftBtn).getVisibility());
            assertEquals("编辑资料", text(h, R.id.tvRightBtn));
            assertTrue(texts(h).containsAll(List.of("未通过", "待审核")));

            // A rejected work can only be deleted.
            inRow(h, "退回作品", R.id.ivDelete).performClick();
            idle();
            assertNull(viewWithText(h, "编辑"));
            tap(h, "删除");
            assertTrue(texts(h).contains("是否删除该作品？"));
            tap(h, "确定");
            waitFor("removed", () -> !works(h).contains("退回作品"));
            assertEquals("删除成功", toast());
            Store st = servers.backend.store();
            synchronized (st) {
                assertFalse(st.list("videos").contains(rejected));
            }
            inRow(h, "待审作品", R.id.ivDelete).performClick();
            idle();
            assertTrue(texts(h).containsAll(List.of("编辑", "删除", "取消")));
            tap(h, "取消");

            RecyclerView rv = ((WorksFragment) h.getFragments().get(0)).requireView().findViewById(R.id.recyclerView);
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor("page 2", () -> works(h).contains("川西春耕"));
            assertEquals(works(h).size(), new HashSet<>(works(h)).size());

            tap(h, "资料");
            assertTrue(texts(h).toString(), texts(h).containsAll(List.of("四川省 成都市", "用镜头记录田野。", "1990-05-01", "四川大学", "男")));
        } finally {
            drop("videos", made.toArray(new Store.R[0]));
        }
    }

    @Test
    public void followOnAPageOpenedFromAVideoLeavesTheCreatorsRowsAlone() {
        loginAsSeedUser();
        AuthorsActivity authors = open(AuthorsActivity.class, new Intent());
        waitFor("the creators", () -> CreatorsTest.names(authors).contains("阿木"));
        // CommonWorksAdapter's avatar starts the page without a row (gz_index -1).
        HomePageActivity h = open(HomePageActivity.class, new Intent().putExtra("isMy", false).putExtra("customer_id", 3));
        waitFor("the header", () -> text(h, R.id.tvRightBtn).equals("关注"));
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("followed", () -> text(h, R.id.tvRightBtn).equals("已关注"));
        assertEquals("关注", CreatorsTest.label((TextView) inRow(authors, "阿木", R.id.tvAttention)));
        assertTrue(CreatorsTest.label((TextView) inRow(authors, "田野小编", R.id.tvUser)).length() > 0);
        pause();
        h.findViewById(R.id.tvRightBtn).performClick();
        waitFor("unfollowed", () -> !CreatorsTest.follows(1, 3));
    }
}
