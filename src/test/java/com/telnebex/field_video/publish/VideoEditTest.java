/*
 * Drives the clip editor and its split screen. The editor is built straight from a list of
 * LocalMedia under "videoList". strip and preview read the clip list and the path the player was
 * given. touch synthesizes MotionEvents that share one down time, so a sequence of calls forms a
 * single gesture. The tests cover adding, selecting, removing, dragging and merging clips,
 * splitting one clip at a marker, and the refusal to remove the last clip.
 */
package com.telnebex.field_video.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.SubmitVideoActivity;
import com.telnebex.field_video.function.video_edit.TestEditActivity;
import com.telnebex.field_video.function.video_edit.VideoEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** VideoEditActivity (clip strip: add, select, remove, drag, preview, merge) and TestEditActivity (split a clip in two). */
public class VideoEditTest extends PublishTestBase {

    /**
     * Each file becomes a LocalMedia with only its real path set.
     */
    private static VideoEditActivity editor(File... clips) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (File f : clips) {
            LocalMedia m = new LocalMedia();
            m.setRealPath(f.getPath());
            list.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class).putParcelableArrayListExtra("videoList", list);
        return Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
    }

    private static RecyclerView strip(VideoEditActivity e) {
        return e.findViewById(R.id.rvVideo);
    }

    private static String preview(VideoEditActivity e) {
        // Reads the path set on the VideoView through its shadow; it is null if none was set.
        return shadowOf((VideoView) e.findViewById(R.id.player)).getVideoPath();
    }

    /**
     * Down time of the gesture in progress, set by ACTION_DOWN and reused by every later event, so
     * each gesture must begin with a down.
     */
    private static long down;

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) down = now;
        // The final 0 is the meta state: no modifier keys.
        MotionEvent ev = MotionEvent.obtain(down, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void stripAddsSelectsRemovesDragsAndMergesIntoTheForm() throws Exception {
        // All three clips go into the media store, so the gallery lists them all.
        File a = video(3), b = video(4), c = video(5);
        VideoEditActivity e = editor(a, b);
        RecyclerView rows = strip(e);
        assertEquals(2, rows.getChildCount());
        assertEquals(a.getPath(), preview(e));

        tap(e.findViewById(R.id.llAdd));
        pick(gallery(e), 0);
        // The added clip joins the strip after the two clips passed in.
        waitFor("the added clip in the strip", () -> rows.getChildCount() == 3);

        // Selects the second clip in the strip, b, which the remove below then drops.
        tap(rows.getChildAt(1));
        tap(e.findViewById(R.id.llRemove));
        waitFor("the clip removed", () -> rows.getChildCount() == 2);

        View first = rows.getChildAt(0);
        float y = first.getY() + first.getHeight() / 2f, x = first.getX() + first.getWidth() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        // Holds the press for more than 800 ms before moving, so the strip sees a long press.
        waitFor("a long press", () -> SystemClock.uptimeMillis() - down > 800);
        // Ten moves of a quarter width each carry the touch 2.5 widths to the right, past the
        // neighbouring clip; the up ends at that same point.
        for (int i = 1; i <= 10; i++) touch(rows, MotionEvent.ACTION_MOVE, x + i * first.getWidth() * 0.25f, y);
        touch(rows, MotionEvent.ACTION_UP, x + first.getWidth() * 2.5f, y);
        waitFor("the drag done", () -> true);
        // Once the drag is done, the first clip no longer starts the preview.
        assertTrue("the clip moved to the front plays first: " + preview(e), !preview(e).equals(a.getPath()));

        viewWithText(e, "下一步").performClick();
        waitFor("the merged video's form", () -> shadowOf(e).peekNextStartedActivity() != null);
        SubmitVideoActivity form = next(e, SubmitVideoActivity.class);
        // Removing b leaves a (3 s) and the added clip; an 8000 ms merge holds when the added clip
        // is the 5 s c.
        assertEquals(8000, lengthMs(form.getIntent().getStringExtra("path")), 300);
    }

    @Test
    public void carveSplitsTheSelectedClipInTwoAtTheMarker() throws Exception {
        File a = video(6);
        VideoEditActivity e = editor(a);
        tap(strip(e).getChildAt(0));
        tap(e.findViewById(R.id.tvCarve));
        // Carries the marker text out of the lambda.
        String[] marker = new String[1];
        TestEditActivity carve = resultOf(e, TestEditActivity.class, t -> {
            View bar = t.findViewById(R.id.spiltTimeSpan);
            waitFor("the split marker placed", () -> ((TextView) t.findViewById(R.id.timeSpanValue)).length() > 0);
            // A touch down and up at one third of the bar moves the split marker there.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3f, 5);
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3f, 5);
            marker[0] = ((TextView) t.findViewById(R.id.timeSpanValue)).getText().toString();
            // Set before the finish click, so the splitting it triggers runs under a locale that
            // writes decimal commas.
            Locale.setDefault(Locale.GERMANY); // a device that writes decimal commas
            viewWithText(t, "完成").performClick();
        });
        waitFor("two pieces in the strip", () -> strip(e).getChildCount() == 2);
        assertTrue(marker[0], marker[0].endsWith("/00:06.0"));
        // The label reads like "00:02.0/00:06.0": substring(3, 7) gives "02.0", which becomes 2000
        // ms. The label was captured before the locale change, and parseDouble ignores the locale
        // anyway.
        long split = Math.round(Double.parseDouble(marker[0].substring(3, 7)) * 1000);
        ArrayList<LocalMedia> pieces = shadowOf(carve).getResultIntent().getParcelableArrayListExtra("videoList");
        assertEquals(split, lengthMs(pieces.get(0).getRealPath()), 150);
        // The second piece is 100 ms shorter than the remainder: a 2000 ms split expects 6000 −
        // 2000 − 100 = 3900 ms.
        assertEquals(6000 - split - 100, lengthMs(pieces.get(1).getRealPath()), 150);
        // After the split the preview switches to the first piece.
        assertEquals(pieces.get(0).getRealPath(), preview(e));
    }

    @Test
    public void theLastClipCannotBeRemoved() throws Exception {
        VideoEditActivity e = editor(video(5));
        tap(strip(e).getChildAt(0));
        // With one clip left, remove only shows a toast; the strip keeps its clip and the player
        // keeps its path.
        tap(e.findViewById(R.id.llRemove));
        assertEquals("至少保留一个视频", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strip(e).getChildCount());
        assertNotNull(preview(e));
    }
}
