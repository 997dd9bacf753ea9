/*
 * Drives the splash screen with the backend's "splash" config switched to a video ad and then to
 * an image ad. It checks that the ad service is launched, that playback survives a stop and
 * restart, that the downloaded copy in the cache matches the served bytes, that a failed video
 * moves on to MainActivity, and that a tap on an image ad opens its link. Each test copies the
 * shared "splash" record before changing it and writes the copy back in a finally block. Every
 * write is made while holding the store's monitor.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.telnebex.field_video.R;
import com.telnebex.field_video.services.SplashAdVideoServcie;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.SplashActivity;
import com.telnebex.field_video.util.SPUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.Store;

/** A video splash ad: SplashActivity hands its URL to SplashAdVideoServcie, which keeps a copy in the cache. */
public class SplashAdServiceTest extends CoreTest {

    @Test
    public void videoAdIsDownloadedToTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putParam(app, "agree", true);
        String url = servers.backend.url("sample.mp4");
        byte[] video;
        // The expected bytes are fetched from the same backend URL the ad uses, so the final
        // comparison needs no local fixture file.
        try (InputStream in = new URL(url).openStream()) {
            video = in.readAllBytes();
        }
        Store.R splash = store().config().r("splash");
        // This is a shallow snapshot of the record's entries; the finally block puts these values
        // back over whatever the test changed.
        Map<String, Object> before = new HashMap<>(splash);
        // The writes happen under the same lock as any other code that synchronizes on the store
        // object.
        synchronized (store()) {
            // The test treats type 2 as a video ad whose media URL is carried in the "image"
            // field.
            splash.put("type", 2);
            splash.put("image", url);
        }
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            SplashActivity splashScreen = controller.get();
            // A one-element array lets the lambda record the intent, since a local variable
            // captured by a lambda must be effectively final.
            Intent[] service = new Intent[1];
            waitFor("the ad service started", () -> {
                // Every started-service intent is drained, and the last one naming
                // SplashAdVideoServcie is kept; intents for other services are skipped.
                for (Intent i; (i = shadowOf(splashScreen).getNextStartedService()) != null; )
                    if (SplashAdVideoServcie.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
                return service[0] != null;
            });
            // The ad URL reaches the service only through this extra, so the service's download
            // depends on it.
            assertEquals(url, service[0].getStringExtra("com.telnebex.intentservice.action.KEY"));

            // Home pressed while the ad plays, then back: the ad plays on.
            PlayerView view = splashScreen.findViewById(R.id.video_view);
            waitFor("the player", () -> view.getPlayer() != null);
            // This cycle stands for the user leaving with Home and coming back; the assertions
            // require the player to be neither idle nor paused afterwards.
            controller.pause().stop().restart().start().resume();
            assertNotEquals(Player.STATE_IDLE, view.getPlayer().getPlaybackState());
            assertTrue(view.getPlayer().getPlayWhenReady());

            // Robolectric does not run started services by itself, so the captured intent is
            // delivered by hand: create, then startCommand with flags 0 and start id 1.
            Robolectric.buildIntentService(SplashAdVideoServcie.class, service[0]).create().startCommand(0, 1);
            File ad = new File(app.getExternalCacheDir(), "ad.mp4");
            // The wait ends when the file's length equals the served byte count, and only then are
            // the contents compared.
            waitFor("the ad in the cache", () -> ad.length() == video.length);
            assertArrayEquals(video, Files.readAllBytes(ad.toPath()));
        } finally {
            synchronized (store()) {
                splash.putAll(before);
            }
        }
    }

    /** A video ad that cannot be played, and an image ad's link, which a tap opens. */
    @Test
    public void aFailedVideoAdMovesOnAndAnImageAdOpensItsLink() {
        SPUtils.putParam(RuntimeEnvironment.getApplication(), "agree", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Store.R splash = store().config().r("splash");
        Map<String, Object> before = new HashMap<>(splash);
        String link = servers.backend.url("h5/about.html");
        try {
            synchronized (store()) {
                splash.put("type", 2);
                splash.put("image", servers.backend.url("no-such-ad.mp4"));
            }
            SplashActivity video = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // An unreachable ad URL must make the splash screen finish on its own and start
            // MainActivity.
            waitFor("the failed ad's screen closed", video::isFinishing);
            started(video, MainActivity.class);

            synchronized (store()) {
                // The original record is restored first, so this half of the test relies on it
                // describing an image ad; the link is then added under "url".
                splash.putAll(before);
                splash.put("url", link);
            }
            SplashActivity image = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // The tap is only made after the picture has loaded into ivAd.
            waitFor("the ad's picture", () -> ((ImageView) image.findViewById(R.id.ivAd)).getDrawable() != null);
            image.findViewById(R.id.ivAd).performClick();
            // The link is handed to WebActivity unchanged in its "url" extra.
            assertEquals(link, started(image, WebActivity.class).getStringExtra("url"));
        } finally {
            synchronized (store()) {
                splash.putAll(before);
            }
        }
    }
}
