/*
 * Opens MainActivity on the find tab and checks what each entry starts. A tag cell starts
 * VideoListActivity with the tag id and the tag's name without its #. The library entry hands
 * every tag to VideoStoreActivity, whose cells start the same list, and the institution, creator
 * and map entries start their own screens. opened taps an entry and returns the class name of the
 * next started intent, taking that intent off the queue so the following checks see only their
 * own.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telnebex.field_video.Constant;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.find.VideoListActivity;
import com.telnebex.field_video.ui.main.find.VideoStoreActivity;
import com.telnebex.field_video.ui.main.find.authors.AuthorsActivity;
import com.telnebex.field_video.ui.main.find.organ.OrganActivity;

import org.junit.Test;

import java.util.List;

/** The find tab: the tag grid (tag_list type 1) and its entries. */
public class FindTabTest extends FindTestBase {

    static String opened(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return started(main).getComponent().getClassName();
    }

    @Test
    public void tagGridAndEntriesOpenTheirScreens() {
        MainActivity main = findTab();
        List<String> tags = List.of("#民俗", "#自然", "#人文", "#非遗");
        assertTrue(texts(main).containsAll(tags));
        ((View) viewWithText(main, "#自然").getParent()).performClick();
        Intent list = started(main);
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        // #自然 is tag 2; the title drops the leading #.
        assertEquals(2, list.getIntExtra("tag_id", 0));
        assertEquals("自然", list.getStringExtra("title"));

        // 视频库: every tag, handed over in "data"; its cells open the video list too.
        main.findViewById(R.id.llFindLabel).performClick();
        VideoStoreActivity store = next(main, VideoStoreActivity.class);
        waitFor("all tags", () -> texts(store).containsAll(tags));
        ((View) viewWithText(store, "#非遗").getParent()).performClick();
        Intent fromStore = started(store);
        assertEquals(VideoListActivity.class.getName(), fromStore.getComponent().getClassName());
        // #非遗 is tag 4.
        assertEquals(4, fromStore.getIntExtra("tag_id", 0));

        assertEquals(OrganActivity.class.getName(), opened(main, R.id.llFindOrgan));
        assertEquals(AuthorsActivity.class.getName(), opened(main, R.id.llFindAuthors));
        main.findViewById(R.id.llFindMap).performClick();
        Intent map = started(main);
        assertEquals(WebActivity.class.getName(), map.getComponent().getClassName());
        // The map entry opens WebActivity with Constant's map URL.
        assertEquals(Constant.Companion.getMap(), map.getStringExtra("url"));
    }
}
