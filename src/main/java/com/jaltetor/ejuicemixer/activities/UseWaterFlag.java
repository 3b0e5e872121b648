/*
 * Lazy initializer that reads the boolean "useWater" preference, returned boxed through invoke;
 * PresetsActivity shares its single instance.
 */
package com.jaltetor.ejuicemixer.activities;

import com.jaltetor.ejuicemixer.util.Preferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UseWaterFlag extends Lambda implements Function0 {
    UseWaterFlag() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.readUseWater();
    }

    public final boolean readUseWater() {
        return Preferences.getBooleanOrDefault$default(Preferences.INSTANCE, "useWater", false, 2, null);
    }

    public static final UseWaterFlag INSTANCE = new UseWaterFlag();
}
