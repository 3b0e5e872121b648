/*
 * Handles edits to the AD field of the full-amount layout by moving the range bar's right pin to
 * match, while the left pin is set from the VG field. AdInputWatcher supplies the dialog and bar;
 * nothing happens while the dialog's input flag is off, which it is while the bar's own listener
 * rewrites the fields.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.text.Editable;

import com.appyvet.rangebar.RangeBar;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class AdTextWatcher implements Function1<Editable, Unit> {
    @Override
    public Unit invoke(final Editable text) {
        this.applyText(text);
        return Unit.INSTANCE;
    }

    public final void applyText(final Editable text) {
        String raw = String.valueOf(text);
        AndroidUtilsKt.normalizeNumberInput(raw, PresetEditDialog.getAdInput(this.watcher.dialog));
        if (PresetEditDialog.isUserInputEnabled(this.watcher.dialog)) {
            if (!StringsKt.isBlank(raw)) {
                RangeBar rangeBar = this.watcher.bar;
                String leftPin = rangeBar.getLeftPinValue();
                // AD can only take what VG leaves: with the left pin at 30, maxAd is 70, so typing
                // 80 puts the right pin at 100 - 70 = 30.
                int maxAd = 100 - Integer.parseInt(leftPin);
                int adValue = Integer.parseInt(raw);
                boolean clamped = adValue <= maxAd;

                rangeBar.setRangePinsByIndices(
                    TextViewKt.getTextInt(PresetEditDialog.getVgInput(this.watcher.dialog)),
                    100 - ((clamped) ? adValue : maxAd));
            }

            PresetEditDialog.getAdInput(watcher.dialog)
                .setSelection(PresetEditDialog.getAdInput(this.watcher.dialog).length());
        }
    }

    final AdInputWatcher watcher;

    AdTextWatcher(AdInputWatcher watcher) {
        this.watcher = watcher;
    }
}
