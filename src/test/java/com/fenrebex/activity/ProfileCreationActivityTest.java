/*
 * Checks both outcomes of the profile form against TrustServer. A valid submit gets the next user
 * id, stores it, clears the first-run flag and finishes toward MainActivity. A blank name shows
 * the validation toast and leaves the server and preferences untouched.
 */
package com.fenrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenrebex.Host;
import com.fenrebex.R;
import com.fenrebex.stub.TrustServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileCreationActivityTest {
    @Test
    public void createsProfileStoresUserIdAndOpensMainScreen() throws Exception {
        // TrustServer keeps users for the whole run, so the test adds one to learn the current
        // last id; if that is "4", the app's user must get "5".
        int lastUserId = Integer.parseInt(TrustServer.local().addUser("Ravi", "9800000001"));
        ProfileCreationActivity profile = submit("Asha", "9800000002");
        // isFinishing turns true only after a successful reply.
        Host.until(5000, profile::isFinishing);

        assertEquals(String.valueOf(lastUserId + 1), prefs(profile, "UserId").getString("UID", null));
        assertFalse(prefs(profile, "FirstTime").getBoolean("isFirstTimeRun", true));
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameIsRefusedAndNothingSent() throws Exception {
        int lastUserId = Integer.parseInt(TrustServer.local().addUser("Ravi", "9800000001"));
        ProfileCreationActivity profile = submit(" ", "9800000002");
        // Waits half a second so that a request sent by mistake would have time to reach
        // TrustServer.
        Host.until(500, () -> false);

        assertEquals("Please enter your name and mobile number", ShadowToast.getTextOfLatestToast());
        // Had the app added a user, this call would get lastUserId + 2.
        assertEquals(String.valueOf(lastUserId + 1), TrustServer.local().addUser("Ravi", "9800000001"));
        assertNull(prefs(profile, "UserId").getString("UID", null));
        // A key never written returns the default true.
        assertTrue(prefs(profile, "FirstTime").getBoolean("isFirstTimeRun", true));
    }

    private static ProfileCreationActivity submit(String name, String mobile) {
        ProfileCreationActivity profile = Robolectric.buildActivity(ProfileCreationActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.etName)).setText(name);
        ((EditText) profile.findViewById(R.id.etMobile)).setText(mobile);
        profile.findViewById(R.id.btnCreateProfile).performClick();
        return profile;
    }

    private static SharedPreferences prefs(ProfileCreationActivity profile, String name) {
        return profile.getSharedPreferences(name, 0);
    }
}
