/*
 * Keeps the app's user settings and moves values out of older storage into the nested General
 * object. The outer object holds a few fields that General's getters read and then reset, so the
 * old values are taken over only once. General's properties each pair a private delegate with read
 * and write helpers and an in-memory cache. Each getter returns the cached value when it is set
 * and otherwise resolves a value, applying defaults or language-based fallbacks. Calendar,
 * translation and font-size setters send local broadcasts so open screens can refresh.
 * importFromXml and importFromPlist take the install date and starting hadith from exported files.
 */
package net.cyteria.mydailyhadith.store

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.hadith.ui.CalendarType
import com.dd.plist.NSDictionary
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import com.chibatching.kotpref.KotprefModel
import com.dd.plist.PropertyListParser
import net.cyteria.mydailyhadith.App
import org.w3c.dom.Text
import app.hadith.fragment.FontSize
import app.hadith.fragment.NotificationTextType
import util.DateUtils.formatDate
import xml.NodeLists
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Holds the top-level fields and the two import routines; most live settings are in the nested
 * General object.
 */
object SettingsManager : KotprefModel() {

    //region Saving and reading user settings

    object NotificationKeys {

        /**
         * Built from the JVM name of this object, so every action reads like
         * ".net.cyteria.mydailyhadith.store.SettingsManager.calendarDidChange"; receivers must
         * register for the same strings.
         */
        private val prefix = "." + SettingsManager.javaClass.name

        /**
         * Sent by the calendarType and calendarOffset setters and by resetPreferredCalendar.
         */
        val calendarChangedAction = prefix + ".calendarDidChange"
        /**
         * Sent by the currentTranslationId setter after it has passed the new id to the delegate.
         */
        val translationChangedAction = prefix + ".currentTranslationDidChange"
        /**
         * Sent by the fontSize setter only when the cached size changes.
         */
        val fontSizeChangedAction = prefix + ".fontSizeDidChange"

    }

    /**
     * Each delegate and accessor below refers to its entry by position (0 to 5), so reordering
     * this array would pair a property with another entry's metadata.
     */
    private val properties = arrayOf(
        Reflection.mutableProperty1(MutablePropertyReference1Impl(SettingsManager::class.java, "currentLanguageId", "getCurrentLanguageId()I", 0)),
        Reflection.mutableProperty1(MutablePropertyReference1Impl(SettingsManager::class.java, "startingHadith", "getStartingHadith()I", 0)),
        Reflection.mutableProperty1(
            MutablePropertyReference1Impl(
                SettingsManager::class.java,
                "selectLanguageTipShown",
                "getSelectLanguageTipShown()Z",
                0
            )
        ),
        Reflection.mutableProperty1(
            MutablePropertyReference1Impl(
                SettingsManager::class.java,
                "reminderHour",
                "getReminderHour()I",
                0
            )
        ),
        Reflection.mutableProperty1(
            MutablePropertyReference1Impl(
                SettingsManager::class.java, "reminderMinute", "getReminderMinute()I", 0
            )
        ),
        Reflection.mutableProperty1(
            MutablePropertyReference1Impl(
                SettingsManager::class.java,
                "installDateString",
                "getInstallDateString()Ljava/lang/String;",
                0
            )
        )
    )

    /**
     * Read through properties[0]; its value is the fallback the currentTranslationId getter uses
     * when the stored translation id matches no known language.
     */
    private val currentLanguageIdDelegate =
        SettingsManager.intPref(-1).provideDelegate(SettingsManager, properties[0])

    /**
     * The delegate's result is cast to Number and then converted with toInt, so any numeric value
     * it returns is accepted as an Int.
     */
    var currentLanguageId: Int
        get() = (currentLanguageIdDelegate.getValue(
            SettingsManager,
            properties[0]
        ) as Number).toInt()
        set(v) {
            currentLanguageIdDelegate.setValue(
                SettingsManager,
                properties[0],
                v
            )
        }

    private val startingHadithDelegate =
        SettingsManager.intPref(1).provideDelegate(SettingsManager, properties[1])

    var startingHadith: Int
        get() = (startingHadithDelegate.getValue(
            SettingsManager,
            properties[1]
        ) as Number).toInt()
        set(v) {
            startingHadithDelegate.setValue(
                SettingsManager,
                properties[1],
                v
            )
        }

    private val selectLanguageTipShownDelegate =
        SettingsManager.booleanPref(false).provideDelegate(SettingsManager, properties[2])

    var selectLanguageTipShown: Boolean
        get() = selectLanguageTipShownDelegate.getValue(
            SettingsManager,
            properties[2]
        ) as Boolean
        set(v) {
            selectLanguageTipShownDelegate.setValue(
                SettingsManager,
                properties[2],
                v
            )
        }

    private val reminderHourDelegate =
        SettingsManager.intPref(11).provideDelegate(SettingsManager, properties[3])

    /**
     * Private because only the reminderDateComponents getter uses it, to take over the old hour
     * and then set it to -1.
     */
    private var reminderHour: Int
        get() = (reminderHourDelegate.getValue(
            SettingsManager,
            properties[3]
        ) as Number).toInt()
        set(i) {
            reminderHourDelegate.setValue(
                SettingsManager,
                properties[3],
                i
            )
        }

    private val reminderMinuteDelegate =
        SettingsManager.intPref(0).provideDelegate(SettingsManager, properties[4])

    /**
     * Paired with reminderHour: both must differ from -1 for the reminderDateComponents getter to
     * take them over, after which both are set to -1.
     */
    private var reminderMinute: Int
        get() = (reminderMinuteDelegate.getValue(
            SettingsManager,
            properties[4]
        ) as Number).toInt()
        set(i) {
            reminderMinuteDelegate.setValue(
                SettingsManager,
                properties[4],
                i
            )
        }

    /**
     * Used to write and parse General's stored dates and the XML import, so values written with it
     * must be read back with the same pattern and the US locale.
     */
    private val englishDateFormat =
        SimpleDateFormat("MMM dd, yyyy 'at' HH:mm:ss a", Locale.US)
    /**
     * Both the reminder time written by the reminderDateComponents setter and the time parsed by
     * its getter go through this pattern.
     */
    private val timeFormat =
        SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    /**
     * Only the outer installDate property uses this pattern, which holds the date without a time
     * of day.
     */
    private val installDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private val installDateStringDelegate =
        SettingsManager.nullableStringPref("", "installDate").provideDelegate(
            SettingsManager,
            properties[5]
        )

    /**
     * Nullable because the delegate result is cast to String?; the installDate getter turns a null
     * or unparseable value into a null date.
     */
    private var installDateString: String?
        get() = installDateStringDelegate.getValue(
            SettingsManager,
            properties[5]
        ) as String?
        set(s) {
            installDateStringDelegate.setValue(
                SettingsManager,
                properties[5],
                s
            )
        }

    /**
     * The getter never returns the backing field; it parses installDateString each time.
     */
    var installDate: Date? = null
        get() = try {
            // Parsing a null, empty or malformed string throws, and the catch turns every such
            // case into null.
            installDateFormat.parse(installDateString)
        } catch (e: Exception) {
            null
        }
        set(v) {
            field = v
            // Clearing writes an empty string instead of null, so later reads fail to parse and
            // return null; this is how the General.installationDate getter marks this value as
            // already taken over.
            if (v == null) {
                installDateString = ""

            } else {
                installDateString = installDateFormat.format(v)
            }
        }

    /**
     * Keeps its own properties array, so index 0 here is unrelated to index 0 in the outer object.
     */
    object General : KotprefModel() {
        private val properties = arrayOf(
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "installationDateUserData",
                    "getInstallationDateUserData()Ljava/lang/String;",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "lastReviewRequestUserData",
                    "getLastReviewRequestUserData()Ljava/lang/String;",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "lastVersionInstallationDateUserData",
                    "getLastVersionInstallationDateUserData()Ljava/lang/String;",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "lastBuildVersionUserData",
                    "getLastBuildVersionUserData()I",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "reminderUserData",
                    "getReminderUserData()Z",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "reminderDateComponentsUserData",
                    "getReminderDateComponentsUserData()Ljava/lang/String;",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "notificationPermissionAskShownUserData",
                    "getNotificationPermissionAskShownUserData()Z",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "preferredCalendarUserData",
                    "getPreferredCalendarUserData()Ljava/lang/String;",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "calendarOffsetUserData",
                    "getCalendarOffsetUserData()I",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "fontSizeUserData",
                    "getFontSizeUserData()I",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "currentTranslationIdUserData",
                    "getCurrentTranslationIdUserData()I",
                    0
                )
            ),
            Reflection.mutableProperty1(
                MutablePropertyReference1Impl(
                    General::class.java,
                    "notificationTextTypeUserData",
                    "getNotificationTextTypeUserData()I",
                    0
                )
            )
        )

        /**
         * Returns the simple name of the outer SettingsManager class ("SettingsManager"), not
         * "General".
         */
        override val kotprefName: String get() = SettingsManager::class.java.simpleName

        /**
         * Each delegate below pairs a dataKey string with one properties entry; the private read
         * and write helpers wrap the delegate's b and a calls so the public properties never touch
         * indexes.
         */
        private val installationDateDelegate =
            General.nullableStringPref(key = "General.InstallationDate").provideDelegate(
                General,
                properties[0]
            )

        private fun readInstallationDate(): String? =
            installationDateDelegate.getValue(General, properties[0]) as String?

        private fun writeInstallationDate(v: String?) {
            installationDateDelegate.setValue(General, properties[0], v)
        }

        private val lastReviewRequestDateDelegate =
            General.nullableStringPref(key = "General.LastReviewRequestDate")
                .provideDelegate(General, properties[1])

        private fun readLastReviewRequestDateString(): String? =
            lastReviewRequestDateDelegate.getValue(General, properties[1]) as String?

        private fun writeLastReviewRequestDateString(v: String?) {
            lastReviewRequestDateDelegate.setValue(
                General,
                properties[1],
                v
            )
        }

        private val lastVersionInstallationDateDelegate =
            General.nullableStringPref(key = "General.LastVersionInstallationDate")
                .provideDelegate(General, properties[2])

        private fun readLastVersionInstallationDateString(): String? =
            lastVersionInstallationDateDelegate.getValue(General, properties[2]) as String?

        private fun writeLastVersionInstallationDateString(v: String?) {
            lastVersionInstallationDateDelegate.setValue(
                General,
                properties[2],
                v
            )
        }

        private val lastBuildVersionDelegate =
            General.intPref(key = "General.LastBuildVersion")
                .provideDelegate(General, properties[3])

        /**
         * Cast to Number and converted with toInt, matching how the outer Int properties are read.
         */
        private fun readLastBuildVersion(): Int =
            (lastBuildVersionDelegate.getValue(General, properties[3]) as Number).toInt()

        private fun writeLastBuildVersion(v: Int) {
            lastBuildVersionDelegate.setValue(General, properties[3], v)
        }

        /**
         * Given defaultValue true, unlike the permission flag below, which is given false.
         */
        private val reminderDelegate =
            General.booleanPref(default = true, key = "General.Reminder")
                .provideDelegate(General, properties[4])

        private fun readReminder(): Boolean =
            reminderDelegate.getValue(General, properties[4]) as Boolean

        private fun writeReminder(v: Boolean) {
            reminderDelegate.setValue(General, properties[4], v)
        }

        private val reminderDateComponentsDelegate =
            General.nullableStringPref(key = "General.ReminderDateComponents")
                .provideDelegate(General, properties[5])

        private fun readReminderDateComponents(): String? =
            reminderDateComponentsDelegate.getValue(General, properties[5]) as String?

        private fun writeReminderDateComponents(v: String?) {
            reminderDateComponentsDelegate.setValue(
                General,
                properties[5],
                v
            )
        }

        private val notificationPermissionAskShownDelegate =
            General.booleanPref(
                default = false,
                key = "General.NotificationPermissionAskShown"
            ).provideDelegate(General, properties[6])

        private fun readNotificationPermissionAskShown(): Boolean =
            notificationPermissionAskShownDelegate.getValue(General, properties[6]) as Boolean

        private fun writeNotificationPermissionAskShown(v: Boolean) {
            notificationPermissionAskShownDelegate.setValue(
                General,
                properties[6],
                v
            )
        }

        private val preferredCalendarDelegate =
            General.nullableStringPref(key = "General.PreferredCalendar")
                .provideDelegate(General, properties[7])

        private fun readPreferredCalendar(): String? =
            preferredCalendarDelegate.getValue(General, properties[7]) as String?

        private fun writePreferredCalendar(v: String?) {
            preferredCalendarDelegate.setValue(
                General,
                properties[7],
                v
            )
        }

        private val calendarOffsetDelegate =
            General.intPref(default = 0, key = "General.CalendarOffset")
                .provideDelegate(General, properties[8])

        private fun readCalendarOffset(): Int =
            (calendarOffsetDelegate.getValue(General, properties[8]) as Number).toInt()

        private fun writeCalendarOffset(v: Int) {
            calendarOffsetDelegate.setValue(General, properties[8], v)
        }

        /**
         * Given FontSize.Medium.value as defaultValue, the same size the fontSize getter falls
         * back to when fromValue yields null.
         */
        private val fontSizeDelegate =
            General.intPref(default = FontSize.Medium.value, key = "General.FontSize")
                .provideDelegate(General, properties[9])

        private fun readFontSize(): Int =
            (fontSizeDelegate.getValue(General, properties[9]) as Number).toInt()

        private fun writeFontSize(v: Int) {
            fontSizeDelegate.setValue(General, properties[9], v)
        }

        /**
         * Given -1 as defaultValue; the currentTranslationId getter treats any negative stored id
         * as unset.
         */
        private val currentTranslationIdDelegate =
            General.intPref(default = -1, key = "General.CurrentTranslationId")
                .provideDelegate(General, properties[10])

        private fun readCurrentTranslationId(): Int =
            (currentTranslationIdDelegate.getValue(General, properties[10]) as Number).toInt()

        private fun writeCurrentTranslationId(v: Int) {
            currentTranslationIdDelegate.setValue(General, properties[10], v)
        }

        /**
         * Given -1 as defaultValue; when fromValue yields null for the stored number, the language
         * getter picks a language-based default.
         */
        private val notificationTextTypeDelegate =
            General.intPref(default = -1, key = "General.NotificationTextType")
                .provideDelegate(General, properties[11])

        private fun readNotificationTextType(): Int =
            (notificationTextTypeDelegate.getValue(General, properties[11]) as Number).toInt()

        private fun writeNotificationTextType(v: Int) {
            notificationTextTypeDelegate.setValue(General, properties[11], v)
        }

        /**
         * Each cache is null until its getter or setter fills it. Getters return a non-null cache
         * without reading storage, and setters skip writing only when the cache is non-null and
         * equal to the new value.
         */
        private var calendarTypeCache: CalendarType? = null
        private var calendarOffsetCache: Int? = null
        private var fontSizeCache: FontSize? = null
        private var currentTranslationIdCache: Int? = null
        private var languageCache: NotificationTextType? = null
        private var installationDateCache: Date? = null
        private var lastReviewRequestDateCache: Date? = null
        private var lastVersionInstallationDateCache: Date? = null
        private var lastBuildVersionCache: Int? = null
        private var reminderCache: Boolean? = null
        private var reminderDateComponentsCache: TimeOfDay? = null
        private var notificationPermissionAskShownCache: Boolean? = null

        /**
         * Resolves a stored identifier first and falls back to a calendar chosen from the selected
         * language; whichever value is resolved is cached but not written back.
         */
        var calendarType: CalendarType
            get() {
                calendarTypeCache?.let { return it }
                // Example: if the stored identifier gives null and the selected language equals
                // Persian, the result is Persian; Arabic gives IslamicUmmAlQura; any
                // other language gives Gregorian.
                var calendarType = CalendarType.companion.fromIdentifier(readPreferredCalendar())
                if (calendarType == null)
                    calendarType =
                        if (LanguageManager.INSTANCE.selectedLanguage == LanguageManager.INSTANCE.persian)
                            CalendarType.Persian
                        else if (LanguageManager.INSTANCE.selectedLanguage == LanguageManager.INSTANCE.arabic)
                            CalendarType.IslamicUmmAlQura
                        else
                            CalendarType.Gregorian
                calendarTypeCache = calendarType
                return calendarType
            }
            set(v) {
                if (calendarTypeCache == v)
                    return
                calendarTypeCache = v
                writePreferredCalendar(v.identifier)
                // Setting the offset goes through the calendarOffset setter. If its cache is
                // already 0 it returns silently; otherwise it writes 0 and sends its own calendar
                // broadcast before the one below.
                calendarOffset = 0
                val intent = Intent(NotificationKeys.calendarChangedAction)
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent)
            }

        /**
         * The offset applies only to the Umm al-Qura calendar; for any other calendar 0 is
         * returned and the cache is left empty.
         */
        var calendarOffset: Int
            get() {
                calendarOffsetCache?.let { return it }
                // Reading calendarType here may resolve and cache the calendar as a side effect.
                if (calendarType != CalendarType.IslamicUmmAlQura)
                    return 0
                // The stored value is cached here; a later call returns it from the cache.
                calendarOffsetCache = readCalendarOffset()
                return readCalendarOffset()
            }
            set(v) {
                // A null cache means the first set always goes on, even when the stored value
                // already equals v.
                calendarOffsetCache?.let {
                    if (it == v)
                        return
                }
                calendarOffsetCache = v
                // Out-of-range values are clamped in memory only and are not stored
                if (v < -2) {
                    calendarOffsetCache = -2
                    return
                }
                if (v > 2) {
                    calendarOffsetCache = 2
                    return
                }
                // Only values in the range -2 to 2 reach this point. For example, v = 1 is cached,
                // written and broadcast, while v = 5 only sets the cache to 2.
                writeCalendarOffset(v)
                val intent = Intent(NotificationKeys.calendarChangedAction)
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent)
            }

        /**
         * Resolves the stored translation id against LanguageManager.INSTANCE.languages and replaces ids
         * that match no language with currentLanguageId.
         */
        var currentTranslationId: Int
            get() {
                currentTranslationIdCache?.let { return it }
                // Negative stored ids, including -1, become null so they cannot match any language
                // id in the loop below.
                currentTranslationIdCache =
                    if (readCurrentTranslationId() >= 0) readCurrentTranslationId() else null

                var currentTranslationIdValid = false

                // return@forEach only leaves the current lambda call, so the loop visits every
                // language; the flag stays true once any id matches.
                LanguageManager.INSTANCE.languages.forEach {
                    if (it.id == currentTranslationIdCache) {
                        currentTranslationIdValid = true
                        return@forEach
                    }
                }

                // Traced: a stored -1 gives a null cache, no match and null != 0, so
                // currentLanguageId is used. A stored id matching a language is kept. A stored 0
                // with no match stays 0.
                if (!currentTranslationIdValid && currentTranslationIdCache != 0L.toInt()) {
                    currentTranslationIdCache =
                        currentLanguageId
                }

                return currentTranslationIdCache ?: 0
            }
            set(v) {
                // As with the other setters, a null cache means the new id is always applied.
                currentTranslationIdCache?.let {
                    if (it == v)
                        return
                }
                currentTranslationIdCache = v
                // The language passed on is the one whose id is v, or English when
                // findLanguageById finds none; this happens before the id is written and the
                // broadcast is sent.
                AppGroupStore.INSTANCE.scheduleUpdate(
                        LanguageManager.INSTANCE.findLanguageById(v) ?: LanguageManager.INSTANCE.english
                    )
                writeCurrentTranslationId(v)
                val intent = Intent(NotificationKeys.translationChangedAction)
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent)
            }

        var fontSize: FontSize
            get() {
                fontSizeCache?.let { return it }
                // fromValue can yield null, leaving the cache empty; Medium is then returned, and
                // every later call reads storage again until a valid size is set.
                fontSizeCache = FontSize.companion.fromValue(readFontSize())
                return fontSizeCache ?: FontSize.Medium
            }
            set(v) {
                fontSizeCache?.let {
                    if (it == v)
                        return
                }
                // The cache is updated before the write, so a listener reacting to the broadcast
                // reads the new size.
                fontSizeCache = v
                writeFontSize(v.value)
                val intent = Intent(NotificationKeys.fontSizeChangedAction)
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent)
            }

        /**
         * Takes over the outer installDate once, then parses the stored string with
         * englishDateFormat.
         */
        var installationDate: Date?
            get() {
                installationDateCache?.let { return it }
                // Move the install date from the older storage into this one
                SettingsManager.installDate.let {
                    if (it != null) {
                        writeInstallationDate(formatDate(englishDateFormat, it) ?: "")
                        // Clearing the outer date writes an empty string, so its next parse fails,
                        // returns null and the takeover is skipped from then on.
                        SettingsManager.installDate = null
                    }
                }
                // A missing or unparseable string leaves the cache null. The getter then returns
                // null and tries again on each call.
                try {
                    installationDateCache =
                        englishDateFormat
                            .parse(readInstallationDate())
                } catch (e: Exception) {
                }
                return installationDateCache
            }
            set(v) {
                installationDateCache?.let {
                    if (it == v)
                        return
                }
                installationDateCache = v
                // A null result from formatDate is stored as an empty string, which the getter's
                // parse rejects and turns into null.
                writeInstallationDate(formatDate(englishDateFormat, v) ?: "")
            }

        var lastBuildVersion: Int
            get() {
                lastBuildVersionCache?.let { return it }
                // Once read, the Int is kept in the cache, so later calls skip storage until the
                // setter changes it.
                lastBuildVersionCache = readLastBuildVersion()
                return lastBuildVersionCache ?: 0
            }
            set(v) {
                lastBuildVersionCache?.let {
                    if (it == v)
                        return
                }
                lastBuildVersionCache = v
                writeLastBuildVersion(v)
            }

        var lastReviewRequestDate: Date?
            get() {
                // Same pattern as installationDate without the takeover: a failed parse returns
                // null and is retried on each call.
                lastReviewRequestDateCache?.let { return it }
                try {
                    lastReviewRequestDateCache =
                        englishDateFormat
                            .parse(readLastReviewRequestDateString())
                } catch (e: Exception) {
                }
                return lastReviewRequestDateCache
            }
            set(v) {
                lastReviewRequestDateCache?.let {
                    if (it == v)
                        return
                }
                lastReviewRequestDateCache = v
                // The string is written with englishDateFormat, the same pattern the getter
                // parses, with an empty string when formatDate yields null.
                writeLastReviewRequestDateString(formatDate(englishDateFormat, v) ?: "")
            }

        var lastVersionInstallationDate: Date?
            get() {
                // Parse failures are swallowed; the date stays null and is read again on the next
                // access.
                lastVersionInstallationDateCache?.let { return it }
                try {
                    lastVersionInstallationDateCache =
                        englishDateFormat
                            .parse(readLastVersionInstallationDateString())
                } catch (e: Exception) {
                }
                return lastVersionInstallationDateCache
            }
            set(v) {
                lastVersionInstallationDateCache?.let {
                    if (it == v)
                        return
                }
                lastVersionInstallationDateCache = v
                writeLastVersionInstallationDateString(formatDate(englishDateFormat, v) ?: "")
            }

        var reminder: Boolean
            get() {
                reminderCache?.let { return it }
                // Move the legacy "reminder" flag into this storage
                val sharedPreferences = App.appContext.getSharedPreferences("SettingsManager", 0)
                // The contains check means the getBoolean default of true is never used; the old
                // value is copied only when the key exists.
                if (sharedPreferences.contains("reminder")) {
                    writeReminder(sharedPreferences.getBoolean("reminder", true))
                    // The key is removed after the value has been written, so the takeover runs at
                    // most once; apply commits the removal asynchronously.
                    sharedPreferences.edit().remove("reminder").apply()
                }
                // The cache is filled from storage, so a later call returns it without reading.
                reminderCache = readReminder()
                return readReminder()
            }
            set(v) {
                reminderCache?.let {
                    if (it == v)
                        return
                }
                reminderCache = v
                writeReminder(v)
            }

        var reminderDateComponents: TimeOfDay
            get() {
                reminderDateComponentsCache?.let { return it }
                // Move the legacy hour and minute values into this storage
                if (reminderHour != -1 && reminderMinute != -1) {
                    // The old hour and minute are written as a time string using timeFormat, the
                    // pattern the parse below also uses.
                    val reminderDateFormatted =
                        TimeOfDay(reminderHour, reminderMinute)
                            .format(timeFormat)
                    writeReminderDateComponents(reminderDateFormatted)
                    // Setting both fields to -1 makes the condition above false from then on, so
                    // the values are taken over only once.
                    reminderHour = -1
                    reminderMinute = -1
                }

                // A missing or malformed stored string makes parse throw; execution then falls
                // through to the fixed default.
                try {
                    reminderDateComponentsCache =
                        TimeOfDay.Companion.parse(readReminderDateComponents(), timeFormat)
                    return reminderDateComponentsCache as TimeOfDay
                } catch (e: Exception) {
                }

                // Default reminder time of 11:00, cached so later calls do not parse again.
                reminderDateComponentsCache = TimeOfDay(11, 0)
                return reminderDateComponentsCache as TimeOfDay
            }
            set(v) {
                reminderDateComponentsCache?.let {
                    if (it == v)
                        return
                }
                reminderDateComponentsCache = v
                writeReminderDateComponents(v.format(timeFormat))
            }

        /**
         * Caches the stored flag on first read; the value from readNotificationPermissionAskShown
         * is returned directly.
         */
        var isNotificationPermissionAskShown: Boolean
            get() {
                notificationPermissionAskShownCache?.let { return it }
                notificationPermissionAskShownCache = readNotificationPermissionAskShown()
                return readNotificationPermissionAskShown()
            }
            set(v) {
                // Unlike the other setters this one has no equality check, so every assignment
                // writes to storage.
                notificationPermissionAskShownCache = v
                writeNotificationPermissionAskShown(v)
            }

        /**
         * Returns the stored notification text type when fromValue gives one, else a default based
         * on the selected language.
         */
        var language: NotificationTextType
            get() {
                languageCache?.let { return it }
                languageCache = NotificationTextType.companion.fromValue(readNotificationTextType())
                if (languageCache != null)
                    return languageCache!!

                // Example: with Arabic selected the fallback is Arabic, otherwise
                // Translation. The fallback is cached but not written, so it can change after a
                // restart if the selected language changes.
                languageCache =
                    if (LanguageManager.INSTANCE.selectedLanguage == LanguageManager.INSTANCE.arabic)
                        NotificationTextType.Arabic
                    else
                        NotificationTextType.Translation

                return languageCache!!
            }
            set(v) {
                languageCache?.let {
                    if (it == v)
                        return
                }
                // After writing the new type, resetAlarm is called so the scheduled notification
                // is set up again.
                languageCache = v
                writeNotificationTextType(v.value)
                NotificationHelper.resetAlarm()
            }

        /**
         * Clears only the calendar cache, not the offset cache. The next calendarType read
         * resolves the empty identifier through fromIdentifier and falls back to the
         * language-based choice when that gives null.
         */
        fun resetPreferredCalendar() {
            calendarTypeCache = null
            writePreferredCalendar("")
            val intent = Intent(NotificationKeys.calendarChangedAction)
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent)
        }

    }

    /**
     * Reads an XML file of int and string elements identified by a name attribute. A missing file
     * returns at once, and the two try blocks let either value fail without blocking the other.
     */
    fun importFromXml(userDefaultsURL: File) {
        if (!userDefaultsURL.exists())
            return

        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        // Unlike the lookups below, a parse failure here is outside any try block and escapes to
        // the caller.
        val document = documentBuilder.parse(userDefaultsURL)

        // Elements are grouped by tag, and each value is then found by its name attribute,
        // compared case-insensitively with Locale.ROOT.
        val intNodes = NodeLists.asIterable(document?.getElementsByTagName("int"))
        val stringNodes = NodeLists.asIterable(document?.getElementsByTagName("string"))

        try {
            // dayIndex is saved, set to 10000 while the installation date is assigned, then
            // restored, so the import leaves it as it was unless the next block changes it.
            val currentDayIndex = HadithStore.INSTANCE.dayIndex
            // first throws when no element matches; the catch below then skips the installation
            // date silently.
            val installationDateNode = stringNodes.first { it.attributes.getNamedItem("name").nodeValue.lowercase(Locale.ROOT) == "General.InstallationDate".lowercase(Locale.ROOT) }
            // The cast fails, and the block is skipped, when the element's first child is not a
            // text node.
            val installationDateString = (installationDateNode.firstChild as Text).wholeText
            val installationDate = englishDateFormat.parse(installationDateString)!!
            HadithStore.INSTANCE.dayIndex = 10000
            // Goes through the General setter, so the date is cached and written with
            // englishDateFormat.
            General.installationDate = installationDate
            HadithStore.INSTANCE.dayIndex = currentDayIndex
        } catch (e: Exception) {

        }
        try {
            // Ints are read from the element's value attribute, while the installation date above
            // comes from the string element's text.
            val startingHadithNode = intNodes.first { it.attributes.getNamedItem("name").nodeValue.lowercase(Locale.ROOT) == "startingHadith".lowercase(Locale.ROOT) }
            val startingHadithString = startingHadithNode.attributes.getNamedItem("value").nodeValue
            // Runs after the installation date is restored, so when the file has a startingHadith
            // entry its value wins; a non-numeric value throws and is skipped.
            HadithStore.INSTANCE.dayIndex = startingHadithString.toInt()
        } catch (e: Exception) {

        }
    }

    /**
     * Follows the same two steps as importFromXml, but reads an NSDictionary. A missing file
     * returns at once, and each value is read in its own try block.
     */
    fun importFromPlist(userDefaultsURL: File) {
        if (!userDefaultsURL.exists())
            return

        // The cast to NSDictionary is outside any try block, so a file that does not give a
        // dictionary throws to the caller.
        val dictionary = PropertyListParser.parse(userDefaultsURL) as NSDictionary
        // A pattern local to this import, used only for the install date entry.
        val dateFormat = SimpleDateFormat("EEE MMM dd H:mm:ss 'GMT'+HH:mm yyyy", Locale.US)

        try {
            // Same save, set to 10000 and restore of dayIndex around the installation date
            // assignment as in the XML import.
            val currentDayIndex = HadithStore.INSTANCE.dayIndex
            val installDate = dateFormat.parse(dictionary.objectForKey("installDate").toString())!!
            HadithStore.INSTANCE.dayIndex = 10000
            General.installationDate = installDate
            HadithStore.INSTANCE.dayIndex = currentDayIndex
        } catch (e: Exception) {

        }
        try {
            // The entry's string form must parse as an integer; otherwise the exception is
            // swallowed and dayIndex keeps its earlier value.
            val startingHadith = Integer.parseInt(dictionary.objectForKey("startingHadith").toString())
            HadithStore.INSTANCE.dayIndex = startingHadith
        } catch (e: Exception) {

        }
    }

    //endregion
}
