/*
 * Exercises the search screen: a tag cloud filled from the backend's "tags" list, typed searches
 * that open VideoListActivity and are kept in SPUtils' search history, and taps on tags, history
 * entries and recommended words. Three static helpers are shared between the tests. openSearch
 * builds the screen and waits for the tag cloud, search types a key and fires the keyboard's
 * search action, and assertOpensList checks the extras of the next VideoListActivity launch.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.VideoListActivity;
import com.telnebex.field_video.ui.search.VideoSearchActivity;
import com.telnebex.field_video.util.SPUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.Store;

/** VideoSearchActivity: the tag cloud, the kept search history, the recommended words and searches opening VideoListActivity. */
public class VideoSearchTest extends CoreTest {

    static VideoSearchActivity openSearch() {
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        // The screen is returned only once labelsAll has children, so later lookups by tag name
        // don't run before the tags have arrived.
        waitFor("the tags", () -> ((android.view.ViewGroup) search.findViewById(R.id.labelsAll)).getChildCount() > 0);
        return search;
    }

    static void search(VideoSearchActivity search, String key) {
        TextView et = search.findViewById(R.id.etSearch);
        // The search is fired through the editor action IME_ACTION_SEARCH, as the keyboard's
        // search key would do, not through a button.
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void assertOpensList(VideoSearchActivity from, int tagId, String title) {
        Intent list = started(from, VideoListActivity.class);
        // The default values of -1 and false make the assertion fail whenever an extra is missing.
        // Free-text searches are expected to carry tag_id 0.
        assertEquals(tagId, list.getIntExtra("tag_id", -1));
        assertEquals(title, list.getStringExtra("title"));
        assertTrue(list.getBooleanExtra("isSearch", false));
    }

    @Test
    public void homeSearchShowsTheTagsAndASearchOpensTheListAndIsKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivSearch).performClick();
        VideoSearchActivity search = next(main, VideoSearchActivity.class);
        waitFor("the tags", () -> ((android.view.ViewGroup) search.findViewById(R.id.labelsAll)).getChildCount() > 0);
        // Each backend tag must appear in the cloud under its name; the name doubles as the
        // failure message.
        for (Store.R tag : store().list("tags")) assertNotNull(tag.s("name"), child(search.findViewById(R.id.labelsAll), tag.s("name")));

        search(search, "春耕");
        // "春耕" is searched as free text, so the list opens with tag_id 0 and the typed word as its
        // title.
        assertOpensList(search, 0, "春耕");
        assertEquals("", ((TextView) search.findViewById(R.id.etSearch)).getText().toString());
        assertNotNull(child(search.findViewById(R.id.labelsHistory), "春耕"));
        // An empty key must start nothing.
        search(search, "");
        assertNull(shadowOf(search).getNextStartedActivity());

        VideoSearchActivity later = openSearch();
        // A fresh screen reads the history back from SPUtils; the list holds exactly one word, so
        // the empty search was not stored.
        assertEquals(Arrays.asList("春耕"), SPUtils.getSearchHistory());
        assertTrue(later.findViewById(R.id.llHistory).isShown());
        assertNotNull(child(later.findViewById(R.id.labelsHistory), "春耕"));
    }

    @Test
    public void tagHistoryAndRecommendedLabelsOpenTheirList() {
        // Two words are saved before the screen opens. "自然" must match a backend tag name, while
        // "梯田" is expected to match none.
        SPUtils.saveSearchHistory("梯田");
        SPUtils.saveSearchHistory("自然");
        VideoSearchActivity search = openSearch();
        Store.R tag = store().list("tags").get(0);
        child(search.findViewById(R.id.labelsAll), tag.s("name")).performClick();
        // id() returns a long while the extra is an int, hence the cast.
        assertOpensList(search, (int) tag.id(), tag.s("name"));
        // get() throws if no backend tag is named "自然", so the test needs that tag in the store.
        long natureId = store().list("tags").stream().filter(t -> t.s("name").equals("自然")).findFirst().get().id();
        ((View) child(search.findViewById(R.id.labelsHistory), "自然")).performClick();
        // A history word that names a tag opens that tag's list, with the tag's real id.
        assertOpensList(search, (int) natureId, "自然");
        ((View) child(search.findViewById(R.id.labelsHistory), "梯田")).performClick();
        // A history word without a matching tag opens with tag_id 0.
        assertOpensList(search, 0, "梯田");
        // Each of the five recommended words must be present in labelsRecommend; the word is also
        // the failure message.
        for (String word : Arrays.asList("那达慕大会", "德宏州景颇族目瑙纵歌节", "民勤县骆驼客", "寻谣计划", "鲁西南地区拜年习俗"))
            assertNotNull(word, child(search.findViewById(R.id.labelsRecommend), word));
        ((View) child(search.findViewById(R.id.labelsRecommend), "寻谣计划")).performClick();
        assertOpensList(search, 0, "寻谣计划");
    }
}
