/*
 * Picks the Russian noun form for a count of days from the count's last one or two digits.
 */
package com.jaltetor.ejuicemixer.util;

import org.jetbrains.annotations.NotNull;

public final class DayFormatter {

    public final static DayFormatter INSTANCE = new DayFormatter();

    private DayFormatter() {}

    // Russian plural form of "day" for the given count
    @NotNull
    public static String getDayWord(int days) {
        String dayNoun;
        int lastTwoDigits = days % 100;
        // Counts ending in 11–19 take the plural form whatever the last digit: 112 gives 12 here
        // and so "дней", while 21 skips this branch and its last digit 1 gives "день"; a negative
        // count leaves a negative remainder and falls to the default.
        if (lastTwoDigits >= 11 && lastTwoDigits <= 19) {
            dayNoun = "дней";
        } else {
            switch(days % 10) {
                case 1:
                    dayNoun = "день";
                    break;
                case 2:
                case 3:
                case 4:
                    dayNoun = "дня";
                    break;
                default:
                    dayNoun = "дней";
            }
        }

        return dayNoun;
    }
}
