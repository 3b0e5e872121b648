/*
 * Models a saved mix: a name, an ordered map from aroma name to amount, a list of flavor names, an
 * integer infusion value, a description, recommendations and an id. The shared Converter writes
 * the aroma map as "name$$amount" entries joined by "**" and the flavors as a comma-joined string.
 * It also parses the aroma string back, for use by the string-taking constructor. The shorter
 * constructors fill in defaults: infusion 0, empty description and recommendations, and the id
 * "none". Equality and hashing cover all seven fields.
 */
package com.jaltetor.ejuicemixer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class Mix implements Serializable {
    private String name;
    /**
     * The insertion order of this map fixes the order of entries in getAromasString.
     */
    private LinkedHashMap<String, Float> aromas;
    private List<String> flavors;
    private int infusion;
    private String description;
    private String recommendations;
    private String id;
    @Deprecated
    public static final Mix.Converter converter = new Mix.Converter();

    public final String getName () {
        return this.name;
    }

    public final void setName (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final LinkedHashMap<String, Float> getAromas () {
        return this.aromas;
    }

    public final void setAromas (LinkedHashMap<String, Float> value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.aromas = value;
    }

    public final List<String> getFlavors () {
        return this.flavors;
    }

    public final void setFlavors (List<String> value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.flavors = value;
    }

    public final int getInfusion () {
        return this.infusion;
    }

    public final void setInfusion (int value) {
        this.infusion = value;
    }

    public final String getDescription () {
        return this.description;
    }

    public final void setDescription (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.description = value;
    }

    public final String getRecommendations () {
        return this.recommendations;
    }

    public final void setRecommendations (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.recommendations = value;
    }

    public final String getId () {
        return this.id;
    }

    public final void setId (String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.id = value;
    }

    public final String getAromasString () {
        // The LinkedHashMap is accepted where formatAromas expects a HashMap, and its insertion
        // order is kept in the output.
        return converter.formatAromas(this.aromas);
    }

    public final String getFlavorsString () {
        return converter.formatFlavors(this.flavors);
    }

    public Mix (String name,
                LinkedHashMap<String, Float> aromas,
                List<String> flavors,
                int infusion,
                String description,
                String recommendations,
                String id) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(aromas, "aromas");
        Intrinsics.checkParameterIsNotNull(flavors, "flavors");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(recommendations, "recommendations");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.name = name;
        this.aromas = aromas;
        this.flavors = flavors;
        this.infusion = infusion;
        this.description = description;
        this.recommendations = recommendations;
        this.id = id;
    }

    // Replaces the parameters flagged in the mask with their defaults
    public Mix (String name,
                LinkedHashMap<String, Float> aromas,
                List<String> flavors,
                int infusion,
                String description,
                String recommendations,
                String id,
                int mask, DefaultConstructorMarker marker) {
        // Bits 8, 16, 32 and 64 replace infusion, description, recommendations and id; name,
        // aromas and flavors have no default and are always taken as given.
        this(name,
                aromas,
                flavors,
                (mask & 8) != 0 ? 0 : infusion,
                (mask & 16) != 0 ? "" : description,
                (mask & 32) != 0 ? "" : recommendations,
                (mask & 64) != 0 ? "none" : id);
    }

    public Mix (String name, LinkedHashMap<String, Float> aromas, List<String> flavors) {
        // Mask 8|16|32|64 = 120 flags all four defaultable fields, so the nulls passed for them
        // become 0, "", "" and "none" before the main constructor's null checks run.
        this(name, aromas, flavors, 0, null, null, null, 8 | 16 | 32 | 64, null);
    }

    public Mix(
            String name,
            String aromasString,
            String flavorTypes,
            int infusion,
            String description,
            String recommendations,
            String id) {
        // Java requires this(...) to come first, so aromasString is parsed and flavorTypes is
        // split on "," before the parameter checks below run. An empty string is no flavors.
        this(name,
                Mix.converter.parseAromas(aromasString),
                flavorTypes.isEmpty() ? new ArrayList<String>() : StringsKt.split(flavorTypes, new String[]{","}, false, 0),
                infusion,
                description,
                recommendations,
                id);
        // These checks only run after delegation; a null aromasString or flavorTypes fails
        // earlier, inside parseAromas or at the isEmpty call.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(aromasString, "aromasString");
        Intrinsics.checkParameterIsNotNull(flavorTypes, "flavorTypes");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(recommendations, "recommendations");
        Intrinsics.checkParameterIsNotNull(id, "id");
    }

    @Override
    public String toString() {
        return "Mix(name=" + this.name +", aromas=" + this.aromas +
                ", flavors=" + this.flavors + ", infusion=" + this.infusion +
                ", description=" + this.description +
                ", recommendations=" + this.recommendations +
                ", id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        String text = this.name;
        int result = (text != null ? text.hashCode() : 0) * 31;
        LinkedHashMap aromaMap = this.aromas;
        result = (result + (aromaMap != null ? aromaMap.hashCode() : 0)) * 31;
        List flavorList = this.flavors;
        // infusion is added as its raw int between the flavors term and the description term, so
        // the field order matters for the result.
        result = ((result + (flavorList != null ? flavorList.hashCode() : 0)) * 31 + this.infusion) * 31;
        text = this.description;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.recommendations;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.id;
        return result + (text != null ? text.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Mix) {
                Mix mix = (Mix)other;
                // Two mixes are equal only when every field matches; the aroma maps and flavor
                // lists are compared by content.
                if (Intrinsics.areEqual(this.name, mix.name) && Intrinsics.areEqual(this.aromas, mix.aromas) && Intrinsics.areEqual(this.flavors, mix.flavors) && this.infusion == mix.infusion && Intrinsics.areEqual(this.description, mix.description) && Intrinsics.areEqual(this.recommendations, mix.recommendations) && Intrinsics.areEqual(this.id, mix.id)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    // Converts aromas and flavors to and from their stored string forms
    private static final class Converter {
        // Entries are "name$$amount", separated by "**"
        public final LinkedHashMap<String, Float> parseAromas(String string) {
            Intrinsics.checkParameterIsNotNull(string, "string");
            // Empty or whitespace-only input returns an empty map, because splitting "" gives one
            // entry with no "$$" part, and parts.get(1) would then throw.
            if (StringsKt.isBlank(string)) {
                return new LinkedHashMap<>();
            } else {
                List<String> aromas = StringsKt.split(string, new String[]{"**"}, false, 0);
                // The map is presized to the number of entries.
                LinkedHashMap result = new LinkedHashMap(aromas.size());
                int index = 0;

                for(int count = aromas.size(); index < count; ++index) {
                    // Only the first two parts are used. An entry without "$$" throws at
                    // parts.get(1), and a non-numeric amount throws NumberFormatException. A
                    // repeated name keeps the last amount but holds the position where it first
                    // appeared.
                    List<String> parts = StringsKt.split(aromas.get(index), new String[]{"$$"}, false, 0);
                    Object key = parts.get(0);
                    float amount = Float.parseFloat((String)parts.get(1));
                    result.put(key, amount);
                }

                return (LinkedHashMap<String, Float>)result;
            }
        }

        /**
         * Walks the keys in map order and adds "**" only once text has been built. For example,
         * {Vanilla=2.5, Mint=1.0} gives "Vanilla$$2.5**Mint$$1.0", and an empty map gives "".
         */
        public final String formatAromas(HashMap<String, Float> map) {
            Intrinsics.checkParameterIsNotNull(map, "map");
            StringBuilder result = new StringBuilder();
            Iterator iterator = map.keySet().iterator();

            while(iterator.hasNext()) {
                Object next = iterator.next();
                Intrinsics.checkExpressionValueIsNotNull(next, "iterator.next()");
                String key = (String)next;

                StringBuilder joined = new StringBuilder(result);
                String current = result.toString();
                if (Intrinsics.areEqual(current, "")) {
                    joined.append("");
                } else {
                    joined.append("**");
                }

                joined.append(key);
                joined.append("$$");
                // The Float is appended through its string form, such as 1.0 written as "1.0",
                // which parseAromas reads back with Float.parseFloat.
                joined.append(map.get(key));
                result = joined;
            }

            return result.toString();
        }

        /**
         * Joins the flavors with "," in list order, so ["fruit","mint"] gives "fruit,mint" and an
         * empty list gives "". The string-taking constructor splits on the same comma.
         */
        public final String formatFlavors(List<String> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            StringBuilder result = new StringBuilder();
            int index = 0;

            for(int count = list.size(); index < count; ++index) {
                StringBuilder joined = new StringBuilder(result);
                String current = result.toString();
                if (Intrinsics.areEqual(current, "")) {
                    joined.append("");
                } else {
                    joined.append(",");
                }

                joined.append(list.get(index));
                result = joined;
            }

            return result.toString();
        }

        private Converter() {
        }
        /**
         * This marker-taking constructor lets the outer class create the single shared instance
         * despite the private no-argument constructor.
         */
        public Converter(DefaultConstructorMarker marker) {
            this();
        }
    }
}
