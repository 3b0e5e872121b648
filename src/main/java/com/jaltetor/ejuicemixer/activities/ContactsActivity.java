/*
 * Collects feedback from a form and hands it to an email app as a send intent. A theme spinner
 * filled from a string array drives the form. Picking the fourth entry shows the language field
 * and its heading, and the chosen entry also names the theme in the subject. The send menu item
 * runs validation, and once that passes it builds the body, starts the intent and finishes the
 * activity, so the form does not come back.
 */
package com.jaltetor.ejuicemixer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.ViewIds;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.ToastKt;
import com.jaltetor.ejuicemixer.util2.ViewVisibilityKt;

import java.util.HashMap;

public final class ContactsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    @Override
    public void onNothingSelected( AdapterView parent) {
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            this.sendFeedbackEmail();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps spinner positions 0 to 3 to their own string resources. Any other position, including
     * -1 when nothing is selected, falls to the default entry.
     */
    private final String getThemeName(int position) {
        int resId;
        switch(position) {
            case 0:
                resId = 2131823410;
                break;
            case 1:
                resId = 2131823407;
                break;
            case 2:
                resId = 2131823408;
                break;
            case 3:
                resId = 2131823411;
                break;
            default:
                resId = 2131823409;
        }

        String name = this.getString(resId);
        return name;
    }

    private final void sendFeedbackEmail() {
        EditText field = (EditText)this.findCachedView(ViewIds.etContactEmail);
        String email = TextViewKt.getTextString(field);
        field = (EditText)this.findCachedView(ViewIds.etContactsLanguage);
        String language = TextViewKt.getTextString(field);
        field = (EditText)this.findCachedView(ViewIds.etContactMessage);
        String text = TextViewKt.getTextString(field);
        // Checks run in order and stop at the first failure with a toast: email present and
        // matching Android's address pattern, then language if its field is visible, then a
        // non-empty message. For example, an empty email shows the email toast even when the
        // message is also empty.
        if (!(email.length() == 0) ? Patterns.EMAIL_ADDRESS.matcher(email).matches() : false) {
            field = (EditText)this.findCachedView(ViewIds.etContactsLanguage);
            if (ViewVisibilityKt.isVisible(field) && language.length() == 0) {
                ToastKt.showToastRes(this, 2131820876);
            } else if (text.length() == 0) {
                ToastKt.showToastRes(this, 2131820890);
            } else {
                // The body becomes the message, a blank line, then a label and the email. The
                // language line is added only while its field is visible, so text typed there
                // before switching theme is dropped.
                text = (new StringBuilder()).append(text).append(" \n\n").append(this.getString(2131820886)).append(": ").append(email).toString();
                field = (EditText)this.findCachedView(ViewIds.etContactsLanguage);
                if (ViewVisibilityKt.isVisible(field)) {
                    text = (new StringBuilder()).append(text).append("\n\n").append(this.getString(2131820930)).append(": ").append(language).toString();
                }

                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{this.getString(2131820638)});
                String subjectPrefix = this.getString(2131820596);
                Spinner themeSpinner = (Spinner)this.findCachedView(ViewIds.spTheme);
                String subject = (new StringBuilder()).append(subjectPrefix).append(" ").append(this.getThemeName(themeSpinner.getSelectedItemPosition())).toString();
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", text);
                this.startActivity(intent);
                this.finish();
            }
        } else {
            ToastKt.showToastRes(this, 2131820888);
        }

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        this.getMenuInflater().inflate(R.menu.contacts_menu, menu);
        return true;
    }

    @Override
    public void onItemSelected( AdapterView parent, View view, int position, long id) {
        // Position 3 is the only one that shows the language field and its heading; any other
        // selection hides both, and hidden language input is neither required nor sent.
        EditText languageField = (EditText)this.findCachedView(ViewIds.etContactsLanguage);
        ViewVisibilityKt.setVisible(languageField, position == 3);
        TextView languageHead = (TextView)this.findCachedView(ViewIds.tvContactsLanguageHead);
        ViewVisibilityKt.setVisible(languageHead, position == 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contacts);
        String title = this.getString(R.string.settings_other_contact);
        this.setupToolbar(R.id.toolbar_contacts, title);
        Spinner spinner = (Spinner)this.findCachedView(ViewIds.spTheme);
        spinner.setAdapter(ArrayAdapter.createFromResource( this, R.array.contact_themes, android.R.layout.simple_spinner_dropdown_item));
        spinner = (Spinner)this.findCachedView(ViewIds.spTheme);
        spinner.setOnItemSelectedListener(this);
    }

    private HashMap viewCache;

    /**
     * Calls findViewById only on a miss and stores the result in a map made on first use. A null
     * result fails the null check, so missing views are looked up again each time. Cached views go
     * stale if the content view is replaced.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
