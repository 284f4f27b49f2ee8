/*
 * Tests the location part of the amap module, with results recording each location callback.
 * locate runs the host's steps in order: permissions and GPS, init, option, callback, start, then
 * fixes at (39.9, 116.4). Other tests cover the permission request answers, the privacy gates, the
 * answer before init and how missing option fields are handled.
 */
package uts.sdk.modules.amapUts

import android.Manifest
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.Calls
import uts.sdk.modules.Phone

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    /**
     * Each call's first argument is one location result, read back through json(index).
     */
    private val results = Calls()

    @Before
    fun setUp() {
        Phone.start()
    }

    /**
     * Reads Robolectric's record of the last requestPermissions call on the activity that
     * Phone.start registered.
     */
    private fun lastRequest() = shadowOf(UTSAndroid.getUniActivity()).lastRequestedPermission.requestedPermissions.toList()

    /**
     * The tests treat locationType 1 as a GPS fix.
     */
    private fun gpsFixes() = results.calls.indices.filter { results.json(it)["locationType"].asInt() == 1 }

    /**
     * feedFixes checks done before each fix, so by default feeding ends once two results have
     * arrived, or after the given number of fixes.
     */
    private fun locate(option: LocationOptionJSONObject?, fixes: Int = 20, done: () -> Boolean = { results.calls.size >= 2 }) {
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Phone.gps(true)
        initAMapByJs()
        setLocationOptionByJs(option)
        setLocationCallbackByJs(results)
        startLocationByJs()
        Phone.feedFixes(39.9, 116.4, fixes, done)
    }

    private fun option(mode: Int, mock: Boolean?) = LocationOptionJSONObject().also {
        it.locationMode = mode
        it.mockEnable = mock
    }

    private fun assertGpsFix(index: Int) {
        val fix = results.json(index)
        assertEquals(0, fix["errorCode"].asInt())
        assertEquals(1, fix["locationType"].asInt())
        // The fix comes back converted to GCJ-02.
        assertEquals(39.9014, fix["latitude"].asDouble(), 0.0005)
        assertEquals(116.4062, fix["longitude"].asDouble(), 0.0005)
    }

    @Test
    fun locationsReachTheCallbackUntilStopped() {
        locate(option(1, true))
        assertGpsFix(0)
        assertGpsFix(1)
        stopLocationByJs()
        // Two fixes after stop let anything already queued arrive, so seen is a settled count;
        // five more fixes must add nothing.
        Phone.feedFixes(39.9, 116.4, 2) { false }
        val seen = results.calls.size
        Phone.feedFixes(39.9, 116.4, 5) { false }
        assertEquals(seen, results.calls.size)
    }

    @Test
    fun permissionResultsAreForegroundAndBackground() {
        val answers = Calls()
        assertFalse(hasLocationPermissionByJs())
        requestLocationPermissionByJs(answers)
        // From Android 11 a request holding background with foreground location is ignored.
        assertFalse(Manifest.permission.ACCESS_BACKGROUND_LOCATION in lastRequest())
        Phone.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        requestLocationPermissionByJs(answers)
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        requestLocationPermissionByJs(answers)
        // Once foreground location is held, the request asks only for background.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), lastRequest())
        // Foreground alone is enough for this check, unlike hasRtgcLocationPermission, which also
        // needs background.
        assertTrue(hasLocationPermissionByJs())
        Phone.grant(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        requestLocationPermissionByJs(answers)
        // Trace: nothing granted gives (false, false); coarse only still gives (false, false);
        // fine with extra commands gives (true, false); adding background gives (true, true).
        assertEquals(listOf(listOf(false, false), listOf(false, false), listOf(true, false), listOf(true, true)), answers.calls)
    }

    @Test
    fun theClientIsMadeOnlyOncePrivacyIsShownAndAgreed() {
        initAMapByJs()
        updatePrivacyAgreeByJs(false)
        // Any exception passes; the test expects start to fail while agreement is false.
        assertThrows(Exception::class.java) { startLocationByJs() }
        updatePrivacyAgreeByJs(true)
        updatePrivacyShowByJs(false, false)
        assertThrows(Exception::class.java) { startLocationByJs() }
        updatePrivacyShowByJs(true, true)
        startLocationByJs()
        assertNotNull(mLocationClient)
    }

    @Test
    fun beforeInitCallbackAnswers998899AndNothingStarts() {
        // Without init, setting the callback alone gets an answer at once.
        setLocationCallbackByJs(results)
        assertEquals(998899, results.json(0)["errorCode"].asInt())
        setLocationOptionByJs(null)
        // Start and stop before init are expected not to throw and to leave no client.
        startLocationByJs()
        stopLocationByJs()
        assertNull(mLocationClient)
    }

    @Test
    fun noOptionGivesDefaultsThatAllowMockFixes() {
        // Waits for the first GPS-type result, since results of other types may come first.
        locate(null) { gpsFixes().isNotEmpty() }
        assertGpsFix(gpsFixes().first())
    }

    @Test
    fun nullFieldsAreFilledSoMockFixesAreRefused() {
        locate(option(1, null))
        // With mockEnable null, the first result is expected to refuse Robolectric's fixes with
        // errorCode 15.
        assertEquals(15, results.json(0)["errorCode"].asInt())
    }

    @Test
    fun modeZeroSavesBatteryAndUsesNoGps() {
        // Ten fixes at most; afterwards no result may be of GPS type.
        locate(option(0, true), 10)
        assertTrue(gpsFixes().isEmpty())
    }
}
