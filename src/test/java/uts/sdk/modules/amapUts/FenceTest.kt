/*
 * Tests the fence part of the amap module through its ByJs functions, with events recording each
 * call to the fence listener. Before each test, setUp gives a fresh app with location permissions
 * and GPS on, runs init and sets the listener. Fence results arrive later, so add and remove each
 * wait for a count to change against the count taken before the call.
 */
package uts.sdk.modules.amapUts

import android.Manifest
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.Calls
import uts.sdk.modules.Phone

@RunWith(RobolectricTestRunner::class)
class FenceTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty record.
     */
    private val events = Calls()

    @Before
    fun setUp() {
        Phone.start()
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Phone.gps(true)
        initAMapByJs()
        setFenceListenerByJs(events)
    }

    private fun point(latitude: Double, longitude: Double) = FenceDPointJSONObject().also {
        it.latitude = latitude
        it.longitude = longitude
    }

    /** A square 0.03 degrees wide from (latitude, longitude). */
    private fun square(latitude: Double, longitude: Double): UTSArray<FenceDPointJSONObject> = utsArrayOf(
        point(latitude, longitude), point(latitude, longitude + 0.03),
        point(latitude + 0.03, longitude + 0.03), point(latitude + 0.03, longitude),
    )

    /**
     * Counting creation events before the call makes the wait end on this call's answer, even when
     * earlier adds have already answered; with no answer, the wait gives up after 5 s.
     */
    private fun add(points: UTSArray<FenceDPointJSONObject>, customId: String) {
        val created = events.of("onGeoFenceCreateFinished").size
        addFenceByJs(points, customId)
        Phone.waitFor { events.of("onGeoFenceCreateFinished").size > created }
    }

    /**
     * Returns the customIds still held, in the client's order; if nothing is removed, the wait
     * runs its full 5 s.
     */
    private fun remove(customId: String?, fenceId: String?): List<String> {
        val fences = mGeoFenceClient!!.getAllGeoFence().size
        removeFenceByJs(RemoveFenceParamJSONObject().also { it.customId = customId; it.fenceId = fenceId })
        Phone.waitFor { mGeoFenceClient!!.getAllGeoFence().size < fences }
        return mGeoFenceClient!!.getAllGeoFence().map { it.customId }
    }

    @Test
    fun fenceIsCreatedAndReportsEntering() {
        // The square spans latitudes 39.89 to 39.92 and longitudes 116.39 to 116.42, so the fixes
        // fed later at (39.9, 116.4) fall inside it.
        add(square(39.89, 116.39), "home")
        // single() also checks that exactly one creation event came.
        val created = events.of("onGeoFenceCreateFinished").single()
        assertEquals(0, created["code"].asInt())
        assertEquals("home", created["message"].asText())
        val fence = created["geoFenceList"].single()
        assertEquals("home", fence["customId"].asText())
        assertEquals(1, fence["regionType"].asInt())
        // Fixes stop as soon as the first status event arrives, and never exceed 20.
        Phone.feedFixes(39.9, 116.4) { events.of("onGeoFenceStatus").isNotEmpty() }
        val status = events.of("onGeoFenceStatus").first()
        assertEquals("home", status["customId"].asText())
        // The fenceId ties the status event to the fence reported at creation.
        assertEquals(fence["fenceId"].asText(), status["fenceId"].asText())
        assertEquals(1, status["status"].asInt())
    }

    @Test
    fun tooFewPointsGiveTheErrorCodeAndNoFence() {
        // Two points enclose no area; add still needs a creation event to return without waiting
        // out its 5 s.
        add(utsArrayOf(point(39.89, 116.39), point(39.92, 116.42)), "line")
        val created = events.of("onGeoFenceCreateFinished").single()
        assertEquals(1, created["code"].asInt())
        assertEquals(0, created["geoFenceList"].size())
    }

    @Test
    fun removeWithAnIdRemovesThatFenceAndWithoutAllOfThem() {
        add(square(39.89, 116.39), "a")
        add(square(39.79, 116.39), "b")
        add(square(39.69, 116.39), "c")
        assertEquals(listOf("b", "c"), remove("a", null))
        // The fenceId comes from the client's own list, since add returns nothing.
        val fenceIdOfB = mGeoFenceClient!!.getAllGeoFence().first { it.customId == "b" }.fenceId
        assertEquals(listOf("c"), remove(null, fenceIdOfB))
        // With both ids null, every remaining fence goes.
        assertEquals(emptyList<String>(), remove(null, null))
    }

    @Test
    fun pauseAndResume() {
        add(square(39.89, 116.39), "home")
        // Only the pause flag is checked here; no fixes are fed.
        pauseFenceByJs()
        assertTrue(isFencePauseByJs())
        resumeFenceByJs()
        assertFalse(isFencePauseByJs())
    }
}
