/*
 * Exposes Android checks and settings shortcuts for location, notifications and battery
 * optimization to script callers through the ByJs functions. Each wrapper calls a function-typed
 * value declared above it. The check values return a Boolean read from the system or a library.
 * The request values return Unit after opening a settings screen or permission flow, so callers
 * learn the result only by calling the matching check again. The location check and request values
 * choose the same permission list for the same API level.
 */
package uts.sdk.modules.rtgcPermissionCheckerUts

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.lihb.batteryoptimizations.BatteryUtil
import com.lihb.batteryoptimizations.BrandUtil
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

/**
 * Only the GPS provider is queried, so a device with network location on but GPS off reports
 * false. It also returns false when the app context or location service is null.
 */
val locationServiceEnable = fun(): Boolean {
    val mlocManager = UTSAndroid.getAppContext()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    var locationServiceEnable = false
    if (mlocManager != null) {
        locationServiceEnable = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
    return locationServiceEnable
}

val hasRtgcLocationPermission = fun(): Boolean {
    // From Android 10 (API 29), background location is added to the list. A grant of foreground
    // location alone can then give a different answer there than on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return UTSAndroid.checkSystemPermissionGranted(
            UTSAndroid.getUniActivity()!!,
            utsArrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        )
    } else {
        return UTSAndroid.checkSystemPermissionGranted(
            UTSAndroid.getUniActivity()!!,
            utsArrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
        )
    }
}

val hasRtgcNotificationPermission = fun(): Boolean {
    return NotificationManagerCompat.from(UTSAndroid.getUniActivity()!!).areNotificationsEnabled()
}

val hasRtgcBatteryOptimizationsPermission = fun(): Boolean {
    return BatteryUtil.isIgnoringBatteryOptimizations(UTSAndroid.getUniActivity()!!);
}

val requestLocationServiceEnable = fun() {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The safe call makes this a silent no-op when no activity is available.
    UTSAndroid.getUniActivity()?.startActivity(intent)
}

val requestRtgcLocationPermission = fun() {
    var permissionList = utsArrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )
    // The list starts with the three foreground permissions and is replaced on API 29 and later.
    // This keeps it equal to the list checked in hasRtgcLocationPermission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        permissionList = utsArrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }
    UTSAndroid.gotoSystemPermissionActivity(UTSAndroid.getUniActivity()!!, permissionList)
}

val requestRtgcNotificationPermission = fun() {
    val intent = Intent()
    val packageName = UTSAndroid.getAppContext()!!.getPackageName()
    // On Android 8 (API 26) and later, this opens the app's details page, addressed by a package
    // URI. Earlier versions use the notification-settings action with the package name and uid
    // passed as extras. Only the newer branch adds the new-task flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.setData(Uri.fromParts("package", packageName, null))
    } else {
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", UTSAndroid.getAppContext()!!.getApplicationInfo().uid)
    }

    UTSAndroid.getUniActivity()?.startActivity(intent)
}

val requestRtgcBatteryOptimizationsPermission = fun() {
    // The device brand is logged before the request is made.
    console.log("brand", BrandUtil.getDeviceBrand().brand)
    BatteryUtil.requestIgnoreBatteryOptimizations(UTSAndroid.getUniActivity()!!);
}

/**
 * This wrapper and those below forward to the matching value and add no logic of their own.
 */
fun locationServiceEnableByJs(): Boolean {
    return locationServiceEnable();
}

fun hasRtgcLocationPermissionByJs(): Boolean {
    return hasRtgcLocationPermission();
}

fun hasRtgcNotificationPermissionByJs(): Boolean {
    return hasRtgcNotificationPermission();
}

fun hasRtgcBatteryOptimizationsPermissionByJs(): Boolean {
    return hasRtgcBatteryOptimizationsPermission();
}

fun requestLocationServiceEnableByJs(): Unit {
    requestLocationServiceEnable()
}

fun requestRtgcLocationPermissionByJs(): Unit {
    requestRtgcLocationPermission()
}

fun requestRtgcNotificationPermissionByJs(): Unit {
    requestRtgcNotificationPermission()
}

fun requestRtgcBatteryOptimizationsPermissionByJs(): Unit {
    requestRtgcBatteryOptimizationsPermission()
}
