// Stand-in for the AMap track SDK's client (com.amap.api.track) and its track service, which no
// registry serves: new track ids are handed out, and the service and its gather run in this process.
package com.amap.api.track

import android.content.Context
import com.amap.api.track.query.model.AddTrackRequest
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.ParamErrorResponse

class TrackParam(val sid: Long, val tid: Long)

interface OnTrackLifecycleListener {
    fun onBindServiceCallback(status: Int, msg: String)
    fun onStartGatherCallback(status: Int, msg: String)
    fun onStartTrackCallback(status: Int, msg: String)
    fun onStopGatherCallback(status: Int, msg: String)
    fun onStopTrackCallback(status: Int, msg: String)
}

class AMapTrackClient(context: Context?) {
    companion object {
        const val BIND_SERVICE_SUCCESS = 0
        const val START_TRACK_SUCCESS = 2005
        const val START_TRACK_ALREADY_STARTED = 2007
        const val START_GATHER_ALREADY_STARTED = 2009
        const val START_GATHER_SUCCESS = 2010
        const val START_GATHER_NO_SERVICE = 2011
        const val STOP_GATHER_NOT_STARTED = 2012
        const val STOP_GATHER_SUCCESS = 2013
    }

    private var gatherInterval = 0
    private var packInterval = 0
    private var locationMode = 0
    private var trackId = 0L
    private var nextTrackId = 1L
    // Started with the service, and set while it runs: it hears every lifecycle event of that service.
    private var serviceListener: OnTrackLifecycleListener? = null
    private var gathering = false

    fun setInterval(gatherInterval: Int, packInterval: Int) {
        this.gatherInterval = gatherInterval
        this.packInterval = packInterval
    }

    fun setLocationMode(locationMode: Int) {
        this.locationMode = locationMode
    }

    fun setTrackId(trackId: Long) {
        this.trackId = trackId
    }

    /**
     * Answers at once, on the caller's thread, with a trid from a counter, unlike the SDK, which
     * asks the track server over the network and answers later.
     */
    fun addTrack(request: AddTrackRequest, listener: OnTrackListener) {
        if (request.sid <= 0 || request.tid <= 0) {
            listener.onParamErrorCallback(ParamErrorResponse("sid and tid must be positive"))
            return
        }
        listener.onAddTrackCallback(AddTrackResponse(nextTrackId++))
    }

    fun startTrack(param: TrackParam, listener: OnTrackLifecycleListener) {
        listener.onBindServiceCallback(BIND_SERVICE_SUCCESS, "track service bound")
        if (serviceListener != null) {
            tell(listener) { it.onStartTrackCallback(START_TRACK_ALREADY_STARTED, "track service already running") }
            return
        }
        serviceListener = listener
        tell(listener) { it.onStartTrackCallback(START_TRACK_SUCCESS, "track service started") }
    }

    /**
     * Gathering only sets a flag here; the SDK's gather collects and uploads location points.
     */
    fun startGather(listener: OnTrackLifecycleListener) {
        when {
            serviceListener == null -> tell(listener) { it.onStartGatherCallback(START_GATHER_NO_SERVICE, "start the track service first") }
            gathering -> tell(listener) { it.onStartGatherCallback(START_GATHER_ALREADY_STARTED, "gather already running") }
            else -> {
                gathering = true
                tell(listener) { it.onStartGatherCallback(START_GATHER_SUCCESS, "gather started for track $trackId") }
            }
        }
    }

    fun stopGather(listener: OnTrackLifecycleListener) {
        if (!gathering) {
            tell(listener) { it.onStopGatherCallback(STOP_GATHER_NOT_STARTED, "no gather is running") }
            return
        }
        gathering = false
        tell(listener) { it.onStopGatherCallback(STOP_GATHER_SUCCESS, "gather stopped") }
    }

    private fun tell(listener: OnTrackLifecycleListener, event: (OnTrackLifecycleListener) -> Unit) {
        event(listener)
        serviceListener?.takeIf { it !== listener }?.let(event)
    }
}
