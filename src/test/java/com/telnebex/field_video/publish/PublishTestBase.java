package com.telnebex.field_video.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.telnebex.field_video.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/** Base of the publishing tests: the device's media framework and media store, test videos made by ffmpeg. */
@Config(shadows = FfmpegMediaRetriever.class)
public abstract class PublishTestBase extends AppTest {
    @Before
    public void mediaStore() {
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A test pattern video (H.264 320x240, 25 fps, with a tone) of the given seconds, made by ffmpeg. */
    static File makeVideo(int seconds) throws Exception {
        File f = File.createTempFile("testsrc", ".mp4");
        f.deleteOnExit();
        Process p = new ProcessBuilder(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.getPath()))
                .inheritIO().start();
        assertEquals("ffmpeg made the test video", 0, p.waitFor());
        return f;
    }

    /** The activity the given one started last, created with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the activity started for a result from `from` until it finishes, and hands its result back to `from`. */
    static <T extends Activity> T resultOf(Activity from, Class<T> expected, java.util.function.Consumer<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(expected.getSimpleName() + " started for a result", started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(expected, started.intent).setup().get();
        if (user != null) user.accept(child);
        waitFor(expected.getSimpleName() + " finished", child::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }
}
