/*
 * Reads and writes TextView content as strings or numbers. The numeric getters check the text
 * against NumberPatterns before parsing and return zero for blank or non-matching text, so callers
 * never get a parse exception from them. addTextWatcher uses the same builder style as
 * animListener and attaches a TextWatcherCallbacks once init has set its functions.
 */
package com.jaltetor.ejuicemixer.util2;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class TextViewKt {
    public static final double getTextDouble(TextView textView) {
        String value = getTextString(textView);
        // Blank text, or text such as "abc" or ".5", gives 0.0, while "2." gives 2.0.
        if (!StringsKt.isBlank(value) && NumberPatterns.INSTANCE.getDotDecimalPattern().matcher(value).matches()) {
            return Double.parseDouble(value);
        }
        return 0.0;
    }

    public static final float getTextFloat(TextView textView) {
        String value = getTextString(textView);
        if (!StringsKt.isBlank(value) && NumberPatterns.INSTANCE.getDotDecimalPattern().matcher(value).matches()) {
            return Float.parseFloat(value);
        }
        return 0.0F;
    }

    public static final int getTextInt(TextView textView) {
        String value = getTextString(textView);
        // The comma pattern accepts "1,5", but parseInt rejects it, just as it rejects values
        // beyond int range such as "99999999999"; both cases are caught, logged and read as 0.
        if (!StringsKt.isBlank(value) && NumberPatterns.INSTANCE.getCommaDecimalPattern().matcher(value).matches()) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static final String getTextString(TextView textView) {
        return textView.getText().toString();
    }

    public static final void setTextInt(TextView textView, int value) {
        textView.setText(String.valueOf(value));
    }

    public static final void setTextString(TextView textView, String value) {
        textView.setText(value);
    }

    public static final void addTextWatcher(TextView textView, Function1<? super TextWatcherCallbacks, Unit> init) {
        TextWatcherCallbacks callback = new TextWatcherCallbacks();
        init.invoke(callback);
        textView.addTextChangedListener(callback);
    }
}
