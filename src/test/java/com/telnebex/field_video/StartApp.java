package com.telnebex.field_video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telnebex.field_video.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: `bash build/start.sh` runs it. Starts the stand-in servers and the app from its launcher as
 * Android does (App, then SplashActivity), follows the app's own flow (the agreement popup, confirm, the ad,
 * MainActivity and its tabs) and prints each screen it reaches, with a PNG of it in target/screens/.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitFor("the splash screen", () -> true);
        printScreen(splash, "1-splash-agreement");
        View agree = viewWithText(splash, "同意");
        if (agree != null) agree.performClick();
        waitFor("the ad's picture", () -> ((ImageView) splash.findViewById(R.id.ivAd)).getDrawable() != null);
        printScreen(splash, "2-splash-ad");
        waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = Robolectric.buildActivity(
                Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
                null).setup().get();
        waitFor("the home tab's first data", () -> texts(main).size() > 8);
        printScreen(main, "3-main-home");
        String[] tabs = {"发现", "纪录片", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            ((View) viewWithText(main, tabs[i]).getParent()).performClick();
            waitFor(tabs[i], () -> true);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                Activity next = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                waitFor(tabs[i], () -> true);
                printScreen(next, (4 + i) + "-" + next.getClass().getSimpleName());
            } else {
                printScreen(main, (4 + i) + "-main-tab-" + i);
            }
        }
    }
}
