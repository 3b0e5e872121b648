/*
 * Shows an alert dialog for editing a preset's name and its VG, PG and AD percentages, and hands
 * the four values to a listener when the positive button is pressed. onCreateDialog inflates the
 * view, then binds one of two layouts: a range bar with three fields when fullAmount is set, or a
 * seek bar with VG and PG fields otherwise. In each layout the bar and the fields update each
 * other; userInputEnabled is switched off while a bar listener writes the fields so the field
 * watchers do not push those values back. Settings survive re-creation through the saved-state
 * bundle.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.appyvet.rangebar.RangeBar;
import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.HashMap;

/**
 * Lint's ValidFragment check is suppressed because the settings arrive through constructor
 * arguments. They are kept in the saved state, so a re-created dialog shows them again.
 */
@SuppressLint("ValidFragment")
public final class PresetEditDialog extends DialogFragment {

    /**
     * String resource for the dialog title; the positive button label comes from positiveButtonRes
     * the same way.
     */
    private int titleRes;
    private int positiveButtonRes;
    /**
     * Picks the layout in onCreateDialog: true binds the three-way range bar, false the two-way
     * seek bar.
     */
    private boolean fullAmount;
    /**
     * Starting VG share; PG is derived from it rather than stored, as 100 - VG - AD in the full
     * layout and 100 - VG in the seek-bar layout.
     */
    private int vgPercent;
    /**
     * Starting AD share; only the full layout uses it, while the seek-bar layout leaves the AD
     * field at 0.
     */
    private int adPercent;
    private boolean hideNameInput;

    /**
     * Must be non-null by the time onCreateDialog runs, which reads its length; an empty name
     * leaves the name field as inflated.
     */
    private String presetName;

    /**
     * The framework re-creates the dialog through this constructor, and onCreate restores the
     * settings. The values listener is not restored, so the positive button then just closes.
     */
    public PresetEditDialog() {
    }

    public PresetEditDialog(final int titleRes, final int positiveButtonRes, final boolean fullAmount,
                            final int vgPercent, final int pgPercent, final int adPercent,
                            final String name,
                            final boolean hideNameInput) {
        this.titleRes = titleRes;
        this.positiveButtonRes = positiveButtonRes;
        this.fullAmount = fullAmount;
        this.vgPercent = vgPercent;
        this.adPercent = adPercent;
        this.presetName = name;
        this.hideNameInput = hideNameInput;
    }

    // Default arguments: bit 0x40 of mask gives an empty name, bit 0x80 shows the name input.
    public PresetEditDialog(final int titleRes, final int positiveButtonRes, final boolean fullAmount,
                            final int vgPercent, final int pgPercent, final int adPercent,
                            final String name, final boolean hideNameInput,
                            final int mask, final DefaultConstructorMarker marker) {
        this(titleRes, positiveButtonRes, fullAmount, vgPercent, pgPercent, adPercent,
            (mask & 0x40) != 0 ? "" : name, (mask & 0x80) != 0 ? false : hideNameInput);
    }

    /**
     * Set by whichever layout is bound, so they point at that layout's fields; adInput is set in
     * onCreateDialog for both layouts.
     */
    private EditText vgInput;
    private EditText pgInput;
    private EditText adInput;

    /**
     * Called with name, VG, PG and AD; while null, the positive button does nothing beyond
     * closing.
     */
    private Function4<? super String, ? super Integer, ? super Integer, ? super Integer, Unit>
        valuesListener;
    /**
     * False only while a bar listener is writing the fields; the field watchers check it so they
     * skip writing back to the bar and the two do not feed each other.
     */
    private boolean userInputEnabled = true;

    /**
     * These static accessors give AdTextWatcher, PgTextWatcher and the anonymous listeners below
     * access to the private fields.
     */
    public static final EditText getAdInput(final PresetEditDialog dialog) {
        return dialog.adInput;
    }

    public static final EditText getPgInput(final PresetEditDialog dialog) {
        return dialog.pgInput;
    }

    public static final Function4 getValuesListener(final PresetEditDialog dialog) {
        return dialog.valuesListener;
    }

    public static final EditText getVgInput(final PresetEditDialog dialog) {
        return dialog.vgInput;
    }

    public static final boolean isUserInputEnabled(final PresetEditDialog dialog) {
        return dialog.userInputEnabled;
    }

    public static final void setUserInputEnabled(final PresetEditDialog dialog, final boolean enabled) {
        dialog.userInputEnabled = enabled;
    }

    /**
     * Binds the full-amount layout: hides the without-water block, takes the w-suffixed VG and PG
     * fields, seeds all three fields and the range bar, then wires the bar listener and one
     * watcher per field. It needs adInput already set, since it writes and watches that field.
     */
    private void bindFullAmountLayout(final View view) {
        final View withoutWaterLayout = view.findViewById(R.id.ll_without_water);

        withoutWaterLayout.setVisibility(View.GONE);

        final EditText vgInput = view.findViewById(R.id.et_vg_w);

        this.vgInput = vgInput;
        this.pgInput = view.findViewById(R.id.et_pg_w);

        TextViewKt.setTextInt(this.vgInput, this.vgPercent);
        // PG is what VG and AD leave: VG 50 and AD 10 give 40.
        TextViewKt.setTextInt(this.pgInput, 100 - this.vgPercent - this.adPercent);
        TextViewKt.setTextInt(this.adInput, this.adPercent);

        // Left pin splits VG from PG, right pin splits PG from AD.
        final RangeBar sbAmountFull = view.findViewById(R.id.sb_amount_full);
        // For that example the pins go to 50 and 90, leaving 40 indices of PG between them and 10
        // of AD after the right pin.
        sbAmountFull.setRangePinsByIndices(this.vgPercent, 100 - this.adPercent);

        sbAmountFull.setOnRangeBarChangeListener(
            new RangeBar.OnRangeBarChangeListener() {
                @Override
                public final void onRangeChangeListener(final RangeBar rangeBar, final int leftPinIndex, final int rightPinIndex,
                                                        final String leftPinValue, final String rightPinValue) {
                    // Writing the three fields fires their watchers, which would set the pins
                    // again; the flag makes them skip that while the values come from the bar.
                    PresetEditDialog.this.userInputEnabled = false;
                    // Pins at 50 and 90 give PG 40 and AD 10; VG is the left index itself.
                    final int pgValue = rightPinIndex - leftPinIndex;
                    final int adValue = 100 - rightPinIndex;
                    TextViewKt.setTextInt(PresetEditDialog.getVgInput(PresetEditDialog.this), leftPinIndex);
                    TextViewKt.setTextInt(PresetEditDialog.getPgInput(PresetEditDialog.this), pgValue);
                    TextViewKt.setTextInt(PresetEditDialog.getAdInput(PresetEditDialog.this), adValue);
                    PresetEditDialog.this.userInputEnabled = true;
                }
            }
        );

        final EditText vgInputWatched = this.vgInput;

        TextViewKt.addTextWatcher(vgInputWatched, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(final TextWatcherCallbacks receiver) {
                bindWatcher(receiver);
                return Unit.INSTANCE;
            }

            public final void bindWatcher(final TextWatcherCallbacks receiver) {
                receiver.onAfter(new Function1<Editable, Unit>() {
                    @Override
                    public Unit invoke(final Editable text) {
                        applyText(text);
                        return Unit.INSTANCE;
                    }

                    public final void applyText(final Editable text) {
                        String raw = String.valueOf(text);
                        AndroidUtilsKt.normalizeNumberInput(raw, PresetEditDialog.getVgInput(PresetEditDialog.this));
                        if (PresetEditDialog.this.userInputEnabled) {
                            if (!StringsKt.isBlank(raw)) {
                                // VG may not pass the right pin: with the right pin at 90, typing
                                // 95 gives VG 90, so PG drops to 0 and the right pin, and with it
                                // AD, stays where it was.
                                String rightPin = sbAmountFull.getRightPinValue();
                                int maxVg = Integer.parseInt(rightPin);
                                int inputVg = Integer.parseInt(raw);
                                boolean clamped = inputVg <= maxVg;
                                int newVg = clamped ? inputVg : maxVg;

                                RangeBar rangeBar = sbAmountFull;
                                rightPin = rangeBar.getRightPinValue();
                                int rightIndex = Integer.parseInt(rightPin);
                                // Only the left pin moves; the right pin is re-read and set back
                                // to its own value.
                                rangeBar.setRangePinsByIndices(newVg, rightIndex);
                            }
                            // Runs even for blank text, keeping the cursor at the end of the field
                            // after its text changes.
                            PresetEditDialog.getVgInput(PresetEditDialog.this)
                                .setSelection(PresetEditDialog.getVgInput(PresetEditDialog.this).length());
                        }
                    }
                });
            }
        });

        final EditText pgInputWatched = this.pgInput;

        // The PG and AD watchers live in their own classes and receive the same range bar, so all
        // three fields drive one bar.
        TextViewKt.addTextWatcher(pgInputWatched, new PgInputWatcher(this, sbAmountFull));

        final EditText adInputWatched = this.adInput;

        TextViewKt.addTextWatcher(adInputWatched, new AdInputWatcher(this, sbAmountFull));
    }

    /**
     * Binds the seek-bar layout: hides the with-water block, takes the plain VG and PG fields and
     * keeps them summing to 100 through the seek bar, whose progress is VG. The AD field gets no
     * watcher here and keeps the 0 written in onCreateDialog.
     */
    private void bindSeekBarLayout(final View view) {
        final View withWaterLayout = view.findViewById(R.id.ll_with_water);

        withWaterLayout.setVisibility(View.GONE);

        final SeekBar sbAmount = view.findViewById(R.id.sb_amount);

        final EditText vgInput = view.findViewById(R.id.et_vg);

        this.vgInput = vgInput;
        this.pgInput = view.findViewById(R.id.et_pg);

        TextViewKt.setTextInt(this.vgInput, this.vgPercent);
        TextViewKt.setTextInt(this.pgInput, 100 - this.vgPercent);

        sbAmount.setProgress(this.vgPercent);

        sbAmount.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress,
                                              final boolean fromUser) {
                    // Same guard as for the range bar: without it the field watchers below would
                    // set the progress again from the text just written.
                    userInputEnabled = false;
                    final int vg = progress;
                    final int pg = 100 - progress;
                    TextViewKt.setTextInt(getVgInput(PresetEditDialog.this), vg);
                    TextViewKt.setTextInt(getPgInput(PresetEditDialog.this), pg);
                    userInputEnabled = true;
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                }
            }
        );

        final EditText vgInputWatched = this.vgInput;

        TextViewKt.addTextWatcher(vgInputWatched, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(final TextWatcherCallbacks receiver) {
                bindWatcher(receiver);
                return Unit.INSTANCE;
            }

            public final void bindWatcher(final TextWatcherCallbacks receiver) {
                receiver.onAfter(new Function1<Editable, Unit>() {
                    @Override
                    public Unit invoke(final Editable text) {
                        applyText(text);
                        return Unit.INSTANCE;
                    }

                    public final void applyText(final Editable text) {
                        String raw = String.valueOf(text);
                        AndroidUtilsKt.normalizeNumberInput(raw, PresetEditDialog.getVgInput(PresetEditDialog.this));

                        if (userInputEnabled) {
                            if (!StringsKt.isBlank(raw)) {
                                int vg = Integer.parseInt(raw);
                                // Values over 100 become 100, so typing 120 sets progress 100;
                                // when the progress changes, the listener above rewrites VG as 100
                                // and PG as 0.
                                int adjusted = vg <= 100 ? vg : 100;

                                sbAmount.setProgress(adjusted);
                            }

                            EditText input = PresetEditDialog.getVgInput(PresetEditDialog.this);
                            input.setSelection(PresetEditDialog.getVgInput(PresetEditDialog.this).length());
                        }
                    }
                });
            }

        });

        final EditText pgInputWatched = this.pgInput;

        TextViewKt.addTextWatcher(pgInputWatched, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(final TextWatcherCallbacks receiver) {
                bindWatcher(receiver);
                return Unit.INSTANCE;
            }

            public final void bindWatcher(final TextWatcherCallbacks receiver) {
                receiver.onAfter(new Function1<Editable, Unit>() {
                    @Override
                    public Unit invoke(final Editable text) {
                        applyText(text);
                        return Unit.INSTANCE;
                    }

                    public final void applyText(final Editable text) {
                        String raw = String.valueOf(text);
                        AndroidUtilsKt.normalizeNumberInput(raw, PresetEditDialog.getPgInput(PresetEditDialog.this));
                        if (userInputEnabled) {
                            if (!StringsKt.isBlank(raw)) {
                                int pg = Integer.parseInt(raw);
                                int adjusted = pg <= 100 ? pg : 100;

                                // Progress tracks VG, so the PG value is flipped: typing 30 sets
                                // progress 70, and the listener then writes VG 70 and PG 30.
                                sbAmount.setProgress(100 - adjusted);
                            }

                            EditText input = getPgInput(PresetEditDialog.this);
                            input.setSelection(getPgInput(PresetEditDialog.this).length());
                        }
                    }
                });
            }

        });
    }

    /**
     * Empties the view cache if one exists; onDestroyView calls it once the view is gone.
     */
    public void clearViewCache() {
        final HashMap cache = this.viewCache;
        if (cache != null) cache.clear();
    }

    /**
     * The positive button reads the listener at click time, so setting it after the dialog is
     * built still takes effect.
     */
    public final void setValuesListener(final Function4<? super String, ? super Integer, ? super Integer,
        ? super Integer, Unit> valuesListener) {
        this.valuesListener = valuesListener;
    }

    /**
     * Restores the settings under the same keys that onSaveInstanceState writes; with no saved
     * state the constructor values stay. PG has no key because it is derived from VG and AD.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.titleRes = savedInstanceState.getInt("titleRes");
            this.positiveButtonRes = savedInstanceState.getInt("positiveButtonRes");
            this.fullAmount = savedInstanceState.getBoolean("fullAmount");
            this.vgPercent = savedInstanceState.getInt("vgPercent");
            this.adPercent = savedInstanceState.getInt("adPercent");
            this.hideNameInput = savedInstanceState.getBoolean("hideNameInput");
            this.presetName = savedInstanceState.getString("presetName");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleRes", this.titleRes);
        outState.putInt("positiveButtonRes", this.positiveButtonRes);
        outState.putBoolean("fullAmount", this.fullAmount);
        outState.putInt("vgPercent", this.vgPercent);
        outState.putInt("adPercent", this.adPercent);
        outState.putBoolean("hideNameInput", this.hideNameInput);
        outState.putString("presetName", this.presetName);
    }

    /**
     * The AD field is found and zeroed before a layout is bound because bindFullAmountLayout seeds
     * and watches it, replacing the 0 with adPercent, while bindSeekBarLayout leaves it at 0.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Activity activity = this.getActivity();

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_preset_editing, null);

        final EditText nameInput = view.findViewById(R.id.et_preset_name);

        if (presetName.length() > 0) {
            TextViewKt.setTextString(nameInput, presetName);
        }

        final EditText adInput = view.findViewById(R.id.et_ad_w);

        this.adInput = adInput;

        TextViewKt.setTextInt(this.adInput, 0);

        if (this.fullAmount) {
            this.bindFullAmountLayout(view);
        } else {
            this.bindSeekBarLayout(view);
        }

        // The negative button gets no listener, so pressing it only closes the dialog.
        final AlertDialog dialog = (new AlertDialog.Builder(this.getActivity()))
            .setView(view)
            .setTitle(this.titleRes)
            .setNegativeButton(2131820581, null)
            .setPositiveButton(this.positiveButtonRes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, int which) {
                    // Values are read from the fields at click time, so they reflect the last edit
                    // or bar move.
                    if (getValuesListener(PresetEditDialog.this) != null) {
                        Function4 listener = getValuesListener(PresetEditDialog.this);
                        String name = TextViewKt.getTextString(nameInput);
                        EditText vgField = getVgInput(PresetEditDialog.this);

                        // The argument order is name, VG, PG, AD, matching the parameter order of
                        // the valuesListener type.
                        listener.invoke(name, TextViewKt.getTextInt(vgField),
                            TextViewKt.getTextInt(getPgInput(PresetEditDialog.this)),
                            TextViewKt.getTextInt(getAdInput(PresetEditDialog.this)));
                    }
                }
            }).create();

        // When the name input is kept, PresetDialogShowListener is attached with the dialog and
        // that field; otherwise the whole til_preset_name container is hidden, and the listener
        // still receives whatever the hidden field holds.
        if (!this.hideNameInput) {
            dialog.setOnShowListener(new PresetDialogShowListener(dialog, nameInput));
        } else {
            final View tilInput = view.findViewById(R.id.til_preset_name);

            tilInput.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Drops the cached views once the dialog's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    private HashMap viewCache;
}
