/*
 * Tests the track functions of the amap module against the track client stub, with answers
 * recording every callback, the callback's name first and its data second. statuses lists, in
 * order, the status of each callback of one name. Every test except the last calls initAMapByJs
 * first.
 */
package uts.sdk.modules.amapUts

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
class TrackTest {
    private val answers = Calls()

    @Before
    fun setUp() {
        Phone.start()
    }

    private fun statuses(type: String) = answers.of(type).map { it["status"].asInt() }

    @Test
    fun trackIsAddedAndGatheredUntilStopped() {
        initAMapByJs()
        // Both ids are positive, so the stub answers with a new trid rather than a parameter
        // error.
        addTrackByJs(1001, 2002, answers)
        val added = answers.of("onAddTrackCallback").single()
        assertTrue(added["isSuccess"].asBoolean())
        assertTrue(added["trid"].asLong() > 0)
        startTrackByJs(1001, 2002, answers)
        assertEquals(1, answers.of("onBindServiceCallback").size)
        // Only one 2005, because the starting listener is itself the service listener, which the
        // stub does not tell twice.
        assertEquals(listOf(2005), statuses("onStartTrackCallback"))
        assertTrue(isTrackServiceRunningByJs())
        startGatherByJs(added["trid"].asLong(), answers)
        assertTrue(isGatherRunningByJs())
        stopGatherByJs(answers)
        // Stopping the gather leaves the service running.
        assertFalse(isGatherRunningByJs())
        assertTrue(isTrackServiceRunningByJs())
    }

    @Test
    fun serviceAndGatherAnswerWhenAlreadyRunning() {
        initAMapByJs()
        startTrackByJs(1001, 2002, answers)
        startTrackByJs(1001, 2002, answers)
        startGatherByJs(1, answers)
        startGatherByJs(1, answers)
        // The listener that started the service hears each event too.
        assertEquals(listOf(2005, 2007, 2007), statuses("onStartTrackCallback"))
        // Trace: the first start gives 2005 once; the second gives 2007 to its own listener and to
        // the service listener; each gather start likewise gives two events, 2010 and then 2009.
        assertEquals(listOf(2010, 2010, 2009, 2009), statuses("onStartGatherCallback"))
    }

    @Test
    fun gatherWithoutServiceFailsAndStopWithoutGatherFails() {
        initAMapByJs()
        startGatherByJs(1, answers)
        assertFalse(isGatherRunningByJs())
        stopGatherByJs(answers)
        // With no service running, there is no service listener, so each call gives exactly one
        // answer, neither a gather success nor 2013.
        assertFalse(statuses("onStartGatherCallback").single() in listOf(2009, 2010))
        assertFalse(statuses("onStopGatherCallback").single() == 2013)
    }

    @Test
    fun idThatIsNotPositiveIsAParamError() {
        initAMapByJs()
        // A service id of 0 is expected to give only a parameter error callback.
        addTrackByJs(0, 2002, answers)
        assertEquals(listOf("onParamErrorCallback"), answers.calls.map { it[0] })
    }

    @Test
    fun beforeInitNothingRuns() {
        // Before init, no callback at all is expected and both running checks stay false.
        addTrackByJs(1001, 2002, answers)
        startTrackByJs(1001, 2002, answers)
        startGatherByJs(1, answers)
        stopGatherByJs(answers)
        assertTrue(answers.calls.isEmpty())
        assertFalse(isTrackServiceRunningByJs())
        assertFalse(isGatherRunningByJs())
    }
}
