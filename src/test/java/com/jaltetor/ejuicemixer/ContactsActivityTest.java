/*
 * Drives the contact form. send() picks a theme in the spinner, fills the email, language and
 * message fields, and presses the send menu item. A valid form starts one ACTION_SEND email intent
 * and finishes the activity. A refused form shows a toast giving the reason, starts nothing and
 * stays open, which assertRefused checks.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaltetor.ejuicemixer.activities.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ContactsActivity send(String email, int theme, String language, String message) {
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.sp_theme)).setSelection(theme);
        // Idling lets the spinner selection take effect before the other fields are filled.
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.et_contact_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_contacts_language)).setText(language);
        ((EditText) a.findViewById(R.id.et_contact_message)).setText(message);
        shadowOf(a).clickMenuItem(R.id.menu_send);
        return a;
    }

    private void assertRefused(ContactsActivity a, int toast) {
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        // Null here means the refused send started no intent.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void sendMenuStartsFeedbackEmail() {
        // Theme 3 makes the subject a translation subject and adds the language line to the body.
        ContactsActivity a = send("me@example.org", 3, "Polish", "Hello");
        Intent email = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{app.getString(R.string.contact_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("E-Juice Mixer Translation", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the message followed by one space, then a blank line and the email, then a
        // blank line and the language.
        assertEquals("Hello \n\nEmail: me@example.org\n\nLanguage: Polish", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageIsAskedAndSentOnlyForTheTranslationTheme() {
        ContactsActivity a = send("me@example.org", 1, "Polish", "Crash");
        // Theme 1 hides the language field, and the language typed into it is left out of the
        // body.
        assertEquals(View.GONE, a.findViewById(R.id.et_contacts_language).getVisibility());
        Intent email = shadowOf(a).getNextStartedActivity();
        assertEquals("E-Juice Mixer Bug report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Crash \n\nEmail: me@example.org", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void formRefusesBadEmailMissingLanguageAndEmptyMessage() {
        assertRefused(send("", 0, "", "Hi"), R.string.email_invalid);
        // An address with nothing after @ is refused just like an empty one.
        assertRefused(send("me@", 0, "", "Hi"), R.string.email_invalid);
        // Theme 3 with an empty language is refused even though the email and the message are
        // valid.
        assertRefused(send("me@example.org", 3, "", "Hi"), R.string.define_your_language);
        assertRefused(send("me@example.org", 0, "", ""), R.string.empty_message);
    }
}
