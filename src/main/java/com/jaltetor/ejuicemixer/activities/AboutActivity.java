/*
 * Shows the about screen. It logs the screen to analytics, sets up the toolbar, writes a fixed
 * version label, and makes the project image open a link from a string resource. The options menu
 * leads to two more actions: a notice dialog that cannot be cancelled, and the open-source
 * licenses screen built with AboutLibraries. Views are looked up through findCachedView and kept
 * in a per-activity map, so lookups must come after setContentView.
 */
package com.jaltetor.ejuicemixer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.ViewIds;
import com.jaltetor.ejuicemixer.util.Analytics;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity {

    /**
     * The dialog is not cancelable, so back presses and outside taps do nothing. Only the neutral
     * button, whose null listener just dismisses, closes it. The message joins two strings with a
     * blank line.
     */
    private final void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(2131820575) + "\n\n" + getString(R.string.start_warning_1));
        AlertDialog.Builder neutralBuilder = builder.setNeutralButton(2131820581, null);
        neutralBuilder.create().show();
    }

    /**
     * Adds three named libraries to the list and styles the screen, then starts the licenses
     * activity from this one. The fields of R.string are passed so the library can read entries
     * kept as the app's string resources.
     */
    private final void showOpenSourceLicenses() {
        LibsBuilder builder = new LibsBuilder();
        builder.withLibraries("Mighty Preferences", "Apache Commons IO", "MaterialRangeBar");
        builder.withActivityTheme(R.style.AboutTheme);
        builder.withActivityTitle(getString(2131823391));
        builder.withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
        builder.withFields(R.string.class.getFields());
        builder.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.INSTANCE.setCurrentScreen("About Screen", this);
        setContentView(R.layout.activity_about);
        String string = getString(R.string.settings_other_about);
        setupToolbar(R.id.toolbar_about, string);
        TextView tv_app_version = (TextView) findCachedView(ViewIds.tvAppVersion);
        tv_app_version.setText("1.3.11");
        ((ImageView) findCachedView(ViewIds.ivProject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AboutActivity.this.getString(2131820929)));
                AboutActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Both handled items still reach super, so its result is what gets returned.
        switch(item.getItemId()) {
            case R.id.menu_info:
                this.showWarningDialog();
                break;
            case R.id.menu_open_source:
                this.showOpenSourceLicenses();
        }

        return super.onOptionsItemSelected(item);
    }

    private HashMap viewCache;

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
