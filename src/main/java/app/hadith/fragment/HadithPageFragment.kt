/*
 * Shows a single hadith as a page. onCreate loads the hadith by id from the arguments and applies
 * an optional date. onViewCreated binds the texts and wires the buttons. ShareHadithBottomSheet
 * then calls back into this fragment to share as text or screenshot, print, or copy to the
 * clipboard. The hadith, textOnly and undated fields are set before the view exists and are read
 * by every later step. textOnly is set on the instance by newInstance and kept in the argument
 * bundle, and in that mode the controls are hidden and the text is shrunk until it fits the scroll
 * view.
 */
package app.hadith.fragment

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
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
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
import androidx.fragment.app.FragmentTransaction
import app.hadith.ui.AppStore
import app.hadith.ui.AppStore.AppFonts
import app.hadith.ui.AppStore.DateFormatter.DirectionMarks
import app.hadith.ui.CustomTypefaceSpan
import app.hadith.ui.HadithWebView
import app.hadith.ui.ContextUtilsKt.getThemeColor
import net.cyteria.mydailyhadith.AppConstants
import net.cyteria.mydailyhadith.ViewIds
import com.sackcentury.shinebuttonlib.ShineButton
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.store.BookmarkStore
import net.cyteria.mydailyhadith.store.HadithStore
import net.cyteria.mydailyhadith.store.LanguageManager
import net.cyteria.mydailyhadith.store.SettingsManager
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.model.WritingDirection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Date

class HadithPageFragment() : Fragment(), ShareHadithBottomSheet.ShareListener {
    /**
     * Stays null when there are no arguments or HadithStore returns null for the id; every share
     * and copy callback returns early in that case, and bindHadith does too.
     */
    private var hadith: Hadith? = null
    /**
     * Assigned by newInstance and read back from the arguments in onCreate; it hides the share and
     * bookmark controls and is passed to the font size getters, so the text-only page uses its own
     * base sizes.
     */
    private var textOnly: Boolean = false
    /**
     * True only when the "date" argument is -1; bindHadith then shows the title in the date slot
     * instead of a formatted date.
     */
    private var undated: Boolean = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = this.arguments

        if (bundle != null) {

            // getInt gives 0 when the key is absent, so a page built without an id asks the store
            // for hadith 0.
            val hadithId = bundle.getInt("hadith_id")
            val _hadith = HadithStore.INSTANCE.findHadith(hadithId)

            // getLong gives 0 when newInstance got a null date; 0 matches neither branch, so the
            // hadith keeps whatever date it already has. Any positive value replaces that date,
            // and -1 marks the page as undated.
            val date = bundle.getLong("date")
            if (date > 0) {
                _hadith?.date = Date(date)
            }
            else if (date == -1L) {
                this.undated = true
            }
            this.hadith = _hadith
            this.textOnly = bundle.getBoolean("text_only", textOnly)
        }
    }
    /**
     * Puts a Screenshot-mode HadithFragment into the child holder, waits 500 ms on the main looper
     * for it to lay out, renders its view to a cached image, and offers that image through an
     * ACTION_SEND chooser. If the child view or the context is gone by then, or the image cannot be
     * written, nothing is shared.
     */
    private fun shareScreenshot(hadith: Hadith) {
        val fragment = HadithFragment.newInstance(HadithListType.Screenshot, Arrays.asList(hadith), hadith)

        val transaction: FragmentTransaction
        transaction  = childFragmentManager.beginTransaction();
        transaction.replace(R.id.screenshotFragmentHolder, fragment)
        transaction.commit()
        try {
            // give the screenshot fragment time to lay out before capturing it
            Handler(Looper.getMainLooper()).postDelayed({
                if (fragment.view != null && context != null) {
                    val image = saveViewImage(fragment.view!!) ?: return@postDelayed
                    //calling the ACTION_SEND intent
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // The read grant lets the receiving app open the FileProvider content URI
                    // without holding storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(image, context!!.contentResolver.getType(image))
                    intent.putExtra(Intent.EXTRA_STREAM, image)
                    startActivity(Intent.createChooser(intent, "Choose an app"))
                    childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }, 500)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    private fun shareText(hadith: Hadith) {
        var text = hadith.name + DirectionMarks.INSTANCE.leftToRightMark + "\n\n" + hadith.text
        // For right-to-left languages an extra LTR mark at the start keeps the mixed-direction
        // title in order. The !! throws if no language is selected.
        if (LanguageManager.INSTANCE.selectedLanguage!!.writingDirection == WritingDirection.RightToLeft) {
            text = DirectionMarks.INSTANCE.leftToRightMark + text
        }
        val translation = hadith.translation
        // The translation is left out when the selected language equals getArabic, even if a
        // translation exists.
        if (translation != null && LanguageManager.INSTANCE.selectedLanguage != LanguageManager.INSTANCE.arabic) {

            text += "\n\n" + translation
        }
        text += "\n\n" + hadith.reference + "\n\n#MyDailyHadith\n" + AppConstants.INSTANCE.serverUrl.replace("https://", "")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Daily Hadith")
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(shareIntent, "Share with"))
    }
    /**
     * Uses the application context, so copying does not depend on the fragment's own context; the
     * clip label is "Hadith".
     */
    private fun copyHadithText(hadith: Hadith) {
        val clipboard = App.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Hadith", hadith.text))
    }
    private fun copyTranslationText(hadith: Hadith) {
        val clipboard = App.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Hadith", hadith.translation))

    }
    /**
     * Renders the view to a bitmap and writes it as PNG to cacheDir/images/image.png. Every
     * share reuses this single fixed name, so each screenshot overwrites the previous one. Returns
     * a content URI for the file whose authority string has to match the app's FileProvider
     * declaration, or null when the file cannot be written.
     */
    private fun saveViewImage(view: View): Uri? {
        //get the screenshot
        val bitmapImage: Bitmap  = captureView(view)
        //saving the screenshot to cache
        val context = requireContext()
        try {
            val mFolder = File(context.cacheDir, "images")
            // mkdirs returns false when the folder already exists; the result is ignored, so that
            // case is fine.
            mFolder.mkdirs()
            FileOutputStream(
                mFolder.absolutePath.toString() + "/" + "image.png"
            ).use { f -> bitmapImage.compress(Bitmap.CompressFormat.PNG, 80, f) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        //sharing the screenshot
        val imagePath = File(context.cacheDir, "images")
        val image = File(imagePath, "image.png")
        return FileProvider.getUriForFile(
            context,
            "net.cyteria.mydailyhadith.fileprovider", image
        )
    }

    /**
     * The bitmap takes the view's current measured width and height, and createBitmap throws if
     * either is 0. The view is then laid out with its layoutParams width and height before it is
     * drawn onto the canvas.
     */
    private fun captureView(view: View): Bitmap {
        val b = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )
        val c = Canvas(b)
        view.layout(0, 0, view.layoutParams.width, view.layoutParams.height)
        view.draw(c)
        return b
    }

    /**
     * Builds a HadithWebView for this hadith and hands it to printWebView.
     */
    private fun createWebView(hadith: Hadith): HadithWebView {
        val context = requireContext()
        val webView = HadithWebView(context, hadith)
        return webView
    }

    private fun startPrint(hadith: Hadith) {
        val webView = createWebView(hadith)
        printWebView(webView)
    }

    /**
     * The safe cast leaves printManager null when no print service is available, and then nothing
     * happens. Default PrintAttributes leave paper and layout choices to the system print dialog,
     * and the job is named "Hadith".
     */
    private fun printWebView(webView: HadithWebView) {
        val printManager = requireContext()
            .getSystemService(Context.PRINT_SERVICE) as? PrintManager
        printManager?.let {
            val jobName = "Hadith"
            val printAdapter = webView.createPrintDocumentAdapter(jobName)
            it.print(
                jobName,
                printAdapter,
                PrintAttributes.Builder().build()
            )
        }
    }



    /**
     * Needs the view to exist. Without a date, or in textOnly or undated mode, the title moves
     * into the date slot and the title slot is cleared; otherwise the formatted date goes above
     * the title. Text-only mode then hides the controls, shows the hashtag and print date, and
     * fits the text once after layout.
     */
    private fun bindHadith() {
        if (this.hadith == null) {
            return
        }
        var hadith = this.hadith!!
        val date = hadith.date
        if (date == null || this.textOnly || this.undated) {
            requireView().findViewById<AppCompatTextView>(R.id.dateText).text = hadith.name
            requireView().findViewById<AppCompatTextView>(R.id.titleText).text = ""
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.dateText).text =
                AppStore.DateFormatter.INSTANCE.formatDate(date, "dd MMMM yyyy G")
            requireView().findViewById<AppCompatTextView>(R.id.titleText).text = hadith.name
        }
        requireView().findViewById<TextView>(R.id.referenceText).text = hadith.reference

        // An offset of 0 applies the sizes from settings unchanged; the fit loop below only ever
        // passes negative offsets.
        applyTextSize(0f)

        if (textOnly) {
            requireView().findViewById<ShineButton>(ViewIds.shareButton).setVisibility(View.INVISIBLE)
            requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setVisibility(View.INVISIBLE)
            requireView().findViewById<ConstraintLayout>(R.id.bookmarkLayout).visibility = View.GONE

            val hashtagText = requireView().findViewById<TextView>(R.id.hashtagText)
            hashtagText.visibility = View.VISIBLE
            hashtagText.text = "#MyDailyHadith"
            hashtagText.typeface = Typeface.DEFAULT
            // The one-argument setTextSize uses sp units.
            requireView().findViewById<TextView>(R.id.referenceText).setTextSize(18f)

            val printDateText = requireView().findViewById<TextView>(R.id.printDateText)
            val dateText = requireView().findViewById<AppCompatTextView>(R.id.dateText)
            printDateText.text = dateText.text
            // INVISIBLE keeps the date view's space in the layout while printDateText shows the
            // same text in its place.
            dateText.visibility = View.INVISIBLE
            printDateText.visibility = View.VISIBLE

            val scrollView = requireView().findViewById<ScrollView>(ViewIds.scrollView)
            val vto = scrollView.viewTreeObserver
            // A global layout listener runs after measuring, so the text layout height and the
            // scroll view height are real values here rather than 0.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    var textLayoutHeight: Int
                    var buff: Float = -1f
                    // shrink the text step by step until it fits inside the scroll view
                    while (true) {
                        // The text height is the layout height plus vertical padding. Each
                        // overflowing pass applies the next offset: first -1, then -2, and so on,
                        // so both text sizes drop by 1 per step until the text fits within
                        // scrollView.height.
                        textLayoutHeight = requireView().findViewById<TextView>(R.id.hadithText).layout.height + requireView().findViewById<TextView>(R.id.hadithText).paddingTop + requireView().findViewById<TextView>(R.id.hadithText).paddingBottom
                        if (textLayoutHeight > scrollView.height) {
                            applyTextSize(buff)
                        } else {
                            break
                        }
                        buff--
                    }
                    // Removing the listener makes the fit run only once, so later layout passes do
                    // not shrink the text again.
                    requireView().findViewById<ScrollView>(ViewIds.scrollView).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })

        }

        // hadith is known to be non-null here because of the early return, which the !! in
        // updateBookmark needs.
        updateBookmark()
    }


    /**
     * Sets the hadith text view to a single spannable. The hadith text gets the Uthmani typeface
     * at the primary size plus buff. The translation, prefixed with a blank line, gets the
     * settings typeface at the secondary size plus buff. For example, primary 24.5 with buff -1
     * gives toInt(23.5) = 23 dp.
     */
    private fun applyTextSize(buff: Float) {
        if (this.hadith == null) {
            return
        }
        val hadithObject = this.hadith!!
        var text = hadithObject.text
        val translation = hadithObject.translation
        if (translation != null && SettingsManager.General.currentTranslationId != 0) {
            text += "\n\n" + translation
        }
        var hadithText = hadithObject.text
        // Its length equals the appended part, so the translation spans end exactly at the end of
        // text. When the translation is excluded, its length is 0 and those two spans are empty.
        var translationText = "\n\n" + translation
        if (translation == null || SettingsManager.General.currentTranslationId == 0) {
            translationText = ""
        }
        val spanStr = SpannableString(text)
        // The font is loaded from assets on every call, including each step of the fit loop.
        val uthmaniType =
            Typeface.createFromAsset(App.appContext.assets, AppFonts.INSTANCE.uthmanFontPath)
        val fontSize = SettingsManager.General.fontSize
        var size: Float = fontSize.getTextSize(true)
        var translationSize: Float = fontSize.getTextSize(false)
        // The true flag makes AbsoluteSizeSpan read the size in dp.
        spanStr.setSpan(
            AbsoluteSizeSpan((size + buff).toInt(), true),
            0,
            hadithText.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spanStr.setSpan(
            CustomTypefaceSpan("", uthmaniType),
            0,
            hadithText.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spanStr.setSpan(
            CustomTypefaceSpan("", AppFonts.INSTANCE.loadSettingsTypeface()),
            hadithText.length,
            hadithText.length + translationText.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(
            AbsoluteSizeSpan(
                (translationSize + buff).toInt(), true
            ),
            hadithText.length,
            hadithText.length + translationText.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val hadithTextView = requireView().findViewById<TextView>(R.id.hadithText)
        // Line spacing is 1.1 times the font's normal spacing, with no extra added.
        hadithTextView.setLineSpacing(0f, 1.1f)
        hadithTextView.setText(spanStr, TextView.BufferType.SPANNABLE)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_hadith_page, container, false)
    }

    /**
     * bindHadith runs before the listeners are set. getIdentifier looks up the share icon by name
     * at runtime and returns 0 if no drawable has that name.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHadith()
        val resId = App.appContext.resources.getIdentifier (
            "ic_share_alt", "drawable",
            App.appContext.packageName
        )
        requireView().findViewById<ShineButton>(ViewIds.shareButton).setShapeResource(resId)
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setOnClickListener { v -> onFavoriteClick(v)    }
        requireView().findViewById<ShineButton>(ViewIds.shareButton).setOnClickListener { v -> onShareClick(v)    }
        // bringToFront raises the footer layouts above overlapping siblings so they receive taps;
        // their clicks forward to the share and bookmark buttons.
        requireView().findViewById<ConstraintLayout>(R.id.shareLayout).bringToFront()
        requireView().findViewById<ConstraintLayout>(R.id.shareLayout).setOnClickListener { v -> onTextShareClick(v)    }
        requireView().findViewById<ConstraintLayout>(R.id.bookmarkLayout).bringToFront()
        requireView().findViewById<ConstraintLayout>(R.id.bookmarkLayout).setOnClickListener { v -> onFooterClick(v)    }
    }


    /**
     * Called from ShareHadithBottomSheet; like the other callbacks below, it does nothing when no
     * hadith was loaded.
     */
    override fun share() {
        val hadith = this.hadith ?: return
        shareText(hadith)
    }

    override fun save() {
        val hadith = this.hadith ?: return
        startPrint(hadith)
    }


    override fun shareImage() {
        val hadith = this.hadith ?: return
        shareScreenshot(hadith)
    }

    override fun copy() {
        val hadith = this.hadith ?: return
        copyHadithText(hadith)
    }

    override fun shareText() {
        val hadith = this.hadith ?: return
        copyTranslationText(hadith)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The !! throws if no hadith is loaded; the callers in this class check for that first. Picks
     * the outline star and "Favorite", or the filled star and "Remove Favorite", sets the checked
     * state to match, and fills the button with the theme's light blue.
     */
    fun updateBookmark(localAnimation: Boolean = false) {
        var resId = -1
        val isBookmarked = BookmarkStore.INSTANCE.isBookmarked(this.hadith!!)
        resId = App.appContext.resources.getIdentifier (
            "ic_star_o", "drawable",
            App.appContext.packageName
        )
        var desc = "Favorite"
        if(isBookmarked) {
            resId = App.appContext.resources.getIdentifier (
                "ic_star", "drawable",
                App.appContext.packageName
            )
            desc = "Remove Favorite"
        }
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).contentDescription = desc
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setShapeResource(resId);
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setSelected(false)
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setChecked(isBookmarked)
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).setBtnFillColor(requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).context.let { getThemeColor(it, R.color.lightBlue) })
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).invalidate()
        // nudge the layout by one pixel and back so the button redraws
        if(requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).left != 0) {
            requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).layout(requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).left,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).top,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).right,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).bottom + 1)
            requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).layout(requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).left,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).top,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).right,
                requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).bottom - 1)
        }
    }

    /** Pages show text only and play no sound, so there is nothing to stop. */
    fun stopIfSongPlaying() {
    }

    /**
     * Clicking the button in code runs the same path as a tap, which opens the share sheet.
     */
    fun triggerShare() {
        requireView().findViewById<ShineButton>(ViewIds.shareButton).performClick()
    }

    companion object {
        /**
         * A null date writes no "date" key, so onCreate reads 0 and keeps the hadith's stored
         * date. textOnly is set on the instance and stored in the arguments.
         */
        fun newInstance(hadithId: Int, textOnly: Boolean, date: Date?): HadithPageFragment {
            val page = HadithPageFragment()
            page.textOnly = textOnly
            val args = Bundle()
            args.putInt("hadith_id", hadithId)
            args.putBoolean("text_only", textOnly)
            if (date != null) {
                args.putLong("date", date.time)
            }

            page.arguments = args
            return page
        }
    }

    /**
     * Toggles the bookmark in BookmarkStore, then refreshes the star from the store's new state.
     */
    private fun onFavoriteClick(view: View) {
        val item = hadith ?: return
        if (BookmarkStore.INSTANCE.isBookmarked(item)) {
            BookmarkStore.INSTANCE.removeBookmark(item)
        } else {
            BookmarkStore.INSTANCE.addBookmark(item)
        }

        updateBookmark(localAnimation = true)
    }

    /**
     * Unchecking first keeps the shine button from staying checked after the tap. The sheet is
     * shown in the child fragment manager, with this fragment registered through setShareListener as
     * its ShareListener.
     */
    private fun onShareClick(view: View) {
        if (hadith == null) {
            return
        }
        requireView().findViewById<ShineButton>(ViewIds.shareButton).setSelected(false)
        requireView().findViewById<ShineButton>(ViewIds.shareButton).setChecked(false)

        val fm = childFragmentManager
        val shareDialogFragment =
            ShareHadithBottomSheet.companion.newInstance()
        shareDialogFragment.setShareListener(this@HadithPageFragment)
        shareDialogFragment.show(
            fm, "hadith_share_dialog_fragment"
        )
    }

    /**
     * Tapping the share footer behaves exactly like tapping the share button.
     */
    private fun onTextShareClick(view: View) {
        requireView().findViewById<ShineButton>(ViewIds.shareButton).performClick()
    }

    /**
     * Tapping the bookmark footer goes through the bookmark button's click handler, so it toggles
     * the bookmark.
     */
    private fun onFooterClick(view: View?) {
        requireView().findViewById<ShineButton>(ViewIds.bookmarkButton).performClick()
    }
}
