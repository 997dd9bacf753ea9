package com.telnebex.field_video.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.PictureSelectorWeChatStyleActivity;
import com.telnebex.field_video.function.video_edit.SubmitVideoActivity;
import com.telnebex.field_video.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Base of the publishing tests: the device's media framework (FfmpegMediaRetriever) and media store
 * (MediaStoreProvider, which the PictureSelector gallery reads), test videos made by ffmpeg, and the ways
 * from one screen to the next. Legacy graphics: Robolectric's native graphics, called on Glide's and AsyncTask's
 * threads (thumbnails of local videos, cover frames), uses the main thread's JNIEnv and now and then aborts the JVM.
 */
@Config(shadows = FfmpegMediaRetriever.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class PublishTestBase extends AppTest {
    static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void device() throws Exception {
        // The crop screens' click throttle keeps its times in a static map; the clock starts anew with each test.
        java.lang.reflect.Field last = com.aliyun.svideo.common.utils.FastClickUtil.class.getDeclaredField("LAST");
        last.setAccessible(true);
        ((java.util.Map<?, ?>) last.get(null)).clear();
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
    }

    /** Glide's threads end with the test, so no load of one test runs on into the next. */
    @After
    public void stopImageLoading() {
        com.bumptech.glide.Glide.tearDown();
    }

    /** A test pattern video (H.264 320x240, 25 fps, with a tone) of the given seconds, made by ffmpeg, in the media store. */
    static File video(int seconds) throws Exception {
        File f = File.createTempFile("testsrc", ".mp4");
        f.deleteOnExit();
        Process p = new ProcessBuilder(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.getPath())).inheritIO().start();
        assertEquals("ffmpeg made the test video", 0, p.waitFor());
        MediaStoreProvider.addVideo(f, seconds * 1000L, 320, 240);
        return f;
    }

    /** The length of a video file in ms, as ffprobe reads it. */
    static long lengthMs(String path) throws Exception {
        String out = new String(FfmpegMediaRetriever.run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path))).trim();
        return Math.round(Double.parseDouble(out) * 1000);
    }

    /** A tap on a view behind the app's click throttle (600 ms of wall time): the click, then a pause as a user makes. */
    static void tap(View v) {
        v.performClick();
        afterTapThrottle();
    }

    /** The home tab with the seed user logged in. */
    static MainActivity home() {
        loginAsSeedUser();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The WeChat-style gallery the host opened, once it lists the media store's videos (its notice closed). */
    static PictureSelectorWeChatStyleActivity gallery(Activity host) {
        waitFor("the gallery opened", () -> shadowOf(host).peekNextStartedActivity() != null);
        PictureSelectorWeChatStyleActivity picker = next(host, PictureSelectorWeChatStyleActivity.class);
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        waitFor("the gallery's videos", () -> grid.getChildCount() == MediaStoreProvider.rows.size());
        viewWithText(picker, "我知道了").performClick();
        return picker;
    }

    /** Ticks the gallery's item at position and sends it. */
    static void pick(PictureSelectorWeChatStyleActivity picker, int position) {
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        grid.getChildAt(position).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        picker.findViewById(R.id.picture_send).performClick();
        waitFor("the gallery closed", picker::isFinishing);
    }

    /** From the home tab's publish button: gallery, first video, crop; the publish form it opens. */
    static SubmitVideoActivity formFromHome(MainActivity main) {
        main.findViewById(R.id.ivPublish).performClick();
        pick(gallery(main), 0);
        resultOf(main, AliyunVideoCropActivity.class, null);
        return next(main, SubmitVideoActivity.class);
    }

    /** The view showing exactly this text in the latest dialog (its own window), or null. */
    static TextView inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    /** The activity the given one started last, created with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the activity started for a result from `from` (the user acting on it) until it finishes; hands its result back. */
    static <T extends Activity> T resultOf(Activity from, Class<T> expected, Consumer<T> user) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ShadowActivity.IntentForResult started;
        do started = shadowOf(from).getNextStartedActivityForResult(); while (started != null && started.intent != intent);
        assertNotNull(expected.getSimpleName() + " started for a result", started);
        T child = Robolectric.buildActivity(expected, started.intent).setup().get();
        if (user != null) user.accept(child);
        waitFor(expected.getSimpleName() + " finished", child::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }
}
