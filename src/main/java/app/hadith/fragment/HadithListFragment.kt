/*
 * Shows either the recently shown hadiths or the bookmarked ones in a searchable list, depending
 * on the ListFilter given to newInstance. reloadHadiths is the central path: it takes the list
 * from the store for that filter, narrows it by normalized search text, copies it into the inner
 * adapter, then updates the empty state and the edit/delete buttons. It runs when the view is
 * created, on resume, when the fragment is unhidden, on every query change and after delete-all.
 * The adapter binds each row with translated or Arabic text and highlights the search term. It
 * adds a dated day label in the recent list and, in edit mode, lets rows be removed from
 * bookmarks. searchQuery is shared by reloading and binding, so highlights follow the active
 * filter.
 */
package app.hadith.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hadith.ui.AppStore
import app.hadith.ui.BookmarkEvents
import app.hadith.ui.CustomTypefaceSpan
import app.hadith.ui.HadithViewHolder
import app.hadith.ui.ContextUtilsKt.getFormattedString
import app.hadith.ui.ContextUtilsKt.getThemeColor
import net.cyteria.mydailyhadith.ViewIds
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.store.BookmarkStore
import net.cyteria.mydailyhadith.store.HadithStore
import net.cyteria.mydailyhadith.store.SettingsManager
import net.cyteria.mydailyhadith.view.activity.DetailActivity
import util.KeywordHighlighter
import util.TextNormalizer
import kotlin.math.abs

class HadithListFragment : Fragment() {

    companion object Factory {
        /**
         * The filter is stored in the instance field and, by name, in the arguments bundle, from
         * which onCreate reads it again when the system re-creates the fragment.
         */
        fun newInstance(type: ListFilter): HadithListFragment {
            val fragment = HadithListFragment()
            fragment.listType = type
            fragment.arguments = Bundle().apply { putString("listType", type.name) }
            return fragment
        }
    }

    /**
     * Selects the source store, the title, whether rows show dates, and whether the edit and
     * delete-all buttons can appear.
     */
    private var listType: ListFilter = ListFilter.PreviousDays
    private lateinit var adapter: HadithAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Replaced by the store's list on every reload and then possibly narrowed by filterHadiths;
     * the adapter always receives a copy of it.
     */
    private var hadiths: List<Hadith> = ArrayList()
    /**
     * Normalized search text that onBindViewHolder uses for highlighting and updateEmptyState
     * checks; it is empty whenever the search field is.
     */
    private var searchQuery: String = ""

    /**
     * Needs both the view and the adapter, so it is safe to call only after onViewCreated has set
     * them up.
     */
    private fun reloadHadiths() {
        when (listType) {
            ListFilter.PreviousDays -> hadiths = HadithStore.INSTANCE.previousDaysHadiths
            ListFilter.Favourite -> hadiths = BookmarkStore.INSTANCE.bookmarks
        }

        val searchView = requireView().findViewById<SearchView>(R.id.searchView)
        val searchStr = searchView.query?.toString() ?: ""

        // The raw query passes through every normalizer in turn, so it can be compared with the
        // hadiths' pre-normalized fields regardless of diacritics or script variants.
        searchQuery = ""
        if (searchStr.isNotEmpty()) {
            val query = TextNormalizer.normalizeForSearch(searchStr)
            searchQuery = query
            filterHadiths(query, searchStr)
        }

        // A fresh copy is handed over so that removing rows in edit mode changes only the
        // adapter's list, not the store's.
        adapter.items = ArrayList(hadiths)
        adapter.notifyDataSetChanged()
        updateEmptyState()
        updateButtons()
    }

    /**
     * Keeps a hadith when the normalized query occurs as a substring of its translation (if any),
     * text, sayer or reference; a match in the sayer alone is enough. An empty query leaves the
     * list untouched.
     */
    private fun filterHadiths(formattedQuery: String, query: String) {
        if (formattedQuery.isEmpty()) {
            return
        }

        val filteredList = ArrayList<Hadith>()
        for (hadith in hadiths) {
            if (hadith.normalizedTranslation?.contains(formattedQuery) == true
                || hadith.normalizedText.contains(formattedQuery)
                || hadith.normalizedSayer.contains(formattedQuery)
                || hadith.normalizedReference.contains(formattedQuery)
            ) {
                filteredList.add(hadith)
            }
        }
        hadiths = filteredList
    }

    private fun addScrollListener(recycler: RecyclerView) {
        // Captured by the listener below, so it keeps the Y of the latest ACTION_DOWN between
        // events.
        var startY = 0f

        recycler.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = e.y
                        val searchView =
                            view?.findViewById<SearchView>(R.id.searchView)
                        searchView?.clearFocus()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val searchView =
                            view?.findViewById<SearchView>(R.id.searchView)
                        searchView?.clearFocus()

                        val deltaY = e.y - startY
                        // Example: a press at y=100 that moves to y=112 gives deltaY 12, above the
                        // 10-pixel threshold, so the parent is asked not to intercept the gesture;
                        // returning false still lets the RecyclerView scroll normally.
                        if (abs(deltaY) > 10) {
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }

                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    private fun setupSearch() {
        val searchView = requireView().findViewById<SearchView>(R.id.searchView)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                searchView.clearFocus()
                return false
            }

            // Every keystroke triggers a full reload: fetch, filter, rebind and button update.
            override fun onQueryTextChange(newText: String?): Boolean {
                reloadHadiths()
                return false
            }
        })

        val textView = searchView.findViewById<TextView>(R.id.search_src_text)
        searchView.queryHint =
            getFormattedString(R.string.HadithListViewController_SearchBar_Placeholder)

        textView.includeFontPadding = false
        // The text field is kept invisible while the SearchView is expanded and its focus cleared,
        // then shown again, so the field appears already open without gaining focus.
        textView.visibility = View.INVISIBLE
        searchView.onActionViewExpanded()
        searchView.clearFocus()
        textView.visibility = View.VISIBLE

        val closeButton = searchView.findViewById<View>(R.id.search_close_btn) as ImageView
        closeButton.setColorFilter(
            ContextCompat.getColor(requireActivity(), net.cyteria.mydailyhadith.R.color.colorDarkGray),
            android.graphics.PorterDuff.Mode.MULTIPLY
        )

        // searchIcon click
        val searchImage = requireView().findViewById<ImageView>(R.id.searchIcon)
        // Tapping the separate search icon focuses the SearchView and asks the input method to
        // show the keyboard for its text field.
        searchImage.setOnClickListener {
            searchView.requestFocus()

            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT)
        }

        searchView.setInputType(0x00080000) // disable IME suggestions
    }

    /**
     * The edit button shows only in the favourites list when it has items; delete-all also needs
     * edit mode, and the edit icon switches to a check mark while editing.
     */
    private fun updateButtons() {
        val editButton = requireView().findViewById<ImageButton>(ViewIds.editButton)
        val deleteAllButton = requireView().findViewById<ImageButton>(ViewIds.deleteAllButton)

        editButton.visibility = View.VISIBLE
        deleteAllButton.visibility = View.VISIBLE

        if (listType == ListFilter.Favourite && hadiths.isNotEmpty()) {
            if (adapter.isEditMode) {
                deleteAllButton.visibility = View.VISIBLE
                editButton.setImageResource(R.drawable.ic_check_circle)
            } else {
                deleteAllButton.visibility = View.INVISIBLE
                editButton.setImageResource(R.drawable.ic_edit)
            }
        } else {
            editButton.visibility = View.INVISIBLE
            deleteAllButton.visibility = View.INVISIBLE
        }
    }

    private fun updateEmptyState() {
        val emptyState = requireView().findViewById<ConstraintLayout>(R.id.emptyView)
        val searchView = requireView().findViewById<CardView>(R.id.searchViewContainer)

        // The empty view replaces the search bar only for favourites that have no items and no
        // active search; an empty search result keeps the bar visible so the query can still be
        // changed.
        if (listType == ListFilter.Favourite && this.hadiths.isEmpty() && searchQuery.isEmpty()) {
            emptyState.visibility = View.VISIBLE
            searchView.visibility = View.GONE

            val sv = requireView().findViewById<SearchView>(R.id.searchView)
            val query = sv.query.toString()
            if (query.isNotEmpty()) {
                // Setting the query fires the query listener, which reloads again; that second
                // pass sees an empty field and does not clear it again.
                sv.setQuery("", true)
            }
            sv.clearFocus()
        } else {
            emptyState.visibility = View.INVISIBLE
            searchView.visibility = View.VISIBLE
        }
    }

    /**
     * Only logs each event; the list is refreshed through onResume and onHiddenChanged instead.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (listType == ListFilter.Favourite) {
                if (intent.action == BookmarkEvents.INSTANCE.bookmarkDeletedAction) {
                }
            }

            Log.d("receiver", "Got message: " + "Bookmark edit type" + listType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("listType")?.let { listType = ListFilter.valueOf(it) }

        // Registered on the application context in onCreate and unregistered in onDestroy, so it
        // stays active for the fragment's whole life, not just while its view exists.
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(
            receiver, IntentFilter(
                BookmarkEvents.INSTANCE.bookmarkAddedAction
            )
        )
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(
            receiver, IntentFilter(
                BookmarkEvents.INSTANCE.bookmarkDeletedAction
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            net.cyteria.mydailyhadith.R.layout.fragment_hadith_list,
            container, false
        )
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(App.appContext).unregisterReceiver(receiver);
        super.onDestroy()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            reloadHadiths()
        } else {
            // When the fragment is hidden with an empty list, the query is cleared without
            // submitting.
            if (hadiths.isEmpty()) {
                val search = requireView().findViewById<SearchView>(R.id.searchView)
                search.setQuery("", false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reloadHadiths()
    }

    /**
     * The order matters: the adapter must exist before setupSearch and reloadHadiths, because both
     * reach the lateinit adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(activity)
        // Dates and day labels are shown only in the recent-days list.
        adapter = HadithAdapter(hadiths as ArrayList<Hadith>, listType == ListFilter.PreviousDays, activity)

        val hadithList = view.findViewById<RecyclerView>(ViewIds.hadithListRecyclerView)
        hadithList.setHasFixedSize(true)
        hadithList.layoutManager = layoutManager
        hadithList.adapter = adapter

        val title = view.findViewById<TextView>(ViewIds.titleTextView)
        title.text = when (listType) {
            ListFilter.PreviousDays -> resources.getString(R.string.HadithListViewController_PreviousDays_Title)
            ListFilter.Favourite -> resources.getString(R.string.HadithListViewController_Favourite_Title)
        }

        val closeButton = view.findViewById<ImageButton>(ViewIds.editButton)
        // Toggling edit mode rebinds every row so that each delete button appears or disappears,
        // then refreshes the header icons.
        closeButton.setOnClickListener {
            adapter.isEditMode = !adapter.isEditMode
            adapter.notifyDataSetChanged()
            updateButtons()
        }

        // delete all button
        val deleteAll = view.findViewById<ImageButton>(ViewIds.deleteAllButton)
        deleteAll.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                .setMessage(resources.getString(R.string.HadithListViewController_Favourite_Alert_DeleteAll_Message))
                .setPositiveButton(resources.getString(R.string.HadithListViewController_Favourite_Alert_DeleteAll_Button_DeleteAll)) { _, _ ->
                    BookmarkStore.INSTANCE.clearBookmarks()
                    reloadHadiths()
                }
                .setNegativeButton(resources.getString(R.string.HadithListViewController_Favourite_Alert_DeleteAll_Button_Cancel)) { dialog, which ->

                }.show()
        }

        addScrollListener(hadithList)
        setupSearch()
        reloadHadiths()
    }

    private inner class HadithAdapter(
        public var items: ArrayList<Hadith>,
        private val showDate: Boolean,
        private val context: Context?
    ) :
        RecyclerView.Adapter<HadithViewHolder>() {
        public var isEditMode: Boolean = false

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HadithViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(net.cyteria.mydailyhadith.R.layout.hadith_item, parent, false)
            return HadithViewHolder(view)
        }

        override fun onBindViewHolder(holder: HadithViewHolder, position: Int) {
            val hadith = items[position]
            holder.sayerTextView.text = hadith.name + ":"
            holder.referenceTextView.text = hadith.reference

            // The translation is used only when it exists and the current translation id is
            // non-zero; otherwise the Arabic text is shown.
            var rawText = hadith.translation ?: hadith.text
            if (SettingsManager.General.currentTranslationId == 0) {
                rawText = hadith.text
            }

            val text = SpannableString(rawText)

            val size: Float
            val typeFace: Typeface


            // Translated text gets the user's chosen typeface at 18; Arabic text gets the Quranic
            // asset font at 22.
            if (hadith.translation != null && SettingsManager.General.currentTranslationId != 0) {
                size = 18f
                typeFace = AppStore.AppFonts.INSTANCE.loadSettingsTypeface()
            } else {
                typeFace = Typeface.createFromAsset(App.appContext.assets, AppStore.AppFonts.INSTANCE.uthmanFontPath)
                size = 22f
            }

            // The true flag makes the size count in density-independent pixels; the span covers
            // the whole text.
            val sp = AbsoluteSizeSpan(size.toInt(), true)
            text.setSpan(sp, 0, rawText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val span = CustomTypefaceSpan("", typeFace)
            text.setSpan(span, 0, rawText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Sayer and reference are rebuilt as spannables and highlighted in the theme's red
            // using the same normalized query that filtered the list.
            if (searchQuery.isNotEmpty()) {
                val red = getThemeColor(holder.sayerTextView.context, R.color.colorRed)

                KeywordHighlighter.highlightKeyword(
                    SpannableString(holder.sayerTextView.text),
                    searchQuery,
                    red
                ).also { holder.sayerTextView.text = it }

                KeywordHighlighter.highlightKeyword(
                    SpannableString(holder.referenceTextView.text),
                    searchQuery,
                    red
                ).also { holder.referenceTextView.text = it }

                KeywordHighlighter.highlightKeyword(
                    text, searchQuery, red
                )
            }

            holder.hadithTextView.setLineSpacing(0f, 1.1f)
            holder.hadithTextView.setText(text, TextView.BufferType.SPANNABLE)
            val date = hadith.date

            if (showDate && date != null) {
                var dateText = AppStore.DateFormatter.INSTANCE.formatDate(date, "dd MMMM yyyy")
                dateText = "$dateText - "
                // The day number counts down from the list size. Example: with 5 items, position 0
                // reads day 5 and position 4 reads day 1.
                dateText += getFormattedString(
                    R.string.HadithListViewController_Label_Day,
                    items.size - position
                )

                holder.dateTextView.text = dateText
                holder.dateBack.visibility = View.VISIBLE

                // Holders are recycled, so both branches must reset the sayer's top constraint: 8
                // below the date block when a date shows, 20 from the card top otherwise.
                val set = ConstraintSet()
                set.clone(holder.contentView)
                set.connect(
                    R.id.sayerTextView,
                    ConstraintSet.TOP,
                    R.id.dateBack,
                    ConstraintSet.BOTTOM,
                    8
                )
                set.applyTo(holder.contentView)
            } else {
                holder.dateTextView.text = ""
                holder.dateBack.visibility = View.INVISIBLE

                val set = ConstraintSet()
                set.clone(holder.contentView)
                set.connect(
                    R.id.sayerTextView,
                    ConstraintSet.TOP,
                    R.id.contentView,
                    ConstraintSet.TOP,
                    20
                )
                set.applyTo(holder.contentView)
            }

            holder.hadithCard.setOnClickListener(View.OnClickListener {
                val intent = Intent(context, DetailActivity::class.java)
                // Hands the adapter's current, possibly filtered, list and the tapped hadith to
                // DetailActivity through App fields, together with which list it came from.
                App.setHadiths(this.items)
                App.setCurrentHadith(hadith)
                App.setDataStore(if (listType == ListFilter.Favourite)
                    HadithListType.Favourite
                else
                    HadithListType.PreviousDays)

                (context as Activity).startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
            })

            // bookmark delete button
            if (isEditMode) {
                // Delete buttons are visible only in edit mode; GONE removes them from the layout
                // otherwise.
                holder.deleteButton.visibility = View.VISIBLE
            } else {
                holder.deleteButton.visibility = View.GONE
            }

            // Re-set on every bind, so a recycled holder always deletes the hadith it currently
            // shows.
            holder.deleteButton.setOnClickListener {
                val bookmarkStore = BookmarkStore.INSTANCE

                val isRemoved = bookmarkStore.removeBookmark(hadith)
                // The row is removed from the adapter only if the store reports that the bookmark
                // was actually removed.
                if (isRemoved) {
                    items.remove(hadith)
                    // Removing the last row leaves edit mode, clears the search and reloads, which
                    // shows the empty state; an empty field fires no query listener.
                    if (items.size == 0) {
                        isEditMode = false
                        requireView().findViewById<SearchView>(R.id.searchView).setQuery("", true)
                        searchQuery = ""
                        reloadHadiths()
                    }

                    // A full rebind also refreshes each row's day label, since that label depends
                    // on the list size.
                    this@HadithAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
