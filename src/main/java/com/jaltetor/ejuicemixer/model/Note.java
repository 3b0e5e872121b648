/*
 * Holds a note as a name, text and id, all required to be non-null. Only the name can be changed
 * after construction; text and id are final. Because it implements Serializable, its three strings
 * can be written with standard Java serialization. Equality and hashing compare all three fields,
 * so renaming a note changes its hash code.
 */
package com.jaltetor.ejuicemixer.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Note implements Serializable {
    private String name;
    private final String text;
    private final String id;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final String getText() {
        return this.text;
    }

    public final String getId() {
        return this.id;
    }

    public Note(String name, String text, String id) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.name = name;
        this.text = text;
        this.id = id;
    }

    @Override
    public String toString() {
        // Produces, for example, Note(name=Recipe, text=Steep well, id=7) by appending each field
        // in declaration order.
        StringBuilder builder = new StringBuilder();
        builder.append("Note");
        builder.append("(name=");
        builder.append(this.name);
        builder.append(", text=");
        builder.append(this.text);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        String value = this.name;
        // Folds the name, text and id hashes with a multiplier of 31 each step, counting a null as
        // 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.text;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.id;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Note) {
                Note note = (Note)other;
                // Returns true only when name, text and id all match.
                if (Intrinsics.areEqual(this.name, note.name) && Intrinsics.areEqual(this.text, note.text) && Intrinsics.areEqual(this.id, note.id)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }
}
