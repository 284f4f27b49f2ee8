package uts.sdk.modules

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import uts.sdk.modules.amapUts.*

/** The host's and the phone's part in the tests and the example: a fresh app and activity, permissions, GPS fixes. */
object Phone {
    val app get() = RuntimeEnvironment.getApplication()
    val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun start(): Activity {
        isInit = false
        mLocationClient?.onDestroy()
        mGeoFenceClient?.removeGeoFence()
        mLocationClient = null
        mGeoFenceClient = null
        aMapTrackClient = null
        fenceListener = null
        isServiceRunning = false
        isTrackGatherRunning = false
        UTSAndroid.setAppContext(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
        return activity
    }

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    fun gps(on: Boolean) = shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    /** Runs the main looper, and lets the SDK's threads work, until done() or for at most 5 s. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0 until 50) {
            if (done()) return
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    /** Feeds GPS fixes at (latitude, longitude), a second apart, until done() or for at most `most` fixes. */
    fun feedFixes(latitude: Double, longitude: Double, most: Int = 20, done: () -> Boolean) {
        for (i in 0 until most) {
            if (done()) return
            val fix = Location(LocationManager.GPS_PROVIDER)
            fix.latitude = latitude
            fix.longitude = longitude
            fix.accuracy = 5f
            fix.time = System.currentTimeMillis()
            fix.elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            shadowOf(locationManager).simulateLocation(fix)
            Thread.sleep(300)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }
}

/** What the host hands to a ...ByJs function: it keeps every call's arguments. */
class Calls : UTSCallback {
    val calls = ArrayList<List<Any?>>()

    override fun invoke(vararg args: Any?) {
        calls.add(args.toList())
    }

    fun json(index: Int, arg: Int = 0): JsonNode = ObjectMapper().readTree(JSON.stringify(calls[index][arg]))

    /** The data of each call whose first argument is type. */
    fun of(type: String): List<JsonNode> = calls.indices.filter { calls[it][0] == type }.map { json(it, 1) }
}
