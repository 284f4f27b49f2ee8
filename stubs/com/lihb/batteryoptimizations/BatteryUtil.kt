// Stand-in for the battery-optimisation helper library (com.lihb.batteryoptimizations), which no
// registry serves: the exemption check and request through the system, and the device's brand.
package com.lihb.batteryoptimizations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

object BatteryUtil {
    fun isIgnoringBatteryOptimizations(activity: Activity): Boolean {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(activity.packageName)
    }

    /** Asks the system to exempt this app from battery optimisations. */
    fun requestIgnoreBatteryOptimizations(activity: Activity) {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}

class DeviceBrand(val brand: String)

object BrandUtil {
    fun getDeviceBrand(): DeviceBrand = DeviceBrand(Build.BRAND)
}
