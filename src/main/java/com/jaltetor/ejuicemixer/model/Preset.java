/*
 * Stores a named preset of three integers, vg, pg and aromaDose, together with an id fixed at
 * construction. The name and the three numbers can be reassigned; any int values are accepted
 * without range checks. Equality and hashing cover all five fields.
 */
package com.jaltetor.ejuicemixer.model;

import kotlin.jvm.internal.Intrinsics;

public final class Preset {
    private String name;
    private int vg;
    private int pg;
    private int aromaDose;
    private final String id;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final int getVg() {
        return this.vg;
    }

    public final void setVg(int value) {
        this.vg = value;
    }

    public final int getPg() {
        return this.pg;
    }

    public final void setPg(int value) {
        this.pg = value;
    }

    public final int getAromaDose() {
        return this.aromaDose;
    }

    public final void setAromaDose(int value) {
        this.aromaDose = value;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Only name and id are checked for null, since the three numbers are primitives.
     */
    public Preset(String name, int vg, int pg, int aromaDose, String id) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.name = name;
        this.vg = vg;
        this.pg = pg;
        this.aromaDose = aromaDose;
        this.id = id;
    }

    @Override
    public String toString() {
        // Labels the fields VG, PG and AD in the text, for example Preset(name=Base, VG=70, PG=30,
        // AD=10, id=1).
        return "Preset(name=" + this.name + ", VG=" + this.vg + ", PG=" + this.pg + ", AD=" + this.aromaDose + ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        String value = this.name;
        // With name hash h, vg 70, pg 30 and aromaDose 10, this computes
        // ((((h*31+70)*31+30)*31+10)*31), and the id hash is added next.
        int result = ((((value != null ? value.hashCode() : 0) * 31 + this.vg) * 31 + this.pg) * 31 + this.aromaDose) * 31;
        value = this.id;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Preset) {
                Preset preset = (Preset)other;
                // Two presets match only when the name, all three numbers and the id are equal.
                if (Intrinsics.areEqual(this.name, preset.name) && this.vg == preset.vg && this.pg == preset.pg && this.aromaDose == preset.aromaDose && Intrinsics.areEqual(this.id, preset.id)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }
}
