/*
 * Handles edits to the PG field of the full-amount layout by placing the range bar's right pin at
 * VG + PG, so AD becomes whatever remains. PgInputWatcher supplies the dialog and bar; nothing
 * happens while the dialog's input flag is off, which it is while the bar's listener writes the
 * fields.
 */
package com.jaltetor.ejuicemixer.dialogs;

import android.text.Editable;

import com.appyvet.rangebar.RangeBar;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.TextViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class PgTextWatcher implements Function1<Editable, Unit> {
    @Override
    public Unit invoke(final Editable text) {
        this.applyText(text);
        return Unit.INSTANCE;
    }

    public final void applyText(Editable text) {
        String raw = String.valueOf(text);
        AndroidUtilsKt.normalizeNumberInput(raw, PresetEditDialog.getPgInput(this.watcher.dialog));
        if (PresetEditDialog.isUserInputEnabled(this.watcher.dialog)) {
            if (!StringsKt.isBlank(raw)) {
                RangeBar rangeBar = this.watcher.bar;
                String leftPin = rangeBar.getLeftPinValue();
                // PG is capped at the room right of the left pin: with VG 40 and the left pin at
                // 40, typing 70 gives maxPg 60, so the right pin goes to 100 and AD to 0.
                int maxPg = 100 - Integer.parseInt(leftPin);
                int pgValue = Integer.parseInt(raw);
                boolean clamped = pgValue <= maxPg;

                PgInputWatcher inputWatcher = this.watcher;
                inputWatcher.bar.setRangePinsByIndices(
                    TextViewKt.getTextInt(PresetEditDialog.getVgInput(inputWatcher.dialog)),
                    TextViewKt.getTextInt(PresetEditDialog.getVgInput(this.watcher.dialog)) + ((clamped) ?
                        pgValue : maxPg));
            }

            PresetEditDialog.getPgInput(this.watcher.dialog)
                .setSelection(PresetEditDialog.getPgInput(this.watcher.dialog).length());
        }
    }

    final PgInputWatcher watcher;

    PgTextWatcher(PgInputWatcher watcher) {
        this.watcher = watcher;
    }
}
