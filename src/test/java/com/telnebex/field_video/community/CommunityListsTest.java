/*
 * Follows the community tab into its list activities and checks them against the store.
 * documentaryTitles gives the store's titles that contain a text, and the results lists must match
 * them in order once every page has loaded. The exhibition list is checked by its count against
 * the films table. The exhibition page tests check its header texts, shortlist and player, and the
 * links from it to a work and to the photo-exhibition video list.
 */
package com.telnebex.field_video.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommnunityXcVideoListActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraHotMoreActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraJDDetailActivity;
import com.telnebex.field_video.ui.main.community.CommunityExtraYzMoreActivity;
import com.telnebex.field_video.ui.main.community.CommunityListActivity;
import com.telnebex.field_video.ui.main.community.CommunityRwDetailActivity;
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity;
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** The lists reached from the tab: search results, exhibitions, an exhibition's page and its photo-exhibition videos. */
public class CommunityListsTest extends CommunityTestBase {

    /**
     * An empty part matches every title, since every string contains the empty string; the titles
     * keep the store's order, which the results page must reproduce.
     */
    static List<String> documentaryTitles(String part) {
        synchronized (store()) {
            return store().find("documentaries", d -> d.s("title").contains(part)).stream().map(d -> d.s("title")).collect(Collectors.toList());
        }
    }

    @Test
    public void allFilmsPageInAndARowOpensItsDetail() {
        MainActivity main = communityTab();
        main.findViewById(R.id.tvJdMore).performClick();
        CommunityExtraHotMoreActivity more = follow(main, CommunityExtraHotMoreActivity.class);
        List<String> all = documentaryTitles("");
        // More than ten titles means the list needs a second page; the wait ends once the adapter
        // holds them all.
        assertTrue("more than one page", all.size() > 10);
        waitFor("the second page", () -> more.communityExtraHotsAdapter.getData().size() == all.size());
        assertEquals(all, more.communityExtraHotsAdapter.getData().stream().map(h -> h.getTitle()).collect(Collectors.toList()));
        clickRow(more, "渔村");
        assertEquals("203", started(more, CommunityExtraJDDetailActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void searchShowsOnlyMatchingFilmsOrTheEmptyView() {
        MainActivity main = communityTab();
        EditText search = main.findViewById(R.id.etSearch);
        search.setText("补充纪录片");
        // Each search is typed into the tab's box, and the results activity it starts is followed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CommunityExtraHotMoreActivity found = follow(main, CommunityExtraHotMoreActivity.class);
        assertEquals(documentaryTitles("补充纪录片"), found.communityExtraHotsAdapter.getData().stream().map(h -> h.getTitle()).collect(Collectors.toList()));
        assertFalse(texts(found).contains("茶马古道"));

        search.setText("没有这部片");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CommunityExtraHotMoreActivity none = follow(main, CommunityExtraHotMoreActivity.class);
        // A keyword that matches no title shows the empty-data text instead of rows.
        assertTrue(texts(none).contains("暂无数据"));
    }

    @Test
    public void exhibitionsPageInAndARowOpensTheExhibition() {
        MainActivity main = communityTab();
        main.findViewById(R.id.tvYzMore).performClick();
        CommunityExtraYzMoreActivity more = follow(main, CommunityExtraYzMoreActivity.class);
        int films;
        synchronized (store()) {
            films = store().list("films").size();
        }
        assertTrue("more than one page", films > 10);
        // Exhibitions are counted against the films table, so every film row must reach the
        // adapter after paging.
        waitFor("the second page", () -> more.communityExtraYzAdapter.getData().size() == films);
        assertTrue(texts(more).contains("山地影像展"));
        clickRow(more, "田野影展·春季单元");
        assertEquals("301", started(more, CommunityListActivity.class).getStringExtra("peId"));
    }

    @Test
    public void exhibitionPageShowsItsHeaderShortlistAndVideos() {
        MainActivity main = communityTab();
        clickRow(main, "田野影展·春季单元");
        CommunityListActivity film = follow(main, CommunityListActivity.class);
        // The shortlist heading is waited for first; the header fields, the episode count of 3 and
        // the titles are then read from one snapshot of texts.
        waitFor("the shortlist", () -> texts(film).contains("简介:入围作品"));
        List<String> t = texts(film);
        assertTrue(t.toString(), t.containsAll(List.of("田野影展·春季单元", "时间:2024-04-01 周一", "地点:成都市锦江区", "摄影展", "发布3集", "歌圩", "湖畔", "张田  导演")));
        JZVideoPlayerStandard player = film.findViewById(R.id.mPlayer);
        assertTrue(player.isShown());
        // The player on the exhibition page is loaded with the sample media URL.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/media/sample.mp4"));

        clickRow(film, "张田  导演");
        // A shortlisted row passes the work's id, 401, as videoId.
        assertEquals("401", started(film, CommunityRwDetailActivity.class).getStringExtra("videoId"));

        film.findViewById(R.id.mLiveMore).performClick();
        // The more link passes the exhibition's id, 301, to the video list under the extra name
        // videoId.
        assertEquals("301", started(film, CommnunityXcVideoListActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void photoExhibitionVideosListOpensAVideoAndRefreshes() {
        MainActivity main = communityTab();
        clickRow(main, "田野影展·春季单元");
        CommunityListActivity film = follow(main, CommunityListActivity.class);
        film.findViewById(R.id.mLiveMore).performClick();
        CommnunityXcVideoListActivity videos = follow(film, CommnunityXcVideoListActivity.class);
        waitFor("the videos", () -> texts(videos).containsAll(List.of("春耕纪事", "歌圩", "湖畔")));
        clickRow(videos, "歌圩");
        assertEquals("歌圩", started(videos, CommunityXcDetailActivity.class).getStringExtra("title"));

        SmartRefreshLayout refresh = videos.findViewById(R.id.mSmartRefresh);
        refresh.autoRefresh();
        waitFor("refreshed", () -> !refresh.isRefreshing());
        settle(videos);
        // After the refresh the adapter holds 3 items, the same number the first load showed, so
        // refreshing replaces the list rather than appending to it.
        assertEquals("a refresh replaces the list", 3, videos.communityXcVideoListAdapter.getData().size());
    }

    @Test
    public void exhibitionWithoutPhotoVideosHidesThatSection() {
        MainActivity main = communityTab();
        main.findViewById(R.id.tvYzMore).performClick();
        CommunityExtraYzMoreActivity more = follow(main, CommunityExtraYzMoreActivity.class);
        // 补充影展9 is reached through the full exhibition list; it has no photo videos, so the
        // section is hidden and its heading text is absent.
        clickRow(more, "补充影展9");
        CommunityListActivity film = follow(more, CommunityListActivity.class);
        assertTrue(texts(film).contains("补充影展9"));
        assertFalse(film.findViewById(R.id.mXcLayout).isShown());
        assertFalse(texts(film).contains("摄影展"));
    }
}
