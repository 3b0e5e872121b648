/*
 * Converts a Mix to and from a JSON object with the keys v, name, descr, recomm, steep, flavors
 * and aromas. toJson writes a Mix with v always set to 1; isValidJson checks a string before
 * import, and fromJson builds a Mix from a string it expects to have that shape. JSON failures in
 * fromJson and toJson leave as the JSONException itself, through sneakyThrow, not wrapped.
 */
package com.jaltetor.ejuicemixer.util;

import com.jaltetor.ejuicemixer.model.Mix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileRegistry {

    public final static FileRegistry INSTANCE = new FileRegistry();

    private FileRegistry() {
    }

    /**
     * Copies flavors in array order, and aromas in the order JSONObject.keys() yields them, into a
     * LinkedHashMap that keeps that order; "v" is not read. A missing key throws JSONException,
     * and an aroma value that Float.parseFloat rejects throws NumberFormatException, which the
     * catch does not cover.
     */
    @NotNull
    public static Mix fromJson(@NotNull String jsonString) {
        try {
            JSONObject mixObject = new JSONObject(jsonString);
            JSONArray flavorsArray = mixObject.getJSONArray("flavors");
            ArrayList flavorList = new ArrayList(flavorsArray.length());
            if (flavorsArray.length() > 0) {
                for (int it = 0, n = flavorsArray.length(); it < n; it = (it + 1)) {
                    flavorList.add(flavorsArray.getString(it));
                }
            }
            ArrayList flavors = flavorList;
            JSONObject aromasObject = mixObject.getJSONObject("aromas");
            int aromaCount = aromasObject.length();
            LinkedHashMap aromaMap = new LinkedHashMap(aromaCount);
            Iterator<String> keys = aromasObject.keys();
            while (keys.hasNext()) {
                String it = keys.next();
                aromaMap.put(it, Float.parseFloat(aromasObject.getString(it)));
            }
            LinkedHashMap aromas = aromaMap;
            String name = mixObject.getString("name");
            int infusion = mixObject.getInt("steep");
            String description = mixObject.getString("descr");
            String recommendations = mixObject.getString("recomm");
            // steep becomes the Mix's infusion; the last three arguments are fixed here and not
            // taken from the JSON.
            return new Mix(
                    name,
                    aromas,
                    flavors,
                    infusion,
                    description,
                    recommendations,
                    null,
                    64,
                    null
            );
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Flavors go into a JSON array in list order and aromas into a nested object keyed by aroma
     * name, with steep holding getInfusion(), giving the shape that isValidJson and fromJson read
     * back.
     */
    @NotNull
    public static String toJson(@NotNull Mix mix) {
        try {
            JSONObject mixObj = new JSONObject();
            mixObj.put("v", 1);
            mixObj.put("name", mix.getName());
            mixObj.put("descr", mix.getDescription());
            mixObj.put("recomm", mix.getRecommendations());
            mixObj.put("steep", mix.getInfusion());
            JSONArray flavors = new JSONArray();
            Iterator<String> flavorIterator = mix.getFlavors().iterator();
            while (flavorIterator.hasNext()) {
                String flavor = flavorIterator.next();
                flavors.put(flavor);
            }
            mixObj.put("flavors", flavors);
            JSONObject aromas = new JSONObject();
            Iterator<Map.Entry<String, Float>> aromaIterator = mix.getAromas().entrySet().iterator();
            while (aromaIterator.hasNext()) {
                Map.Entry<String, Float> entry = aromaIterator.next();
                aromas.put(entry.getKey(), entry.getValue());
            }
            mixObj.put("aromas", aromas);
            return mixObj.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns true only for a version 1 mix with a non-empty name, at least one flavor, every
     * flavor known to TasteRepository and every aroma value parseable as a float; each failed
     * check returns false instead of throwing.
     */
    public static boolean isValidJson(@NotNull String jsonString) {
        try {
            // The first character is taken from the untrimmed string, so text with whitespace
            // before the opening brace returns false even though it would parse.
            if (!jsonString.trim().isEmpty() && jsonString.charAt(0) == '{') {
                JSONObject obj;
                JSONArray flavors;
                JSONObject aromas;
                try {
                    obj = new JSONObject(jsonString);
                    // These getters are called only for the exception they throw on a missing or
                    // mistyped key, which the catch below turns into false.
                    obj.getInt("v");
                    obj.getInt("steep");
                    obj.getString("name");
                    obj.getString("recomm");
                    obj.getString("descr");
                    flavors = obj.getJSONArray("flavors");
                    aromas = obj.getJSONObject("aromas");
                    int flavorCount = flavors.length();

                    for (int index = 0; index < flavorCount; ++index) {
                        flavors.getString(index);
                    }

                    Iterator<String> aromaKeys = aromas.keys();

                    while (aromaKeys.hasNext()) {
                        aromas.getDouble(aromaKeys.next());
                    }
                } catch (Exception e) {
                    return false;
                }

                String name = obj.getString("name");
                // v must be exactly 1: "v": 2 or "v": 0 is refused here, as is an empty name or an
                // empty flavors array.
                if (name.length() == 0 || obj.getInt("v") > 1 || obj.getInt("v") < 1 || flavors.length() == 0) {
                    return false;
                }

                // Indices of flavors that are not known to the repository
                ArrayList unknownFlavors = new ArrayList();
                // Collects the index of each flavor TasteRepository does not define; the list is
                // only tested for being non-empty, so one unknown flavor refuses the whole mix.
                for (int index = 0; index < flavors.length(); index++) {
                    TasteRepository tasteRepository = TasteRepository.INSTANCE;
                    String flavor = flavors.getString(index);
                    if (!tasteRepository.containsDef(flavor)) {
                        unknownFlavors.add(index);
                    }
                }

                Iterator unknownIterator = unknownFlavors.iterator();
                if (unknownIterator.hasNext()) {
                    return false;
                } else {
                    try {
                        Iterator<String> keys = aromas.keys();

                        while (keys.hasNext()) {
                            // Repeats the conversion fromJson performs on each aroma value, so a
                            // value fromJson could not turn into a float gives false here.
                            Float.parseFloat(aromas.getString(keys.next()));
                        }
                    } catch (Exception e) {
                        return false;
                    }

                    return true;
                }
            } else {
                return false;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
