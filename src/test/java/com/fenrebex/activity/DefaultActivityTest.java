/*
 * Pins the splash screen's routing and timing. Its window is fullscreen and nothing starts before
 * 3000 ms; then it finishes and opens ProfileCreationActivity, or MainActivity when prefs
 * FirstTime hold isFirstTimeRun as false. After Back and teardown, nothing starts at all.
 */
package com.fenrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DefaultActivityTest {
    @Test
    public void firstRunOpensProfileCreationAfterThreeSeconds() {
        assertEquals(ProfileCreationActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void laterRunOpensMainScreen() {
        // commit writes synchronously, before the splash reads the flag; Robolectric gives each
        // test fresh preferences, so the first test sees the key absent.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstTime", 0).edit()
                .putBoolean("isFirstTimeRun", false).commit();
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void backOnSplashOpensNothingLater() {
        ActivityController<DefaultActivity> splash = Robolectric.buildActivity(DefaultActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idles past the delay, so a start still pending after destroy would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static String screenAfterSplash() {
        DefaultActivity splash = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Idling 2900 ms and then 100 ms brackets the delay: nothing has started at 2900 ms, and a
        // start has happened by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the recorded Intent, so it is read only once here.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
