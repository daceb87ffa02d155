/*
 * Shows a list of hadiths as swipeable pages in a ViewPager, with one HadithPageFragment per item,
 * previous/next buttons, and two background images loaded with Glide. newInstance sets the list
 * kind, the items and the initially selected item as plain fields, which the inner pager adapter
 * and refreshAdapter then read, and keeps their ids and dates in the arguments, from which onCreate
 * restores them when the system re-creates the fragment. A broadcast receiver, registered once the
 * view exists, calls refreshAdapter, which installs a new adapter over the pager; onResume does the
 * same without forcing. The adapter keeps the live page fragments by position, so onHiddenChanged and
 * refreshCurrentItem can reach the page on screen.
 */
package app.hadith.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import net.cyteria.mydailyhadith.ViewIds
import net.cyteria.mydailyhadith.model.Hadith
import app.hadith.ui.RotatePageTransformer
import app.hadith.ui.StartingHadithEvents
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Date
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.store.HadithStore
import net.cyteria.mydailyhadith.store.SettingsManager

class HadithFragment() : Fragment() {

    /**
     * Today allows refreshAdapter to swap in today's hadith, Screenshot puts every page into
     * screenshot mode, and Favourite gives pages Date(-1L) instead of each hadith's date.
     */
    private var type: HadithListType = HadithListType.Today
    private var items: List<Hadith> = emptyList()
    private var selectedItem: Hadith? = null

    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == SettingsManager.NotificationKeys.calendarChangedAction ||
                intent.action == SettingsManager.NotificationKeys.fontSizeChangedAction ||
                intent.action == SettingsManager.NotificationKeys.translationChangedAction
            ) {
                // These three actions always rebuild the pager with forceRefresh, even when the
                // first item still equals today's hadith.
                refreshAdapter(true)
            }
            // This change only matters for the Today list, and the call is not forced, so the
            // pager is rebuilt only if the stored first item differs from HadithStore's
            // todaysHadith.
            if (type == HadithListType.Today && intent.action == StartingHadithEvents.INSTANCE.startingHadithChangedAction) {
                refreshAdapter()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (savedInstanceState != null && args != null && args.containsKey("ids")) {
            type = HadithListType.valueOf(args.getString("type")!!)
            val dates = args.getLongArray("dates")!!
            items = args.getIntArray("ids")!!.toList().mapIndexedNotNull { i, id ->
                HadithStore.INSTANCE.findHadith(id)?.let {
                    Hadith(it.id, it.sayerId, it.subjectId, it.referenceId, it.text, it.translation, it.reference)
                        .apply { if (dates[i] != 0L) date = Date(dates[i]) }
                }
            }
            selectedItem = HadithStore.INSTANCE.findHadith(args.getInt("selectedId"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hadith, container, false)
        return view
    }

    override fun onDestroy() {
        // The same receiver object that onViewCreated passed to c four times is passed to e here,
        // when the fragment itself is destroyed.
        LocalBroadcastManager.getInstance(App.appContext).unregisterReceiver(changeReceiver)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
            val adapter = hpa.adapter as HadithFragmentStatePagerAdapter
            // The cast is to a nullable type because the cache has no entry when the page at
            // currentItem is not instantiated, in which case nothing is stopped.
            val current = adapter.getCachedFragment(hpa.currentItem) as HadithPageFragment?
            if (current != null) {
                current.stopIfSongPlaying()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This call is not forced, so it only rebuilds a non-empty Today list whose first item no
        // longer equals todaysHadith.
        refreshAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One registration per action, all using the same receiver, so onReceive must check
        // intent.action to tell them apart.
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(changeReceiver, IntentFilter(StartingHadithEvents.INSTANCE.startingHadithChangedAction))
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(changeReceiver, IntentFilter(SettingsManager.NotificationKeys.calendarChangedAction))
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(changeReceiver, IntentFilter(SettingsManager.NotificationKeys.fontSizeChangedAction))
        LocalBroadcastManager.getInstance(App.appContext).registerReceiver(changeReceiver, IntentFilter(SettingsManager.NotificationKeys.translationChangedAction))

        context?.let {
            Glide.with(it).load(R.drawable.back_top)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(RequestOptions().centerCrop())
                .into(requireView().findViewById<ImageView>(R.id.backTop))

            Glide.with(it).load(R.drawable.back_bottom)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(RequestOptions().centerCrop())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<ImageView>(R.id.bottomOverlay).visibility = View.VISIBLE
                        return false
                    }

                })
                .into(requireView().findViewById<ImageView>(R.id.backBottom))
        }

        requireView().findViewById<ImageButton>(ViewIds.nextButton).setOnClickListener { v -> goToNextPage(v) }
        requireView().findViewById<ImageButton>(ViewIds.previousButton).setOnClickListener { v -> goToPreviousPage(v) }

        val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
        val hadithPagerAdapter = HadithFragmentStatePagerAdapter(childFragmentManager, items, type == HadithListType.Screenshot)
        hpa.adapter = hadithPagerAdapter

        // indexOf returns -1 when selectedItem is null or not in items, and the pager then stays
        // on page 0.
        val currentIndex = items.indexOf(selectedItem)
        if (currentIndex >= 0) {
            hpa.currentItem = currentIndex
        }

        hpa.setPageTransformer(true, RotatePageTransformer())
        hpa.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            // This runs on every scroll frame, so the enabled state and icons of the buttons
            // follow currentItem during and after a swipe.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateNavButtons()
            }

            override fun onPageSelected(position: Int) {}
        })

        updateNavButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun refreshCurrentItem() {
        val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
        val adapter = hpa.adapter as HadithFragmentStatePagerAdapter
        val current = adapter.getCachedFragment(hpa.currentItem) as HadithPageFragment?
        current?.triggerShare()
    }

    // Rebuilds the pager when today's hadith has changed or a refresh is forced
    private fun refreshAdapter(forceRefresh: Boolean = false) {
        // Example: a Today list holding yesterday's hadith with forceRefresh false gets rebuilt,
        // while an empty list is left alone unless forced. A forced call rebuilds whatever the
        // type is; without a view there is no pager, and onViewCreated builds it later.
        if ((!(items.isEmpty()) && type == HadithListType.Today && items[0] != HadithStore.INSTANCE.currentHadith) || forceRefresh) {
            // A Today list becomes today's single entry, so updateNavButtons then hides both
            // buttons; other lists keep their items and page.
            if (type == HadithListType.Today) {
                items = listOf(HadithStore.INSTANCE.currentHadith)
            }

            val hadithPagerAdapter = HadithFragmentStatePagerAdapter(childFragmentManager, items, type == HadithListType.Screenshot)
            val hpa = view?.findViewById<ViewPager>(R.id.hadithPager) ?: return
            val page = hpa.currentItem
            hpa.adapter = hadithPagerAdapter
            hpa.currentItem = page
        }
    }

    private fun updateNavButtons() {
        val prevBtn = requireView().findViewById<ImageButton>(ViewIds.previousButton)
        // With fewer than two items both buttons become invisible, and the index checks below only
        // affect lists of two or more.
        prevBtn.visibility = if (items.size < 2) View.INVISIBLE else View.VISIBLE
        val nextBtn = requireView().findViewById<ImageButton>(ViewIds.nextButton)
        nextBtn.visibility = prevBtn.visibility
        prevBtn.isEnabled = false
        nextBtn.isEnabled = false

        val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
        val currentIndex = hpa.currentItem
        prevBtn.isEnabled = true
        nextBtn.isEnabled = true
        prevBtn.setImageResource(R.drawable.ic_previous_circle)
        nextBtn.setImageResource(R.drawable.ic_next_circle)
        // Example with 3 items: index 0 disables previous, index 2 disables next, and index 1
        // leaves both enabled. Because of the else, with a single item only previous is disabled.
        if (currentIndex == 0) {
            prevBtn.isEnabled = false
            prevBtn.setImageResource(R.drawable.ic_previous_circle_d)
        } else if (currentIndex == items.size - 1) {
            nextBtn.isEnabled = false
            nextBtn.setImageResource(R.drawable.ic_next_circle_d)
        }
    }

    private fun goToNextPage(v: View) {
        val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
        // updateNavButtons disables this button on the last page, so the index passed here only
        // goes past the end if the button is pressed without it.
        hpa.setCurrentItem(hpa.currentItem + 1, true)
    }

    private fun goToPreviousPage(v: View) {
        val hpa = requireView().findViewById<ViewPager>(R.id.hadithPager)
        hpa.setCurrentItem(hpa.currentItem - 1, true)
    }

    private inner class HadithFragmentStatePagerAdapter(
        fm: FragmentManager, private val items: List<Hadith>,
        private val screenshotMode: Boolean
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Tracks fragments by position between instantiateItem and destroyItem, because getItem
         * builds a new fragment and cannot return the one already shown.
         */
        private var fragmentCache = SparseArray<Fragment>()

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            fragmentCache.remove(position)
            super.destroyItem(container, position, obj)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may hand back an existing or restored fragment rather than calling
            // getItem, so the cache stores what it returns.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, fragment)
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            val hadith = items[position]
            // type is read from the outer fragment at call time, because this is an inner class.
            return HadithPageFragment.newInstance(
                hadith.id,
                screenshotMode,
                if (type == HadithListType.Favourite) Date(-1L) else hadith.date
            )
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Returns null for positions that are not currently instantiated.
         */
        fun getCachedFragment(position: Int): Fragment? {
            return fragmentCache[position]
        }

    }

    companion object {
        /**
         * items, type and selectedItem are assigned straight to fields; the arguments Bundle
         * carries the type, the items' ids and dates (0 for none) and the selected id.
         */
        fun newInstance(type: HadithListType, items: List<Hadith>, selectedItem: Hadith? = null): HadithFragment {
            val fragment = HadithFragment()
            fragment.items = items
            fragment.type = type
            fragment.selectedItem = selectedItem
            val args = Bundle()
            args.putString("type", type.name)
            args.putIntArray("ids", items.map { it.id }.toIntArray())
            args.putLongArray("dates", items.map { it.date?.time ?: 0L }.toLongArray())
            selectedItem?.let { args.putInt("selectedId", it.id) }
            fragment.arguments = args
            return fragment
        }

    }
}
