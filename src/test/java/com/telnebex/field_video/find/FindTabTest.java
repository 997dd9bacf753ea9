package com.telnebex.field_video.find;

import static java.util.Arrays.asList;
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

/** The find tab: the tag grid (tag_list type 1) and its entries. */
public class FindTabTest extends FindTestBase {

    @Test
    public void tagGridAndEntriesOpenTheirScreens() {
        MainActivity main = findTab();
        assertTrue(texts(main).containsAll(asList("#民俗", "#自然", "#人文", "#非遗")));

        // A grid cell opens that tag's video list.
        ((View) viewWithText(main, "#自然").getParent()).performClick();
        Intent list = started(main);
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("tag_id", 0));
        assertEquals("自然", list.getStringExtra("title"));

        // 视频库: every tag, handed over in "data"; its cells open the video list too.
        main.findViewById(R.id.llFindLabel).performClick();
        VideoStoreActivity store = next(main, VideoStoreActivity.class);
        idle();
        assertTrue(texts(store).containsAll(asList("#民俗", "#自然", "#人文", "#非遗")));
        ((View) viewWithText(store, "#非遗").getParent()).performClick();
        Intent fromStore = started(store);
        assertEquals(VideoListActivity.class.getName(), fromStore.getComponent().getClassName());
        assertEquals(4, fromStore.getIntExtra("tag_id", 0));

        main.findViewById(R.id.llFindOrgan).performClick();
        assertEquals(OrganActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.llFindAuthors).performClick();
        assertEquals(AuthorsActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.llFindMap).performClick();
        Intent map = started(main);
        assertEquals(WebActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Constant.Companion.getMap(), map.getStringExtra("url"));
    }
}
