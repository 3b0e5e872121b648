/*
 * Builds, at class load, a table from each MainActivity.Section ordinal to a case number from 1 to
 * 5.
 */
package com.jaltetor.ejuicemixer;

// Maps each MainActivity section's ordinal to its case index for switching.
public final class MainActivityTabSwitchMap {
    public static final int[] sectionOrdinals;

    static {
        // Any section not assigned below keeps Java's default 0, which differs from every assigned
        // number.
        sectionOrdinals = new int[MainActivity.Section.values().length];
        sectionOrdinals[MainActivity.Section.MIXES.ordinal()] = 1;
        sectionOrdinals[MainActivity.Section.NOTES.ordinal()] = 2;
        sectionOrdinals[MainActivity.Section.AROMAS.ordinal()] = 3;
        sectionOrdinals[MainActivity.Section.QUICK_NIC.ordinal()] = 4;
        sectionOrdinals[MainActivity.Section.SETTINGS.ordinal()] = 5;
    }
}
