/*
 * TrustServer.local must run first, since it sets the property that Config reads once. The
 * splash's looper is advanced three seconds to fire its delayed start. The Intent it started names
 * the next activity class and is also handed to that activity, so its extras carry over. Two
 * seconds of polling then let network replies arrive before print walks the window's view tree.
 */
package com.fenrebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.activity.DefaultActivity;
import com.fenrebex.stub.TrustServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as its host would run it; no test of a job. It starts the server stand-in,
 * launches DefaultActivity, lets the splash time pass, opens the screen that the splash started
 * and prints what that screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TrustServer.local();
        Activity splash = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The condition is never true, so this always waits the full two seconds.
        Host.until(2000, () -> false);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown needs the view and all its ancestors visible; an empty TextView prints its hint
        // in brackets.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ListView) {
            // Rows are read from the adapter, not from child views, so rows that were never laid
            // out still print.
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                System.out.println("List item: " + ((ListView) view).getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
