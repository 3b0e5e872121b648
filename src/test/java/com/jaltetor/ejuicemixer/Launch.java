/*
 * Prints the main screen's visible text without a device by walking the view tree depth first from
 * the decor view, so lines come out with parents before children and siblings in child order.
 */
package com.jaltetor.ejuicemixer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher intent and prints the text of every visible TextView on the main
 * screen. Not named *Test, so the normal suite leaves it out; run it with
 * mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package manager can give null when no launcher activity is registered, and the
        // fallback then builds a MAIN intent for the same package.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so returning here skips a hidden group's whole
        // subtree.
        if (!view.isShown()) return;
        // TextView subclasses such as Button and EditText are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
