/*
 * Holds two compiled regular expressions shared by the text-parsing helpers: one for dot decimals
 * with one to thirteen integer digits, and one for whole numbers with an optional comma part. Both
 * are compiled once in the static block and exposed through getters on the single INSTANCE.
 */
package com.jaltetor.ejuicemixer.util2;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

final class NumberPatterns {
    public static final NumberPatterns INSTANCE = new NumberPatterns();
    private static final Pattern dotDecimalPattern;
    private static final Pattern commaDecimalPattern;

    static {
        // Used with matches(), so the whole text must fit: "-3.25" and "12." pass, while ".5" and
        // "1,5" fail.
        Pattern dotPattern = Pattern.compile("-?[0-9]{1,13}(\\.[0-9]*)?");
        if (dotPattern == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        dotDecimalPattern = dotPattern;
        // A comma must be followed by at least one digit: "42" and "-1,5" pass, while "1," and
        // "1.5" fail.
        Pattern commaPattern = Pattern.compile("^-?[0-9]+(,[0-9]+)?$");
        if (commaPattern == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        commaDecimalPattern = commaPattern;
    }

    private NumberPatterns() {}

    public final Pattern getCommaDecimalPattern() {
        return commaDecimalPattern;
    }

    public final Pattern getDotDecimalPattern() {
        return dotDecimalPattern;
    }
}
