/*
 * Exercises the creators and institutions lists reached from the find tab. Names come from each
 * adapter's OrganBean customers, and follow labels come from a row's tvAttention button. Each test
 * changes a sort, area or industry filter and waits on the adapter data, then taps follow and
 * checks both the label and the backend follow table. The load-more test seeds twelve users,
 * checks that paging keeps both filters, and removes those rows in finally.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.OrganBean;
import com.telnebex.field_video.ui.ListActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.authors.AuthorsActivity;
import com.telnebex.field_video.ui.main.find.organ.OrganActivity;

import org.junit.Test;

import standin.backend.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** The creators (AuthorsActivity) and institutions (OrganActivity) lists: filters and follow. */
public class CreatorsTest extends FindTestBase {

    /**
     * Names are kept in adapter order, so the index comparisons below check sort order.
     */
    static List<String> names(ListActivity<?, OrganBean> a) {
        return a.getAdapter().getData().stream().map(b -> b.getCustomer().getNickname()).collect(Collectors.toList());
    }

    static String followButton(ListActivity<?, OrganBean> a, String name) {
        return ((TextView) inRow(a, name, R.id.tvAttention)).getText().toString();
    }

    @Test
    public void creatorsSortProvinceAndFollow() {
        loginAsSeedUser();
        MainActivity main = findTab();
        main.findViewById(R.id.llFindAuthors).performClick();
        AuthorsActivity a = next(main, AuthorsActivity.class);
        waitFor("the creators", () -> texts(a).contains("摄影师·广西壮族自治区 南宁市·粉丝 1"));
        settled(a);
        assertTrue(texts(a).contains("创作者"));
        // The default order puts 田野小编 before 阿木; choosing 最新 must flip it.
        assertTrue(names(a).indexOf("田野小编") < names(a).indexOf("阿木"));

        a.findViewById(R.id.tvSelect).performClick();
        tapRow(a, "最新");
        waitFor("newest first", () -> names(a).indexOf("阿木") < names(a).indexOf("田野小编"));
        settled(a);
        a.findViewById(R.id.tvArea).performClick();
        tapRow(a, "广西");
        // The wait passes once 田野小编 is gone from the filtered list.
        waitFor("Guangxi only", () -> !names(a).contains("田野小编"));
        settled(a);
        assertTrue(names(a).contains("阿木"));

        // Follow from the row: stored by the backend, the button turns to 已关注; a second tap undoes it.
        assertEquals("关注", followButton(a, "阿木"));
        inRow(a, "阿木", R.id.tvAttention).performClick();
        waitFor("followed", () -> followButton(a, "阿木").equals("已关注"));
        // User 1 is the seed user logged in above, and user 3 is 阿木; the follow row must now exist
        // in the store.
        assertTrue(follows(1, 3));
        assertEquals("关注成功", toast());
        inRow(a, "阿木", R.id.tvAttention).performClick();
        waitFor("unfollowed", () -> followButton(a, "阿木").equals("关注"));
        assertFalse(follows(1, 3));

    }

    @Test
    public void creatorsLoadMoreKeepsTheFilters() {
        List<Store.R> users = new ArrayList<>();
        // Twelve users, two more than a first page of ten, all with province 530000, so all of
        // them survive the 云南 filter.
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
            // Newest first puts the last one inserted, index 11, at the top.
            waitFor("newest first", () -> names(a).get(0).equals("滇创作者11"));
            scrollToEnd(a);
            waitFor("page 2", () -> names(a).size() > 10);
            List<String> all = names(a);
            // A set size of 12 shows that page 2 added the remaining two rows and repeated none
            // from page 1; on failure, the message prints the list.
            assertEquals(all.toString(), 12, new HashSet<>(all).size());
            // The first one inserted, 滇创作者0, ends the newest-first list.
            assertEquals("滇创作者0", all.get(11));
        } finally {
            // Dropping the seeded users in finally keeps the store's seed data for later tests,
            // even when an assertion fails.
            drop("users", users);
        }
    }

    @Test
    public void institutionsIndustryFilterAndFollow() {
        loginAsSeedUser();
        MainActivity main = findTab();
        main.findViewById(R.id.llFindOrgan).performClick();
        OrganActivity o;
        synchronized (store()) { // the backend answers nothing meanwhile: a tap before the industries asks again
            o = next(main, OrganActivity.class);
            o.findViewById(R.id.tvOrgan).performClick();
        }
        waitFor("the institutions", () -> texts(o).contains("影视制作·云南省 昆明市·粉丝 1"));
        settled(o);
        assertTrue(texts(o).contains("机构"));

        // The industries of industry_list after "全部行业"; the chosen one shows checked when reopened.
        popupReady(o, "organPopup");
        o.findViewById(R.id.tvOrgan).performClick();
        waitFor("the industries", () -> viewWithText(o, "教育培训") != null);
        assertTrue(texts(o).containsAll(List.of("全部行业", "影视制作")));
        tapRow(o, "文化传媒");
        // No seeded institution has this industry, so the list empties.
        waitFor("none in 文化传媒", () -> names(o).isEmpty());
        assertEquals("文化传媒", text(o, R.id.tvOrgan));
        o.findViewById(R.id.tvOrgan).performClick();
        // Reopening the popup shows the chosen industry with its check mark.
        waitFor("文化传媒 checked", () -> checked(o, "文化传媒"));
        tapRow(o, "影视制作");
        waitFor("back", () -> names(o).contains("山野影像工作室"));
        settled(o);

        // The seed user already follows this institution, user 2, so the first tap unfollows and
        // the second restores the seed state.
        assertEquals("已关注", followButton(o, "山野影像工作室"));
        inRow(o, "山野影像工作室", R.id.tvAttention).performClick();
        waitFor("unfollowed", () -> followButton(o, "山野影像工作室").equals("关注"));
        assertFalse(follows(1, 2));
        assertEquals("已取消关注", toast());
        inRow(o, "山野影像工作室", R.id.tvAttention).performClick();
        waitFor("followed again", () -> follows(1, 2));
    }
}
