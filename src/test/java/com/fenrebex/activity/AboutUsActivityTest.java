/*
 * Checks the About Us screen's content (two text blocks, the logo resource and the version line)
 * and that the home action starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void showsRenderedBlocksAndVersionAndUpReturnsToMainScreen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("The Trust also have a tax exemption under Sec. 80 G for donations for the benefit and welfare of the Samaj Members.",
                ((TextView) about.findViewById(R.id.txtAppContent2)).getText().toString());
        // Compared character for character, including the bullets and the space before the line
        // break.
        assertEquals("\u2022 To provide education to all eligible students \n\u2022 To organize the members as One Group and work with co-operation for the welfare of the members.",
                ((TextView) about.findViewById(R.id.txtAppContent4)).getText().toString());
        // Robolectric's shadow records which resource id built the drawable, so this checks the
        // resource rather than the pixels.
        assertEquals(R.mipmap.ic_launcher_smsm,
                shadowOf(((ImageView) about.findViewById(R.id.defaultAboutUsImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());

        // android.R.id.home is the id that the action bar's up button sends to
        // onOptionsItemSelected.
        shadowOf(about).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(about).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Masking tests just this flag; other flags may be set too.
        assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
