/*
 * Loads MainActivity against TrustServer and waits for the events reply to set the adapter. It
 * then checks the row count and a name, that tapping row 1 starts EventDetailActivity with eventId
 * "2", and that the About Us menu item starts AboutUsActivity.
 */
package com.fenrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenrebex.Host;
import com.fenrebex.R;
import com.fenrebex.stub.TrustServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsEventsOpensTheTappedOneAndAboutUs() throws Exception {
        TrustServer.local();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listEvents);
        Host.until(5000, () -> list.getAdapter() != null);

        assertEquals(3, list.getCount());
        assertEquals("Scholarship Awards", list.getItemAtPosition(1));
        // Goes through the activity's click listener, which maps the position to its stored id.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("eventId"));

        // The test inflates the menu into Robolectric's RoboMenu itself and hands the item to
        // onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("About Us", menu.findItem(R.id.action_about).getTitle());
        main.onOptionsItemSelected(menu.findItem(R.id.action_about));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
