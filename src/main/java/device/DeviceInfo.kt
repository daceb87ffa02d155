package device

import android.content.Context
import android.os.Build

/** The device facts that the feedback email quotes. */
class DeviceInfo(context: Context) {
    val deviceModel: String = Build.MODEL
    val manufacturer: String = Build.MANUFACTURER
    val androidVersion: String = Build.VERSION.RELEASE
}
