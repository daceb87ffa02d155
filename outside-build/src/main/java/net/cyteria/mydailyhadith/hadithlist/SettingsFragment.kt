/*
 * Shows the app's settings screen from R.xml.preferences, stored in the shared preferences file
 * named "SettingsManager". Five keyed entries (share, rate, contact, moreApps, currentLanguage)
 * send their clicks to onPreferenceClick, which starts a share sheet, a store page, a contact
 * email or the language picker. While the fragment is resumed it also listens for stored changes:
 * a new starting hadith is pushed to HadithRepository, and a change to the reminder resets the
 * daily alarm. TimePreference and NumberPickerPreference entries open the app's own picker dialogs
 * instead of the library default.
 */
package net.cyteria.mydailyhadith.hadithlist

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import device.DeviceInfo
import net.cyteria.mydailyhadith.AppConstants
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.util.AppUtils
import net.cyteria.mydailyhadith.util.StoreUtils
import net.cyteria.mydailyhadith.store.HadithRepository
import net.cyteria.mydailyhadith.store.NotificationHelper
import net.cyteria.mydailyhadith.store.SettingsManager
import net.cyteria.mydailyhadith.view.activity.LanguagePickerActivity
import net.cyteria.mydailyhadith.view.preference.NumberPickerDialogFragment
import net.cyteria.mydailyhadith.view.preference.NumberPickerPreference
import net.cyteria.mydailyhadith.view.preference.TimePickerDialogFragment
import net.cyteria.mydailyhadith.view.preference.TimePreference

class SettingsFragment : PreferenceFragmentCompat(),
        Preference.OnPreferenceClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private fun sendContactEmail() {
        // The email body is two blank lines followed by the device model, manufacturer and Android
        // version, leaving room for the user's message above them.
        var deviceInfo = DeviceInfo(App.getAppContext())
        val emailIntent: Intent
        emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.type = "text/plain"
        // Setting data after the type replaces the type, so the chooser matches on the mailto
        // scheme alone. The extras repeat the recipients, as the string arrays that they take,
        // for clients that read extras instead of the URI.
        emailIntent.data = Uri.parse("mailto:developer@app.example?bcc=contact@app.example")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("developer@app.example"))
        emailIntent.putExtra(Intent.EXTRA_BCC, arrayOf("contact@app.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.getAppName() + " 2.2")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + deviceInfo.deviceModel + " " + deviceInfo.manufacturer + " " + deviceInfo.androidVersion)
        try {
            // If no app can handle the chooser's intent, the user sees a short toast instead of a
            // crash.
            startActivity(Intent.createChooser(emailIntent, "Send email"))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareApp() {
        // The shared text is the share message, a blank line, the long app name and another blank
        // line, with the server URL appended on the next line.
        val shareBody = resources.getString(R.string.settings_shareText) + "\n\n" + resources.getString(R.string.settings_appNameLong) + "\n\n"
        val mailBody = shareBody + AppConstants.getServerUrl()
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.settings_appNameLong) + "\n\n")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mailBody)
        startActivity(Intent.createChooser(sharingIntent, ""))
    }

    override fun onPause() {
        // Unregistering here pairs with the registration in onResume, so the listener is only
        // active while the screen is visible and is never registered twice.
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPreferenceClick(preference: Preference?): Boolean {
        // Returning true marks the click as handled; every branch below, including keys with no
        // match, also returns true.
        if (preference == null) return true
        if (preference.key == "share") {
            shareApp()
        } else if (preference.key =="rate") {
            StoreUtils.rateApp(activity as Activity)
        } else if (preference.key == "contact") {
            sendContactEmail()
        } else if (preference.key == "moreApps") {
            StoreUtils.openStoreDeveloperPage(activity as Activity)
        } else if (preference.key == "currentLanguage") {
            val intent = Intent(context, LanguagePickerActivity::class.java)
            // The language picker receives "push" set to true when it is opened from settings.
            intent.putExtra("push", true)
            val hostActivity = context as Activity
            hostActivity.startActivity(intent)
            // The slide direction is mirrored in right-to-left layouts so the new screen always
            // enters from the reading-forward side.
            if (AppUtils.getRightToLeft()) {
                hostActivity.overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out)
            }
            else {
                hostActivity.overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out)
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only these two keys are acted on; changes to any other key are ignored here.
        if (key == "startingHadith") {
            // The new index is read back through SettingsManager rather than from the passed
            // SharedPreferences.
            HadithRepository.setHadithIndex(SettingsManager.getStartingHadith2())
        } else if (key == "reminder") {
           // resetAlarm cancels the daily alarm and schedules it again only when the reminder is
           // on, so turning the switch off leaves no alarm.
           NotificationHelper.resetAlarm()
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference?) {
        // Stays null for any other preference type, which then falls back to the library's own
        // dialog handling.
        var dialogFragment: PreferenceDialogFragmentCompat? = null
        if (preference is TimePreference) {
            dialogFragment = TimePickerDialogFragment.newInstance(preference.key)
        } else if (preference is NumberPickerPreference) {
            dialogFragment = NumberPickerDialogFragment.newInstance(preference.key)
        }
        if (dialogFragment != null) {
            // The target fragment lets the dialog reach back to this fragment's preference with
            // the key it was given.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(fragmentManager!!, "android.support.v7.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The file name must be set before the XML is inflated, so that every preference reads and
        // writes the "SettingsManager" file.
        preferenceManager.sharedPreferencesName = "SettingsManager"
        addPreferencesFromResource(R.xml.preferences)
        // Each lookup is null-checked, so a key missing from the XML is skipped and simply has no
        // click handler.
        val custom1: Preference? = findPreference("currentLanguage")
        if (null != custom1) { custom1.onPreferenceClickListener = this }
        val custom2: Preference? = findPreference("moreApps")
        if (null != custom2) { custom2.onPreferenceClickListener = this }
        val custom3: Preference? = findPreference("share")
        if (null != custom3) { custom3.onPreferenceClickListener = this }
        val custom4: Preference? = findPreference("rate")
        if (null != custom4) { custom4.onPreferenceClickListener = this }
        val custom5: Preference? = findPreference("contact")
        if (null != custom5) { custom5.onPreferenceClickListener = this }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
