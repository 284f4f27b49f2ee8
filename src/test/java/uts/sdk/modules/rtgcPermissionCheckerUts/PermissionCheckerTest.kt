/*
 * Tests the rtgcPermissionChecker module against Robolectric's shadows of the location manager,
 * the app's permissions, the notification manager and the power manager. Each request test checks
 * the intent the activity started. setUp keeps the activity that Phone.start registered, so those
 * intents can be read from its shadow.
 */
package uts.sdk.modules.rtgcPermissionCheckerUts

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.Phone

@RunWith(RobolectricTestRunner::class)
class PermissionCheckerTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Phone.start()
    }

    /**
     * Takes the earliest started intent not yet read, so each call uses one up.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun assertOpensForThisApp(action: String) {
        val intent = started()
        assertEquals(action, intent.action)
        // The data must be package: followed by this app's package name.
        assertEquals("package:" + activity.packageName, intent.dataString)
    }

    @Test
    fun locationServiceIsTheGpsProvider() {
        // Phone.gps switches only the GPS provider, so the check follows that provider.
        Phone.gps(false)
        assertFalse(locationServiceEnableByJs())
        Phone.gps(true)
        assertTrue(locationServiceEnableByJs())
    }

    @Test
    fun locationPermissionNeedsBackgroundToo() {
        // The three foreground permissions alone are not enough.
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        assertFalse(hasRtgcLocationPermissionByJs())
        Phone.grant(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertTrue(hasRtgcLocationPermissionByJs())
    }

    @Test
    fun notificationPermissionIsWhetherNotificationsAreEnabled() {
        val notifications = shadowOf(Phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        assertFalse(hasRtgcNotificationPermissionByJs())
        notifications.setNotificationsEnabled(true)
        assertTrue(hasRtgcNotificationPermissionByJs())
    }

    @Test
    fun batteryPermissionIsTheExemption() {
        val power = shadowOf(Phone.app.getSystemService(Context.POWER_SERVICE) as PowerManager)
        // The test expects no exemption for a fresh app.
        assertFalse(hasRtgcBatteryOptimizationsPermissionByJs())
        power.setIgnoringBatteryOptimizations(activity.packageName, true)
        assertTrue(hasRtgcBatteryOptimizationsPermissionByJs())
    }

    @Test
    fun requestLocationServiceOpensTheLocationSettings() {
        requestLocationServiceEnableByJs()
        // Only the action is checked; this intent carries no package data.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().action)
    }

    @Test
    fun requestLocationPermissionOpensThisAppsSettings() {
        requestRtgcLocationPermissionByJs()
        // The location request opens the app details screen, as the notification request does.
        assertOpensForThisApp(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    }

    @Test
    fun requestNotificationPermissionOpensThisAppsDetails() {
        requestRtgcNotificationPermissionByJs()
        assertOpensForThisApp(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    }

    @Test
    fun requestBatteryPermissionAsksForTheExemption() {
        requestRtgcBatteryOptimizationsPermissionByJs()
        assertOpensForThisApp(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
    }
}
