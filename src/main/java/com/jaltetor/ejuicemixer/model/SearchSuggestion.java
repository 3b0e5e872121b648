/*
 * Adapts a name and an integer value to the floating search view library's suggestion interface,
 * which displays the name through getBody. The static codes 222 and 223 are exposed through static
 * getters and through the Codes instance held in CODES. For parcelling, writeToParcel writes only
 * the name, and the Parcel constructor only calls super(). A suggestion created through CREATOR
 * therefore has an empty name and value 0.
 */
package com.jaltetor.ejuicemixer.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchSuggestion implements com.arlib.floatingsearchview.suggestions.model.SearchSuggestion {
    public static final SearchSuggestion.Codes CODES = new SearchSuggestion.Codes();

    /**
     * Defaults to "" so that a suggestion built from a parcel still returns a non-null body.
     */
    private String name = "";
    private int value;
    public static final Parcelable.Creator<SearchSuggestion>
            CREATOR = new Parcelable.Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel input) {
            Intrinsics.checkParameterIsNotNull(input, "input");
            return new SearchSuggestion(input);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };
    /**
     * Returned by getFirstCode; TASTE_CODE below is returned by getSecondCode.
     */
    private static final int AROMA_CODE = 222;
    private static final int TASTE_CODE = 223;

    public static final int getFirstCode() {
        return SearchSuggestion.AROMA_CODE;
    }

    public static final int getSecondCode() {
        return SearchSuggestion.TASTE_CODE;
    }

    // Text shown for this suggestion
    @Override
    public String getBody() {
        return this.name;
    }

    public final String getName() {
        return this.name;
    }

    public final int getValue() {
        return this.value;
    }

    public SearchSuggestion (String name, int value) {
        // Delegates to the parcel constructor with null, which only runs super(), then assigns
        // both fields.
        this((Parcel)null);
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is ignored; value is never written.
        if (parcel != null) {
            parcel.writeString(this.name);
        }
    }

    // Reads nothing from the parcel, so the name stays empty
    public SearchSuggestion(Parcel parcel) {
        super();
    }

    public static final class Codes {
        /**
         * Forwards to the static getter, so callers can reach both codes through CODES.
         */
        public final int getFirstCode() {
            return SearchSuggestion.getFirstCode();
        }

        public final int getSecondCode() {
            return SearchSuggestion.getSecondCode();
        }

        private Codes() {
        }

        public Codes(DefaultConstructorMarker marker) {
            this();
        }
    }
}
