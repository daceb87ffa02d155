/*
 * Runs the settings screen built from the preferences XML resource. Its spinner rows (starting
 * hadith, calendar, calendar offset, font size, translation, notification text type) write the
 * picked value into SettingsManager at once. loadPreferenceValues reads SettingsManager back to
 * set each spinner's selection and label. onCreatePreferences must build the translation and
 * starting-hadith lists before loadPreferenceValues runs, because both index into them. A backup
 * to import arrives through the activity's launching intent or a file picker result, and
 * BackupManager restores it only after a confirmation dialog.
 */
package app.hadith.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.format.DateFormat
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.preference.PreferenceGroupAdapter
import com.kaopiz.kprogresshud.KProgressHUD
import net.cyteria.mydailyhadith.AppConstants
import device.DeviceInfo
import app.hadith.ui.AppStore.DateFormatter.DirectionMarks
import app.hadith.ui.AppStore.StoreRouter
import app.hadith.ui.BackupFiles
import app.hadith.ui.FeatureStub
import app.hadith.ui.ContextUtilsKt.getFormattedString
import app.hadith.ui.CalendarTypeKt.toLibraryType
import app.hadith.fragment.CalendarTypeKt.getLabel
import net.cyteria.mydailyhadith.model.Language
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.store.BackupManager
import net.cyteria.mydailyhadith.store.HadithStore
import net.cyteria.mydailyhadith.store.LanguageManager
import net.cyteria.mydailyhadith.store.NotificationHelper
import net.cyteria.mydailyhadith.store.SettingsManager
import net.cyteria.mydailyhadith.store.TimeOfDay
import net.cyteria.mydailyhadith.view.activity.LanguagePickerActivity
import net.cyteria.mydailyhadith.view.preference.CustomPreference
import net.cyteria.mydailyhadith.view.preference.SpinnerPreference
import transitions.slideIn
import util.DateUtils.addDaysWithCalendar
import java.util.Date
import kotlin.math.abs

/**
 * The fragment is its own listener for shared-preference changes and spinner selections, so every
 * SpinnerPreference it sets up reports back to onItemSelected.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, SpinnerPreference.SelectionListener {

    /**
     * Translation choices in spinner order, built in onCreatePreferences. Entries equal to
     * LanguageManager.INSTANCE.arabic are removed, and a null at position 0 stands for no translation.
     */
    private lateinit var translationArray: MutableList<Language?>
    /**
     * Built from 1..count of HadithStore.allHadiths, so spinner position p holds StartingHadith(p
     * + 1).
     */
    private lateinit var startingHadithArray: List<StartingHadith>
    /**
     * Spinner positions map to these offsets in order: position 0 is -2, position 2 is 0 and
     * position 4 is +2.
     */
    private val calendarOffsets: List<Int> = listOf(-2, -1, 0, 1, 2)
    private val calendars: List<CalendarType> = listOf(CalendarType.Gregorian, CalendarType.IslamicUmmAlQura, CalendarType.Persian)
    private val fontSizes: List<FontSize> = listOf(FontSize.Small, FontSize.Medium, FontSize.Large, FontSize.ExtraLage)
    private val textTypes: List<NotificationTextType> = listOf(NotificationTextType.Arabic, NotificationTextType.Translation, NotificationTextType.ArabicAndTranslation)


    /**
     * No-op passed as the cancel action of the import confirmation dialog.
     */
    object EmptyImportCancel : () -> Unit {
        override fun invoke() {
            doNothing()
        }

        private fun doNothing() {
        }
    }

    /**
     * No-op passed as the cancel action of the restore confirmation dialog.
     */
    object EmptyRestoreCancel : () -> Unit {
        override fun invoke() {
            doNothing()
        }

        private fun doNothing() {}
    }

    /**
     * Predicate for removeAll in onCreatePreferences. It is true for an entry equal to
     * LanguageManager.INSTANCE.arabic, so that language is never offered as a translation.
     */
    object TranslationMatcher : Function1<Language?, Boolean> {
        override fun invoke(it: Language?): Boolean {
            return it == LanguageManager.INSTANCE.arabic
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                data?.data?.let {
                    importBackup(it)
                }
                data?.data = null
            } else {
                listView.adapter?.notifyDataSetChanged()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Branches on the preference key and uses getOrNull, so a position outside the backing list
     * changes nothing. Clearing item.label drops a custom label that loadPreferenceValues set for
     * a stored value missing from the list, so the spinner shows the picked item again.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, item: SpinnerPreference) {
        when (item.key) {
            getString(R.string.key_preference_startingHadith) -> {
                startingHadithArray.getOrNull(position)?.let {
                    item.label = null
                    SettingsManager.startingHadith = it.index
                    // The day index follows the new starting hadith at once.
                    HadithStore.INSTANCE.dayIndex = SettingsManager.startingHadith
                }
            }

            getString(R.string.key_preference_calendar) -> {
                calendars.getOrNull(position)?.let {
                    SettingsManager.General.calendarType = it.toLibraryCalendar()
                }
                // The offset goes back to 0 whenever a calendar is picked, even the same one.
                // Every spinner is then re-synced and the today row redrawn.
                SettingsManager.General.calendarOffset = 0
                loadPreferenceValues()
                refreshTodayPreferenceLater()
            }

            getString(R.string.key_preference_calendarOffset) -> {
                calendarOffsets.getOrNull(position)?.let {
                    SettingsManager.General.calendarOffset = it
                }
                loadPreferenceValues()
                refreshTodayPreferenceLater()
            }

            getString(R.string.key_preference_fontSize) -> {
                fontSizes.getOrNull(position)?.let {
                    item.label = null
                    SettingsManager.General.fontSize = it
                }
            }

            getString(R.string.key_preference_translation) -> {
                val lng = translationArray.getOrNull(position)
                item.label = null
                // Position 0 holds null, so picking it stores id 0.
                SettingsManager.General.currentTranslationId = lng?.id ?: 0
                loadPreferenceValues()
                refreshTodayPreferenceLater()
            }

            getString(R.string.key_preference_notificationTextType) -> {
                textTypes.getOrNull(position)?.let {
                    item.label = null
                    // The notification text type is kept in SettingsManager.General.language.
                    SettingsManager.General.language = it
                    loadPreferenceValues()
                    refreshTodayPreferenceLater()
                }
            }
        }
    }

    /**
     * Runs from the dialog's show listener. For each touchable AppCompatImageButton in the dialog
     * window, it clicks the view with sound off and then sets every AppCompatEditText to ASCII,
     * numeric, digits-only input. Setting the decor alpha back to 1 at the end reveals the dialog,
     * which onPreferenceTreeClick made transparent right after show().
     */
    private fun configureTimePicker(dialog: TimePickerDialog, dlg: DialogInterface) {

        // Click the picker's buttons, then limit its text fields to digits
        dialog.window?.decorView?.touchables?.forEach { n ->
            val cv = if (n is AppCompatImageButton) n else null
            cv?.run {
                // Sound effects are turned off around performClick so the click made in code plays
                // no sound.
                isSoundEffectsEnabled = false
                cv.performClick()
                isSoundEffectsEnabled = true

                // The touchables are read again after the click, so views that appear because of
                // it are included.
                dialog.window?.decorView?.touchables?.forEach { v ->
                    val elt = if (v is AppCompatEditText) v else null
                    elt?.let { field ->
                        field.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII
                        field.inputType = InputType.TYPE_CLASS_NUMBER
                        field.keyListener = DigitsKeyListener.getInstance("0123456789")
                    }
                }
            }
        }

        dialog.window?.decorView?.alpha = 1f
    }

    /**
     * The ACTION_SEND intent carries the recipients, a subject, and a body with the device model,
     * manufacturer and Android version. Its selector is a mailto ACTION_SENDTO intent, so only
     * apps that handle mailto are offered. If starting the chooser throws, the website's contact
     * section opens in a browser instead.
     */
    private fun sendFeedbackEmail() {
        val di = DeviceInfo(App.appContext)

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:developer@mail.example?bcc=contact@team.example"))

        val ets = Intent(Intent.ACTION_SEND)
        ets.putExtra(Intent.EXTRA_EMAIL, arrayOf("developer@mail.example"))
        ets.putExtra(Intent.EXTRA_BCC, arrayOf("contact@team.example"))
        ets.putExtra(Intent.EXTRA_SUBJECT, AppConstants.INSTANCE.appName + " 3.0.a")
        val emailBody = "\r\n\r\n${di.deviceModel} ${di.manufacturer} - Android ${di.androidVersion}\r\n\r\n"
        ets.putExtra(Intent.EXTRA_TEXT, emailBody)
        ets.selector = intent
        try {
            startActivity(Intent.createChooser(ets, "Send email"))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.INSTANCE.serverUrl + "#contact")))
        }
    }

    /**
     * Does nothing while FeatureStub.INSTANCE.isEnabled is true or when BackupManager returns no file.
     * Otherwise the file becomes a content URI through the FileProvider authority and is shared
     * with a read grant, so the receiving app can open it.
     */
    private fun createBackup() {
        if (FeatureStub.INSTANCE.isEnabled) {
            return
        }
        val fileUri = BackupManager.INSTANCE.createBackup() ?: return

        val safeUri = FileProvider.getUriForFile(requireActivity().baseContext, "net.cyteria.mydailyhadith.fileprovider", fileUri)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(safeUri, requireContext().contentResolver.getType(safeUri))
        intent.putExtra(Intent.EXTRA_STREAM, safeUri)

        startActivity(Intent.createChooser(intent, "Choose an app"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A backup opened from outside the app arrives as the activity intent's data. It is
        // cleared after the import so that recreating the view doesn't offer the same import
        // again.
        activity?.intent?.data?.let {
            importBackup(it)
            activity?.intent?.data = null
        }
    }

    /**
     * Stores the picked time, reschedules the daily alarm, and rebinds the rows so the reminder
     * time row shows the new value.
     */
    private fun onReminderTimeSet(fragment: SettingsFragment, tp: TimePicker?, hour: Int, minute: Int) {
        SettingsManager.General.reminderDateComponents = TimeOfDay(hour, minute)
        NotificationHelper.resetAlarm()
        fragment.listView.adapter?.notifyDataSetChanged()
    }

    private fun openWebsite() {
        val appLanguage = LanguageManager.INSTANCE.selectedLanguage
        // Any selected language other than the two ids opens the site's root page.
        val websiteUrl = when (appLanguage) {
            LanguageManager.INSTANCE.persian -> "https://website.example/fa"
            LanguageManager.INSTANCE.arabic -> "https://website.example/ar"
            else -> "https://website.example"
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl)))
    }

    private fun restoreBackup() {
        if (FeatureStub.INSTANCE.isEnabled) {
            showRestoreConfirmation({
                val hud = ImageView(activity)
                hud.setBackgroundResource(R.drawable.animated_check)
                (hud.background as AnimatedVectorDrawable).start()
                KProgressHUD.create(activity).setCustomView(hud).setCancellable(true).setAutoDismiss(true).setDimAmount(0.5f).show()
            }, EmptyRestoreCancel)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/" + BackupFiles.INSTANCE.getEXTENSION()
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/octet-stream", "application/zip"))

            val trivial = "Choose a file"
            val picker = Intent.createChooser(intent, trivial)

            startActivityForResult(picker, 2)
        }
    }


    @SuppressLint("SuspiciousIndentation")
    fun importBackup(uri: Uri) {
        val bFile = BackupManager.INSTANCE.copyToBackupDir(uri, requireActivity()) ?: return


        showRestoreConfirmation({
            val kprogress = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false).setDimAmount(0.5f).show()
            var e_: Exception? = null
            try {
                BackupManager.INSTANCE.restoreBackup(bFile)
            } catch (err: Exception) {
                e_ = err
                reportRestoreError(this)
            } finally {
                bFile.delete()
                kprogress.dismiss()
            }
            // Stops after a failure so that the settings are not reloaded and the success check is
            // not shown.
            if (e_ != null) return@showRestoreConfirmation

            // On success, the spinners are re-synced from the restored settings and every row is
            // rebound.
            loadPreferenceValues()
            listView.adapter?.notifyDataSetChanged()

            val hud = ImageView(activity)
            hud.setBackgroundResource(R.drawable.animated_check)
            (hud.background as AnimatedVectorDrawable).start()
            KProgressHUD.create(activity)
                .setCustomView(hud)
                .setCancellable(true).setAutoDismiss(true)
                .setDimAmount(0.5f)
                .show().let { kp_e ->
                    Handler(Looper.getMainLooper()).postDelayed({
                        kp_e.dismiss()
                    }, 2000)
                }
        }, EmptyImportCancel)
    }

    private fun reportRestoreError(fragment: SettingsFragment) {
        fragment.showRestoreError()
    }

    /**
     * Builds the lists the spinners index into before anything reads them. loadPreferenceValues at
     * the end depends on startingHadithArray being set here.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        this.preferenceManager.apply {
        }
        addPreferencesFromResource(R.xml.preferences)

        // Example: languages [A, Arabic, B] become [null, A, B], shown as no translation, A,
        // B.
        translationArray = LanguageManager.languages.toMutableList<Language?>()
        translationArray.removeAll(TranslationMatcher)
        translationArray.add(0, null)

        // With 3 hadiths this gives StartingHadith(1), StartingHadith(2) and StartingHadith(3).
        val startingHadithCount = HadithStore.allHadiths.count()
        val items = (1..startingHadithCount).map {
            StartingHadith(it)
        }.toMutableList()
        startingHadithArray = items

        findPreference<CustomPreference>(getString(R.string.key_preference_today))?.isSelectable = false

        findPreference<SpinnerPreference>(getString(R.string.key_preference_calendar))?.also { spi ->
            spi.setItems(calendars.map { getLabel(it) })
        }?.setOnItemSelectedListener(this)

        findPreference<SpinnerPreference>(getString(R.string.key_preference_calendarOffset))?.also { spi ->
            spi.setItems(calendarOffsets.map {
                // Each label starts with a left-to-right mark so the sign stays before the
                // localized digits in right-to-left text. For example, -2 becomes the mark, "-"
                // and a localized 2.
                val am = if (it >= 0) "${DirectionMarks.INSTANCE.leftToRightMark}+${getFormattedString(R.string.LocaleNumber, it)}" else "${DirectionMarks.INSTANCE.leftToRightMark}-${getFormattedString(R.string.LocaleNumber, abs(it))}"
                am
            })
        }?.setOnItemSelectedListener(this)

        val fontSizePref = findPreference<SpinnerPreference>(getString(R.string.key_preference_fontSize))
        fontSizePref?.setItems(fontSizes.map { it.label })
        fontSizePref?.setOnItemSelectedListener(this)

        // If the stored size is not in the list, the entry with value -1 is selected, or position
        // 0 if there is none. The label then shows the stored size's own label.
        val fontSizeIndex = fontSizes.indexOfFirst { it == SettingsManager.General.fontSize }
        val fsi = if (fontSizeIndex < 0) fontSizes.indexOfFirst { it.value == -1 } else fontSizeIndex

        val availableFontSizeIndex = if (fsi < 0) 0 else fsi

        fontSizePref?.label = null
        if (fontSizeIndex == -1) {
            fontSizePref?.label = SettingsManager.General.fontSize.label
        }

        fontSizePref?.selectItem(availableFontSizeIndex)
        fontSizePref?.refreshLabel()

        val transPref = findPreference<SpinnerPreference>(getString(R.string.key_preference_translation))
        transPref?.setItems(translationArray.map { it?.name ?: getFormattedString(R.string.SettingsViewController_Items_NoTranslation) })
        transPref?.setOnItemSelectedListener(this)

        val translationIndex = translationArray.indexOfFirst { it?.id == SettingsManager.General.currentTranslationId }
        val finalTranslationIndex = if (translationIndex < 0) fontSizes.indexOfFirst { it.value == -1 } else translationIndex

        // A negative index falls back to position 0, the no-translation entry.
        val availableTranslIndex = if (finalTranslationIndex < 0) 0 else finalTranslationIndex

        transPref?.selectItem(availableTranslIndex)
        transPref?.refreshLabel()

        findPreference<SpinnerPreference>(getString(R.string.key_preference_notificationTextType))?.also { spi ->
            spi.setItems(textTypes.map { it.label })
        }?.setOnItemSelectedListener(this)

        loadPreferenceValues()
    }

    /**
     * Re-syncs every spinner's selection and label from SettingsManager. It runs at creation,
     * after selections that change the date or displayed text, and after a restore. Each call also
     * rebuilds the starting-hadith items and sets this fragment as their listener again.
     */
    fun loadPreferenceValues() {
        val hadithPref = findPreference<SpinnerPreference>(getString(R.string.key_preference_startingHadith))
        hadithPref?.setItems(startingHadithArray.map { it.localizedNumber })
        hadithPref?.setOnItemSelectedListener(this)

        val startingHadithIndex = startingHadithArray.indexOfFirst { it.index == SettingsManager.startingHadith }

        // A stored starting hadith missing from the list selects the entry with index -1 if there
        // is one, else position 0. The label below shows the stored number, so the real value
        // stays visible.
        val fallbackIndex = if (startingHadithIndex < 0) startingHadithArray.indexOfFirst { it.index == -1 } else startingHadithIndex
        val finalHadithIndex = if (fallbackIndex >= 0) fallbackIndex else 0

        hadithPref?.label = null
        if (startingHadithIndex == -1) {
            hadithPref?.label = StartingHadith(SettingsManager.startingHadith).localizedNumber
        }

        hadithPref?.selectItem(finalHadithIndex)
        hadithPref?.refreshLabel()


        val calendarIndex = (calendars.indexOf(toLibraryType(SettingsManager.General.calendarType)))
        val availableCalendarIndex = if (calendarIndex < 0) 0 else calendarIndex

        val calendarPref = findPreference<SpinnerPreference>(getString(R.string.key_preference_calendar))
        calendarPref?.selectItem(availableCalendarIndex)


        val calendarOffsetPref = findPreference<SpinnerPreference>(getString(R.string.key_preference_calendarOffset))

        // The same offset feeds the spinner and shifts the date shown in the today row.
        val n = SettingsManager.General.calendarOffset

        val calendarOffsetIndex = (calendarOffsets.indexOf(n))

        // Example: a stored offset of 3 is not in the list, so position 1 (offset -1) is selected
        // while the label still reads +3.
        val fallbackCalOffsetIndex = if (calendarOffsetIndex < 0) calendarOffsets.indexOf(-1) else calendarOffsetIndex

        val finalCalendarOffsetIndex = if (fallbackCalOffsetIndex < 0) 0 else fallbackCalOffsetIndex

        calendarOffsetPref?.label = null
        // The label is built from the stored value, not from the selected position, with
        // right-to-left and left-to-right marks before the sign.
        if (n >= 0) {
            calendarOffsetPref?.label = getFormattedString(R.string.SettingsViewController_Items_CalendarOffsetValue, DirectionMarks.INSTANCE.rightToLeftMark + DirectionMarks.INSTANCE.leftToRightMark + "+" + getFormattedString(R.string.LocaleNumber, n))
        } else {
            calendarOffsetPref?.label = getFormattedString(R.string.SettingsViewController_Items_CalendarOffsetValue, DirectionMarks.INSTANCE.rightToLeftMark + DirectionMarks.INSTANCE.leftToRightMark + "-" + getFormattedString(R.string.LocaleNumber, abs(n)))
        }

        calendarOffsetPref?.selectItem(finalCalendarOffsetIndex)
        calendarOffsetPref?.refreshLabel()
        calendarOffsetPref?.setEnabled(toLibraryType(SettingsManager.General.calendarType) == CalendarType.IslamicUmmAlQura)


        findPreference<CustomPreference>(getString(R.string.key_preference_today))?.let { p ->
            val calendar = SettingsManager.General.calendarType
            // The today row gets the current date moved by the offset in days, through
            // addDaysWithCalendar with the current calendar.
            p.setSummary(calendar.formatDate(addDaysWithCalendar(Date(), calendar, n), 2))
        }


        // If the stored text type matches no entry, position 0 is selected.
        val textTypeIndex = (textTypes.indexOfFirst { it == SettingsManager.General.language })
        val finalTextTypeIndex = if (textTypeIndex < 0) 0 else textTypeIndex

        val textTypePref = findPreference<SpinnerPreference>(getString(R.string.key_preference_notificationTextType))
        textTypePref?.selectItem(finalTextTypeIndex)
    }

    override fun onPause() {
        // Paired with the registration in onResume, so preference changes are observed only while
        // the screen is resumed.
        this.preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

    }

    override fun onResume() {
        super.onResume()
        this.preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    private fun shareApp() {
        // The message is the share text, then the long app name, then the website URL, separated
        // by blank lines. The app name, with its trailing newlines, is also the subject.
        var text = resources.getString(R.string.SettingsViewController_ShareText) + "\n\n"
        val subject = resources.getString(R.string.SettingsViewController_AppNameLong) + "\n\n"
        text += subject + AppConstants.INSTANCE.serverUrl
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(intent, ""))
    }

    /**
     * Runs the action for a row by its key. Other keys do nothing here, and the superclass handler
     * runs afterwards in every case.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            getString(R.string.key_preference_shareApp) -> {
                shareApp()
            }

            getString(R.string.key_preference_rate) -> {
                StoreRouter.INSTANCE.rateApp(activity as Activity)
            }

            getString(R.string.key_preference_contact) -> {
                sendFeedbackEmail()
            }

            getString(R.string.key_preference_moreApps) -> {
                StoreRouter.INSTANCE.openCurrentStore(activity as Activity)
            }

            getString(R.string.key_preference_language) -> {
                openLanguagePicker()
            }

            getString(R.string.key_preference_reminder) -> {
                // Toggling the reminder stores the switch's state, rebinds all rows and
                // reschedules the alarm for the new state.
                SettingsManager.General.reminder = (preference as TwoStatePreference).isChecked
                listView.adapter?.notifyDataSetChanged()
                NotificationHelper.resetAlarm()
            }

            getString(R.string.key_preference_reminderTime) -> {
                val is24Hour = DateFormat.is24HourFormat(context)
                val didSet = SettingsManager.General.reminderDateComponents

                // The dialog opens at the stored reminder time and follows the device's 12- or
                // 24-hour setting.
                val dialog = TimePickerDialog(activity, R.style.DialogTheme, { a, b, c -> onReminderTimeSet(this@SettingsFragment, a, b, c) }, didSet.hour, didSet.minute, is24Hour)
                dialog.setTitle(getFormattedString(R.string.SettingsViewController_Items_Reminder))

                // The show listener is attached before show(), and the window is made transparent
                // right after it. The dialog stays invisible until configureTimePicker sets alpha
                // back to 1.
                attachShowListener(dialog)
                dialog.show()
                dialog.window?.decorView?.alpha = 0.0f
            }

            getString(R.string.key_preference_website) -> {
                openWebsite()
            }


            getString(R.string.key_preference_createBackup) -> {
                createBackup()
            }

            getString(R.string.key_preference_restoreBackup) -> {
                restoreBackup()
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    private fun attachShowListener(dialog: TimePickerDialog) {
        dialog.setOnShowListener { dlg ->
            configureTimePicker(dialog, dlg)
        }
    }

    private fun openLanguagePicker() {
        // Starts the language picker with the push extra set and applies slideIn to the host. It
        // casts context to Activity, so it expects the fragment to be attached.
        val intent = Intent(context, LanguagePickerActivity::class.java).apply {
            putExtra("push", true)
        }
        val hostActivity = context as Activity
        hostActivity.startActivity(intent)
        hostActivity.slideIn()
    }

    /**
     * The dialog runs onYes or onNo from its two buttons, and touching outside it does not close
     * it.
     */
    private fun showRestoreConfirmation(onYes: () -> Unit, onNo: () -> Unit) {
        val builder = AlertDialog.Builder(requireActivity()).apply {
            setTitle(getFormattedString(R.string.SettingsViewController_Alert_RestoreBackup_Title))
            setMessage(getFormattedString(R.string.SettingsViewController_Alert_RestoreBackup_Message))
            setPositiveButton(getFormattedString(R.string.SettingsViewController_Alert_RestoreBackup_Restore)) { d, i -> onRestoreConfirmed(onYes, d, i) }
            setNegativeButton(getFormattedString(R.string.SettingsViewController_Alert_RestoreBackup_Cancel)) { d, i -> onRestoreCancelled(onNo, d, i) }
        }
        val dialog = builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
        dialog.show()
    }

    /**
     * Positive-button callback. It ignores the dialog and button index and runs the given action.
     */
    private fun onRestoreConfirmed(yesClosure: () -> Unit, d: DialogInterface, n: Int) {
        yesClosure.invoke()
    }

    /**
     * Negative-button callback. It ignores the dialog and button index and runs the given action.
     */
    private fun onRestoreCancelled(noClosure: () -> Unit, d: DialogInterface, n: Int) {
        noClosure.invoke()
    }

    /**
     * Alert shown by reportRestoreError when BackupManager.restoreBackup throws. Its OK button
     * only closes it.
     */
    private fun showRestoreError() {
        val builder = AlertDialog.Builder(requireActivity()).apply {
            setTitle("Error Restoring Backup")
            setMessage("An error occurred while trying to restore backup. Please check the restore file and try again.")
            setPositiveButton("OK", null)
        }
        builder.create().show()
    }

    @SuppressLint("RestrictedApi")
    fun refreshTodayPreferenceLater() {
        val fragment = this
        listView.post {
            refreshTodayPreference(fragment)
        }
    }

    /**
     * Rebinds only the today row by its adapter position, which requires the list adapter to be a
     * PreferenceGroupAdapter.
     */
    private fun refreshTodayPreference(fragment: SettingsFragment) {
        fragment.preferenceScreen.findPreference<CustomPreference>(fragment.getString(R.string.key_preference_today))?.let { x ->
            val pos = (fragment.listView.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(x)
            fragment.listView.adapter?.notifyItemChanged(pos)

        }
    }
}
