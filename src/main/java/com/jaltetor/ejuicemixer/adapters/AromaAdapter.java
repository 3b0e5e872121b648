/*
 * Keeps an editable list of aroma rows for a RecyclerView, each a name with a float amount, held
 * in two parallel lists that share indices. Callers add rows with addAroma and read the result
 * with getAmountsByName. The user edits amounts in each row's text field, removes rows with the
 * remove button, or fills the field from a PercentCalcDialog. Per-row listeners and tracked
 * watchers are attached in onBindViewHolder and detached in onViewRecycled, while a watcher added
 * once in each view holder's constructor caps typed amounts at 100.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.text.StringsKt;
import android.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetor.ejuicemixer.R;
import com.jaltetor.ejuicemixer.dialogs.PercentCalcDialog;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.NumberUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;
import com.jaltetor.ejuicemixer.util2.TextWatcherCallbacks;
import com.jaltetor.ejuicemixer.widget.MegaEditText;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class AromaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parallel to aromaAmounts: index i of both lists describes the same row, so every add or
     * remove must change both lists at the same index.
     */
    private final List<String> aromaNames;
    private final List<Float> aromaAmounts;

    private final FragmentManager fragmentManager;
    /**
     * Read on every bind and changed only by addAroma, so while it is true each row that gets
     * bound requests focus, not only the newest one.
     */
    private boolean focusOnBind;

    /**
     * Starts with no rows and focusOnBind true; the FragmentManager is kept only to show the
     * percent dialog from a row's calc button.
     */
    public AromaAdapter(FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        this.fragmentManager = fragmentManager;
        aromaNames = new ArrayList<>();
        aromaAmounts = new ArrayList<>();
        focusOnBind = true;
    }

    /**
     * Fills omitted arguments from the bit mask i: bit 2 means amount was omitted and becomes 0,
     * and bit 4 means focus was omitted and becomes true. addAroma(name) passes 6 (2 | 4), so both
     * defaults apply; obj is not read.
     */
    public static /* synthetic */ void addAroma$default(AromaAdapter aromaAdapter, String str, float f, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            f = 0.0f;
        }
        if ((i & 4) != 0) {
            z = true;
        }
        aromaAdapter.addAroma(str, f, z);
    }

    /**
     * Looks the row up by name, so the name must be in the list. indexOf gives the first matching
     * row, and that index is removed from both lists before the view is told; with names [A, B],
     * removing B takes index 1 out of each list.
     */
    private final void removeAromaByName(String name) {
        int indexOf = aromaNames.indexOf(name);
        aromaNames.remove(indexOf);
        aromaAmounts.remove(indexOf);
        notifyItemRemoved(indexOf);
    }

    public final void addAroma(String name) {
        addAroma$default(this, name, 0.0f, true, 6, null);
    }

    /**
     * Appends without checking for an existing name; containsAroma lets a caller test first. After
     * the add, the new row sits at size - 1, which is the index announced.
     */
    public final void addAroma(String name, float amount, boolean focus) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        aromaNames.add(name);
        aromaAmounts.add(amount);
        notifyItemInserted(aromaNames.size() - 1);
        focusOnBind = focus;
    }

    public final boolean containsAroma(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        return aromaNames.contains(name);
    }

    /**
     * Rebuilds the pairs in row order. A name that appears twice keeps only its later amount, at
     * the place of its first entry: names [A, B, A] with amounts [1, 2, 3] give {A=3, B=2}.
     */
    public final LinkedHashMap<String, Float> getAmountsByName() {
        LinkedHashMap<String, Float> linkedHashMap = new LinkedHashMap<>(aromaNames.size());
        int size = aromaNames.size();
        for (int i = 0; i < size; i++) {
            linkedHashMap.put(aromaNames.get(i), aromaAmounts.get(i));
        }
        return linkedHashMap;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return aromaNames.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The row is read through the holder's adapter position; the listeners below capture the
        // name str rather than this index.
        final int j = holder.getAdapterPosition();
        final String str = aromaNames.get(j);
        // The Float is widened to double for rounding and display only; the stored amount is not
        // changed here.
        double floatValue = aromaAmounts.get(j).floatValue();
        final AromaViewHolder aromaViewHolder = (AromaViewHolder) holder;
        aromaViewHolder.getNameView().setText(str);
        // A zero amount shows as an empty field; any other value goes through roundTo with 2 and
        // then formatNumber before display.
        TextViewKt.setTextString(aromaViewHolder.getAmountInput(), floatValue != 0.0d ? NumberUtilsKt.formatNumber(NumberUtilsKt.roundTo(floatValue, 2)) : "");
        // Removal goes by the captured name, so it still finds this row after rows above it have
        // moved, or the first row with that name if names repeat.
        aromaViewHolder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AromaAdapter.this.removeAromaByName(str);
            }
        });
        // Each click opens a fresh dialog on the adapter's FragmentManager. Its callback only
        // writes text into this row's field; the amount is stored by the tracked watcher when that
        // text change reaches it.
        aromaViewHolder.getCalcButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PercentCalcDialog percentCalcDialog = new PercentCalcDialog();
                percentCalcDialog.setClickListener(new PercentsCallback());
                percentCalcDialog.show(AromaAdapter.this.fragmentManager, "");
            }

            final class PercentsCallback extends Lambda<Unit> implements Function1<String, Unit> {
                PercentsCallback() {
                    super(1);
                }

                @Override // Function1
                public Unit invoke(String percents) {
                    applyPercents(percents);
                    return Unit.INSTANCE;
                }

                public final void applyPercents(String str) {
                    Intrinsics.checkParameterIsNotNull(str, "percents");
                    TextViewKt.setTextString(aromaViewHolder.getAmountInput(), str);
                }
            }
        });
        // Tracked so onViewRecycled can strip it; without that, each rebind of a reused holder
        // would stack one more watcher on the same field.
        aromaViewHolder.getAmountInput().addTrackedWatcher(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkParameterIsNotNull(editable, "editable");
                // Read from the input: after the 100 cap has set new text, this call still gets the
                // replaced, uncapped editable.
                String text = TextViewKt.getTextString(aromaViewHolder.getAmountInput());
                // The row's current position, not the one at bind: rows below a removed row move up
                // without being bound again.
                int position = aromaViewHolder.getAdapterPosition();
                // Skips a position past the end of the list, such as a row whose data was already
                // removed.
                if (position <= aromaAmounts.size() - 1) {
                    // Blank text or a lone "." stores 0; anything else is parsed, so "12.5" stores
                    // 12.5f.
                    aromaAmounts.set(position, (StringsKt.isBlank(text) || Intrinsics.areEqual(text, ".")) ? 0.0f : Float.parseFloat(text));
                }
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }
        });
        if (focusOnBind) {
            aromaViewHolder.getAmountInput().requestFocus();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new AromaViewHolder(AndroidUtilsKt.inflateView(viewGroup, R.layout.item_aroma_edit, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        AromaViewHolder aromaViewHolder = (AromaViewHolder) holder;
        aromaViewHolder.getRemoveButton().setOnClickListener(null);
        aromaViewHolder.getCalcButton().setOnClickListener(null);
        aromaViewHolder.getAmountInput().removeTrackedWatchers();
    }

    /**
     * Holds the four views of one row, looked up once from item_aroma_edit. The constructor also
     * installs the 100 cap on the amount field, once per holder rather than once per bind.
     */
    private static final class AromaViewHolder extends RecyclerView.ViewHolder {
        private final View calcView;
        private final MegaEditText amountInput;
        private final TextView nameView;
        private final View removeView;

        public AromaViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.tv_aroma_name);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.tv_aroma_name)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.et_aroma_amount);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.et_aroma_amount)");
            MegaEditText megaEditText = (MegaEditText) findViewById2;
            this.amountInput = megaEditText;
            View findViewById3 = view.findViewById(R.id.iv_remove);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "view.findViewById(R.id.iv_remove)");
            this.removeView = findViewById3;
            View findViewById4 = view.findViewById(R.id.iv_calc);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "view.findViewById(R.id.iv_calc)");
            this.calcView = findViewById4;
            TextViewKt.addTextWatcher(megaEditText, new WatcherSetup());
        }

        final class WatcherSetup extends Lambda<Unit> implements Function1<TextWatcherCallbacks, Unit> {
            WatcherSetup() {
                super(1);
            }

            @Override // Function1
            public Unit invoke(TextWatcherCallbacks obj) {
                applyTo((TextWatcherCallbacks) obj);
                return Unit.INSTANCE;
            }

            public final void applyTo(TextWatcherCallbacks textWatcherCallbacks) {
                Intrinsics.checkParameterIsNotNull(textWatcherCallbacks, "$receiver");
                textWatcherCallbacks.onChanged(new LimitCheck());
            }

            // Caps the entered amount at 100
            final class LimitCheck extends Lambda<Unit> implements Function4<CharSequence, Integer, Integer, Integer, Unit> {
                LimitCheck() {
                    super(4);
                }

                @Override // Function4
                public Unit invoke(CharSequence obj, Integer obj2, Integer obj3, Integer obj4) {
                    check((CharSequence) obj, ((Number) obj2).intValue(), ((Number) obj3).intValue(), ((Number) obj4).intValue());
                    return Unit.INSTANCE;
                }

                /**
                 * Reads the field as a number. Above 100 it writes 100 and moves the cursor after
                 * the last digit so typing continues at the end: typing "150" leaves "100", while
                 * exactly 100 is kept. The callback arguments are not read.
                 */
                public final void check(CharSequence charSequence, int i, int i2, int i3) {
                    if (TextViewKt.getTextDouble(amountInput) > 100) {
                        TextViewKt.setTextInt(amountInput, 100);
                        amountInput.setSelection(amountInput.length());
                    }
                }
            }
        }

        public final MegaEditText getAmountInput() {
            return this.amountInput;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final View getCalcButton() {
            return this.calcView;
        }

        public final View getRemoveButton() {
            return this.removeView;
        }
    }
}
