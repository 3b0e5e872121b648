/*
 * Checks the about screen under Robolectric: the version text, the project image opening the
 * project link, the info menu's warning dialog, and the open-source menu starting a licences
 * screen that can itself be built.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.activities.AboutActivity;
import com.mikepenz.aboutlibraries.ui.LibsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsVersionLinkWarningAndLicences() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is written into the test, so it has to change together with the
        // app's version name.
        assertEquals("1.3.11", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());

        a.findViewById(R.id.iv_project).performClick();
        // getNextStartedActivity returns started intents in order, so each check takes the intent
        // started by the click just before it.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(a.getString(R.string.project_url), link.getDataString());

        shadowOf(a).clickMenuItem(R.id.menu_info);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith(a.getString(R.string.about_warning)));
        // Not cancelable means the warning can't be closed by back or by a tap outside it.
        assertFalse(shadowOf(warning).isCancelable());

        shadowOf(a).clickMenuItem(R.id.menu_open_source);
        Intent licences = shadowOf(a).getNextStartedActivity();
        assertEquals(LibsActivity.class.getName(), licences.getComponent().getClassName());
        // Building the licences activity from the captured intent shows that the intent carries
        // enough to start it.
        assertNotNull(Robolectric.buildActivity(LibsActivity.class, licences).setup().get());
    }
}
