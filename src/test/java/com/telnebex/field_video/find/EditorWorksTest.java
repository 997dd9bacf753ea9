/*
 * Checks editing a published work. video() inserts works into the backend videos table, and
 * finally blocks drop them again. The editor is opened from the intent the own page starts; the
 * test changes title, tags and cover and then saves. The cover path runs SelectCoverActivity
 * against Robolectric's media retriever shadow, which decodable() fills with a duration and
 * frames, and the picker's result is handed back to the editor by hand. The second test checks the
 * refusals for no tag, an empty tag choice and an empty title, and that the stored title stays
 * unchanged.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;

import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.SelectCoverActivity;
import com.telnebex.field_video.ui.homepage.EditorWorksActivity;
import com.telnebex.field_video.ui.homepage.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import standin.backend.Store;

import java.util.HashMap;
import java.util.List;

/** EditorWorksActivity: editing a published work from one's own page, and the page after it. */
public class EditorWorksTest extends FindTestBase {

    /** The editor as WorksFragment starts it (extra video_id), the work's details loaded. */
    static EditorWorksActivity editor(Store.R work) {
        // work.id() is a long, but the extra is put as an int, matching the int video_id the own
        // page puts in its edit intent.
        EditorWorksActivity e = open(EditorWorksActivity.class, new Intent().putExtra("video_id", (int) work.id()));
        // Waiting for the title means the details reply has arrived before the test edits any
        // field.
        waitFor("the work's details", () -> text(e, R.id.etTitle).equals(work.s("title")));
        return e;
    }

    /** What the device's media decoder (Robolectric's) gives for the video: 2 s, a frame at each ms. */
    static void decodable(String url) {
        // The shadow looks up metadata and frames by data source, so this one is built from the
        // exact url the picker receives.
        DataSource ds = DataSource.toDataSource(url, new HashMap<>());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // Frame times are in microseconds: 0 to 2,000,000 in steps of 1000 gives 2001 frames, one
        // per millisecond of the 2000 ms duration, all sharing one bitmap.
        for (long t = 0; t <= 2_000_000; t += 1000) ShadowMediaMetadataRetriever.addFrame(ds, t, frame);
    }

    @Test
    public void editAWorkFromTheOwnPageSavesItAndThePageReloads() {
        loginAsSeedUser();
        // Owned by seed user 1, tagged 1 and approved (status 1), so the page's menu offers 编辑.
        Store.R work = video(1, "待编辑作品", 1, 1);
        try {
            HomePageActivity h = HomePageTest.ownPage();
            inRow(h, "待编辑作品", R.id.ivDelete).performClick();
            tap(h, "编辑");
            Intent edit = started(h);
            assertEquals(work.id(), edit.getIntExtra("video_id", 0));
            EditorWorksActivity e = open(EditorWorksActivity.class, edit);
            waitFor("the work's details", () -> text(e, R.id.etTitle).equals("待编辑作品"));
            assertEquals("#民俗", text(e, R.id.tvType));
            assertEquals("测试地点", text(e, R.id.tvAddress));

            ((EditText) e.findViewById(R.id.etTitle)).setText("改过的标题");
            e.findViewById(R.id.llLabel).performClick();
            tap(e, "自然");
            // The page's fading toolbar leaves the popup's white opaque.
            assertEquals(255, ((View) top(e).findViewById(R.id.titlebar).getParent()).getBackground().getAlpha());
            tap(e, "确定");
            // The new tag is appended after the existing one, which is why tag_ids becomes [1, 2]
            // after saving.
            assertEquals("#民俗 #自然", text(e, R.id.tvType));

            // The cover picker takes a frame of the video, uploads it (upload_image) and hands back its key.
            e.findViewById(R.id.ivPhoto).performClick();
            Intent pick = started(e);
            assertEquals(SelectCoverActivity.class.getName(), pick.getComponent().getClassName());
            decodable(pick.getStringExtra("videoUrl"));
            SelectCoverActivity cover = open(SelectCoverActivity.class, pick);
            waitFor("the frames", () -> cover.adapter.getData().size() > 1);
            cover.findViewById(R.id.tvSubmit).performClick();
            waitFor("the upload", cover::isFinishing);
            // The picker returns the uploaded image's key in cover_image.
            String key = shadowOf(cover).getResultIntent().getStringExtra("cover_image");
            assertTrue(key, key.startsWith("upload/"));
            // Robolectric does not deliver the picker's result to the editor by itself, so it is
            // passed in with the pick intent as the request.
            shadowOf(e).receiveResult(pick, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

            e.findViewById(R.id.tvSubmit).performClick();
            waitFor("saved", e::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
            // The work is read under the store's lock, like every other store access in these
            // tests.
            synchronized (servers.backend.store()) {
                assertEquals("改过的标题", work.s("title"));
                assertEquals(List.of(1L, 2L), work.list("tag_ids"));
                assertEquals(key, work.s("cover_image"));
            }
            // The page reloads its works on an OK result for its edit intent, which is also
            // delivered by hand.
            shadowOf(h).receiveResult(edit, Activity.RESULT_OK, null);
            waitFor("the page's works reloaded", () -> HomePageTest.works(h).contains("改过的标题"));
        } finally {
            drop("videos", List.of(work));
        }
    }

    @Test
    public void aWorkWithoutTagsOpensAndIsRefusedUntilTaggedAndTitled() {
        loginAsSeedUser();
        Store.R work = video(1, "无标签作品", 0, 1);
        try {
            EditorWorksActivity e = editor(work);
            // Tag 0 gives an empty tag_ids list, so no tag text shows.
            assertEquals("", text(e, R.id.tvType));
            e.findViewById(R.id.tvSubmit).performClick();
            waitFor("refused", () -> "请选择标签".equals(toast()));

            e.findViewById(R.id.llLabel).performClick();
            tap(e, "确定"); // nothing chosen: the sheet says so and stays
            assertEquals("请至少选择一个标签", toast());
            tap(e, "非遗");
            tap(e, "确定");
            assertEquals("#非遗", text(e, R.id.tvType));
            // Waits out the tap throttle before reopening the label sheet.
            afterTapThrottle();
            e.findViewById(R.id.llLabel).performClick(); // reopens with the confirmed choice
            waitFor("reopened", () -> viewWithText(e, "非遗") != null);
            assertTrue(viewWithText(e, "非遗").isSelected());
            // A selected tag shows white text; an unselected one does not report selected.
            assertEquals(Color.WHITE, viewWithText(e, "非遗").getCurrentTextColor());
            assertFalse(viewWithText(e, "民俗").isSelected());
            tap(e, "确定");

            ((EditText) e.findViewById(R.id.etTitle)).setText("");
            afterTapThrottle();
            e.findViewById(R.id.tvSubmit).performClick();
            waitFor("refused", () -> "请填写标题".equals(toast()));
            assertFalse(e.isFinishing());
            // The refused save left the stored title as seeded.
            assertEquals("无标签作品", work.s("title"));
        } finally {
            drop("videos", List.of(work));
        }
    }
}
