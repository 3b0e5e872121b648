package com.jaltetor.ejuicemixer.util

import android.content.res.Resources
import com.jaltetor.ejuicemixer.R

object TasteRepository {

    /**
     * Parallel arrays: defs[i] pairs with values[i]; loadArrays must run before any lookup.
     */
    private lateinit var defs: Array<String>
    private lateinit var values: Array<String>

    /**
     * An unknown value gives index -1, which throws.
     */
    fun getDefForValue(value: String): String = defs[values.indexOf(value)]

    fun getValueForDef(def: String): String = values[defs.indexOf(def)]

    // Joins the values as "a, b, c" by dropping the brackets of the list's string form
    fun joinValuesForDefs(defs: List<String>): String = defs.map { getValueForDef(it) }.toString().let { it.substring(1, it.length - 1) }

    fun containsDef(def: String): Boolean = defs.contains(def)

    fun getValues() = values

    fun loadArrays(res: Resources) {
        defs = res.getStringArray(R.array.tastes_def)
        values = res.getStringArray(R.array.tastes)
    }

}
