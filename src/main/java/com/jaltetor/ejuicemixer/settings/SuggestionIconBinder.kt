/*
 * Picks the left icon of each search suggestion row from the suggestion's value, mapping the two
 * known codes to a dropper or an apple drawable.
 */
package com.jaltetor.ejuicemixer.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.model.SearchSuggestion as MixSearchSuggestion

object SuggestionIconBinder : SearchSuggestionsAdapter.OnBindSuggestionCallback {
    override fun onBindSuggestion(view: View?, leftIcon: ImageView?, textView: TextView?, item: SearchSuggestion?, itemPosition: Int) {
        (item as MixSearchSuggestion).apply {
            // For any other value the function returns without setting an image, leaving the icon
            // view as it was.
            val icon: Int = when (value) {
                MixSearchSuggestion.CODES.firstCode -> R.drawable.suggestion_ic_dropper
                MixSearchSuggestion.CODES.secondCode -> R.drawable.suggestion_ic_apple
                else -> return
            }
            // A null leftIcon throws NullPointerException here.
            leftIcon!!.setImageResource(icon)
        }
    }
}
