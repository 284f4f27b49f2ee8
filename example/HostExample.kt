// The example: it does the uni-app host's part for the two modules, as a page's script would call
// them, with Robolectric's shadows as the phone and its user (Phone, beside the tests).
// Start it with: mvn -q -Pexample test
import android.Manifest
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.utsArrayOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.Phone
import uts.sdk.modules.amapUts.*
import uts.sdk.modules.rtgcPermissionCheckerUts.*

@RunWith(RobolectricTestRunner::class)
class HostExample {
    private fun printing(name: String) = object : UTSCallback {
        override fun invoke(vararg args: Any?) = println(name + ": " + args.joinToString(", ") { JSON.stringify(it) })
    }

    private fun point(latitude: Double, longitude: Double) = FenceDPointJSONObject().also {
        it.latitude = latitude
        it.longitude = longitude
    }

    @Test
    fun run() {
        // The host sets the app context and the page's activity; the user grants the location
        // permissions and turns GPS on.
        Phone.start()
        Phone.grant(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )
        Phone.gps(true)

        println("locationServiceEnable: " + locationServiceEnableByJs())
        println("hasRtgcLocationPermission: " + hasRtgcLocationPermissionByJs())
        println("hasRtgcNotificationPermission: " + hasRtgcNotificationPermissionByJs())
        println("hasRtgcBatteryOptimizationsPermission: " + hasRtgcBatteryOptimizationsPermissionByJs())
        println("hasLocationPermission: " + hasLocationPermissionByJs())
        requestLocationPermissionByJs(printing("requestLocationPermission"))

        initAMapByJs()
        // Robolectric's fixes count as mock locations, so the page allows them.
        setLocationOptionByJs(LocationOptionJSONObject().also { it.locationMode = 1; it.mockEnable = true })
        setLocationCallbackByJs(printing("location"))
        setFenceListenerByJs(printing("fence"))
        addFenceByJs(utsArrayOf(point(39.89, 116.39), point(39.89, 116.42), point(39.92, 116.42), point(39.92, 116.39)), "home")
        startLocationByJs()
        // The phone reports GPS fixes inside the fence.
        Phone.feedFixes(39.9, 116.4, 6) { false }
        stopLocationByJs()
        removeFenceByJs(null)

        addTrackByJs(1001, 2002, printing("addTrack"))
        startTrackByJs(1001, 2002, printing("startTrack"))
        println("isTrackServiceRunning: " + isTrackServiceRunningByJs())
        startGatherByJs(1, printing("startGather"))
        println("isGatherRunning: " + isGatherRunningByJs())
        stopGatherByJs(printing("stopGather"))
        println("isGatherRunning: " + isGatherRunningByJs())
    }
}
