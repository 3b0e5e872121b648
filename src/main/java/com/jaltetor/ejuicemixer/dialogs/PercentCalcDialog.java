/*
 * Computes what percentage of a liquid a flavor amount makes up, with the flavor given in
 * millilitres, drops or grams. Watchers on the three text fields, the unit and base spinners and
 * the rounding seek bar each store their value in a field and then call updatePercents.
 * updatePercents converts the flavor amount to millilitres, divides it by the liquid amount and
 * writes the result to percents and percentsView. OK passes percents to the listener set with
 * setClickListener, which must be set before OK is tapped.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.util.Preferences;
import com.jaltetor.ejuicemixer.util2.NumberUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;
import com.jaltetor.ejuicemixer.util2.ViewVisibilityKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class PercentCalcDialog extends DialogFragment {
    /**
     * The last result as a formatted number without a percent sign, or "?" when the inputs give
     * none. The OK button tests for "?".
     */
    private String percents = "?";
    /**
     * Decimal places for the result. It comes from the roundSigns preference (default 2), and the
     * seek bar later keeps it in 1..5.
     */
    private int roundSigns;
    private TextView percentsView;
    private final String flavors;
    // grams per ml of the flavor base: PG or VG
    private double gramsPerMl;
    /**
     * The raw text of the flavor field in whichever unit is selected, not necessarily millilitres.
     * It is parsed only in updatePercents.
     */
    private String aromaMls;
    /**
     * Drops per millilitre, first from the dropsInMl preference (default "20"), later from the
     * drops field. A value of zero makes the DROPS case show "?".
     */
    private int dropsInMl;
    private String liquidMls;
    /**
     * The unit chosen in the unit spinner, which decides how aromaMls is converted to millilitres.
     */
    private AromaUnit unit;

    public PercentCalcDialog() {
        // Preferences are read once per dialog instance.
        roundSigns = Preferences.INSTANCE.getInt("roundSigns", 2);
        flavors = Preferences.getString$default(Preferences.INSTANCE, "flavors_base", null, 2, null);
        // The PG density is used only when the stored base equals "PG". Any other value, including
        // none, gives the VG density.
        gramsPerMl = Intrinsics.areEqual(flavors, "PG") ? 1.0363 : 1.261;
        liquidMls = "";
        aromaMls = "";
        dropsInMl = Integer.parseInt(Preferences.INSTANCE.getString("dropsInMl", "20"));
        unit = AromaUnit.MLS;
    }

    /**
     * Recomputes from the stored fields after every input change. Example: 40 drops at 20 drops
     * per ml is 40 / 20 = 2 ml. With 50 ml of liquid that is 2 / 50 = 0.04, and 0.04 times 100 is
     * 4, which is then rounded to roundSigns places and formatted.
     */
    private void updatePercents() {
        String result = "?";
        // The guard skips blank text and a lone ".", which Double.parseDouble would reject.
        // Breaking out of this labelled block leaves result as "?".
        calculation:
        if (
                !StringsKt.isBlank(aromaMls) &&
                !StringsKt.isBlank(liquidMls) &&
                !Intrinsics.areEqual(aromaMls, ".") &&
                !Intrinsics.areEqual(liquidMls, ".")
                ) {
            double aromMls_ = 0;
            switch (unit) {
                case MLS:
                    aromMls_ = Double.parseDouble(aromaMls);
                    break;
                case DROPS:
                    // Dividing by zero drops per ml would give infinity, so the block is left and
                    // "?" is shown instead.
                    if (dropsInMl != 0) {
                        aromMls_ = Double.parseDouble(aromaMls) / (double) dropsInMl;
                    } else {
                        break calculation;
                    }
                    break;
                case GRAMS:
                    // Example: 2.0726 g of a PG base divided by 1.0363 g/ml is 2 ml.
                    aromMls_ = Double.parseDouble(aromaMls) / gramsPerMl;
                    break;
            }
            // A zero liquid amount leaves result as "?" instead of dividing by zero.
            double liquid = Double.parseDouble(liquidMls);
            if (liquid == 0) break calculation;
            double perc = aromMls_ / liquid;
            result = NumberUtilsKt.formatNumber(NumberUtilsKt.roundTo(perc * 100, roundSigns));
        }
        // Both the stored value and the label are rewritten even when the result is "?", so an
        // earlier number never stays on screen. percentsView is assigned in onCreateDialog, so
        // this must not run before the dialog is built.
        percents = result;
        String percentsWithSign = percents + "%";
        TextViewKt.setTextString(percentsView, getString(R.string.percents_of_aromas) + " " + percentsWithSign);
    }

    public Function1<? super String, Unit> clickListener;

    /**
     * Throws UninitializedPropertyAccessException when no listener was set, so setClickListener
     * has to be called before OK can be tapped.
     */
    public final Function1<String, Unit> getClickListener() {
        Function1<? super String, Unit> listener = clickListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
        return (Function1<String, Unit>) listener;
    }

    public final void setClickListener(Function1<? super String, Unit> listener) {
        clickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calc_percents, null);
        View viewFindViewById = view.findViewById(R.id.ll_drops_in_ml);
        LinearLayout linearLayout = (LinearLayout)viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.ll_aromas_base);
        LinearLayout linearLayout2 = (LinearLayout)viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.et_aroma_mls);
        EditText editText = (EditText)viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.et_liquid_mls);
        EditText editText2 = (EditText)viewFindViewById4;
        View viewFindViewById5 = view.findViewById(R.id.et_drops_in_ml);
        EditText editText3 = (EditText)viewFindViewById5;
        View viewFindViewById6 = view.findViewById(R.id.tv_round_to);
        TextView textView = (TextView)viewFindViewById6;
        View viewFindViewById7 = view.findViewById(R.id.sp_aromas_units);
        Spinner spinner = (Spinner)viewFindViewById7;
        View viewFindViewById8 = view.findViewById(R.id.sb_round);
        SeekBar seekBar = (SeekBar)viewFindViewById8;
        View viewFindViewById9 = view.findViewById(R.id.sp_aromas_base);
        Spinner spinner2 = (Spinner)viewFindViewById9;
        View viewFindViewById10 = view.findViewById(R.id.tv_percents);
        percentsView = (TextView)viewFindViewById10;
        // The label starts at "?" because nothing has been typed yet.
        TextViewKt.setTextString(percentsView, getString(R.string.percents_of_aromas) + " ?");
        // The drops-per-ml row and the base row stay hidden until the unit spinner selects drops
        // or grams.
        linearLayout.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        ArrayAdapter arrayAdapterCreateFromResource = ArrayAdapter.createFromResource(getActivity(), R.array.pg_vg_entries, android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(arrayAdapterCreateFromResource);
        // Position 0 stands for PG here, in the constructor and in the listener below, so the
        // spinner opens on the saved base.
        spinner2.setSelection(Intrinsics.areEqual(flavors, "PG") ? 0 : 1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the density in step with the chosen base (position 0 is PG, any other
                // position VG) and recomputes, since a GRAMS result depends on it.
                gramsPerMl = position == 0 ? 1.0363 : 1.261;
                updatePercents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The drops field shows the preference value. Its watcher is added further down, so this
        // initial text does not go through that watcher.
        TextViewKt.setTextInt(editText3, dropsInMl);
        // Progress 0..4 stands for 1..5 decimal places, so the default of 2 appears as progress 1.
        seekBar.setMax(4);
        seekBar.setProgress(roundSigns - 1);
        TextViewKt.setTextString(textView, getString(R.string.round_to) + ": " + roundSigns);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 0 gives 1 place, progress 4 gives 5. The
                // result is recomputed so the new rounding shows at once.
                roundSigns = progress + 1;
                TextViewKt.setTextString(textView, getString(R.string.round_to) + ": " + roundSigns);
                updatePercents();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ArrayAdapter arrayAdapterCreateFromResource2 = ArrayAdapter.createFromResource(getActivity(), R.array.aromas_units, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapterCreateFromResource2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The drops-per-ml row is shown only for position 1, and the base row only for
                // position 2.
                ViewVisibilityKt.setVisible(linearLayout, position == 1);
                ViewVisibilityKt.setVisible(linearLayout2, position == 2);

                // Positions map 0 to MLS, 1 to DROPS and 2 to GRAMS, and any other position falls
                // back to MLS.
                unit = position == 0 ? AromaUnit.MLS :
                        position == 1 ? AromaUnit.DROPS :
                        position == 2 ? AromaUnit.GRAMS :
                        AromaUnit.MLS;
                updatePercents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each text field gets an after-change callback that copies its text into the matching
        // field and recomputes. The two amount fields keep the raw text, while the drops field is
        // parsed to an int.
        TextViewKt.addTextWatcher(editText, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(TextWatcherCallbacks p1) {
                attachWatcher(p1);
                return Unit.INSTANCE;
            }

            public final void attachWatcher(TextWatcherCallbacks receiver) {
                class AromaTextListener implements Function1<Editable, Unit> {
                    public AromaTextListener() {
                    }

                    @Override
                    public Unit invoke(Editable obj) {
                        onText(obj);
                        return Unit.INSTANCE;
                    }

                    public final void onText(Editable editable) {
                        // Stores the text unparsed. updatePercents decides whether it is usable.
                        PercentCalcDialog.this.aromaMls = String.valueOf(editable);
                        updatePercents();
                    }
                }
                receiver.onAfter(new AromaTextListener());
            }
        });
        TextViewKt.addTextWatcher(editText2, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(TextWatcherCallbacks p1) {
                attachWatcher(p1);
                return Unit.INSTANCE;
            }

            public final void attachWatcher(TextWatcherCallbacks receiver) {
                class LiquidTextListener implements Function1<Editable, Unit> {
                    public LiquidTextListener() {
                    }

                    @Override
                    public Unit invoke(Editable obj) {
                        onText(obj);
                        return Unit.INSTANCE;
                    }

                    public final void onText(Editable editable) {
                        // Stores the text unparsed, as for the flavor field. A zero liquid amount
                        // is caught in updatePercents.
                        PercentCalcDialog.this.liquidMls = String.valueOf(editable);
                        updatePercents();
                    }
                }
                receiver.onAfter(new LiquidTextListener());
            }
        });
        TextViewKt.addTextWatcher(editText3, new Function1<TextWatcherCallbacks, Unit>() {
            @Override
            public Unit invoke(TextWatcherCallbacks p1) {
                attachWatcher(p1);
                return Unit.INSTANCE;
            }

            public final void attachWatcher(TextWatcherCallbacks receiver) {
                class DropsTextListener implements Function1<Editable, Unit> {
                    public DropsTextListener() {
                    }

                    @Override
                    public Unit invoke(Editable obj) {
                        onText(obj);
                        return Unit.INSTANCE;
                    }

                    public final void onText(Editable editable) {
                        String text = String.valueOf(editable);
                        // an emptied field, or a count too long for an int, counts as zero drops,
                        // which shows "?"
                        Integer drops = StringsKt.toIntOrNull(text);
                        PercentCalcDialog.this.dropsInMl = drops != null ? drops : 0;
                        updatePercents();
                    }
                }

                receiver.onAfter(new DropsTextListener());
            }
        });
        // The positive button hands on only a real number. With "?" it calls nothing and the
        // dialog simply closes.
        AlertDialog alertDialogCreate = new AlertDialog.Builder(getActivity()).setView(view).setTitle(R.string.calculate_percent).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (!Intrinsics.areEqual(percents, "?")) {
                    getClickListener().invoke(percents);
                }
            }
        }).create();
        return alertDialogCreate;
    }

    private HashMap cachedViews;

    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * The unit of the flavor amount. updatePercents converts each unit to millilitres: MLS as is,
     * DROPS divided by dropsInMl, GRAMS divided by gramsPerMl.
     */
    enum AromaUnit {
        MLS, DROPS, GRAMS;
    }

}
