package uts.sdk.modules.amapUts

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val received = ArrayList<List<Any?>>()
    private val callback = object : UTSCallback {
        override fun invoke(vararg args: Any?) { received.add(args.toList()) }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        UTSAndroid.setAppContext(app)
        UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        isInit = false
        mLocationClient = null
    }

    @Test
    fun locationsReachTheCallbackUntilStopped() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        initAMapByJs()
        setLocationOptionByJs(LocationOptionJSONObject().apply { locationMode = 1; interval = 1000; mockEnable = true })
        setLocationCallbackByJs(callback)
        startLocationByJs()
        for (i in 0 until 8) {
            val fix = Location(LocationManager.GPS_PROVIDER)
            fix.latitude = 39.9; fix.longitude = 116.4; fix.time = System.currentTimeMillis(); fix.accuracy = 5f; fix.elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos(); fix.latitude += i * 0.0001
            shadowOf(lm).simulateLocation(fix)
            Thread.sleep(1000); ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            println("n=" + received.size + " listeners: " + shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER))
        }
        println(received.map { io.dcloud.uts.JSON.stringify(it) })
        stopLocationByJs()
    }
}
