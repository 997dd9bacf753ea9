package com.telnebex.field_video.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telnebex.field_video.services.SplashAdVideoServcie;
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

import standin.backend.Store;

/** A video splash ad: SplashActivity hands its URL to SplashAdVideoServcie, which keeps a copy in the cache. */
public class SplashAdServiceTest extends CoreTest {

    @Test
    public void videoAdIsDownloadedToTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putParam(app, "agree", true);
        String url = servers.backend.url("sample.mp4");
        byte[] video;
        try (InputStream in = new URL(url).openStream()) {
            video = in.readAllBytes();
        }
        Store.R splash = store().config().r("splash");
        Map<String, Object> before = new HashMap<>(splash);
        synchronized (store()) {
            splash.put("type", 2);
            splash.put("image", url);
        }
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            Intent[] service = new Intent[1];
            waitFor("the ad service started", () -> {
                for (Intent i; (i = shadowOf(splashScreen).getNextStartedService()) != null; )
                    if (SplashAdVideoServcie.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
                return service[0] != null;
            });
            assertEquals(url, service[0].getStringExtra("com.telnebex.intentservice.action.KEY"));

            Robolectric.buildIntentService(SplashAdVideoServcie.class, service[0]).create().startCommand(0, 1);
            File ad = new File(app.getExternalCacheDir(), "ad.mp4");
            waitFor("the ad in the cache", () -> ad.length() == video.length);
            assertArrayEquals(video, Files.readAllBytes(ad.toPath()));
        } finally {
            synchronized (store()) {
                splash.putAll(before);
            }
        }
    }
}
