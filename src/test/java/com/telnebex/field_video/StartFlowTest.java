/*
 * Drives SplashActivity from a launcher intent and checks the start sequence against the "agree"
 * preference. On a first start the agreement button is shown. Clicking it stores agree=true, and
 * MainActivity is started and the splash finishes. When agree is already stored, the button never
 * appears and MainActivity is still reached. Both tests open the splash through launch, so both
 * take the same path.
 */
package com.telnebex.field_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnebex.field_video.ui.SplashActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: agreement popup on first start, then the ad, then MainActivity; a second start skips the popup. */
public class StartFlowTest extends AppTest {

    private SplashActivity launch() {
        // The MAIN/LAUNCHER intent is the one the system uses to start the app, so SplashActivity
        // receives the same intent it would get from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, post-create, resume and makes the activity visible, so the
        // popup or the stored-flag check has already run when the activity is returned.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return c.get();
    }

    @Test
    public void firstStartShowsAgreementAndConfirmLeadsThroughTheAdToMain() {
        SplashActivity splash = launch();
        assertNotNull("agreement popup", viewWithText(splash, "同意"));
        viewWithText(splash, "同意").performClick();
        assertEquals(true, SPUtils.getParam(splash, "agree", false));
        // peek leaves the intent queued and the check matches it by class name; the wait covers
        // the time the ad step may take before MainActivity is started.
        waitFor("MainActivity started", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The splash finishing after it starts MainActivity means going back from the home screen
        // does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartSkipsThePopup() {
        // Writing the flag into the application's preferences before launch makes this a second
        // start without repeating the first test's click.
        SPUtils.putParam(org.robolectric.RuntimeEnvironment.getApplication(), "agree", true);
        SplashActivity splash = launch();
        assertNull(viewWithText(splash, "同意"));
        waitFor("MainActivity started", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
