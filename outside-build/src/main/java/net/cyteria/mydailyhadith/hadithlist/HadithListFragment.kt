/*
 * Shows either previous days' hadiths or the bookmarks in a RecyclerView, chosen by listType,
 * which newInstance stores in the arguments and c() reads back. b() builds the adapter, title,
 * edit and delete-all buttons and does a first loadList. loadList runs again from X(), when the
 * fragment becomes visible, and after delete-all. Each load replaces items from the repository or
 * bookmark store, hands the adapter a copy and then refreshes the empty view and buttons, which
 * read this items list and the adapter's editMode. One broadcast receiver is registered in c() for
 * bookmark add and delete and is unregistered in S().
 */
package net.cyteria.mydailyhadith.hadithlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.ViewIds
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.store.BookmarkManager
import net.cyteria.mydailyhadith.store.HadithRepository
import net.cyteria.mydailyhadith.util.BookmarkNotifications

class HadithListFragment : Fragment() {

    /**
     * PreviousDays is only the default until newInstance or the arguments set it.
     */
    private var listType = HadithFilter.PreviousDays
    private lateinit var viewAdapter: HadithListAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    /**
     * The cast to ArrayList in b() holds because the field starts as an ArrayList. loadList later
     * replaces it with whatever the stores return.
     */
    private var items: MutableList<Hadith> = ArrayList()

    /**
     * For now the receiver only logs each message with the current list type.
     */
    private val bookmarkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (listType == HadithFilter.Favourite){
                if (intent.action == BookmarkNotifications.bookmarkDidDelete){

                }
            }
            Log.d("receiver", "Got message: Bookmark edit type" + listType)
        }
    }


    private fun loadList() {
        // The when has to cover every HadithFilter value, as does the title lookup in b().
        items = when (listType) {
            HadithFilter.PreviousDays -> HadithRepository.getPreviousDaysHadiths()
            HadithFilter.Favourite -> BookmarkManager.getBookmarks()
        }
        // The adapter gets a copy, so rows deleted through its delete button do not shrink this
        // items list. The empty view and buttons therefore go by the last loaded list until the
        // next loadList.
        viewAdapter.items = ArrayList(items)
        viewAdapter.notifyDataSetChanged()

        updateEmptyView()
        updateButtons()
    }

    /**
     * Both buttons are shown first, then hidden together unless this is a non-empty Favourite
     * list. There, delete-all shows only in edit mode, and the edit button swaps to a check icon.
     */
    private fun updateButtons() {
        val editButton = requireView().findViewById<ImageButton>(ViewIds.editButton)
        editButton.setVisibility(View.VISIBLE)

        val deleteAllButton = requireView().findViewById<ImageButton>(ViewIds.deleteAllButton)
        deleteAllButton.setVisibility(View.VISIBLE)

        if (listType == HadithFilter.Favourite && !items.isEmpty()) {
            if (viewAdapter.editMode) {
                deleteAllButton.setVisibility(View.VISIBLE)
                editButton.setImageResource(R.drawable.ic_check_circle)
            } else {
                deleteAllButton.setVisibility(View.INVISIBLE)
                editButton.setImageResource(R.drawable.ic_edit)
            }
            return
        }
        editButton.setVisibility(View.INVISIBLE)
        deleteAllButton.setVisibility(View.INVISIBLE)
    }

    private fun updateEmptyView() {
        // The empty-state group is shown only for an empty Favourite list; an empty previous-days
        // list shows a blank list.
        if (listType == HadithFilter.Favourite && items.isEmpty()) {
            val group = requireView().findViewById<ConstraintLayout>(ViewIds.emptyListView)
            group.setVisibility(View.VISIBLE)
        } else {
            val group = requireView().findViewById<ConstraintLayout>(ViewIds.emptyListView)
            group.setVisibility(View.INVISIBLE)
        }
    }

    override fun S() {
        // Removes the one receiver that c() registered under two filters.
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(bookmarkReceiver)
        super.S()
    }


    override fun U() {
        super.U()
    }

    override fun V() {
        super.V()
    }

    override fun X() {
        super.X()
        // Reloads after super, so bookmarks changed elsewhere show up again.
        loadList()
    }


    override fun b(savedInstanceState: Bundle?) {
        // Everything below uses requireView, so this must run once the view from onCreateView
        // exists.
        super.b(savedInstanceState)

        viewManager = LinearLayoutManager(activity)
        // showDate is fixed when the adapter is built, from listType as it stands at that moment.
        val showDate = listType == HadithFilter.PreviousDays
        viewAdapter = HadithListAdapter(items as ArrayList, showDate, activity)


        requireView().findViewById<RecyclerView>(ViewIds.hadithListRecyclerView).setHasFixedSize(true)


        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.hadithListRecyclerView)
        recyclerView.setLayoutManager(viewManager)
        recyclerView.setAdapter(viewAdapter)


        val titleTextView = requireView().findViewById<TextView>(ViewIds.titleTextView)
        val title = when (listType) {
            HadithFilter.PreviousDays -> C().getString(R.string.hadithList_previousDays_title)
            HadithFilter.Favourite -> C().getString(R.string.hadithList_previousDays_favourite_title)
        }
        titleTextView.setText(title)


        requireView().findViewById<ImageButton>(ViewIds.editButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Rebinding every row shows or hides each delete button; updateButtons then swaps
                // the icon and delete-all visibility.
                viewAdapter.editMode = !viewAdapter.editMode
                viewAdapter.notifyDataSetChanged()
                updateButtons()
            }
        })


        requireView().findViewById<ImageButton>(ViewIds.deleteAllButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val builder = if (Build.VERSION.SDK_INT >= 21) {
                    AlertDialog.Builder(activity!!)
                } else {
                    AlertDialog.Builder(activity!!)
                }

                builder.a(C().getString(R.string.hadithList_previousDays_favourite_alert_deleteAll_message))
                // The positive button clears every bookmark and reloads, which empties the list
                // and hides both buttons.
                builder.c(C().getString(R.string.hadithList_previousDays_favourite_alert_deleteAll_button_deleteAll)) { dialogInterface, i ->
                    BookmarkManager.clearBookmarks()
                    loadList()
                }
                builder.a(C().getString(R.string.hadithList_previousDays_favourite_alert_deleteAll_button_cancel)) { dialogInterface, i -> }
                builder.c()
            }
        })

        loadList()
    }


    /**
     * The argument overrides listType only when it is a HadithFilter; otherwise the current value
     * stays.
     */
    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
        (o()?.getSerializable("listType") as? HadithFilter)?.let { listType = it }

        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(bookmarkReceiver, IntentFilter(BookmarkNotifications.bookmarkDidAdd))
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(bookmarkReceiver, IntentFilter(BookmarkNotifications.bookmarkDidDelete))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_hadith_list, container, false)
    }

    override fun a(isVisibleToUser: Boolean) {
        super.a(isVisibleToUser)
        // The pager may call this before the view and its adapter exist.
        if (isVisibleToUser && view != null) {
            loadList()
        }
    }

    interface Listener {

    }

    companion object {
        /**
         * Returns a fragment whose list type survives re-creation through its arguments.
         */
        fun newInstance(type: HadithFilter): HadithListFragment {
            val fragment = HadithListFragment()
            // listType is set on the instance and in the args bundle, from which a fragment
            // re-created by the system reads it again.
            fragment.listType = type
            val args = Bundle()
            args.putSerializable("listType", type)
            fragment.m(args)
            return fragment
        }
    }
}
