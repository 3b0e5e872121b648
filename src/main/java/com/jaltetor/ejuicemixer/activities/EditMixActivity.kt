/*
 * Form for creating a new mix, or for editing a mix passed in the intent. onCreate builds one
 * taste checkbox per TasteRepository value. In edit mode it then fills the fields from the "mix"
 * extra before setting the toolbar title. onStart binds the aroma list and the add button to one
 * shared AromaAdapter. Saving checks the name, the aroma amounts and the tastes, then builds or
 * updates a Mix. It returns the Mix in the result intent under "mix", with code 8000 for overwrite
 * or 8001 for a new mix.
 */
package com.jaltetor.ejuicemixer.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltetor.ejuicemixer.ViewIds
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.adapters.AromaAdapter
import com.jaltetor.ejuicemixer.util2.getTextString
import com.jaltetor.ejuicemixer.util2.setTextString
import com.jaltetor.ejuicemixer.util2.showToastRes
import com.jaltetor.ejuicemixer.model.Mix
import com.jaltetor.ejuicemixer.dialogs.AromaSearchDialog
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.TasteRepository

class EditMixActivity: BaseActivity() {

    /**
     * Set from the "edit" extra. When true, mixForEdit has been initialized.
     */
    private var editMode = false
    /**
     * Created on first use. In edit mode that is fillFields during onCreate, before onStart
     * attaches the adapter to the RecyclerView.
     */
    private val adapter by lazy { AromaAdapter(fragmentManager) }

    /**
     * Filled once by addTasteCheckboxes, in display order. Each tag holds a taste definition key.
     */
    private val checkBoxes = arrayListOf<CheckBox>()
    private lateinit var mixForEdit: Mix

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.setCurrentScreen("Edit Mix Screen", this)
        setContentView(R.layout.activity_mix_edit)
        // The boxes must exist before fillFields, so that the mix's stored flavors can be checked.
        addTasteCheckboxes()
        editMode = intent.getBooleanExtra("edit", false)
        val title = if (editMode) {
            // The cast throws if edit is true but no Mix is stored under "mix".
            mixForEdit = intent.getSerializableExtra("mix") as Mix
            fillFields(mixForEdit)
            getString(R.string.mix_editing)
        } else {
            getString(R.string.new_mix)
        }
        setupToolbar(R.id.toolbar_edit_mix, title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mix_new_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_mix_save) {
            val name = findViewById<EditText>(ViewIds.et_mix_edit_name).getTextString()
            val aromasMap = adapter.getAmountsByName()
            val flavors = getSelectedTastes()
            val infusionStep = findViewById<EditText>(ViewIds.et_mix_edit_infusion).getTextString()
            // The checks run in order and only the first failure is reported. Returning false
            // skips super, so the screen stays open.
            when {
                name.isEmpty() -> {
                    showToastRes(this, R.string.enter_mix_name)
                    return false
                }
                // An empty aroma map passes. A non-empty map fails if any amount is exactly 0; for
                // example, {A=2.5, B=0.0} is rejected.
                aromasMap.isNotEmpty() && aromasMap.values.any { it == .0f } -> {
                    showToastRes(this, R.string.set_aroma_amounts)
                    return false
                }
                flavors.isEmpty() -> {
                    showToastRes(this, R.string.select_taste)
                    return false
                }
                else -> {
                    // In edit mode the same instance is changed in place, so properties not set
                    // from the form keep their old values.
                    val mix = when (editMode) {
                        true -> {
                            mixForEdit.name = name
                            mixForEdit.aromas = aromasMap
                            mixForEdit.flavors = flavors
                            mixForEdit
                        }
                        false -> Mix(name, aromasMap, flavors)
                    }
                    // Blank becomes 0, and fillFields shows 0 as an empty field. Any other text
                    // goes through toInt, which throws on input that is not an integer.
                    mix.infusion = if (infusionStep.isBlank()) 0 else infusionStep.toInt()
                    mix.description = findViewById<EditText>(ViewIds.et_mix_edit_description).text.toString()
                    mix.recommendations = findViewById<EditText>(ViewIds.et_mix_edit_recomendation).text.toString()
                    // Both buttons return the same object. Only the result code tells overwrite
                    // (8000) from saving as new (8001).
                    if (editMode) {
                        AlertDialog.Builder(this)
                                .setTitle("${getString(R.string.action_save)}:")
                                .setNegativeButton(R.string.overwrite) { _, _ -> setResultAndFinish(8000, mix) }
                                .setPositiveButton(R.string.new_mix) { _, _ -> setResultAndFinish(8001, mix) }
                                .create().show()
                    } else {
                        setResultAndFinish(8001, mix)
                    }
                }
            }
        } else if (item.itemId == android.R.id.home) {
            // Hides the soft keyboard from the focused view before BaseActivity finishes the
            // screen.
            if (currentFocus != null) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // onStart can run more than once, but the adapter is the same lazy instance, so added
        // aromas are kept.
        findViewById<RecyclerView>(ViewIds.rv_aromal_list).apply {
            // With no item animator, added rows appear without change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@EditMixActivity)
            adapter = this@EditMixActivity.adapter
        }
        findViewById<Button>(ViewIds.btn_add_aroma).setOnClickListener {
            AromaSearchDialog().apply {
                // The clicked item's first component is used as the aroma name.
                setClickHandler { (aromaName) ->
                    if (adapter.containsAroma(aromaName)) {
                        showToastRes(this@EditMixActivity, R.string.already_added)
                    } else {
                        adapter.addAroma(aromaName)
                    }
                }
                show(this@EditMixActivity.fragmentManager, "")
            }
        }
    }

    /**
     * Returns definition keys from the tags, not the labels the user sees.
     */
    private fun getSelectedTastes(): ArrayList<String> {
        val flavors = arrayListOf<String>()
        checkBoxes.forEach {
            if (it.isChecked) {
                flavors.add(it.getTag() as String)
            }
        }
        return flavors
    }

    private fun addTasteCheckboxes() {
        // "other" is looked up as a definition key; its display value is moved to the end of the
        // list.
        val otherValue = TasteRepository.getValueForDef("other")
        val sortedTastes = arrayListOf<String>().apply {
            addAll(TasteRepository.getValues())
            sort()
            // Removing and re-adding puts that value last after the sort; for example, [Fruit,
            // Other, Sweet] becomes [Fruit, Sweet, Other].
            remove(otherValue)
            add(otherValue)
        }
        sortedTastes.forEach {
            // Inflated without a parent, then added to ll_tastes and to checkBoxes.
            val box = layoutInflater.inflate(R.layout.view_checkbox, null) as CheckBox
            box.text = it
            // The tag stores the definition key, so saved flavors do not depend on the display
            // text.
            box.setTag(TasteRepository.getDefForValue(it))
            findViewById<LinearLayout>(ViewIds.ll_tastes).addView(box)
            checkBoxes.add(box)
        }
    }

    private fun fillFields(mix: Mix) {
        findViewById<EditText>(ViewIds.et_mix_edit_name).setTextString(mix.name)
        findViewById<EditText>(ViewIds.et_mix_edit_description).setTextString(mix.description)
        findViewById<EditText>(ViewIds.et_mix_edit_recomendation).setTextString(mix.recommendations)
        val infusionStep = if (mix.infusion == 0) "" else mix.infusion.toString()
        findViewById<EditText>(ViewIds.et_mix_edit_infusion).setTextString(infusionStep)
        // Checks each box whose key appears in the mix's flavors. Keys with no matching box are
        // skipped.
        checkBoxes.filter { mix.flavors.contains(it.tag as String) }.forEach { it.isChecked = true }
        // Each stored aroma and its amount is loaded into the adapter.
        mix.aromas.entries.forEach {
            adapter.addAroma(it.key, it.value, false)
        }
        // Puts the cursor at the end of the prefilled name.
        findViewById<EditText>(ViewIds.et_mix_edit_name).apply { setSelection(length()) }
    }

    /**
     * The caller receives the mix under "mix" with the given code, and this screen closes.
     */
    private fun setResultAndFinish(resultCode: Int, mix: Mix) {
        val intent = Intent()
        intent.putExtra("mix", mix)
        setResult(resultCode, intent)
        finish()
    }
}
