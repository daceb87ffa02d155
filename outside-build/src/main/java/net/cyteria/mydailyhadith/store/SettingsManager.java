/*
 * Singleton holding the app's settings: language id, reminder flag, reminder hour and minute,
 * starting hadith, whether the language tip was shown, and install date. Each setting has its own
 * delegate field, created in the second static block from the instance and a literal of the
 * setting's type. Every accessor passes this object and the matching entry of the delegates array
 * to its delegate. The install date is kept as a string and converted with a yyyy-MM-dd formatter.
 * Setting the reminder time resets the notification alarm.
 */
package net.cyteria.mydailyhadith.store;

import f.q.d.j;
import f.q.d.o;
import f.t.i_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalTime;

import net.cyteria.mydailyhadith.util.StoreType;

public final class SettingsManager extends c.a.a.d_2 {
    // Property metadata handed to the preference delegates, indexed like the accessors below.
    static final i_2[] delegates;

    static {
        // There are seven slots, one per setting. Each accessor indexes this array directly (for
        // example, reminderHour uses slot 5), so reordering entries here must be mirrored in every
        // accessor.
        i_2[] properties = new i_2[7];
        j currentLanguageIdProperty = new j(o.a(SettingsManager.class), "currentLanguageId", "getCurrentLanguageId()I");
        o.a(currentLanguageIdProperty);
        properties[0] = currentLanguageIdProperty;
        j reminderProperty = new j(o.a(SettingsManager.class), "reminder", "getReminder()Z");
        o.a(reminderProperty);
        properties[1] = reminderProperty;
        j startingHadithProperty = new j(o.a(SettingsManager.class), "startingHadith", "getStartingHadith()I");
        o.a(startingHadithProperty);
        properties[2] = startingHadithProperty;
        j selectLanguageTipShownProperty = new j(o.a(SettingsManager.class), "selectLanguageTipShown", "getSelectLanguageTipShown()Z");
        o.a(selectLanguageTipShownProperty);
        properties[3] = selectLanguageTipShownProperty;
        j installDateStringProperty = new j(o.a(SettingsManager.class), "installDateString", "getInstallDateString()Ljava/lang/String;");
        o.a(installDateStringProperty);
        properties[4] = installDateStringProperty;
        j reminderHourProperty = new j(o.a(SettingsManager.class), "reminderHour", "getReminderHour()I");
        o.a(reminderHourProperty);
        properties[5] = reminderHourProperty;
        j reminderMinuteProperty = new j(o.a(SettingsManager.class), "reminderMinute", "getReminderMinute()I");
        o.a(reminderMinuteProperty);
        properties[6] = reminderMinuteProperty;
        delegates = properties;
    }

    private static final f.r.b_2 currentLanguageIdDelegate;
    private static final f.r.b_2 reminderDelegate;
    private static final f.r.b_2 startingHadithDelegate;
    private static final f.r.b_2 selectLanguageTipShownDelegate;
    private static final f.r.b_2 installDateStringDelegate;
    private static final f.r.b_2 reminderHourDelegate;
    private static final f.r.b_2 reminderMinuteDelegate;

    /**
     * Assigned in the second static block, before the install-date delegate is created. It uses
     * Locale.US so the stored text does not depend on the device locale.
     */
    private static SimpleDateFormat installDateFormatter;

    public static final SettingsManager instance;
    /**
     * Only the calendar day survives formatting; any time of day in newValue is dropped.
     */
    public final void setInstallDate(Date newValue) {

        String v = installDateFormatter.format(newValue);

        setInstallDateString(v);

        return;
    }

    /**
     * Any parse failure returns null, because the exception is swallowed. A value stored through
     * setInstallDate reads back as midnight of that day in the default time zone.
     */
    public final Date getInstallDate() {
        Date result = null;

        try {
            result = installDateFormatter.parse(this.getInstallDateString());
        }
        catch (Exception ignored) {}

        return result;
    }

    // Every store flavour currently resolves to Google Play.
    public final StoreType getStoreType() {
        String store = "GooglePlay";
        StoreType storeType;
        switch (store.hashCode()) {
            case 74821902:
            case 209628756:
            case 458192173:
            default:
                storeType = StoreType.GooglePlay;
        }

        return storeType;
    }

    public final LocalTime getReminderTime() {
        // A new LocalTime is built from the two separate settings on each call. A stored hour
        // outside 0–23 or minute outside 0–59 makes the constructor throw.
        return new LocalTime(getReminderHour(), getReminderMinute());
    }

    /**
     * Both parts are stored before resetAlarm runs. For example, 07:30 writes hour 7, then minute
     * 30, then resets the alarm.
     */
    public final void setReminderTime(LocalTime newValue) {
        setReminderHour(newValue.getHourOfDay());
        setReminderMinute(newValue.getMinuteOfHour());
        NotificationHelper.INSTANCE.resetAlarm();
    }

    /**
     * This setter is private, so outside code can only store install-date strings produced by
     * installDateFormatter.
     */
    private final void setInstallDateString(String value) {
        installDateStringDelegate.a(this, delegates[4], value);
    }

    private final void setReminderHour(int value) {
        reminderHourDelegate.a(this, delegates[5], Integer.valueOf(value));
    }

    private final void setReminderMinute(int value) {
        reminderMinuteDelegate.a(this, delegates[6], Integer.valueOf(value));
    }


    private final String getInstallDateString() {
        return (String)installDateStringDelegate.a(this, delegates[4]);
    }

    private final int getReminderHour() {
        // The value is cast to Number and then converted with intValue, so any boxed numeric type
        // returned by the delegate reads back as an int.
        return ((Number)reminderHourDelegate.a(this, delegates[5])).intValue();
    }

    private final int getReminderMinute() {
        return ((Number)reminderMinuteDelegate.a(this, delegates[6])).intValue();
    }

    public final void setCurrentLanguageId(int value) {
        currentLanguageIdDelegate.a(this, delegates[0], Integer.valueOf(value));
    }

    public final void setReminder(boolean value) {
        reminderDelegate.a(this, delegates[1], Boolean.valueOf(value));
    }

    public final void setStartingHadith(int value) {
        startingHadithDelegate.a(this, delegates[2], Integer.valueOf(value));
    }

    public final void setSelectLanguageTipShown(boolean value) {
        selectLanguageTipShownDelegate.a(this, delegates[3], Boolean.valueOf(value));
    }

    public final int getCurrentLanguageId() {
        return ((Number)currentLanguageIdDelegate.a(this, delegates[0])).intValue();
    }

    public final boolean getReminder() {
        // Unboxing a null result here would throw NullPointerException.
        return (Boolean)reminderDelegate.a(this, delegates[1]);
    }

    public final boolean getSelectLanguageTipShown() {
        return (Boolean)selectLanguageTipShownDelegate.a(this, delegates[3]);
    }

    public final int getStartingHadith() {
        return ((Number)startingHadithDelegate.a(this, delegates[2])).intValue();
    }

    /**
     * The constructor is private, so the static instance field holds the only SettingsManager.
     */
    private SettingsManager() {
        super(null, null, 3, null);
    }

    static {
        // The instance must exist first because every delegate creation below takes it as an
        // argument. The delegate fields are still null while the constructor runs, so nothing
        // there may read or write a setting.
        instance = new SettingsManager();
        currentLanguageIdDelegate = c.a.a.d_2.a(instance, -1, (String) null, false, 6, (Object) null);
        reminderDelegate = c.a.a.d_2.a(instance, true, (String) null, false, 6, (Object) null);
        startingHadithDelegate = c.a.a.d_2.a(instance, 1, (String) null, false, 6, (Object) null);
        selectLanguageTipShownDelegate = c.a.a.d_2.a(instance, false, (String) null, false, 6, (Object) null);
        installDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        installDateStringDelegate = c.a.a.d_2.a(instance, "", "installDate", false, 4, (Object) null);
        reminderHourDelegate = c.a.a.d_2.a(instance, 11, (String) null, false, 6, (Object) null);
        reminderMinuteDelegate = c.a.a.d_2.a(instance, 0, (String) null, false, 6, (Object) null);
        new LocalTime(11, 0);
    }
}
