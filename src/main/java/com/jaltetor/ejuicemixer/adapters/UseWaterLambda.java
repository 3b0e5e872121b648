/*
 * Reads the boolean useWater preference, which PresetAdapter uses as its lazily cached water
 * setting.
 */
package com.jaltetor.ejuicemixer.adapters;

import kotlin.jvm.functions.Function0;
import com.jaltetor.ejuicemixer.util.Preferences;

import kotlin.jvm.internal.Lambda;

final class UseWaterLambda extends Lambda<Boolean> implements Function0<Boolean> {

    public static final UseWaterLambda INSTANCE = new UseWaterLambda();

    UseWaterLambda() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return readUseWaterSetting();
    }

    /**
     * Mask 2 tells the helper to use its own default in place of the false passed here.
     */
    public final boolean readUseWaterSetting() {
        return Preferences.getBoolean$default(Preferences.INSTANCE, "useWater", false, 2, null);
    }
}
