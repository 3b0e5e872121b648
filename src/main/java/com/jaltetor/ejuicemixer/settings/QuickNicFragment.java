/*
 * Shows a quick nicotine calculator: from a liquid volume, a target strength and a base strength
 * it works out how much base to add and the final volume, optionally also as drops and grams. The
 * constructor reads the drops and grams switches once; onCreateView inflates the layout;
 * onActivityCreated fills the inputs from stored preferences, attaches listeners, hides or sets up
 * the optional rows and then calls updateResult. Every input listener calls updateResult, which
 * rewrites the whole result text. Views are looked up through findViewCached, whose map is emptied
 * in onDestroyView so a rebuilt view hierarchy is searched again.
 */
package com.jaltetor.ejuicemixer.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.ViewIds;
import com.jaltetor.ejuicemixer.util.Preferences;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.NumberUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class QuickNicFragment extends Fragment {
    /**
     * Maps an Integer view id to the View found for it; created lazily by findViewCached and
     * emptied by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Reads all inputs again on each call and replaces the result text rather than adding to it,
     * so any listener may call it in any order.
     */
    private final void updateResult() {
        SeekBar roundBar = (SeekBar)findViewCached(ViewIds.roundSeekBarId);
        Intrinsics.checkExpressionValueIsNotNull(roundBar, "sb_round");
        // The seek bar max is set to 4 in onActivityCreated, so progress 0..4 becomes 1..5 here;
        // progress 1 gives 2, which is passed to every roundTo call and shown in the label.
        final int roundSigns = roundBar.getProgress() + 1;
        TextView roundLabel = (TextView)findViewCached(ViewIds.roundLabelId);
        Intrinsics.checkExpressionValueIsNotNull(roundLabel, "tv_round_to");
        TextViewKt.setTextString(roundLabel, this.getString(R.string.round_to) + ": " + roundSigns);

        EditText liquidMlsInput = (EditText)findViewCached(ViewIds.liquidMlsId);
        Intrinsics.checkExpressionValueIsNotNull(liquidMlsInput, "et_liquid_mls");
        double liquidMls = TextViewKt.getTextDouble(liquidMlsInput);

        EditText liquidStrongInput = (EditText)findViewCached(ViewIds.liquidStrongId);
        Intrinsics.checkExpressionValueIsNotNull(liquidStrongInput, "et_liquid_strong");
        double liquidStrong = TextViewKt.getTextDouble(liquidStrongInput);

        EditText nicStrongInput = (EditText)findViewCached(ViewIds.nicStrongId);
        Intrinsics.checkExpressionValueIsNotNull(nicStrongInput, "et_nic_strong");
        double nicStrong = TextViewKt.getTextDouble(nicStrongInput);

        // Result is shown only when the inputs are nonzero and the base is stronger than the
        // target. Example: 100 ml at 3 mg/ml target with 18 mg/ml base gives 3*100/(18-3) = 20 ml
        // to add and 120 ml in total, since 18*20/120 = 3.
        if (liquidMls != 0.0 && liquidStrong != 0.0 && nicStrong > liquidStrong) {
            TextView resultView = (TextView)findViewCached(ViewIds.resultId);
            Intrinsics.checkExpressionValueIsNotNull(resultView, "tv_result");
            String resultTitle = this.getString(R.string.calc_result);
            Intrinsics.checkExpressionValueIsNotNull(resultTitle, "getString(R.string.calc_result)");
            // The longer placeholder " - ?%" is replaced first; otherwise its " ?%" tail would be
            // matched alone and leave a stray " -" before the colon.
            resultTitle = StringsKt.replace(StringsKt.replace(resultTitle, " - ?%", ":", false), " ?%", ":", false);
            TextViewKt.setTextString(resultView, resultTitle);
            ((TextView)findViewCached(ViewIds.resultId)).append("\n");
            // volume of nicotine base to add to reach the target strength
            double res = NumberUtilsKt.roundTo(liquidStrong * liquidMls / (nicStrong - liquidStrong), roundSigns);
            ((TextView)findViewCached(ViewIds.resultId)).append(this.getString(R.string.ns_add) + ": " +
                    NumberUtilsKt.formatNumber(res) + " " + this.getString(R.string.ml_title));
            // Drops are appended only when the feature is on, the drops field is not blank and its
            // integer value is above zero.
            if (this.showDrops) {
                EditText dropsInput = (EditText)findViewCached(ViewIds.dropsInMlId);
                Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");
                if (!StringsKt.isBlank(TextViewKt.getTextString(dropsInput))) {
                    Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");
                    if (TextViewKt.getTextInt(dropsInput) > 0) {
                        // Multiplies drops per ml by the ml to add and truncates toward zero; 20
                        // drops per ml and 20 ml give 400 drops.
                        int drops = (int)(TextViewKt.getTextInt(dropsInput) * res);
                        resultView.append(" / " + drops + " " + this.getString(R.string.drops_short));
                    }
                }
            }

            // With a factor of 1.261 and res of 20 this shows 25.22 grams before rounding to the
            // chosen digits.
            if (this.showGrams) {
                Spinner nicBaseSpinner = (Spinner)findViewCached(ViewIds.nicBaseId);
                Intrinsics.checkExpressionValueIsNotNull(nicBaseSpinner, "sp_nic_base");
                // grams per ml of the selected nicotine base
                double factor = nicBaseSpinner.getSelectedItemPosition() == 0 ? 1.0363D : 1.261D;
                ((TextView)findViewCached(ViewIds.resultId)).append(" / " +
                        NumberUtilsKt.formatNumber(NumberUtilsKt.roundTo(factor * res, roundSigns)) + " " +
                        this.getString(R.string.grams_title));
            }

            ((TextView)findViewCached(ViewIds.resultId)).append("\n");
            ((TextView)findViewCached(ViewIds.resultId)).append(this.getString((R.string.required_qu)) + ": " +
                    NumberUtilsKt.formatNumber(NumberUtilsKt.roundTo(liquidMls + res, roundSigns)) + " " +
                    this.getString(R.string.ml_title));
        } else {
            // When the inputs are missing or the base is not stronger than the target, only the
            // title is shown, with every "%" removed and no figures.
            TextView resultView = (TextView)findViewCached(ViewIds.resultId);
            Intrinsics.checkExpressionValueIsNotNull(resultView, "tv_result");
            String resultTitle = this.getString(R.string.calc_result);
            Intrinsics.checkExpressionValueIsNotNull(resultTitle, "getString(R.string.calc_result)");
            TextViewKt.setTextString(resultView, StringsKt.replace(resultTitle, "%", "", false));
        }
    }

    /**
     * Called from onDestroyView so cached views from a destroyed hierarchy are not returned after
     * the view is recreated.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns null without caching anything when the fragment has no view yet or any more;
     * otherwise the first lookup of an id is stored and later calls skip findViewById.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View thisView = this.getView();
            if (thisView == null) {
                return null;
            }

            view = thisView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EditText liquidMlsInput = (EditText)findViewCached(ViewIds.liquidMlsId);
        Intrinsics.checkExpressionValueIsNotNull(liquidMlsInput, "et_liquid_mls");

        // Each text change in the volume field triggers a full recalculation.
        TextViewKt.addTextWatcher(liquidMlsInput, new Function1<TextWatcherCallbacks, Unit>() {
            public Unit invoke(TextWatcherCallbacks callbacks) {
                Intrinsics.checkParameterIsNotNull(callbacks, "$receiver");
                callbacks.onChanged(new Function4<CharSequence, Integer, Integer, Integer, Unit>() {
                    public Unit invoke(CharSequence text, Integer start, Integer before, Integer count) {
                        QuickNicFragment.this.updateResult();
                        return Unit.INSTANCE;
                    }

                });
                return Unit.INSTANCE;
            }
        });

        EditText liquidStrongInput = (EditText)findViewCached(ViewIds.liquidStrongId);
        Intrinsics.checkExpressionValueIsNotNull(liquidStrongInput, "et_liquid_strong");

        TextViewKt.addTextWatcher(liquidStrongInput, new Function1<TextWatcherCallbacks, Unit>() {
            public Unit invoke(TextWatcherCallbacks callbacks) {
                Intrinsics.checkParameterIsNotNull(callbacks, "$receiver");
                callbacks.onChanged(new Function4<CharSequence, Integer, Integer, Integer, Unit>() {
                    public Unit invoke(CharSequence text, Integer start, Integer before, Integer count) {
                        QuickNicFragment.this.updateResult();
                        return Unit.INSTANCE;
                    }

                });
                return Unit.INSTANCE;
            }
        });

        EditText nicStrongInput = (EditText)findViewCached(ViewIds.nicStrongId);
        Intrinsics.checkExpressionValueIsNotNull(nicStrongInput, "et_nic_strong");

        TextViewKt.addTextWatcher(nicStrongInput, new Function1<TextWatcherCallbacks, Unit>() {
            public Unit invoke(TextWatcherCallbacks callbacks) {
                Intrinsics.checkParameterIsNotNull(callbacks, "$receiver");
                callbacks.onChanged(new Function4<CharSequence, Integer, Integer, Integer, Unit>() {
                    public Unit invoke(CharSequence text, Integer start, Integer before, Integer count) {
                        QuickNicFragment.this.updateResult();
                        return Unit.INSTANCE;
                    }

                });
                return Unit.INSTANCE;
            }
        });

        // Only the two strength fields are restored from preferences, defaulting to empty; the
        // volume field keeps whatever the layout gives it.
        TextViewKt.setTextString(liquidStrongInput,
                Preferences.INSTANCE.getString("liqStrong", ""));
        TextViewKt.setTextString(nicStrongInput,
                Preferences.INSTANCE.getString("nicStrong", ""));

        SeekBar roundBar = (SeekBar)findViewCached(ViewIds.roundSeekBarId);
        Intrinsics.checkExpressionValueIsNotNull(roundBar, "sb_round");
        roundBar.setMax(4);
        Intrinsics.checkExpressionValueIsNotNull(roundBar, "sb_round");
        // The stored digit count defaults to 2 and is shifted down by one to match the progress
        // range set just above.
        roundBar.setProgress(Preferences.INSTANCE.getInt("roundSigns", 2) - 1);

        ((SeekBar)findViewCached(ViewIds.roundSeekBarId)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                QuickNicFragment.this.updateResult();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            }
        });

        // When drops are off, both the field and its label are hidden, and updateResult also skips
        // the drops part because it checks the same flag.
        if (!this.showDrops) {
            EditText dropsInput = (EditText)findViewCached(ViewIds.dropsInMlId);
            Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");
            dropsInput.setVisibility(View.GONE);
            TextView dropsLabel = (TextView)findViewCached(ViewIds.dropsInMlLabelId);
            Intrinsics.checkExpressionValueIsNotNull(dropsLabel, "tv_drops_in_ml");
            dropsLabel.setVisibility(View.GONE);
        } else {
            EditText dropsInput = (EditText)findViewCached(ViewIds.dropsInMlId);
            Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");

            // The drops field starts from the stored value, or "20" when none is stored.
            TextViewKt.setTextString(dropsInput,
                    Preferences.INSTANCE.getString("dropsInMl", "20"));

            Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");

            TextViewKt.addTextWatcher(dropsInput, new Function1<TextWatcherCallbacks, Unit>() {
                public Unit invoke(TextWatcherCallbacks callbacks) {
                    Intrinsics.checkParameterIsNotNull(callbacks, "$receiver");
                    // Uses the after-change callback so the field text can be passed to
                    // normalizeNumberInput together with the field before the result is
                    // recalculated.
                    callbacks.onAfter(new Function1<Editable, Unit>() {
                        public Unit invoke(Editable it) {
                            String text = String.valueOf(it);

                            EditText dropsInput = (EditText)QuickNicFragment.this
                                    .findViewCached(ViewIds.dropsInMlId);

                            Intrinsics.checkExpressionValueIsNotNull(dropsInput, "et_drops_in_ml");
                            AndroidUtilsKt.normalizeNumberInput(text, dropsInput);
                            QuickNicFragment.this.updateResult();
                            return Unit.INSTANCE;
                        }

                    });
                    return Unit.INSTANCE;
                }
            });
        }

        // When grams are off, the base spinner and its label are hidden, matching the showGrams
        // check in updateResult.
        if (!this.showGrams) {
            Spinner nicBaseSpinner = (Spinner)findViewCached(ViewIds.nicBaseId);
            Intrinsics.checkExpressionValueIsNotNull(nicBaseSpinner, "sp_nic_base");
            nicBaseSpinner.setVisibility(View.GONE);
            TextView nicBaseLabel = (TextView)findViewCached(ViewIds.nicBaseLabelId);
            Intrinsics.checkExpressionValueIsNotNull(nicBaseLabel, "tv_nic_base");
            nicBaseLabel.setVisibility(View.GONE);
        } else {
            Spinner nicBaseSpinner = (Spinner)findViewCached(ViewIds.nicBaseId);
            Intrinsics.checkExpressionValueIsNotNull(nicBaseSpinner, "sp_nic_base");
            nicBaseSpinner.setAdapter(ArrayAdapter.createFromResource(this.getActivity(),
                    R.array.pg_vg_entries, android.R.layout.simple_spinner_dropdown_item));

            ((Spinner)findViewCached(ViewIds.nicBaseId)).setSelection(
                    !Intrinsics.areEqual(Preferences.getString$default(Preferences.INSTANCE, "nic_base", null, 2, null), "PG") ? 1 : 0);

            Intrinsics.checkExpressionValueIsNotNull(nicBaseSpinner, "sp_nic_base");
            // Changing the base selection recomputes the result so the grams figure follows the
            // chosen factor.
            nicBaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    QuickNicFragment.this.updateResult();
                }

                public void onNothingSelected(AdapterView parent) {
                }
            });
        }

        // Runs once after all inputs are filled so the result is shown before the user edits
        // anything.
        this.updateResult();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_quick_nic, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…ck_nic, container, false)");
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Both flags are final and read only in the constructor, so a later change to these
     * preferences takes effect only in a new fragment instance.
     */
    private final boolean showDrops;
    private final boolean showGrams;

    public QuickNicFragment() {
        Preferences preferences = Preferences.INSTANCE;
        this.showDrops = Preferences.getBoolean$default(preferences, "showDrops", false, 2, null);
        this.showGrams = Preferences.getBoolean$default(preferences, "showGrams", false, 2, null);
    }
}
