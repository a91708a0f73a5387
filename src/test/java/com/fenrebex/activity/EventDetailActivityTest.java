/*
 * Runs EventDetailActivity against the local TrustServer. Each case stores a user id, starts the
 * screen with an eventId extra and polls until the title fills, a toast appears or the content
 * layout is absent. The cases cover the rendered fields and blank null times, registration through
 * a confirm dialog and its persistence on reopening, server refusals shown as toasts, and the
 * offline retry dialog that replaces the content.
 */
package com.fenrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.Host;
import com.fenrebex.R;
import com.fenrebex.stub.TrustServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {
    @Test
    public void openEventShowsDetailsRegistersAndStaysRegistered() throws Exception {
        // TrustServer is one static instance for the whole test run and keeps its users, so the id
        // is whatever it hands out now, not a fixed number.
        String userId = TrustServer.local().addUser("Meera", "9800000003");
        EventDetailActivity event = open("1", userId);
        assertEquals("1", text(event, R.id.eventDetailId));
        assertEquals("Annual General Meeting", text(event, R.id.eventDetailTitle));
        assertEquals("Trust Hall, Example City", text(event, R.id.eventDetailLocation));
        assertEquals("2027-01-10 10:00", text(event, R.id.eventDetailStartDate));
        assertEquals("2027-01-10 13:00", text(event, R.id.eventDetailEndDate));
        // The description is loaded into the WebView as data, so the check looks for literal
        // markup in that data.
        assertTrue(shadowOf((WebView) event.findViewById(R.id.eventDetailDescription)).getLastLoadData().data.contains("<b>trustees</b>"));
        // Button shown and registered text hidden is the not-yet-registered state.
        assertRegistration(event, View.VISIBLE, View.INVISIBLE);
        ImageView image = (ImageView) event.findViewById(R.id.eventDetailThumbnail);
        // The image arrives through the shared ImageLoader after the page data, so it gets its own
        // poll.
        Host.until(5000, () -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        event.findViewById(R.id.btnEventRegister).performClick();
        confirm("Are you sure you want to Register?");
        // Cleared so the poll waits for the toast that the registration reply produces.
        ShadowToast.reset();
        Host.until(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertRegistration(event, View.INVISIBLE, View.VISIBLE);

        // A fresh screen for the same user finds the registration TrustServer kept, so the button
        // stays hidden.
        assertRegistration(open("1", userId), View.INVISIBLE, View.VISIBLE);
    }

    @Test
    public void closedEventHidesRegistrationAndNullTimesStayBlank() throws Exception {
        String userId = TrustServer.local().addUser("Meera", "9800000003");
        // Event 2's row closes registration, so neither the button nor the registered text shows.
        assertRegistration(open("2", userId), View.INVISIBLE, View.INVISIBLE);
        EventDetailActivity event = open("3", userId);
        // Event 3 has empty time cells, which arrive as JSON null; the expected texts show a null
        // part as empty beside the joining space.
        assertEquals("2027-02-05 ", text(event, R.id.eventDetailStartDate));
        assertEquals(" ", text(event, R.id.eventDetailEndDate));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        open("99", TrustServer.local().addUser("Meera", "9800000003"));
        assertEquals("Error: Event not found", ShadowToast.getTextOfLatestToast());
        // With no eventId extra, the toast carries Java's NumberFormatException message for an
        // empty string.
        open(null, "1");
        assertEquals("Error: For input string: \"\"", ShadowToast.getTextOfLatestToast());

        // User 999 was never added: the page loads, but the registration reply refuses, its
        // message is shown without a prefix, and the button stays.
        EventDetailActivity event = open("1", "999");
        event.findViewById(R.id.btnEventRegister).performClick();
        confirm("Are you sure you want to Register?");
        Host.until(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertRegistration(event, View.VISIBLE, View.INVISIBLE);
    }

    @Test
    public void offlineAsksForConnectionAndSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventDetailActivity event = open("1", TrustServer.local().addUser("Meera", "9800000003"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Required", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No content view was set, which is also the first exit of open's poll.
        assertNull(event.findViewById(R.id.eventDetailTitle));
    }

    /** Starts the screen for the event as the stored user and waits for the server's answers. */
    private static EventDetailActivity open(String eventId, String userId) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the screen starts, since the screen reads the stored id.
        app.getSharedPreferences("UserId", 0).edit().putString("UID", userId).commit();
        ShadowToast.reset();
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("eventId", eventId)).setup().get();
        Host.until(5000, () -> event.findViewById(R.id.eventDetailTitle) == null
                || text(event, R.id.eventDetailTitle).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return event;
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertRegistration(EventDetailActivity event, int button, int registeredText) {
        assertEquals(button, event.findViewById(R.id.btnEventRegister).getVisibility());
        assertEquals(registeredText, event.findViewById(R.id.registerText).getVisibility());
    }

    private static String text(EventDetailActivity event, int id) {
        return ((TextView) event.findViewById(id)).getText().toString();
    }
}
