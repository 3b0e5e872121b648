/*
 * Holds an aroma as a mutable name and id pair, with equality and hashing over both fields.
 * getName, component1 and getLabel each return the name. The masked constructor substitutes the id
 * "none" when bit 2 is set, so callers can leave the id out.
 */
package com.jaltetor.ejuicemixer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Aroma {
    private String name;
    private String id;

    public final String getName () {
        return this.name;
    }

    public final String component1 () {
        return this.name;
    }

    public final String getId () {
        return this.id;
    }

    public final void setName (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final void setId (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.id = value;
    }

    public final String getLabel () {
        return this.name;
    }

    /**
     * Both arguments are checked for null, and so are the setter arguments, so name and id stay
     * non-null.
     */
    public Aroma(String name, String id) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.name = name;
        this.id = id;
    }

    // Uses the "none" id when bit 2 of the mask is set
    public Aroma(String name,
                 String id, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? "none" : id);
    }

    @Override
    public String toString() {
        return "Aroma(name=" + this.name + ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        String value = this.name;
        // Combines the two hashes as name hash times 31 plus id hash, with a null field counted as
        // 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.id;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Aroma) {
                Aroma aroma = (Aroma)other;
                // Intrinsics.areEqual compares the two values with equals and treats two nulls as
                // equal.
                if (Intrinsics.areEqual(this.name, aroma.name) && Intrinsics.areEqual(this.id, aroma.id)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }
}
