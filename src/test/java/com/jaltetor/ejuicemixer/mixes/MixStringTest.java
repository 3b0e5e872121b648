/*
 * Checks that a Mix built from a map of aroma amounts and a list of tastes gives the "$$"/"**"
 * aromas string and a comma-separated flavours string, and that the string constructor reads those
 * forms back to an equal Mix.
 */
package com.jaltetor.ejuicemixer.mixes;

import static org.junit.Assert.assertEquals;

import com.jaltetor.ejuicemixer.model.Mix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class MixStringTest {

    /**
     * Rebuilds through the seven-argument string constructor from the getters, so equality shows
     * the string forms lose nothing, id included.
     */
    private static Mix roundTrip(Mix mix) {
        return new Mix(mix.getName(), mix.getAromasString(), mix.getFlavorsString(), mix.getInfusion(),
                mix.getDescription(), mix.getRecommendations(), mix.getId());
    }

    @Test
    public void stringFormsReadBackToTheSameMix() {
        // LinkedHashMap keeps insertion order, which the expected string depends on; 10f prints as
        // "10.0" and 0.25f as "0.25".
        LinkedHashMap<String, Float> aromas = new LinkedHashMap<>();
        aromas.put("Cherry", 2.5f);
        aromas.put("Vanilla Custard", 10f);
        aromas.put("Koolada", 0.25f);
        Mix mix = new Mix("Cherry Pie", aromas, Arrays.asList("fruit", "dessert"), 14, "Rich", "Steep", "id1");
        assertEquals("Cherry$$2.5**Vanilla Custard$$10.0**Koolada$$0.25", mix.getAromasString());
        assertEquals("fruit,dessert", mix.getFlavorsString());
        assertEquals(mix, roundTrip(mix));

        // An empty aroma map built with the three-argument constructor must also survive the round
        // trip through an empty aromas string.
        Mix noAromas = new Mix("Base", new LinkedHashMap<String, Float>(), Arrays.asList("other"));
        assertEquals(noAromas, roundTrip(noAromas));
    }
}
