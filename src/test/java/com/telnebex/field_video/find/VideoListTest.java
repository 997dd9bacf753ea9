package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.WorksBean;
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

    private static VideoListActivity fromGrid(String tag) {
        MainActivity main = findTab();
        ((View) viewWithText(main, tag).getParent()).performClick();
        VideoListActivity list = next(main, VideoListActivity.class);
        waitFor("the videos", () -> !list.getAdapter().getData().isEmpty());
        return list;
    }

    @Test
    public void tagVideosSortAndProvinceFilters() {
        VideoListActivity list = fromGrid("#人文");
        List<String> t = titles(list);
        assertTrue(t.toString(), t.containsAll(List.of("川西春耕", "梯田日出", "侗族大歌")));
        assertTrue("newest first", t.indexOf("侗族大歌") < t.indexOf("梯田日出") && t.indexOf("梯田日出") < t.indexOf("川西春耕"));

        list.findViewById(R.id.tvSelect).performClick();
        tapRow(list, "最热");
        assertEquals("最热", ((android.widget.TextView) list.findViewById(R.id.tvSelect)).getText().toString());
        waitFor("hottest first", () -> titles(list).indexOf("川西春耕") == 0);
        t = titles(list);
        assertTrue(t.toString(), t.indexOf("梯田日出") < t.indexOf("侗族大歌"));

        // The province popup lists region.json's provinces, short names first "全国".
        list.findViewById(R.id.tvArea).performClick();
        waitFor("the provinces", () -> viewWithText(list, "广西") != null);
        assertTrue(texts(list).containsAll(List.of("全国", "四川", "云南", "广西")));
        tapRow(list, "云南");
        waitFor("Yunnan only", () -> !titles(list).contains("川西春耕"));
        assertTrue(titles(list).contains("梯田日出"));
        assertFalse(titles(list).contains("侗族大歌"));

        // A row opens the video; its avatar opens the author's page.
        tapRow(list, "梯田日出");
        Intent detail = started(list);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        inRow(list, "梯田日出", R.id.ivHead).performClick();
        Intent author = started(list);
        assertEquals(HomePageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("customer_id", 0));
        WorksBean first = list.getAdapter().getData().get(0);
        assertEquals(4, first.getVideo_id());
    }

    @Test
    public void filtersAreKeptOnLoadMoreAndRefresh() {
        Store.R tag = add("tags", Store.R.of("name", "分页测试", "cover_image", "tag1.png"));
        List<Store.R> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) rows.add(video(2, "滇" + i, tag.id(), 1));
        for (int i = 0; i < 4; i++) rows.add(video(3, "桂" + i, tag.id(), 1));
        try {
            Bundle extras = new Bundle(); // as LabelMenuAdapter puts them
            extras.putInt("tag_id", (int) tag.id());
            extras.putString("title", "分页测试");
            VideoListActivity list = open(VideoListActivity.class, new Intent().putExtras(extras));
            waitFor("page 1", () -> list.getAdapter().getData().size() == 10);
            list.findViewById(R.id.tvArea).performClick();
            tapRow(list, "云南");
            waitFor("Yunnan page 1", () -> titles(list).stream().allMatch(t -> t.startsWith("滇")));
            scrollToEnd(list);
            waitFor("page 2", () -> list.getAdapter().getData().size() > 10);
            assertEquals(12, titles(list).size());
            assertTrue(titles(list).toString(), titles(list).stream().allMatch(t -> t.startsWith("滇")));

            list.getEasyRecyclerView().getSwipeToRefresh().autoRefresh();
            waitFor("refreshed", () -> list.getAdapter().getData().size() == 10);
            assertTrue(titles(list).stream().allMatch(t -> t.startsWith("滇")));
        } finally {
            drop("videos", rows.toArray(new Store.R[0]));
            drop("tags", tag);
        }
    }

    @Test
    public void searchKeepsItsKeywordUnderTheProvinceFilter() {
        VideoListActivity list = open(VideoListActivity.class, new Intent().putExtra("tag_id", 0)
                .putExtra("title", "春耕").putExtra("isSearch", true));
        waitFor("the results", () -> titles(list).contains("川西春耕"));
        assertTrue(texts(list).contains("春耕"));
        list.findViewById(R.id.tvArea).performClick();
        tapRow(list, "云南");
        waitFor("no Yunnan video about 春耕", () -> titles(list).isEmpty());
        list.findViewById(R.id.tvArea).performClick();
        tapRow(list, "四川");
        waitFor("the Sichuan one", () -> titles(list).equals(List.of("川西春耕")));
    }
}
