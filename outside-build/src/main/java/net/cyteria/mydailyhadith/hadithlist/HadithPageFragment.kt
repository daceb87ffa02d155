/*
 * Shows one hadith as a page with date or name labels, its reference, font-styled text and
 * bookmark and share buttons. onCreate looks the hadith up by the id in the arguments, then
 * onActivityCreated binds it to the views and wires the buttons; every view access goes through
 * findViewCached, whose map onDestroyView clears. In screenshot mode the same layout becomes a
 * shareable image: the buttons are hidden, a hashtag is shown and the text shrinks until it fits.
 * The share bottom sheet calls back through the ShareListener methods, which copy to the
 * clipboard, send plain text, or render a screenshot page into a cached PNG shared through
 * FileProvider.
 */
package net.cyteria.mydailyhadith.hadithlist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.sackcentury.shinebuttonlib.ShineButton

import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.AppConstants
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.ViewIds
import net.cyteria.mydailyhadith.util.AppUtils
import net.cyteria.mydailyhadith.util.FontSpan
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.model.WritingDirection
import net.cyteria.mydailyhadith.store.BookmarkManager
import net.cyteria.mydailyhadith.store.HadithRepository
import net.cyteria.mydailyhadith.store.LanguageManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

/**
 * Acts as the share sheet's listener, so the sheet's actions run against this page's hadith.
 */
class HadithPageFragment : Fragment(), ShareHadithBottomSheet.ShareListener {

    /**
     * Set directly on the instance by newInstance, not stored in the arguments bundle; it picks
     * label layout, text sizes and button visibility.
     */
    private var screenshotMode = false
    /**
     * Stays null if there are no arguments or the repository finds no hadith; most handlers then
     * do nothing, but updateBookmarkButton requires it to be set.
     */
    private var hadith: Hadith? = null
    /**
     * Created lazily; maps a view id to the view found in the current hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object Factory {
        /**
         * The id goes into the arguments under the same "hadith_id" key that onCreate reads back.
         */
        fun newInstance(hadithId: Int, screenshotMode: Boolean): HadithPageFragment {
            val fragment = HadithPageFragment()
            fragment.screenshotMode = screenshotMode
            val bundle = Bundle()
            bundle.putInt("hadith_id", hadithId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View {
        return inflater.inflate(R.layout.fragment_hadith_page, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is absent.
            val hadithNo = it.getInt("hadith_id")
            hadith = HadithRepository.getHadithByNumber(hadithNo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Runs after onCreateView, so the inflated views exist for findViewCached to find.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindHadith()

        val resources = App.appContext.resources
        // The drawable is resolved by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        val shareDrawable =
            resources.getIdentifier("ic_share_alt", "drawable", App.appContext.packageName)
        findViewCached<ShineButton>(ViewIds.shareButton).setShapeResource(shareDrawable)

        // Toggles the stored bookmark, then redraws the button with the new state.
        findViewCached<ShineButton>(ViewIds.bookmarkButton).setOnClickListener {
            hadith?.let {
                if (BookmarkManager.isBookmarked(it)) {
                    BookmarkManager.removeBookmark(it)
                } else {
                    BookmarkManager.addBookmark(it)
                }
                updateBookmarkButton(true)
            }
        }

        findViewCached<ShineButton>(ViewIds.shareButton).setOnClickListener {

            hadith?.let { _ ->
                findViewCached<ShineButton>(ViewIds.shareButton).isSelected = false
                findViewCached<ShineButton>(ViewIds.shareButton).isChecked = false

                ShareHadithBottomSheet.create()
                    .apply {
                        setListener(this@HadithPageFragment)
                    }
                    .show(childFragmentManager, "hadith_share_dialog_fragment")
            }
        }
        // The parent containers sit above the buttons and forward their taps, so the whole
        // container area acts as the button.
        findViewCached<ConstraintLayout>(ViewIds.shareButtonParent).bringToFront()
        findViewCached<ConstraintLayout>(ViewIds.shareButtonParent).setOnClickListener {
            findViewCached<ShineButton>(ViewIds.shareButton).performClick()
        }

        findViewCached<ConstraintLayout>(ViewIds.bookmarkButtonParent).bringToFront()
        findViewCached<ConstraintLayout>(ViewIds.bookmarkButtonParent).setOnClickListener {
            findViewCached<ShineButton>(ViewIds.bookmarkButton).performClick()
        }

    }

    /**
     * Lets other code start the same share flow a tap on the button would.
     */
    fun performShareClick() {
        findViewCached<ShineButton>(ViewIds.shareButton).performClick()
    }

    /**
     * Label layout example: with a date and not in screenshot mode, label 1 shows the formatted
     * date and label 2 the name; without a date, or in screenshot mode, label 1 shows the name and
     * label 2 is emptied.
     */
    private fun bindHadith() {
        hadith?.let { hadith ->

            if (hadith.date == null || screenshotMode) {
                findViewCached<AppCompatTextView>(ViewIds.topLabel1).text = hadith.name
                findViewCached<AppCompatTextView>(ViewIds.topLabel2).text = ""
            } else {
                findViewCached<AppCompatTextView>(ViewIds.topLabel1).text =
                    AppUtils.DateFormatter.formatDate(hadith.date)
                findViewCached<AppCompatTextView>(ViewIds.topLabel2).text = hadith.name
            }
            findViewCached<TextView>(ViewIds.referenceTextView).text = hadith.reference
            applyTextSizes()

            if (screenshotMode) {
                findViewCached<ShineButton>(ViewIds.shareButton).visibility = View.INVISIBLE
                findViewCached<ShineButton>(ViewIds.bookmarkButton).visibility = View.INVISIBLE
                findViewCached<ConstraintLayout>(ViewIds.bookmarkButtonParent).visibility = View.GONE

                findViewCached<TextView>(ViewIds.hashTagTextView).visibility = View.VISIBLE
                findViewCached<TextView>(ViewIds.hashTagTextView).text = "#MyDailyHadith"
                findViewCached<TextView>(ViewIds.hashTagTextView).typeface = Typeface.DEFAULT
                // Screenshot images use a fixed 18sp reference size instead of the layout's size.
                findViewCached<TextView>(ViewIds.referenceTextView).textSize = 18f
                // Copies label 1's text, which is set above, into the screenshot-only label and
                // hides the original.
                findViewCached<TextView>(ViewIds.topLabel1Screenshot).text = findViewCached<AppCompatTextView>(
                    ViewIds.topLabel1
                ).text
                findViewCached<AppCompatTextView>(ViewIds.topLabel1).visibility = View.INVISIBLE
                findViewCached<TextView>(ViewIds.topLabel1Screenshot).visibility = View.VISIBLE

                // Runs after layout, when the scroll view and text view have real heights to
                // compare.
                findViewCached<ScrollView>(ViewIds.textViewScrollView).viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Shrink the text step by step until it fits inside the scroll view
                            var f = -1f
                            // Each pass rebuilds the text one unit smaller than the last: change
                            // goes -1, -2, -3, so screenshot text in the first language goes 35,
                            // 34, 33 until text height plus padding fits the scroll view.
                            while (findViewCached<TextView>(ViewIds.textView).layout.height +
                                findViewCached<TextView>(ViewIds.textView).paddingTop +
                                findViewCached<TextView>(ViewIds.textView).paddingBottom >
                                findViewCached<ScrollView>(ViewIds.textViewScrollView).height
                            ) {
                                applyTextSizes(f)
                                f--
                            }
                            // Removed after its first run so later layouts do not shrink the text
                            // again.
                            findViewCached<ScrollView>(ViewIds.textViewScrollView).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this)
                        }
                    }
                )
            }

            updateBookmarkButton()
        }
    }

    /**
     * Builds the page text as the hadith text, then a blank line and the narrator when there is
     * one. The main text gets its size in dp plus change and the asset font; the narrator part,
     * including its leading newlines, gets the smaller size plus change. Example: screenshot mode,
     * another language, change -2 gives 28 and 24; toInt truncates fractions.
     */
    private fun applyTextSizes(change: Float = 0f) {
        val hadith = hadith ?: return
        val one = hadith.text
        var two = hadith.narrator

        val text = if (two == null) one else one + "\n\n" + two
        // Reassigned to the exact suffix appended above, so its length bounds the narrator span;
        // without a narrator its length is 0.
        two = if (two == null) "" else "\n\n$two"

        val spannable = SpannableString(text)
        // The font is loaded from assets on every call, including each shrink step.
        val typeface = Typeface.createFromAsset(
            App.appContext.assets,
            AppUtils.FontFiles.quranFontPath)
        val textSize = when (LanguageManager.currentLanguage) {
            LanguageManager.languageOne ->
                if (screenshotMode) 36f else 28f
            else ->
                if (screenshotMode) 30f else 24f
        }
        val narratorTextSize = if (screenshotMode) 26f else 20f
        spannable.setSpan(AbsoluteSizeSpan((textSize + change).toInt(), true),
            0, one.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(FontSpan("", typeface),
            0, one.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(AbsoluteSizeSpan((narratorTextSize + change).toInt(), true),
            one.length, one.length + two.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewCached<TextView>(ViewIds.textView).apply {
            setLineSpacing(0f, 1.1f)
            setText(spannable, TextView.BufferType.SPANNABLE)
        }

    }

    /**
     * Copies the narrator field, not the hadith text, under the "Hadith" label.
     */
    private fun copyExplanationText(hadith: Hadith) {
        val clipboard = App.appContext.getSystemService(
            Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Hadith", hadith.narrator)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Copies only the hadith text, without name, narrator or reference.
     */
    private fun copyHadithText(hadith: Hadith) {
        val clipboard = App.appContext.getSystemService(
            Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Hadith", hadith.text)
        clipboard.setPrimaryClip(clip)
    }

    private fun launchTextShare(hadith: Hadith) {
        // Shared text order: name with a right-to-left mark, a blank line, the text, then
        // optionally the narrator, then reference, hashtag and server address.
        var text = "${hadith.name}${AppUtils.DateFormatter.RlmMark.rlmMark}\n\n${ hadith.text }"
        if (LanguageManager.currentLanguage!!.writingDirection
            == WritingDirection.RightToLeft)
            // Right-to-left languages also get the mark at the very start of the message.
            text = AppUtils.DateFormatter.RlmMark.rlmMark + text
        var translation = hadith.narrator
        // The narrator is appended only when present and the current language is not languageOne.
        if (translation != null &&
            LanguageManager.currentLanguage != LanguageManager.languageOne)
            text += "\n\n$translation"
        text += "\n\n${ hadith.reference }\n\n#MyDailyHadith\n" +
                AppConstants.serverUrl
            .replace("http://", "")

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, "My Daily Hadith")
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, "Share with"))
    }

    /**
     * Builds a pager fragment in the Screenshot tab holding just this hadith and places it in the
     * screenshot holder, then shares its rendered image after a delay.
     */
    private fun launchScreenshotShare(hadith: Hadith) {
        val screenshotFragment = HadithPagerFragment.create(
            HadithTab.Screenshot,
            Arrays.asList(hadith),
            hadith
        )
        val transaction = childFragmentManager.beginTransaction().apply {
            replace(R.id.screenshotFragmentHolder, screenshotFragment)
        }
        // commit is asynchronous, so the fragment's view does not exist yet when this returns.
        transaction.commit()

        try {
            // Rendering waits 500 ms so the screenshot fragment added above can be created and
            // laid out first. Nothing is shared when the screen or the file is gone by then.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (screenshotFragment.view == null || context == null) return
                    // Returns without sharing when writing the PNG failed.
                    val imagePath = writeScreenshotToCache(screenshotFragment.view!!) ?: return
                    val share = Intent().apply {
                        action = Intent.ACTION_SEND
                        // Lets the receiving app read the content URI without other file access.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        setDataAndType(imagePath,
                            context!!.contentResolver.getType(imagePath))
                        putExtra(Intent.EXTRA_STREAM, imagePath)
                    }
                    startActivity(Intent.createChooser(share, "Choose an app"))
                    // Allows state loss so the removal does not throw if the host state was saved
                    // during the delay.
                    childFragmentManager.beginTransaction().remove(screenshotFragment).commitAllowingStateLoss()
                }
            }, 500 )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Renders the view, writes it to images/image.png in the cache directory and returns its
     * content URI from the app's FileProvider; returns null on an IOException. Requires the
     * fragment to be attached, which the caller checks first.
     */
    private fun writeScreenshotToCache(view: View): Uri? {
        val imageBitmap = renderViewToBitmap(view)
        val context = context!!
        try {
            val cachePath = File(context.cacheDir, "images")
            cachePath.mkdirs() // don't forget to make the directory
            FileOutputStream("${cachePath.absolutePath}/image.png").use { stream -> // overwrites this image every time
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        val imagePath = File(context.cacheDir, "images")
        return FileProvider.getUriForFile(
            context,
            "net.cyteria.mydailyhadith.fileprovider", File(imagePath, "image.png")
        )
    }

    /**
     * The bitmap takes the view's current size; the view is then laid out to its layout-param size
     * and drawn onto that bitmap.
     */
    private fun renderViewToBitmap(view: View): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        view.layout(0, 0, view.layoutParams.width,
            view.layoutParams.height)
        view.draw(canvas)
        return returnedBitmap
    }

    override fun onCopyText() {
        hadith?.let { hadith ->
            copyHadithText(hadith)
        }
    }

    override fun onCopyTranslation() {
        hadith?.let { hadith ->
            copyExplanationText(hadith)
        }
    }

    override fun onShareText() {
        hadith?.let { hadith ->
            launchTextShare(hadith)
        }
    }

    override fun onShareImage() {
        hadith?.let { hadith ->
            launchScreenshotShare(hadith)
        }
    }

    /**
     * Picks the outline or filled star drawable by name and the matching content description from
     * the stored bookmark state, then sets the checked state and fill color and forces a redraw.
     */
    fun updateBookmarkButton(
        updateShine: Boolean = false
    ) {
        val hadith = hadith!!
        var bookmarked = BookmarkManager.isBookmarked(hadith)

        val resources = App.appContext.resources
        var starDrawable =
            resources.getIdentifier("ic_star_o", "drawable", App.appContext.packageName)
        findViewCached<ShineButton>(ViewIds.bookmarkButton).contentDescription = "Favorite"

        if (bookmarked) {
            starDrawable =
                resources.getIdentifier("ic_star", "drawable", App.appContext.packageName)
            findViewCached<ShineButton>(ViewIds.bookmarkButton).contentDescription = "Remove Favorite"
        }
        findViewCached<ShineButton>(ViewIds.bookmarkButton).setShapeResource(starDrawable)
        findViewCached<ShineButton>(ViewIds.bookmarkButton).isSelected = false
        // The checked state mirrors the bookmark, so the button shows filled exactly when
        // bookmarked.
        findViewCached<ShineButton>(ViewIds.bookmarkButton).isChecked = bookmarked
        findViewCached<ShineButton>(ViewIds.bookmarkButton).setBtnFillColor(resources.getColor(R.color.lightBlue))
        findViewCached<ShineButton>(ViewIds.bookmarkButton).invalidate()
        // Lay the button out one pixel taller and back again
        findViewCached<ShineButton>(ViewIds.bookmarkButton).apply {
            layout(left, top, right, bottom + 1)
        }
        findViewCached<ShineButton>(ViewIds.bookmarkButton).apply {
            layout(left, top, right, bottom - 1)
        }
    }

    /**
     * The old views are gone after this, so the cache must not hand them out; later lookups search
     * the new hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var v: View?
        if (viewCache == null)
            viewCache = HashMap()
        v = viewCache!![id]
        if (v == null) {
            if (view != null) {
                v = view!!.findViewById<View>(id)
                viewCache!![id] = v
            }
        }
        return v as T
    }

    /**
     * Does nothing before the first lookup, since the map does not exist yet.
     */
    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }
}
