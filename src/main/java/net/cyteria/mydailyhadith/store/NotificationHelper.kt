/*
 * Drives the daily hadith reminder. resetAlarm cancels and, when the reminder is on, sets a
 * repeating daily alarm that broadcasts to AlarmReceiver at the stored reminder time.
 * showNotification builds a notification for the current hadith with an open action and a share
 * action that both lead to MainActivity, then briefly wakes the screen if it is off. Cancelling
 * and scheduling build the same broadcast PendingIntent with request code 100, which is what lets
 * the cancel match the alarm set earlier.
 */
package net.cyteria.mydailyhadith.store

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.PowerManager
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.receiver.AlarmReceiver
import net.cyteria.mydailyhadith.view.activity.MainActivity
import java.util.Calendar

object NotificationHelper {
    private fun cancelAlarm() {
        val context = App.appContext
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, AlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        alarmMgr.cancel(pendingIntent)
    }

    private fun scheduleAlarm() {
        val context = App.appContext
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // The first trigger is today at the reminder hour and minute with zero seconds; with a
        // reminder at 08:00 and the time now 09:15 that moment has passed, so it moves to 08:00
        // tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, SettingsManager.General.reminderDateComponents.hour)
        calendar.set(Calendar.MINUTE, SettingsManager.General.reminderDateComponents.minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1)
        }
        val alarmIntent = Intent(context, AlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP fires even while the device sleeps, and the alarm then repeats every
        // INTERVAL_DAY from the first trigger.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }

    private fun wakeScreen() {
        val context = App.appContext
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = powerManager.isScreenOn
        // Wake locks are taken only when the screen is off; both are released on their own after a
        // 3000 ms timeout.
        if (!isScreenOn) {
            powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "MyDailyHadith:Screen").acquire(3000)
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyDailyHadith:Cpu").acquire(3000)
        }
    }

    fun showNotification(context: Context) {
        // With the reminder off, an alarm that still fires produces no notification.
        if (!SettingsManager.General.reminder) {
            return
        }
        val contentTitle: String?
        val contentText: String
        val hadith = HadithStore.INSTANCE.currentHadith
        contentTitle = hadith.name
        // With Arabic selected the full text is shown; otherwise the translation is shown, or an
        // empty string if there is none.
        if (LanguageManager.INSTANCE.selectedLanguage == LanguageManager.INSTANCE.arabic) {
            contentText = hadith.text
        } else {
            contentText = hadith.translation ?: ""
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("idHadith", hadith.id)
        intent.putExtra("action", "")
        // The two PendingIntents use request codes 0 and 1 so they stay distinct; with the same
        // code, FLAG_UPDATE_CURRENT would let the share intent's extras replace the open intent's.
        val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val shareIntent = Intent(context, MainActivity::class.java)
        shareIntent.putExtra("idHadith", hadith.id)
        shareIntent.putExtra("action", "share")
        val sharePendingIntent = PendingIntent.getActivity(context, 1, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val mBuilder = NotificationCompat.Builder(context)
        mBuilder.setContentIntent(contentIntent)
        mBuilder.setContentTitle(contentTitle)
        mBuilder.setContentText(contentText)
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC) // content is shown on the lock screen
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(contentText)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.setSmallIcon(R.drawable.ic_icon)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.launcher_round))
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        mBuilder.setChannelId("my_daily_hadith")
        // The pattern waits 1000 ms, then vibrates for 1000 ms.
        mBuilder.setVibrate(longArrayOf(1000, 1000))
        // The blue light is on for 3000 ms, then off for 3000 ms.
        mBuilder.setLights(Color.BLUE, 3000, 3000)
        mBuilder.addAction(R.drawable.ic_share_alt, context.getString(R.string.share), sharePendingIntent)
        // Tapping the notification dismisses it.
        mBuilder.setAutoCancel(true)
        mBuilder.setOngoing(false)


        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification is only shown on an existing channel, so the
            // channel with the id set on the builder above is created before each notify; creating
            // it again with the same id is allowed.
            val channel = NotificationChannel("my_daily_hadith",
                    "My Daily Hadith",
                    NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(channel)
        }
        // The id is the hadith's id, so a later notification for the same hadith replaces the
        // earlier one.
        mNotificationManager.notify(hadith.id, mBuilder.build())
        wakeScreen()
    }

    fun resetAlarm() {
        // Cancelling first means switching the reminder off always clears the alarm, and a new
        // time replaces the old schedule.
        cancelAlarm()
        if (SettingsManager.General.reminder) {
            scheduleAlarm()
        }
    }

    fun cancelNotifications() {
        val ns = Context.NOTIFICATION_SERVICE
        val nMgr = App.appContext.getSystemService(ns) as NotificationManager
        // Clears every notification this app has posted, not only the reminder.
        nMgr.cancelAll()
    }

    /**
     * Asks once for the notification permission that Android 13 and later need before the daily
     * reminder can show; the flag in settings keeps the question from coming back.
     */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < 33 || SettingsManager.General.isNotificationPermissionAskShown) {
            return
        }
        // The flag is set only when a request is actually made; if the permission is already
        // granted, the flag stays unset and the check simply runs again next time.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            SettingsManager.General.isNotificationPermissionAskShown = true
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
