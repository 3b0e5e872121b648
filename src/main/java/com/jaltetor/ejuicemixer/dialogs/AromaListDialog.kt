/*
 * Shows a dialog of checkboxes, a leading "all" box plus one per manufacturer, and hands the
 * choice to callback when Add is tapped. onCreateDialog builds the boxes and makes this fragment
 * their change listener. onCheckedChanged keeps Add enabled only while some box is checked, and
 * makes "all" check and lock every other box. addButton is assigned only in the show listener, so
 * it exists only after the dialog is shown, and callback must be set before Add is tapped.
 */
package com.jaltetor.ejuicemixer.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.util2.getTextString
import com.jaltetor.ejuicemixer.util2.inflateView

@SuppressLint("ValidFragment")
class AromaListDialog(private val manufacturers: Array<String>) : DialogFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the "all" box first, then one box per manufacturer in array order; both the Add
     * handler and onCheckedChanged scan it.
     */
    private val checkBoxes = ArrayList<CheckBox>()
    private lateinit var addButton: Button
    lateinit var callback: (Boolean, List<String>) -> Unit

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // This runs on every box change, including the changes the loops below cause, so after
        // "all" is unchecked the last cascaded call finds no checked box and disables Add.
        addButton.isEnabled = checkBoxes.any { checkBox -> checkBox.isChecked }

        if (buttonView.tag != null && buttonView.tag.toString() == "all") {
            if (buttonView.isChecked) {
                checkBoxes.forEach { checkBox ->
                    checkBox.isChecked = true
                    checkBox.isEnabled = false
                }
                // The loop above also disabled the "all" box, since it is in checkBoxes; enabling
                // it again lets the user uncheck it.
                buttonView.isEnabled = true
            } else {
                checkBoxes.forEach { checkBox ->
                    checkBox.isChecked = false
                    checkBox.isEnabled = true
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        @SuppressLint("InflateParams")
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_add_aromas, null)

        val linearLayout = view.findViewById<LinearLayout>(R.id.ll_aromas_list)

        // the "all" checkbox selects every manufacturer at once
        val allCheckBox = (inflateView(linearLayout, R.layout.view_checkbox) as CheckBox).also { checkBox ->
            checkBox.tag = "all"
            checkBox.text = getString(R.string.all)
            checkBox.setOnCheckedChangeListener(this)
            linearLayout.addView(checkBox)
            checkBoxes.add(checkBox)
        }

        manufacturers.forEach { manufacturer ->
            val checkBox = inflateView(linearLayout, R.layout.view_checkbox) as CheckBox
            checkBox.text = manufacturer
            checkBox.setOnCheckedChangeListener(this)
            linearLayout.addView(checkBox)
            checkBoxes.add(checkBox)
        }

        val alertDialog = AlertDialog.Builder(activity!!)
            .setView(view)
            .setTitle(R.string.flavors_list)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.add, NoOpClickListener)
            .create()

        alertDialog.setOnShowListener {
            addButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            addButton.isEnabled = false
            // Replacing the button's own click listener bypasses AlertDialog's built-in handler,
            // so tapping Add does not dismiss the dialog by itself.
            addButton.setOnClickListener {
                if (allCheckBox.isChecked) {
                    // With "all" checked the callback gets true and an empty list rather than
                    // every name; otherwise it gets false and the checked names, which never
                    // include the "all" box because that box is unchecked on this branch.
                    callback(true, mutableListOf())
                } else {
                    val result = mutableListOf<String>()
                    checkBoxes.forEach { checkBox ->
                        if (checkBox.isChecked) result.add(checkBox.getTextString())
                    }
                    callback(false, result)
                }
            }
        }

        return alertDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Placeholder for setPositiveButton; the real click handling is attached in the show listener.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
}
