/*
 * Checks the number helpers: how normalizeNumberInput rewrites an EditText's text and cursor, how
 * roundTo and formatNumber shape doubles, and which Russian day word DayFormatter.getDayWord picks
 * for a count. Every test is plain asserts on fixed inputs; only normalize needs a real EditText,
 * which Robolectric supplies.
 */
package com.jaltetor.ejuicemixer.mix;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jaltetor.ejuicemixer.util.DayFormatter;
import com.jaltetor.ejuicemixer.util2.AndroidUtilsKt;
import com.jaltetor.ejuicemixer.util2.NumberUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberRulesTest {

    /**
     * Gives the EditText the typed text first and then passes that same string to
     * normalizeNumberInput, so the helper sees the field as a user left it; the result is encoded
     * as "text@cursor" so one assert checks both, e.g. "012" becomes "12@2", the cursor at the end
     * of the shortened text.
     */
    private String normalize(String typed) {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText(typed);
        AndroidUtilsKt.normalizeNumberInput(typed, input);
        return input.getText() + "@" + input.getSelectionStart();
    }

    @Test
    public void normalizeTurnsBlankIntoZeroAndDropsALeadingZero() {
        assertEquals("0@1", normalize(""));
        assertEquals("0@1", normalize("0"));
        assertEquals("12@2", normalize("012"));
        // Here the text is kept and the cursor stays at 0, so a zero followed by a decimal point
        // is not dropped.
        assertEquals("0.5@0", normalize("0.5"));
    }

    @Test
    public void roundToAndFormatNumber() {
        assertEquals(2.57, NumberUtilsKt.roundTo(2.5678, 2), 0);
        assertEquals(2.6, NumberUtilsKt.roundTo(2.5678, 1), 0);
        assertEquals("5", NumberUtilsKt.formatNumber(5.0));
        assertEquals("1.5", NumberUtilsKt.formatNumber(1.50));
        assertEquals("0", NumberUtilsKt.formatNumber(0.0));
        assertEquals("0.0001", NumberUtilsKt.formatNumber(0.0001)); // Double's text form is "1.0E-4"
    }

    @Test
    public void russianDayWord() {
        // The two arrays are paired by index; 11 and 14 take the same word as 0 and 5 though they
        // end in 1 and 4, while 102 takes the same word as 3.
        int[] days = {0, 1, 3, 5, 11, 14, 102, 112};
        String[] words = {"дней", "день", "дня", "дней", "дней", "дней", "дня", "дней"};
        for (int i = 0; i < days.length; i++) assertEquals(words[i], DayFormatter.getDayWord(days[i]));
    }
}
