/*
 * Tests the .ejm mix check and reader on one valid sample, VALID, and on copies with one part
 * changed. with() asserts that its replacement really happened, so a search string that doesn't
 * match fails the test instead of quietly testing VALID again. Each refused copy shows one rule
 * that isValidJson keeps.
 */
package com.jaltetor.ejuicemixer;

import static org.junit.Assert.*;

import com.jaltetor.ejuicemixer.model.Mix;
import com.jaltetor.ejuicemixer.util.FileRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileRegistryTest {
    private static final String VALID = "{\"v\":1,\"name\":\"Berry\",\"descr\":\"d\",\"recomm\":\"r\",\"steep\":7,"
            + "\"flavors\":[\"berry\",\"dessert\"],\"aromas\":{\"Mint\":\"2.5\",\"Cream\":1}}";

    private static String with(String from, String to) {
        String changed = VALID.replace(from, to);
        assertNotEquals(VALID, changed);
        return changed;
    }

    @Test
    public void validFileIsReadWithNumbersGivenAsStrings() {
        assertTrue(FileRegistry.isValidJson(VALID));
        Mix mix = FileRegistry.fromJson(VALID);
        assertEquals(Arrays.asList("berry", "dessert"), mix.getFlavors());
        // Mint is given as the string 2.5 yet reads back as the float 2.5, while Cream is given as
        // a plain number.
        assertEquals(Float.valueOf(2.5f), mix.getAromas().get("Mint"));
        assertEquals(7, mix.getInfusion());
        assertEquals("r", mix.getRecommendations());
    }

    @Test
    public void fileIsRefusedWhenNotAMixOfVersionOne() {
        assertFalse(FileRegistry.isValidJson(""));
        // Even a leading space is refused, so the check is stricter than a JSON parse alone.
        assertFalse(FileRegistry.isValidJson(" " + VALID));
        assertFalse(FileRegistry.isValidJson("{broken"));
        // Leaving out steep makes the file fail.
        assertFalse(FileRegistry.isValidJson(with("\"steep\":7,", "")));
        assertFalse(FileRegistry.isValidJson(with("\"v\":1", "\"v\":2")));
        assertFalse(FileRegistry.isValidJson(with("\"v\":1", "\"v\":0")));
        // An empty name makes the file fail.
        assertFalse(FileRegistry.isValidJson(with("\"Berry\"", "\"\"")));
    }

    @Test
    public void fileIsRefusedForBadTastesOrAmounts() {
        // An empty flavors list fails, and so does a list containing salty.
        assertFalse(FileRegistry.isValidJson(with("\"berry\",\"dessert\"", "")));
        assertFalse(FileRegistry.isValidJson(with("\"dessert\"", "\"salty\"")));
        // An amount string that is not a number makes the file fail.
        assertFalse(FileRegistry.isValidJson(with("\"2.5\"", "\"lots\"")));
    }
}
