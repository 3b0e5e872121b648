/*
 * Provides a shared base for list screens that show either a RecyclerView or a message panel
 * beneath a floating search bar. Subclasses supply view lookup through findView and clearViews,
 * plus the search hooks. onActivityCreated sets up the FAB, the list layout and the search
 * listeners, which pass typed text, submitted queries and clicked suggestions back into those
 * hooks. The search bar follows the app bar's collapse offset, and its left menu button calls the
 * constructor's openMenu callback. A scroll listener that shows or hides the FAB is attached in
 * onResume and removed in onPause, but only while isFabHidden() is false.
 */
package com.jaltetor.ejuicemixer.settings

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaltetor.ejuicemixer.R
import com.jaltetor.ejuicemixer.ViewIds
import com.jaltetor.ejuicemixer.model.SearchSuggestion as MixSearchSuggestion
import com.jaltetor.ejuicemixer.util2.setInvisible
import com.jaltetor.ejuicemixer.util2.setTextString
import kotlin.math.abs

abstract class BaseListFragment(private val openMenu: () -> Unit) : Fragment() {

    /**
     * Every caller casts the result to a specific widget type with `as`, so returning a different
     * view for an id throws ClassCastException.
     */
    abstract fun findView(viewId: Int): View
    /**
     * Called from onDestroyView after super, so subclasses can drop any view references they hold.
     */
    abstract fun clearViews()
    /**
     * Checked in onActivityCreated to make the FAB invisible, and in onResume and onPause to
     * decide whether the scroll listener is attached.
     */
    protected abstract fun isFabHidden(): Boolean

    protected abstract fun onSearch(query: String)
    protected abstract fun onQueryEmpty()

    /**
     * Resolved once, on first access; getString needs the fragment to be attached at that moment.
     */
    protected val title: String by lazy { this.getString(2131823345) }

    /**
     * By default only a blank query does anything: it triggers onQueryEmpty. Overrides that still
     * want this behaviour must call super.
     */
    protected open fun onQueryChanged(newText: String) {
        if (newText.isBlank()) onQueryEmpty()
    }

    protected open fun onSuggestionClicked(suggestion: MixSearchSuggestion) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findView(ViewIds.fab) as FloatingActionButton).setInvisible(isFabHidden())

        (findView(ViewIds.rv_list) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // Runs last, after the FAB and list are configured, so findView must already return the
        // search and app bar views.
        setupSearchView()
    }

    private fun setupSearchView() {
        (findView(ViewIds.floating_search_view) as FloatingSearchView).invalidate()
        (findView(ViewIds.app_bar_layout) as AppBarLayout).addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                // The offset is zero or negative, so the search view moves up together with the
                // collapsing bar; for example, an offset of -48 shifts it 48 pixels up.
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    (findView(ViewIds.floating_search_view) as FloatingSearchView).apply { translationY = verticalOffset.toFloat() }
                }
            }
        )

        (findView(ViewIds.floating_search_view) as FloatingSearchView).setOnLeftMenuClickListener(
            object : FloatingSearchView.OnLeftMenuClickListener {
                override fun onMenuClosed() {}
                // The left icon acts as a plain button: it opens the fragment's own menu through
                // the callback and at once resets the search view's menu to closed, with
                // animation.
                override fun onMenuOpened() {
                    openMenu()
                    (findView(ViewIds.floating_search_view) as FloatingSearchView).closeMenu(true)
                }
            }
        )

        (findView(ViewIds.floating_search_view) as FloatingSearchView).setOnSearchListener(
            object : FloatingSearchView.OnSearchListener {
                override fun onSearchAction(s: String?) {
                    // A null query is dropped rather than passed to onSearch.
                    if (s != null) {
                        onSearch(s)
                    }
                }

                override fun onSuggestionClicked(searchSuggestion: SearchSuggestion) {
                    (findView(ViewIds.floating_search_view) as FloatingSearchView).clearSearchFocus()
                    // Assumes every suggestion shown is the app's SearchSuggestion model; any
                    // other type fails this cast.
                    this@BaseListFragment.onSuggestionClicked(searchSuggestion as MixSearchSuggestion)
                }
            }
        )

        (findView(ViewIds.floating_search_view) as FloatingSearchView).setOnClearSearchActionListener(
            object : FloatingSearchView.OnClearSearchActionListener {
                override fun onClearSearchClicked() {
                    (findView(ViewIds.floating_search_view) as FloatingSearchView).clearSearchFocus()
                }
            }
        )

        (findView(ViewIds.floating_search_view) as FloatingSearchView).setOnQueryChangeListener(
            object : FloatingSearchView.OnQueryChangeListener {
                override fun onSearchTextChanged(oldQuery: String?, newText: String) {
                    onQueryChanged(newText)
                }
            }
        )

        (findView(ViewIds.floating_search_view) as FloatingSearchView).setOnBindSuggestionCallback(SuggestionIconBinder)
    }

    // Toggles the FAB when the list is scrolled far enough
    private val scrollListener by lazy {
        // Created once through lazy, so onPause removes the same instance that onResume added.
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val d = abs(dy)
                // Moves under 4 pixels per callback are ignored so small jitter does not toggle
                // the FAB: dy = -3 does nothing, dy = -10 shows it and dy = 10 hides it.
                if (d >= 4) {
                    val up = dy < 0
                    val fab = findView(ViewIds.fab) as FloatingActionButton
                    if (up) fab.show() else fab.hide()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The scroll listener is involved only while isFabHidden() returns false.
        if (!isFabHidden()) (findView(ViewIds.rv_list) as RecyclerView).removeOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        if (!isFabHidden()) (findView(ViewIds.rv_list) as RecyclerView).addOnScrollListener(scrollListener)
    }

    protected fun showList() {
        (findView(ViewIds.rv_list) as RecyclerView).visibility = View.VISIBLE
        (findView(ViewIds.ll_message) as LinearLayout).visibility = View.GONE
    }

    protected fun showMessageRes(@StringRes messageRes: Int) {
        showMessage(getString(messageRes))
    }

    /**
     * Sets the text first, then hides the list and shows the message panel; showList does the
     * reverse swap.
     */
    protected fun showMessage(message: String) {
        (findView(ViewIds.tv_message_text) as TextView).setTextString(message)
        (findView(ViewIds.rv_list) as RecyclerView).visibility = View.GONE
        (findView(ViewIds.ll_message) as LinearLayout).visibility = View.VISIBLE
    }
}
