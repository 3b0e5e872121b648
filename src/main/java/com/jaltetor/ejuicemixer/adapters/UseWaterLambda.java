package com.jaltetor.ejuicemixer.adapters;

import com.jaltetor.ejuicemixer.util.Preferences;

import support.collections.g_2;

/**
 * Shared supplier that PresetAdapter uses to build its useWater value.
 */
final class UseWaterLambda extends g_2 implements g.r.a.a_2<Boolean> {

    public static final UseWaterLambda INSTANCE = new UseWaterLambda();

    UseWaterLambda() {
        super(0);
    }

    @Override
    public Boolean a() {
        return readUseWaterSetting();
    }

    public final boolean readUseWaterSetting() {
        // Reads the "useWater" key from Preferences.
        return Preferences.getBoolean$default(Preferences.INSTANCE, "useWater", false, 2, null);
    }
}
