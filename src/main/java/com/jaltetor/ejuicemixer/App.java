package com.jaltetor.ejuicemixer;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.jaltetor.ejuicemixer.util.Analytics;
import com.jaltetor.ejuicemixer.util.ConnectivityHelper;
import com.jaltetor.ejuicemixer.util.Preferences;
import com.jaltetor.ejuicemixer.util.TasteRepository;

import core.data.prefs.PreferenceSource;

public final class App extends Application {
  @Override
  public void onCreate() {
    super.onCreate();

    // enable vector drawables loaded from resources
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // With readAgain set to false, defaults are written only on the first run and never overwrite
    // stored values. This runs before Preferences.setPrefs so the first reads already see them.
    PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);

    Preferences.INSTANCE.setPrefs(PreferenceSource.from(this));

    TasteRepository tasteRepository = TasteRepository.INSTANCE;
    Resources resources = getResources();
    tasteRepository.loadArrays(resources);

    ConnectivityHelper connectivityHelper = ConnectivityHelper.INSTANCE;
    Context applicationContext = getApplicationContext();
    // Helpers get the application context, which lives as long as the process, not one activity.
    connectivityHelper.init(applicationContext);

    Analytics.INSTANCE.init(getApplicationContext());
  }
}
