// Stand-in for the uni-app runtime (io.dcloud.uts): the host's Android side. The host sets the
// app context and the page's activity, and implements UTSCallback for a page's script.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

interface UTSCallback {
    fun invoke(vararg args: Any?)
}

object UTSAndroid {
    private const val PERMISSION_REQUEST_CODE = 1
    private var appContext: Context? = null
    private var uniActivity: Activity? = null

    fun setAppContext(context: Context?) {
        appContext = context
    }

    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    fun getAppContext(): Context? = appContext

    fun getUniActivity(): Activity? = uniActivity

    fun checkSystemPermissionGranted(activity: Activity, permissions: UTSArray<String>): Boolean =
        permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** Asks for the permissions, then answers with the granted ones, or the denied ones when none is. */
    fun requestSystemPermission(
        activity: Activity,
        permissions: UTSArray<String>,
        granted: (Boolean, UTSArray<String>) -> Unit,
        denied: (Boolean, UTSArray<String>) -> Unit,
    ) {
        activity.requestPermissions(permissions.toTypedArray(), PERMISSION_REQUEST_CODE)
        val grantedList = UTSArray<String>()
        val deniedList = UTSArray<String>()
        for (permission in permissions) {
            if (checkSystemPermissionGranted(activity, utsArrayOf(permission))) grantedList.push(permission) else deniedList.push(permission)
        }
        if (grantedList.isEmpty()) denied(false, deniedList) else granted(deniedList.isEmpty(), grantedList)
    }

    /** Opens this app's settings screen, where the user grants permissions. */
    fun gotoSystemPermissionActivity(activity: Activity, permissions: UTSArray<String>) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
