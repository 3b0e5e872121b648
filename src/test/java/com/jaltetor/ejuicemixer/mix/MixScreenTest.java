/*
 * Robolectric tests for how the mix screen computes and shows a recipe, plus static helpers that
 * the action tests share. Every test starts from mix(n), a 30 ml "Test" mix with 5% Mint and n
 * infusion days. The mix is opened directly with open() or through the My Mixes list, and the
 * tests assert on the result text after changing fields, spinners, seek bars, dialogs or
 * preferences. Helpers that touch the UI idle the main looper, so work the screen posts has run
 * before the next read.
 */
package com.jaltetor.ejuicemixer.mix;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.rangebar.RangeBar;
import com.jaltetor.ejuicemixer.MainActivity;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.activities.MixActivity;
import com.jaltetor.ejuicemixer.database.*;
import com.jaltetor.ejuicemixer.model.*;
import com.jaltetor.ejuicemixer.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MixScreenTest {

    /**
     * Each call builds a new mix, so a test can change one, as the edit test does, without
     * touching another. The LinkedHashMap keeps the aromas in insertion order.
     */
    static Mix mix(int infusion) {
        LinkedHashMap<String, Float> aromas = new LinkedHashMap<>();
        aromas.put("Mint", 5f);
        return new Mix("Test", aromas, new ArrayList<>(Arrays.asList("menthol")), infusion, "", "", "id1");
    }

    static MixActivity open(Mix mix) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixActivity.class).putExtra("mix", mix);
        return Robolectric.buildActivity(MixActivity.class, intent).setup().get();
    }

    // Stores the mix, starts the app and taps the mix in My Mixes; returns the started intent.
    static Intent tapStoredMix(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The list must be measured and laid out before a view holder exists for position 0.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    static String result(MixActivity activity) {
        return text(activity.findViewById(R.id.tv_resutlt));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A fixed 480 by 800 layout makes a RecyclerView create and bind its visible rows, which the
     * tests then look up.
     */
    static void layout(View view) {
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
    }

    static AlertDialog latestDialog() {
        // Idles first, so a dialog posted by the last action is shown before it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromMyMixesAndShowsTheRecipe() {
        new MixDatabase(RuntimeEnvironment.getApplication()).saveMix(mix(0));
        Intent intent = tapStoredMix(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("com.jaltetor.ejuicemixer.action.OPEN_MIX", intent.getAction());
        MixActivity activity = Robolectric.buildActivity(MixActivity.class, intent).setup().get();
        // A worked example at 30 ml: VG at 70% is 21 ml. The 3% nicotine and the 5% Mint come out
        // of PG's 30%, leaving 22%, or 6.6 ml.
        assertEquals("Test (70/30)\n\nVG: 21 ml / 70%\nPG: 6.6 ml / 22%\nNic: 0.9 ml / 3%\n\nMint: 1.5 ml / 5%\n"
                + "\nLiquid volume: 30 ml\nNicotine strength: 3: mg/ml in the liquid", result(activity));
    }

    @Test
    public void waterGetsItsShareAndTypedValuesMoveThePins() {
        Preferences.putBoolean("useWater", true);
        MixActivity activity = open(mix(0));
        // With water on, 10% goes to water (3 ml), and PG's 35% loses the same 8% as before,
        // leaving 27%, or 8.1 ml.
        assertTrue(result(activity).startsWith("Test (55/35/10)\n\nVG: 16.5 ml / 55%\nPG: 8.1 ml / 27%\nWater: 3 ml / 10%\n"));
        RangeBar bar = activity.findViewById(R.id.sb_amount_full);
        type(activity, R.id.et_vg_w, "60");
        // Typing VG 60 moves the left pin to 60. The right pin at 90 leaves water its 10%, so PG
        // becomes 30.
        assertEquals("60 90 30", bar.getLeftPinValue() + " " + bar.getRightPinValue() + " " + text(activity.findViewById(R.id.et_pg_w)));
        type(activity, R.id.et_ad_w, "50");
        assertEquals("60 60", bar.getLeftPinValue() + " " + bar.getRightPinValue());
        // A VG of 95 is not applied to the bar, and the left pin stays at 60.
        type(activity, R.id.et_vg_w, "95");
        assertEquals("60", bar.getLeftPinValue());
    }

    @Test
    public void dropsGramsAndRoundingFollowThePreferencesAndTheSeekBar() {
        Preferences.putBoolean("showDrops", true);
        Preferences.putBoolean("showGrams", true);
        MixActivity activity = open(mix(0));
        // Default rounding gives 1.55 g for 1.5 ml of Mint. Seek bar progress 0 rounds to one
        // place, giving 1.6 g, while ml, percent and drop counts stay the same.
        assertTrue(result(activity).contains("Mint: 1.5 ml / 5% / 30 drops / 1.55 g\n"));
        ((SeekBar) activity.findViewById(R.id.sb_round)).setProgress(0);
        assertTrue(result(activity).contains("Mint: 1.5 ml / 5% / 30 drops / 1.6 g\n"));
        assertTrue(result(activity).contains("VG: 21 ml / 70% / 420 drops / 26.5 g\n"));
    }

    @Test
    public void deductionsComeOutOfTheChosenBaseAndAnEmptyBaseHasNoLine() {
        MixActivity activity = open(mix(0));
        ((Spinner) activity.findViewById(R.id.sp_nic_base)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(result(activity).contains("VG: 20.1 ml / 67%\nPG: 7.5 ml / 25%\n"));
        type(activity, R.id.et_vg, "0");
        type(activity, R.id.et_liq_strong, "0");
        // With VG at 0 and no nicotine, the VG and Nic lines are left out, and PG carries
        // everything but the 5% Mint: 28.5 ml.
        assertTrue(result(activity).startsWith("Test (0/100)\n\nPG: 28.5 ml / 95%\n\nMint"));
        assertFalse(result(activity).contains("Nic"));
    }

    @Test
    public void nicotineAboveSixWarns() {
        MixActivity activity = open(mix(0));
        // Above 6, the Nic line gets a "!!! " mark and a warning dialog opens. Its positive button
        // stays disabled until the understand box is checked, and the neutral button sets the
        // strength back to 6.
        type(activity, R.id.et_liq_strong, "7");
        assertTrue(result(activity).contains("!!! Nic: 2.1 ml"));
        AlertDialog dialog = latestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("6", text(activity.findViewById(R.id.et_liq_strong)));
        assertTrue(result(activity).contains("\nNic: 1.8 ml"));

        type(activity, R.id.et_liq_strong, "8");
        dialog = latestDialog();
        // Checking both boxes and accepting keeps 8 and stores dontShowNicWarn. Typing 9 then
        // opens no new dialog, so the latest dialog is the closed warning.
        dialog.findViewById(R.id.cb_understand).performClick();
        dialog.findViewById(R.id.cb_dont_show).performClick();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("8", text(activity.findViewById(R.id.et_liq_strong)));
        assertTrue(Preferences.getBoolean("dontShowNicWarn"));
        type(activity, R.id.et_liq_strong, "9");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void foldHidesTheParametersAfterTheFadeAndUnfoldShowsThem() {
        MixActivity activity = open(mix(0));
        View card = activity.findViewById(R.id.cv_extra_params);
        activity.findViewById(R.id.btn_fold).performClick();
        // Visibility changes only after the fade, so the looper is run one second ahead before
        // checking.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.getVisibility());
        activity.findViewById(R.id.btn_unfold).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_unfold).getVisibility());
    }

    @Test
    public void pickedPresetSetsTheProportions() {
        // With no stored presets, the presets button is hidden.
        assertEquals(View.GONE, open(mix(0)).findViewById(R.id.btn_presets).getVisibility());
        PresetDatabase db = new PresetDatabase(RuntimeEnvironment.getApplication());
        db.savePreset(new Preset("Cloud", 80, 20, 0, "p1"), false);
        db.savePreset(new Preset("Wet", 50, 30, 20, "p2"), false);
        // Each pick opens a fresh screen, so the second pick sees the water preference set after
        // the first; with water off, only two parts are shown.
        assertEquals("Test (80/20)", pickPreset(0).split("\n")[0]);
        Preferences.putBoolean("useWater", true);
        assertEquals("Test (50/30/20)", pickPreset(1).split("\n")[0]);
    }

    private static String pickPreset(int position) {
        MixActivity activity = open(mix(0));
        activity.findViewById(R.id.btn_presets).performClick();
        AlertDialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_presets_list);
        layout(list);
        // Tapping a row applies the preset and must close the dialog.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return result(activity);
    }

    @Test
    public void infusionIsShownInDays() {
        assertTrue(result(open(mix(3))).contains("\nInfuse for 3 days"));
        // No infusion days means no calendar button.
        assertEquals(View.GONE, open(mix(0)).findViewById(R.id.iv_add_event).getVisibility());
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianInfusionWordMatchesTheCount() {
        // The Russian resources must pick "день" as the day word for a count of 21.
        assertTrue(result(open(mix(21))).contains(" 21 день"));
    }
}
