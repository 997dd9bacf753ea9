package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.OrganBean;
import com.telnebex.field_video.ui.ListActivity;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.authors.AuthorsActivity;
import com.telnebex.field_video.ui.main.find.organ.OrganActivity;

import org.junit.Test;

import standin.backend.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The creators (AuthorsActivity) and institutions (OrganActivity) lists: filters and follow. */
public class CreatorsTest extends FindTestBase {

    static List<String> names(ListActivity<?, OrganBean> a) {
        List<String> out = new ArrayList<>();
        for (OrganBean b : a.getAdapter().getData()) out.add(b.getCustomer().getNickname());
        return out;
    }

    static boolean follows(long who, long whom) {
        Store st = servers.backend.store();
        synchronized (st) {
            return st.has("follow", who, whom);
        }
    }

    static String label(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void creatorsSortProvinceFollowAndRowOpenTheHomePage() {
        loginAsSeedUser();
        MainActivity main = findTab();
        main.findViewById(R.id.llFindAuthors).performClick();
        AuthorsActivity a = next(main, AuthorsActivity.class);
        waitFor("the creators", () -> names(a).contains("阿木"));
        assertTrue(texts(a).contains("摄影师·广西壮族自治区 南宁市·粉丝 1"));
        assertTrue(names(a).indexOf("田野小编") < names(a).indexOf("阿木"));

        a.findViewById(R.id.tvSelect).performClick();
        tapRow(a, "最新");
        waitFor("newest first", () -> names(a).indexOf("阿木") < names(a).indexOf("田野小编"));
        a.findViewById(R.id.tvArea).performClick();
        tapRow(a, "广西");
        waitFor("Guangxi only", () -> !names(a).contains("田野小编"));
        assertTrue(names(a).contains("阿木"));

        // Follow from the row: the backend stores it and the button turns to 已关注; again undoes it.
        TextView follow = (TextView) inRow(a, "阿木", R.id.tvAttention);
        assertEquals("关注", label(follow));
        follow.performClick();
        waitFor("followed", () -> "已关注".equals(label((TextView) inRow(a, "阿木", R.id.tvAttention))));
        assertTrue(follows(1, 3));
        assertEquals("关注成功", toast());
        inRow(a, "阿木", R.id.tvAttention).performClick();
        waitFor("unfollowed", () -> "关注".equals(label((TextView) inRow(a, "阿木", R.id.tvAttention))));
        assertFalse(follows(1, 3));

        tapRow(a, "阿木");
        Intent home = started(a);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("customer_id", 0));
        assertFalse(home.getBooleanExtra("isMy", true));
        assertEquals(names(a).indexOf("阿木"), home.getIntExtra("gz_index", -1));
    }

    @Test
    public void creatorsLoadMoreKeepsTheFilters() {
        List<Store.R> users = new ArrayList<>();
        for (int i = 0; i < 12; i++)
            users.add(add("users", Store.R.of("nickname", "滇创作者" + i, "avatar", "", "ic_type", 1, "province_id", "530000")));
        try {
            AuthorsActivity a = open(AuthorsActivity.class, new Intent());
            waitFor("the creators", () -> names(a).size() == 10);
            a.findViewById(R.id.tvArea).performClick();
            tapRow(a, "云南");
            waitFor("Yunnan creators", () -> names(a).stream().allMatch(n -> n.startsWith("滇创作者")));
            a.findViewById(R.id.tvSelect).performClick();
            tapRow(a, "最新");
            waitFor("newest first", () -> names(a).get(0).equals("滇创作者11"));
            scrollToEnd(a);
            waitFor("page 2", () -> names(a).size() > 10);
            List<String> all = names(a);
            assertEquals(all.toString(), 12, new HashSet<>(all).size());
            assertTrue(all.stream().allMatch(n -> n.startsWith("滇创作者")));
            assertEquals("滇创作者0", all.get(11));
        } finally {
            drop("users", users.toArray(new Store.R[0]));
        }
    }

    @Test
    public void followWhenSignedOutLeadsToLogin() {
        AuthorsActivity a = open(AuthorsActivity.class, new Intent());
        waitFor("the creators", () -> names(a).contains("阿木"));
        inRow(a, "阿木", R.id.tvAttention).performClick();
        Intent login = started(a);
        assertEquals("com.login.login", login.getAction());
        assertFalse(follows(0, 3));
    }

    @Test
    public void institutionsIndustryFilterAndFollow() {
        loginAsSeedUser();
        MainActivity main = findTab();
        main.findViewById(R.id.llFindOrgan).performClick();
        OrganActivity o = next(main, OrganActivity.class);
        waitFor("the institutions", () -> names(o).contains("山野影像工作室"));
        assertTrue(texts(o).contains("影视制作·云南省 昆明市·粉丝 1"));

        o.findViewById(R.id.tvOrgan).performClick();
        waitFor("the industries", () -> viewWithText(o, "教育培训") != null);
        assertTrue(texts(o).containsAll(List.of("全部行业", "影视制作", "文化传媒")));
        tapRow(o, "文化传媒");
        waitFor("none in 文化传媒", () -> names(o).isEmpty());
        assertEquals("文化传媒", label(o.findViewById(R.id.tvOrgan)));
        o.findViewById(R.id.tvOrgan).performClick();
        tapRow(o, "影视制作");
        waitFor("back", () -> names(o).contains("山野影像工作室"));
        o.findViewById(R.id.tvArea).performClick();
        tapRow(o, "四川");
        waitFor("none in Sichuan", () -> names(o).isEmpty());
        o.findViewById(R.id.tvArea).performClick();
        tapRow(o, "云南");
        waitFor("back in Yunnan", () -> names(o).contains("山野影像工作室"));

        assertTrue(follows(1, 2));
        TextView follow = (TextView) inRow(o, "山野影像工作室", R.id.tvAttention);
        assertEquals("已关注", label(follow));
        follow.performClick();
        waitFor("unfollowed", () -> "关注".equals(label((TextView) inRow(o, "山野影像工作室", R.id.tvAttention))));
        assertFalse(follows(1, 2));
        assertEquals("已取消关注", toast());
        inRow(o, "山野影像工作室", R.id.tvAttention).performClick();
        waitFor("followed again", () -> follows(1, 2));
    }
}
