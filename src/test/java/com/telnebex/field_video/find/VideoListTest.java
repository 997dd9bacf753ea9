/*
 * Drives the tag video list screen against the backend store and checks its sort order, its
 * province filter and the screens its rows open. The first test enters from the find tab's tag
 * chip and walks one activity through the default ordering, the sort popup, the area popup and the
 * row taps in turn, so each step depends on the filter state the previous step left. The second
 * test seeds its own tag with sixteen videos and opens the list with the tag menu's extras. It
 * checks that the chosen province survives paging and pull-to-refresh, and it drops the seeded
 * rows in a finally block.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.VideoListActivity;
import com.telnebex.field_video.ui.main.home.VideoDetailActivity;

import org.junit.Test;

import standin.backend.Store;

import java.util.ArrayList;
import java.util.List;

/** VideoListActivity: a tag's (or a search's) videos, with the sort and province drop-downs. */
public class VideoListTest extends FindTestBase {

    @Test
    public void tagVideosWithSortAndProvinceFilters() {
        // The chip's text view sits inside the clickable item, so the click on the next line goes
        // to its parent.
        MainActivity main = findTab();
        ((View) viewWithText(main, "#人文").getParent()).performClick();
        VideoListActivity list = next(main, VideoListActivity.class);
        waitFor("the videos", () -> titles(list).containsAll(List.of("川西春耕", "梯田日出", "侗族大歌")));
        settled(list);
        List<String> t = titles(list);
        // indexOf returns -1 for a missing title, but the wait above already holds all three, so
        // this chained comparison checks a strict newest-to-oldest order.
        assertTrue("newest first", t.indexOf("侗族大歌") < t.indexOf("梯田日出") && t.indexOf("梯田日出") < t.indexOf("川西春耕"));

        // SortPopup: a chosen row closes it and shows checked when reopened; the tab closes it too.
        TextView sort = list.findViewById(R.id.tvSelect);
        sort.performClick();
        // Before any choice is made, the placeholder row is the one shown checked.
        waitFor("the sort rows", () -> checked(list, "排序"));
        assertTrue(texts(list).contains("请选择排序"));
        tapRow(list, "最热");
        // Choosing a row must dismiss the popup, so its header text is no longer in the view
        // hierarchy.
        assertNull(viewWithText(list, "请选择排序"));
        assertEquals("最热", sort.getText().toString());
        // The reload after a sort change is asynchronous, so the order is read only once the
        // hottest video leads.
        waitFor("hottest first", () -> titles(list).indexOf("川西春耕") == 0);
        settled(list);
        assertTrue(titles(list).indexOf("梯田日出") < titles(list).indexOf("侗族大歌"));
        sort.performClick();
        waitFor("reopened", () -> checked(list, "最热"));
        // After reopening, only the chosen row is checked; neither the placeholder nor the newest
        // row keeps a check.
        assertFalse(checked(list, "排序") || checked(list, "最新"));
        // A second tap on the open tab closes the popup, and idle lets the dismissal run before
        // the header is checked as gone.
        sort.performClick();
        idle();
        assertNull(viewWithText(list, "请选择排序"));

        // AreaPopup: the provinces of region.json (short names) after "全国"; the chosen one marked.
        TextView area = list.findViewById(R.id.tvArea);
        area.performClick();
        // Waiting on a province deep in the list shows the region data has loaded, not just the
        // popup frame.
        waitFor("the provinces", () -> viewWithText(list, "广西") != null);
        assertTrue(texts(list).containsAll(List.of("全国", "四川", "云南")));
        tapRow(list, "云南");
        assertEquals("云南", area.getText().toString());
        // The filtered reload is done once a video from another province has gone; the next two
        // asserts check which titles stay.
        waitFor("Yunnan only", () -> !titles(list).contains("川西春耕"));
        assertTrue(titles(list).contains("梯田日出"));
        assertFalse(titles(list).contains("侗族大歌"));
        area.performClick();
        // popupText reads the popup's own rows, because the tab label now shows the same province
        // name and would match a plain text search.
        waitFor("reopened", () -> popupText(list, "四川") != null);
        // The chosen province is marked with white text, and the all-country row is no longer
        // marked.
        assertEquals(Color.WHITE, popupText(list, "云南").getCurrentTextColor());
        assertTrue(Color.WHITE != popupText(list, "全国").getCurrentTextColor());
        // Closes the area popup so that the row taps below reach the list.
        area.performClick();

        // A row opens the video; its avatar the author's page.
        tapRow(list, "梯田日出");
        Intent detail = started(list);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // In the seed data the tapped video has id 4; flags ANDed with NEW_TASK giving 0 means the
        // detail opens in the current task.
        assertEquals(4, detail.getIntExtra("video_id", 0));
        assertEquals(0, detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The avatar inside the same row opens the author's page for customer 2 rather than the
        // video detail.
        inRow(list, "梯田日出", R.id.ivHead).performClick();
        Intent author = started(list);
        assertEquals(HomePageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("customer_id", 0));
    }

    @Test
    public void filtersAreKeptOnLoadMoreAndRefresh() {
        // A tag of its own keeps these sixteen videos apart from the seeded tag lists.
        Store.R tag = add("tags", Store.R.of("name", "分页测试", "cover_image", "tag1.png"));
        List<Store.R> rows = new ArrayList<>();
        // Twelve titles take one prefix and four take another, and the allMatch checks below read
        // these prefixes.
        for (int i = 0; i < 12; i++) rows.add(video(2, "滇" + i, tag.id(), 1));
        for (int i = 0; i < 4; i++) rows.add(video(3, "桂" + i, tag.id(), 1));
        try {
            Bundle extras = new Bundle(); // as LabelMenuAdapter puts them
            extras.putInt("tag_id", (int) tag.id());
            extras.putString("title", "分页测试");
            VideoListActivity list = open(VideoListActivity.class, new Intent().putExtras(extras));
            // A first page holds ten rows, so only ten of the sixteen videos show before paging.
            waitFor("page 1", () -> titles(list).size() == 10);
            settled(list);
            list.findViewById(R.id.tvArea).performClick();
            tapRow(list, "云南");
            // After the province is chosen, every shown title must carry the first prefix.
            waitFor("Yunnan page 1", () -> titles(list).stream().allMatch(t -> t.startsWith("滇")));
            scrollToEnd(list);
            waitFor("page 2", () -> titles(list).size() > 10);
            // Ten rows plus the two remaining matches gives exactly twelve, which shows the second
            // page request kept the province filter.
            assertEquals(12, titles(list).size());
            settled(list);
            assertTrue(titles(list).toString(), titles(list).stream().allMatch(t -> t.startsWith("滇")));

            list.getEasyRecyclerView().getRecyclerView().scrollToPosition(0); // a pull starts at the top
            idle();
            list.getEasyRecyclerView().getSwipeToRefresh().autoRefresh();
            // A refresh goes back to page one, so there are ten rows again, all still from the
            // chosen province.
            waitFor("refreshed", () -> titles(list).size() == 10);
            assertTrue(titles(list).stream().allMatch(t -> t.startsWith("滇")));
        } finally {
            // The videos are dropped before the tag they reference, and this runs even when an
            // assertion fails, so the shared store returns to its seed state.
            drop("videos", rows);
            drop("tags", List.of(tag));
        }
    }
}
