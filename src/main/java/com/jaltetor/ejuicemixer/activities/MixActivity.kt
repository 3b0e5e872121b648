/*
 * Shows one saved e-liquid mix and turns its aroma percentages into a recipe text for a liquid
 * volume, VG/PG (and AD) shares, nicotine strength and rounding that the user enters. Every input
 * change runs updateResult, which rebuilds the whole text in the tv_resutlt view from the mix and
 * the current field values. In the water-off layout, VG and PG are linked to a seek bar; in the
 * water-on layout, VG, PG and AD are linked to a two-pin range bar. The watchersEnabled flag stops
 * each control from feeding back into the other. The screen can copy, share, save to notes or
 * export the mix, add a calendar event, and hand the mix back to its caller with result codes
 * 8000–8003.
 */
package com.jaltetor.ejuicemixer.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.appyvet.rangebar.RangeBar
import com.google.android.material.textfield.TextInputLayout
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.model.Mix
import com.jaltetor.ejuicemixer.model.Note
import com.jaltetor.ejuicemixer.dialogs.EditNameDialog
import com.jaltetor.ejuicemixer.dialogs.NicWarningDialog
import com.jaltetor.ejuicemixer.dialogs.PresetsListDialog
import com.jaltetor.ejuicemixer.util.Analytics
import com.jaltetor.ejuicemixer.util.DayFormatter
import com.jaltetor.ejuicemixer.util.FileHasher
import com.jaltetor.ejuicemixer.util.FileRegistry
import com.jaltetor.ejuicemixer.util.Preferences
import com.jaltetor.ejuicemixer.database.MixDatabase
import com.jaltetor.ejuicemixer.database.NoteDatabase
import com.jaltetor.ejuicemixer.database.PresetDatabase
import com.jaltetor.ejuicemixer.util2.addTextWatcher
import com.jaltetor.ejuicemixer.util2.animListener
import com.jaltetor.ejuicemixer.util2.formatNumber
import com.jaltetor.ejuicemixer.util2.getTextDouble
import com.jaltetor.ejuicemixer.util2.getTextFloat
import com.jaltetor.ejuicemixer.util2.getTextInt
import com.jaltetor.ejuicemixer.util2.getTextString
import com.jaltetor.ejuicemixer.util2.hashWithTimestamp
import com.jaltetor.ejuicemixer.util2.isExternalStorageMounted
import com.jaltetor.ejuicemixer.util2.normalizeNumberInput
import com.jaltetor.ejuicemixer.util2.roundTo
import com.jaltetor.ejuicemixer.util2.runIfSdkAbove
import com.jaltetor.ejuicemixer.util2.runIfSdkBelow
import com.jaltetor.ejuicemixer.util2.setInvisible
import com.jaltetor.ejuicemixer.util2.setTextInt
import com.jaltetor.ejuicemixer.util2.setTextString
import com.jaltetor.ejuicemixer.util2.setVisible
import com.jaltetor.ejuicemixer.util2.showToast
import com.jaltetor.ejuicemixer.util2.showToastRes

import java.io.File
import java.util.Calendar

/**
 * Activity that receives the Mix under the "mix" extra and reports it back under the same key with
 * custom result codes.
 */
class MixActivity : BaseActivity() {

    /**
     * Set after an edited mix has been saved here; pressing Home then returns the mix with code
     * 8003 so the caller can refresh.
     */
    private var dataChanged = false
    /**
     * Cleared while a slider listener writes the VG/PG/AD fields, so the field watchers skip
     * pushing those values back into the slider.
     */
    private var watchersEnabled = true
    /**
     * These preference values are read once, when the activity object is built, so a changed
     * setting takes effect on the next screen.
     */
    private val noNicotine = !Preferences.getBooleanOrDefault("useNic")
    private val noWater = !Preferences.getBooleanOrDefault("useWater")
    private val showDrops = Preferences.getBooleanOrDefault("showDrops")
    private val showPercents = Preferences.getBooleanOrDefault("showPercents")
    private val showGrams = Preferences.getBooleanOrDefault("showGrams")
    /**
     * Number of decimal places passed to roundTo; the round seek bar keeps it between 1 and 5.
     */
    private var roundSigns = Preferences.getInt("roundSigns", 2)
    /**
     * Becomes true when the user declines lowering the strength, so the warning does not reopen
     * for the rest of this screen.
     */
    private var nicWarnShown = false

    private lateinit var mix: Mix
    /**
     * Aroma name mapped to its percentage of the total liquid; refreshed from mix by
     * updateMixData.
     */
    private lateinit var aromasList: Map<String, Float>
    private lateinit var mlsString: String
    private lateinit var dropsString: String
    private lateinit var gramsString: String
    /**
     * The three input fields are assigned in setupViews from either the water-off or the water-on
     * layout; adInput is assigned only in the water-on layout.
     */
    private lateinit var pgInput: EditText
    private lateinit var vgInput: EditText
    private lateinit var adInput: EditText

    /**
     * Sum of all aroma percentages, recomputed by updateMixData.
     */
    private var aromasTotal = 0f
    private var infuseDays = 0

    /**
     * Guards the fold and unfold buttons so a second tap during a running fade is ignored.
     */
    private var animating = false

    /**
     * Builds one recipe line: ml, then percent, drops and grams, each only if its setting is on.
     * With ml 1.5, 30 drops per ml and gramsPerMl 1.0363, drops come to 45 and grams come to
     * 1.55445 before roundTo is applied.
     */
    private fun formatLine(name: String, ml: Double, percent: Double, dropsPerMl: Int, gramsPerMl: Double): String {
        var line = "$name: ${formatNumber(roundTo(ml, roundSigns))} $mlsString"
        if (showPercents) {
            line += " / ${formatNumber(roundTo(percent, roundSigns))}%"
        }
        if (showDrops) {
            // The drop count is cut to an integer, not rounded, and it is left out when it comes
            // to 0, as when the drops field is empty or 0.
            val drops = (ml * dropsPerMl).toInt()
            if (drops != 0) line += " / $drops $dropsString"
        }
        if (showGrams) {
            val grams = ml * gramsPerMl
            if (grams != 0.0) line += " / ${formatNumber(roundTo(grams, roundSigns))} $gramsString"
        }
        line += "\n"
        return line
    }

    /**
     * Request code 9000 is matched in onActivityResult; the edit screen reports its outcome with
     * 8000 or 8001.
     */
    private fun openEditMix() {
        val intent = Intent(this@MixActivity, EditMixActivity::class.java)
        intent.putExtra("mix", mix)
        intent.putExtra("edit", true)
        startActivityForResult(intent, 9000)
    }

    /**
     * Only when the resource text equals this exact word does DayFormatter pick the word form for
     * the day count. Otherwise the resource text is used as is.
     */
    private fun formatInfuseDays(): String {
        var result = getString(R.string.infuse_days)
        if (result == "дней") result = DayFormatter.getDayWord(infuseDays)
        return result
    }

    /**
     * Marks the nicotine lines with "!!! " when the target strength field is above 6. With 6
     * exactly, there is no mark.
     */
    private fun getNicWarningPrefix(): String {
        val nicInput = findViewById<EditText>(R.id.et_liq_strong)
        return if (nicInput.getTextFloat() > 6f) "!!! " else ""
    }

    private fun setupButtons() {
        // Copies the current result text with an empty clip label.
        findViewById<AppCompatImageButton>(R.id.mixactivity_copy_button).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", findViewById<TextView>(R.id.tv_resutlt).text)
            clipboard.setPrimaryClip(clip)
            showToastRes(this, R.string.filecopiedtoclipboard)
            Analytics.logEvent("copy_mix_result")
        }
        // Suggests a note name built from the mix name, the volume field and the ml unit, e.g.
        // "Berry 30 ml". The note then stores the result text as it was at the time of the tap.
        findViewById<AppCompatImageButton>(R.id.mixactivity_save_button).setOnClickListener {
            val mixName = mix.name
            val defaultString = "$mixName ${findViewById<EditText>(R.id.et_liq_volume).getTextString()} $mlsString"
            val dialog = EditNameDialog(getString(R.string.note_name), getString(R.string.action_add), defaultString)
            dialog.setClickHandler {
                val noteDb = NoteDatabase(this)
                // The note id comes from hashWithTimestamp on the mix name, so saving the same mix
                // twice gives two notes.
                val note = Note(it, findViewById<TextView>(R.id.tv_resutlt).getTextString(), hashWithTimestamp(mixName))
                noteDb.saveNote(note)
                noteDb.close()
                showToast(this, getString(R.string.saved_to_notes))
                Analytics.logEvent("save_mix_result_to_notes")
            }
            dialog.show(fragmentManager, "")
        }
        findViewById<AppCompatImageButton>(R.id.mixactivity_share_button).setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, findViewById<TextView>(R.id.tv_resutlt).text)
            startActivity(Intent.createChooser(sendIntent, mix.name))
            Analytics.logEvent("share_mix_result")
        }
        // Opens the calendar app's insert screen for an event marking the end of infusion.
        findViewById<AppCompatImageButton>(R.id.iv_add_event).setOnClickListener {
            try {
                // With an infusion of 14 days, the event begins 14 days from now at the current
                // time and ends one hour later.
                val startCal = Calendar.getInstance().apply { add(Calendar.DATE, mix.infusion) }
                val endCal = Calendar.getInstance().apply {
                    add(Calendar.DATE, mix.infusion)
                    add(Calendar.HOUR, 1)
                }
                val intent = Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCal.timeInMillis)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.timeInMillis)
                    .putExtra(CalendarContract.Events.TITLE, "${getString(R.string.infusing_end)} '${mix.name}'")
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                showToastRes(this, R.string.fmixactivity_calendar_error)
            }
        }
        // Hides the extra-parameters card with a fade. The buttons swap at once, but the card is
        // set to hidden only when the animation ends, so the fade stays visible.
        findViewById<AppCompatImageButton>(R.id.btn_fold).setOnClickListener {
            if (!animating) {
                animating = true
                findViewById<AppCompatImageButton>(R.id.btn_fold).visibility = View.GONE
                findViewById<AppCompatImageButton>(R.id.btn_unfold).visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
                findViewById<CardView>(R.id.cv_extra_params).startAnimation(animation)
                animation.animListener { onEnd {
                    findViewById<CardView>(R.id.cv_extra_params).setVisible(false)
                    animating = false
                } }
            }
        }
        findViewById<AppCompatImageButton>(R.id.btn_unfold).setOnClickListener {
            if (!animating) {
                animating = true
                // The card must be visible before the fade-in starts, or the animation would not
                // be seen.
                findViewById<CardView>(R.id.cv_extra_params).visibility = View.VISIBLE
                findViewById<AppCompatImageButton>(R.id.btn_fold).visibility = View.VISIBLE
                findViewById<AppCompatImageButton>(R.id.btn_unfold).visibility = View.GONE
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
                findViewById<CardView>(R.id.cv_extra_params).startAnimation(animation)
                animation.animListener { onEnd { animating = false } }
            }
        }
    }

    /**
     * Order matters: each field gets its default value before its text watcher is attached, so no
     * updateResult runs before vgInput and pgInput are assigned further down.
     */
    private fun setupViews() {
        setupButtons()

        updateMixData()
        findViewById<TextView>(R.id.tv_round_to).setTextString("${getString(R.string.mixactivity_edit_round_text)}: $roundSigns")
        // With max 4 and roundSigns = progress + 1, the bar covers 1 to 5 decimals; the default of
        // 2 sits at progress 1.
        findViewById<SeekBar>(R.id.sb_round).max = 4
        findViewById<SeekBar>(R.id.sb_round).progress = roundSigns - 1
        findViewById<SeekBar>(R.id.sb_round).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                roundSigns = progress + 1
                findViewById<TextView>(R.id.tv_round_to).setTextString("${getString(R.string.mixactivity_edit_round_text)}: $roundSigns")
                updateResult()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // VG PG settings
        findViewById<TextView>(R.id.mixactivity_pg_vg_text).append(":")
        findViewById<Spinner>(R.id.sp_aromas_base).apply {
            adapter = ArrayAdapter.createFromResource(this@MixActivity, R.array.pg_vg_entries, android.R.layout.simple_spinner_dropdown_item)
            // updateResult treats spinner position 0 as PG and any other position as VG. The
            // stored preference is mapped to match.
            setSelection(if (Preferences.getString("flavors_base") == "PG") 0 else 1)
        }
        findViewById<TextInputLayout>(R.id.til_drops_in_ml).setVisible(showDrops)
        // Nic settings
        findViewById<TextInputLayout>(R.id.til_nic_strong).setInvisible(noNicotine)
        findViewById<TextInputLayout>(R.id.til_liq_strong).setInvisible(noNicotine)
        findViewById<LinearLayout>(R.id.ll_nic_base).setInvisible(noNicotine)
        findViewById<Spinner>(R.id.sp_aromas_base).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) { updateResult() }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        // Nicotine fields get values and listeners only when nicotine is in use; otherwise
        // updateResult leaves the nicotine line out.
        if (!noNicotine) {
            findViewById<TextView>(R.id.mixactivity_pg_vg_nic_text).append(":")
            findViewById<Spinner>(R.id.sp_nic_base).apply {
                adapter = ArrayAdapter.createFromResource(this@MixActivity, R.array.pg_vg_entries, android.R.layout.simple_spinner_dropdown_item)
                setSelection(if (Preferences.getString("nic_base") == "PG") 0 else 1)
            }
            findViewById<EditText>(R.id.et_nic_strong).setTextString(Preferences.getString("nicStrong"))
            findViewById<EditText>(R.id.et_liq_strong).setTextString(Preferences.getString("liqStrong"))
            findViewById<Spinner>(R.id.sp_nic_base).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) { updateResult() }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
            findViewById<EditText>(R.id.et_nic_strong).addTextWatcher { onAfter {
                normalizeNumberInput(it.toString(), findViewById<EditText>(R.id.et_nic_strong))
                updateResult()
            } }
            findViewById<EditText>(R.id.et_liq_strong).addTextWatcher { onAfter {
                val text = it.toString()
                normalizeNumberInput(text, findViewById<EditText>(R.id.et_liq_strong))
                // Crossing 6 opens the warning unless the user turned it off for good or already
                // declined it on this screen.
                if (findViewById<EditText>(R.id.et_liq_strong).getTextString().toFloat() > 6) {
                    if (!Preferences.getBooleanOrDefault("dontShowNicWarn") && !nicWarnShown) {
                        showNicWarningDialog()
                    }
                }
                updateResult()
            } }
        }

        // The volume defaults to "30" when no preference is stored.
        findViewById<EditText>(R.id.et_liq_volume).setTextString(Preferences.getString("defaultLiqVolume", "30"))
        findViewById<EditText>(R.id.et_drops_in_ml).setTextString(Preferences.getString("dropsInMl"))
        findViewById<EditText>(R.id.et_liq_volume).addTextWatcher { onAfter {
            normalizeNumberInput(it.toString(), findViewById<EditText>(R.id.et_liq_volume))
            updateResult()
        } }
        findViewById<EditText>(R.id.et_drops_in_ml).addTextWatcher { onAfter {
            normalizeNumberInput(it.toString(), findViewById<EditText>(R.id.et_drops_in_ml))
            updateResult()
        } }
        // PG VG preset dialog
        val presetDb = PresetDatabase(this)
        if (presetDb.isEmpty) {
            findViewById<AppCompatImageButton>(R.id.btn_presets).visibility = View.GONE
        } else {
            findViewById<AppCompatImageButton>(R.id.btn_presets).setOnClickListener {
                val dialog = PresetsListDialog()
                dialog.show(fragmentManager, "")
                dialog.setSelectHandler {
                    // In the water-off layout, writing VG starts its watcher, which moves the seek
                    // bar; the bar's listener then writes the matching PG.
                    if (noWater) {
                        vgInput.setTextInt(it.vg)
                    } else {
                        vgInput.setTextInt(it.vg)
                        adInput.setTextInt(it.aromaDose)
                    }
                    dialog.dismiss()
                }
            }
        }
        presetDb.close()

        // water off
        if (noWater) {
            findViewById<LinearLayout>(R.id.ll_with_water).visibility = View.GONE
            vgInput = findViewById(R.id.et_vg)
            pgInput = findViewById(R.id.et_pg)

            val defaultVG = Preferences.getInt("vgP", 70)
            val defaultPG = 100 - defaultVG

            vgInput.setTextInt(defaultVG)
            pgInput.setTextInt(defaultPG)

            // Progress is set before the listener is attached, so this first move does not run
            // updateResult.
            findViewById<SeekBar>(R.id.sb_amount).progress = defaultVG
            findViewById<SeekBar>(R.id.sb_amount).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Changing the progress in code also calls onProgressChanged, so the field
                    // watchers must be muted here to avoid a loop.
                    watchersEnabled = false
                    vgInput.setTextString(progress.toString())
                    pgInput.setTextString((100 - progress).toString())
                    watchersEnabled = true
                    updateResult()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            vgInput.addTextWatcher {
                onAfter {
                    // Normalisation runs even while watchers are muted; only the syncing back to
                    // the bar is skipped.
                    normalizeNumberInput(it.toString(), vgInput)
                    if (watchersEnabled) {
                        val text = it.toString()
                        if (text.isNotBlank()) {
                            var vgVal = text.toInt()
                            // Typing 150 is capped to 100, so the bar moves to 100 and its
                            // listener rewrites VG as 100 and PG as 0.
                            if (vgVal > 100) vgVal = 100
                            findViewById<SeekBar>(R.id.sb_amount).progress = vgVal
                        }
                        // Rewriting the text can move the cursor, so it is put back at the end.
                        vgInput.setSelection(vgInput.length())
                    }
                }
            }
            pgInput.addTextWatcher {
                onAfter {
                    normalizeNumberInput(it.toString(), pgInput)
                    if (watchersEnabled) {
                        val text = it.toString()
                        if (text.isNotBlank()) {
                            var pgVal = text.toInt()
                            if (pgVal > 100) pgVal = 100
                            // The bar tracks VG, so a PG entry of 30 moves it to 70.
                            val vgVal = 100 - pgVal
                            findViewById<SeekBar>(R.id.sb_amount).progress = vgVal
                        }
                        pgInput.setSelection(pgInput.length())
                    }
                }
            }
        } else { // water on
            // Water-on layout: VG, PG and AD share 100 through the two pins of a range bar.
            findViewById<LinearLayout>(R.id.ll_without_water).visibility = View.GONE
            vgInput = findViewById(R.id.et_vg_w)
            pgInput = findViewById(R.id.et_pg_w)
            adInput = findViewById(R.id.et_ad_w)
            val defaultVG = Preferences.getInt("vgP", 55)
            val defaultAD = Preferences.getInt("adP", 10)
            // The defaults 55 and 10 give PG 35. A stored VG plus AD above 100 would make PG
            // negative.
            val defaultPG = 100 - defaultVG - defaultAD

            vgInput.setTextInt(defaultVG)
            pgInput.setTextInt(defaultPG)
            adInput.setTextInt(defaultAD)

            // Pins are placed before the listener is attached, so this first placement does not
            // touch the fields.
            findViewById<RangeBar>(R.id.sb_amount_full).setRangePinsByIndices(defaultVG, 100 - defaultAD)
            findViewById<RangeBar>(R.id.sb_amount_full).setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
                // The two pin indices split 0..100 into three shares. Pins at 55 and 90 give VG
                // 55, PG 35 and AD 10, so the three always add up to 100.
                override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {
                    watchersEnabled = false
                    vgInput.setTextInt(leftPinIndex)
                    pgInput.setTextInt(rightPinIndex - leftPinIndex)
                    adInput.setTextInt(100 - rightPinIndex)
                    watchersEnabled = true
                    updateResult()
                }
            })
            vgInput.addTextWatcher {
                onAfter {
                    normalizeNumberInput(it.toString(), vgInput)
                    if (watchersEnabled) {
                        val text = it.toString()
                        if (text.isNotBlank()) {
                            // New VG may not pass the right pin. With the right pin at 90, typing
                            // 95 puts the left pin at 90, while typing 40 puts it at 40. The right
                            // pin stays where it is.
                            val correctLeftPinVal = findViewById<RangeBar>(R.id.sb_amount_full).rightPinValue.toInt()
                            val newVgVal = text.toInt()
                            var leftPinVal = correctLeftPinVal
                            if (newVgVal <= correctLeftPinVal) leftPinVal = newVgVal
                            findViewById<RangeBar>(R.id.sb_amount_full)
                                .setRangePinsByIndices(leftPinVal, findViewById<RangeBar>(R.id.sb_amount_full).rightPinValue.toInt())
                        }
                        vgInput.setSelection(vgInput.length())
                    }
                }
            }
            pgInput.addTextWatcher {
                onAfter {
                    normalizeNumberInput(it.toString(), pgInput)
                    if (watchersEnabled) {
                        val text = it.toString()
                        if (text.isNotBlank()) {
                            // PG is capped at 100 minus the left pin. With the left pin at 55, the
                            // cap is 45; typing 20 moves the pins to VG and VG + 20, e.g. 55 and
                            // 75.
                            val leftPinCorrectVal = 100 - findViewById<RangeBar>(R.id.sb_amount_full).leftPinValue.toInt()
                            val newPgVal = text.toInt()
                            var rightPinVal = leftPinCorrectVal
                            if (newPgVal <= leftPinCorrectVal) rightPinVal = newPgVal
                            findViewById<RangeBar>(R.id.sb_amount_full)
                                .setRangePinsByIndices(vgInput.getTextInt(), vgInput.getTextInt() + rightPinVal)
                        }
                        pgInput.setSelection(pgInput.length())
                    }
                }
            }
            adInput.addTextWatcher {
                onAfter {
                    normalizeNumberInput(it.toString(), adInput)
                    if (watchersEnabled) {
                        val text = it.toString()
                        if (text.isNotBlank()) {
                            // AD uses the same cap as PG. Typing 10 with VG 55 puts the right pin
                            // at 90.
                            val leftPinCorrectVal = 100 - findViewById<RangeBar>(R.id.sb_amount_full).leftPinValue.toInt()
                            val newAdVal = text.toInt()
                            var rightPinVal = leftPinCorrectVal
                            if (newAdVal <= leftPinCorrectVal) rightPinVal = newAdVal
                            findViewById<RangeBar>(R.id.sb_amount_full)
                                .setRangePinsByIndices(vgInput.getTextInt(), 100 - rightPinVal)
                        }
                        adInput.setSelection(adInput.length())
                    }
                }
            }
        }
    }

    /**
     * Sends the mix back with code 8002 and closes the screen; deleting the mix is left to the
     * caller.
     */
    private fun returnMixAndFinish() {
        val intent = Intent().apply { putExtra("mix", mix) }
        // The caller gets the mix back with code 8002 once the removal goes ahead.
        setResult(8002, intent)
        finish()
    }

    private fun confirmRemove() {
        // With the confirmation preference on, removal waits for the dialog's positive button;
        // otherwise it goes ahead at once.
        val confirmRemoving = Preferences.getBooleanOrDefault("removingConfirm")
        if (confirmRemoving) {
            AlertDialog.Builder(this)
                .setMessage(R.string.remove_mix_dlg_text)
                .setPositiveButton(getString(R.string.remove)) { _, _ -> returnMixAndFinish() }
                .setNegativeButton(getString(R.string.action_cancel), null)
                .create().show()
        } else returnMixAndFinish()
    }

    /**
     * Writes the mix as JSON into a new .ejm file in appDirectory, then offers the file to other
     * apps through a share chooser.
     */
    private fun exportAndShareMix() {
        if (isExternalStorageMounted()) {
            if (!appDirectory.exists()) appDirectory.mkdir()
            // The name comes from the number of entries already in the directory, plus one, or the
            // next number not taken yet.
            var filesCount = appDirectory.list().size + 1
            while (File(appDirectory, "mix$filesCount.ejm").exists()) filesCount++
            val file = File(appDirectory, "mix$filesCount.ejm")
            FileHasher.writeFile(FileRegistry.toJson(mix), file)
            // The plain file URI is replaced by a FileProvider content URI under the SDK check.
            // File URIs cannot be passed to other apps from Android N onward.
            var uri = Uri.fromFile(file)
            runIfSdkAbove(Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.jaltetor.ejuicemixer.provider", file)
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                // Lets the receiving app read the content URI without holding a storage permission
                // itself.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "application/octet-stream"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, mix.name)
            }
            startActivity(Intent.createChooser(intent, mix.name))
            Analytics.logEvent("share_mix_file")
        } else showToastRes(this, R.string.file_mount_error)
    }

    /**
     * The dialog answers with two flags: whether to stop warning for good, and whether to lower
     * the strength.
     */
    private fun showNicWarningDialog() {
        val dialog = NicWarningDialog()
        dialog.show(fragmentManager, "")
        dialog.setHandler { dontShow, change ->
            if (change) {
                // Setting 6 runs the strength watcher again; 6 is not above 6, so the dialog does
                // not reopen.
                findViewById<EditText>(R.id.et_liq_strong).setTextInt(6)
            } else nicWarnShown = true
            Preferences.putBoolean("dontShowNicWarn", dontShow)
        }
    }

    /**
     * Rebuilds the whole recipe text from the current inputs. Nicotine and aromas are taken out of
     * the VG or PG share of their selected base, and whatever is left is shown as plain VG and PG.
     */
    private fun updateResult() {

        var mixResult = "${mix.name} ("
        mixResult += "${vgInput.getTextString()}/"
        mixResult += pgInput.getTextString()
        if (!noWater) mixResult += "/${adInput.getTextString()}"
        mixResult += ")\n\n"

        if (mix.description.isNotBlank()) mixResult += "${mix.description}\n\n"
        val drops = findViewById<EditText>(R.id.et_drops_in_ml).getTextInt()

        val liqVolInput = findViewById<EditText>(R.id.et_liq_volume).getTextDouble()
        // One percent of the volume in ml: 30 ml gives 0.3, so VG 70 and PG 30 come to 21 ml and 9
        // ml.
        val base = liqVolInput / 100

        val vgVal = base * vgInput.getTextDouble()
        val pgVal = base * pgInput.getTextDouble()

        var vgMinusPattern = vgVal
        var pgMinusPattern = pgVal

        var vgUpdated = ""
        var pgUpdated = ""

        // placeholders, replaced once the remaining VG and PG amounts are known
        mixResult += "%vg_line%"
        mixResult += "%pg_line%"

        // AD is shown only with water on, a non-blank field and a value above 0. Its ml is not
        // subtracted from VG or PG.
        if (!noWater && adInput.getTextString().isNotBlank()) {
            if (adInput.getTextDouble() > 0) {
                val ad = base * adInput.getTextDouble()
                mixResult += formatLine(getString(R.string.ad), ad, adInput.getTextDouble(), drops, 0.9982)
            }
        }

        val nicInput = findViewById<EditText>(R.id.et_liq_strong).getTextDouble()
        val showNic = !noNicotine && nicInput > 0.0
        if (showNic) {
            val isPg = findViewById<Spinner>(R.id.sp_nic_base).selectedItemPosition == 0
            // The grams-per-ml factor follows the chosen nicotine base: 1.0363 for PG and 1.261
            // for VG, the same factors used for the PG and VG lines.
            val gramsPerMl = if (isPg) 1.0363 else 1.261
            // Nicotine ml is target strength / base strength × volume: target 3, base 18 and 30 ml
            // give 5 ml, which is 16.67 %.
            val nic = nicInput / findViewById<EditText>(R.id.et_nic_strong).getTextDouble() * liqVolInput
            val nicPercent = nic / liqVolInput * 100
            mixResult += formatLine(getNicWarningPrefix() + "Nic", nic, nicPercent, drops, gramsPerMl)

            // In that example, with a PG base, the 9 ml of PG drops to 4 ml.
            if (isPg) pgMinusPattern -= nic else vgMinusPattern -= nic
        }

        if (aromasList.isNotEmpty()) mixResult += "\n"
        for (aroma in aromasList) {
            val percentValue = aroma.value
            // All aromas share the one base chosen in the aromas spinner.
            val isPgBaseForFlavor = findViewById<Spinner>(R.id.sp_aromas_base).selectedItemPosition == 0
            val gramsPerMl = if (isPgBaseForFlavor) 1.0363 else 1.261
            // A 10 % aroma in 30 ml gives 3 ml, which comes out of that base; so the 4 ml of PG
            // above drops to 1 ml.
            val mlValue = percentValue.toDouble() * liqVolInput / 100
            mixResult += formatLine(aroma.key, mlValue, mlValue / liqVolInput * 100, drops, gramsPerMl)
            if (isPgBaseForFlavor) pgMinusPattern -= mlValue else vgMinusPattern -= mlValue
        }

        // A share that comes out to exactly 0.0 ml is dropped from the text, as its marker is
        // replaced with an empty string.
        if (vgMinusPattern != 0.0) {
            vgUpdated = formatLine(getString(R.string.vg), vgMinusPattern, vgMinusPattern / liqVolInput * 100, drops, 1.261)
        }
        mixResult = mixResult.replace("%vg_line%", vgUpdated)

        if (pgMinusPattern != 0.0) {
            pgUpdated = formatLine(getString(R.string.pg), pgMinusPattern, pgMinusPattern / liqVolInput * 100, drops, 1.0363)
        }
        mixResult = mixResult.replace("%pg_line%", pgUpdated)

        // The footer repeats the volume, the infusion days when above 0, the target nicotine
        // strength when nicotine is shown, and any recommendations.
        mixResult += "\n${getString(R.string.mixactivity_edit_liq_vol_text)}: ${findViewById<EditText>(R.id.et_liq_volume).getTextString()} $mlsString"
        if (infuseDays > 0) mixResult += "\n${getString(R.string.mixactivity_infuse)} $infuseDays ${formatInfuseDays()}"
        if (showNic) mixResult += "\n${getNicWarningPrefix()}${getString(R.string.mixactivity_result_nic)}: ${formatNumber(nicInput)}: ${getString(R.string.mixactivity_in_result)}"
        if (mix.recommendations.isNotBlank()) mixResult += "\n${getString(R.string.mixactivity_recommends)}: \n${mix.recommendations}"

        findViewById<TextView>(R.id.tv_resutlt).setTextString(mixResult)
    }

    /**
     * Copies the infusion days, the aroma map and the title from mix. It runs on start and after
     * an edited mix comes back.
     */
    private fun updateMixData() {
        // The calendar button is hidden when the mix has no infusion time.
        findViewById<AppCompatImageButton>(R.id.iv_add_event).setInvisible(mix.infusion == 0)
        infuseDays = mix.infusion
        aromasTotal = 0f
        aromasList = mix.aromas
        for ((_, aromaPercent) in aromasList) {
            aromasTotal += aromaPercent
        }
        setActionBarTitle(mix.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the edit request, with a result other than cancel and with data. Any
        // result code other than 8000 or 8001 just replaces mix without refreshing the screen.
        if (requestCode == 9000 && resultCode != Activity.RESULT_CANCELED && data != null) {
            mix = data.getSerializableExtra("mix") as Mix
            when(resultCode) {
                // 8000: the edit screen returned changes to keep. The screen refreshes and the mix
                // is saved here, and dataChanged makes Home report code 8003.
                8000 -> {
                    updateMixData()
                    updateResult()
                    val db = MixDatabase(this)
                    db.saveMix(mix, true)
                    db.close()
                    dataChanged = true
                    showToastRes(this, R.string.mixactivity_saved)
                }
                // 8001: the edit screen's result is passed straight through to this screen's
                // caller, and this screen closes.
                8001 -> {
                    val intent = Intent().apply { putExtra("mix", mix) }
                    setResult(resultCode, intent)
                    finish()
                }
            }
        }
    }

    /**
     * The unit strings must be loaded, and mix read from the intent, before setupViews and
     * updateResult use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.setCurrentScreen("Mix Screen", this)
        if (Preferences.getBooleanOrDefault("keepDisplay")) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mlsString = getString(R.string.mls)
        dropsString = getString(R.string.drops)
        gramsString = getString(R.string.gram)
        mix = intent.getSerializableExtra("mix") as Mix
        setContentView(R.layout.activity_mix)
        setupToolbar(R.id.toolbar_mix, mix.name)
        setupViews()
        updateResult()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mix_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_mix_share -> {
                // On newer SDK levels the storage permission is checked first. When it is missing,
                // export waits for onRequestPermissionsResult with code 9005.
                runIfSdkAbove(Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        exportAndShareMix() // allowed
                    } else { // no
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9005)
                    }
                }
                runIfSdkBelow(Build.VERSION_CODES.M) { // always allowed
                    exportAndShareMix()
                }
            }
            R.id.menu_mix_remove -> confirmRemove()
            R.id.menu_mix_edit -> openEditMix()
            // Home closes the screen, attaching the mix with code 8003 only when it was saved
            // here.
            android.R.id.home -> {
                if (dataChanged) {
                    val intent = Intent().apply { putExtra("mix", mix) }
                    setResult(8003, intent)
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Export runs only when the first permission asked for was granted; otherwise the user
            // sees an error toast.
            9005 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportAndShareMix()
            } else {
                Analytics.logEvent("permissions_denied")
                showToastRes(this, R.string.no_permissions_error)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
