// Stand-in for androidx.core's NotificationManagerCompat, which only Google's own repository serves:
// the one call the modules make, answered by the system NotificationManager.
package androidx.core.app

import android.app.NotificationManager
import android.content.Context

class NotificationManagerCompat private constructor(private val notificationManager: NotificationManager) {
    companion object {
        @JvmStatic
        fun from(context: Context): NotificationManagerCompat =
            NotificationManagerCompat(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }

    fun areNotificationsEnabled(): Boolean = notificationManager.areNotificationsEnabled()
}
