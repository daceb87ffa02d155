/*
 * Hosts a ViewPager of hadith pages built by HadithFragmentStatePagerAdapter, with previous/next
 * buttons, a page transformer and Glide-loaded background images. Factory.create stores the list,
 * mode and selection straight into fields, and the arguments Bundle stays empty. In Today mode the
 * list is swapped for the store's current hadith in two cases: when a local broadcast arrives and
 * on each resume. The receiver is registered in onActivityCreated, where the views are also wired,
 * and unregistered in onDestroy.
 */
package net.cyteria.mydailyhadith.hadithlist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.ViewIds
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.store.HadithStore
import net.cyteria.mydailyhadith.util.RotatePageTransformer
import net.cyteria.mydailyhadith.util.StartingHadithNotifications
import java.util.Arrays

public class HadithPagerFragment : Fragment() {

	companion object Factory {
		/**
		 * The selection is only used later to pick the starting page and does not need to be in
		 * items; without a match, the pager opens at the first page.
		 */
		fun create(type: HadithTab, items: List<Hadith>, selected: Hadith? = null): HadithPagerFragment {
			return HadithPagerFragment().apply {
				hadiths = items
				displayMode = type
				selectedHadith = selected
				arguments = Bundle()
			}
		}
	}

	private var hadiths: List<Hadith> = listOf()
	private var selectedHadith: Hadith? = null
	private var displayMode: HadithTab = HadithTab.Today

	/**
	 * Reacts only in Today mode and only to the starting-hadith change action.
	 */
	private val todayReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (displayMode != HadithTab.Today) {
				return
			}
			if (intent.action == StartingHadithNotifications.startingHadithDidChangeAction) {
				showTodayHadith()
			}
		}
	}

	/**
	 * Does nothing when the list is empty, the mode is not Today, or the first item already equals
	 * the store's today hadith. Equality is by id, so an unchanged id means no rebuild. Otherwise
	 * the list and a fresh adapter are replaced; the screenshot flag is always false here because
	 * the mode is Today.
	 */
	private fun showTodayHadith() {
		if (hadiths.isEmpty() || displayMode != HadithTab.Today) {
			return
		}

		if (hadiths[0] == HadithStore.todayHadith) {
			return
		}

		// Builds a fixed-size list holding just the one hadith.
		hadiths = Arrays.asList(HadithStore.todayHadith)

		val adapter = HadithFragmentStatePagerAdapter(childFragmentManager, hadiths, displayMode == HadithTab.Screenshot)
		requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = adapter
	}

	/**
	 * Hides both buttons while keeping their layout space when there are fewer than two hadiths.
	 * At index 0 the previous button is disabled with its dimmed icon, and at the last index the
	 * next one is. For 3 hadiths at index 2, only next is disabled. Because of the else-if, a
	 * single hadith disables only previous.
	 */
	private fun updateNavButtons() {
		val prevBtn = requireView().findViewById<ImageButton>(ViewIds.previousButton)
		prevBtn.visibility = if (hadiths.size < 2) View.INVISIBLE else View.VISIBLE

		val nextBtn = requireView().findViewById<ImageButton>(ViewIds.nextButton)
		nextBtn.visibility = prevBtn.visibility

		prevBtn.isEnabled = false
		nextBtn.isEnabled = false

		val pager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
		val index = pager.currentItem

		prevBtn.isEnabled = true
		nextBtn.isEnabled = true

		prevBtn.setImageResource(R.drawable.ic_previous_circle)
		nextBtn.setImageResource(R.drawable.ic_next_circle)

		if (index == 0) {
			prevBtn.isEnabled = false
			prevBtn.setImageResource(R.drawable.ic_previous_circle_d)
		} else if (index == hadiths.size - 1) {
			nextBtn.isEnabled = false
			nextBtn.setImageResource(R.drawable.ic_next_circle_d)
		}
	}

	override fun onDestroy() {
		// Uses the same App.appContext manager that registered the receiver.
		LocalBroadcastManager.getInstance(App.appContext).unregisterReceiver(todayReceiver)
		super.onDestroy()

	}

	override fun onDetach() {

		super.onDetach()
	}

	override fun onResume() {
		super.onResume()

		// Catches a today-hadith change that happened while the fragment was not resumed.
		showTodayHadith()
	}

	/**
	 * Shares the page the user is on by triggering that page's share click. It returns quietly
	 * when the adapter has no fragment for the current position, and the cast fails if the pager
	 * holds no adapter of this type.
	 */
	fun refreshCurrentHadith() {
		val vPager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
		val adapter = vPager.adapter as HadithFragmentStatePagerAdapter
		val hpFragment =
			adapter.getFragmentAt(vPager.currentItem) as HadithPageFragment? ?: return
		hpFragment.performShareClick()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		LocalBroadcastManager.getInstance(App.appContext).registerReceiver(todayReceiver, IntentFilter(StartingHadithNotifications.startingHadithDidChangeAction))

		// Backgrounds are loaded only while a context is attached.
		context?.let {
			Glide.with(it).load(R.drawable.back_top)
					.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.apply(RequestOptions().centerCrop())
					.into(requireView().findViewById<ImageView>(ViewIds.backTopImageView))

			// Both callbacks return false, so Glide still places the drawable or handles the
			// failure itself. The middle image becomes visible only after the bottom image has
			// loaded.
			Glide.with(it).load(R.drawable.back_bottom)
					.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.apply(RequestOptions().centerCrop())
					.listener(object : RequestListener<Drawable> {
						override fun onLoadFailed(
								e: GlideException?,
								model: Any?,
								target: Target<Drawable>?,
								isFirstResource: Boolean
						): Boolean = false

						override fun onResourceReady(
								resource: Drawable?,
								model: Any?,
								target: Target<Drawable>?,
								dataSource: DataSource?,
								isFirstResource: Boolean
						): Boolean = false.also {
							requireView().findViewById<ImageView>(ViewIds.backMiddleImageView).visibility = View.VISIBLE
						}

					}).into(requireView().findViewById<ImageView>(ViewIds.backBottomImageView))
		}

		// Moves one page forward with animation; at the last page updateNavButtons has already
		// disabled this button.
		requireView().findViewById<ImageButton>(ViewIds.nextButton).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				requireView().findViewById<ViewPager>(ViewIds.viewPager).apply {
					val index = currentItem
					setCurrentItem(index + 1, true)
				}
			}

		})

		requireView().findViewById<ImageButton>(ViewIds.previousButton).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				requireView().findViewById<ViewPager>(ViewIds.viewPager).apply {
					val index = currentItem
					setCurrentItem(index - 1, true)
				}
			}

		})

		val isScreenshot = displayMode == HadithTab.Screenshot
		val adapter = HadithFragmentStatePagerAdapter(childFragmentManager, hadiths, isScreenshot)

		requireView().findViewById<ViewPager>(ViewIds.viewPager).run {
			// Set the (page) adapter
			setAdapter(adapter)

			// Set the active page
			val index = hadiths.indexOf(selectedHadith)
			// Position comes from indexOf, which uses Hadith equality by id. A null or absent
			// selection gives -1 and leaves the first page showing.
			if (index >= 0) {
				currentItem = index
			}

			// The true argument draws pages in reverse order while RotatePageTransformer animates
			// them.
			setPageTransformer(true, RotatePageTransformer())

			// Button states are refreshed on every scroll callback, so they follow swipes as well
			// as button taps.
			addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
					updateNavButtons()
				}

				override fun onPageScrollStateChanged(state: Int) {}

				override fun onPageSelected(position: Int) {}
			})
		}

		// Sets the buttons for the starting page before any scroll has happened.
		updateNavButtons()
	}

	override fun onCreate(savedInstanceState: Bundle?) {

		super.onCreate(savedInstanceState)

		o()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The layout is not attached here; onActivityCreated later finds its views by id.
		return inflater.inflate(R.layout.fragment_hadith, container, false)
	}

	/**
	 * When the fragment becomes invisible, its current page is put into screenshot mode. Before a
	 * view exists, this returns without doing anything.
	 */
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)

		if (!isVisibleToUser) {
			val vPager = view?.findViewById<ViewPager>(ViewIds.viewPager) ?: return
			val adapter = vPager.adapter as HadithFragmentStatePagerAdapter
			val hpFragment = adapter.getFragmentAt(vPager.getCurrentItem()) as HadithPageFragment? ?: return

			hpFragment.setScreenshotMode()
		}
	}

	override fun onAttach(context: Context) {

		super.onAttach(context)
	}

	override fun onDestroyView() {

		super.onDestroyView()
	}
}
