// Stand-in for the AMap track SDK's query model (com.amap.api.track.query.model), which no
// registry serves: the requests, the responses of the track service and their listener.
package com.amap.api.track.query.model

open class BaseResponse(
    val errorCode: Int = SUCCESS,
    val errorMsg: String? = "OK",
    val errorDetail: String? = null,
) {
    val isSuccess: Boolean
        get() = errorCode == SUCCESS

    companion object {
        const val SUCCESS = 10000
        const val PARAM_ERROR = 20000
    }
}

class AddTrackRequest(val sid: Long, val tid: Long)

class AddTrackResponse(val trid: Long) : BaseResponse()

class ParamErrorResponse(detail: String) : BaseResponse(PARAM_ERROR, "INVALID_PARAMS", detail)

/**
 * These responses carry no data here, while the SDK's carry query results, such as a terminal's
 * id.
 */
class QueryTerminalResponse : BaseResponse()

class AddTerminalResponse : BaseResponse()

class DistanceResponse : BaseResponse()

class LatestPointResponse : BaseResponse()

class HistoryTrackResponse : BaseResponse()

class QueryTrackResponse : BaseResponse()

interface OnTrackListener {
    fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse)
    fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse)
    fun onDistanceCallback(distanceResponse: DistanceResponse)
    fun onLatestPointCallback(latestPointResponse: LatestPointResponse)
    fun onHistoryTrackCallback(historyTrackResponse: HistoryTrackResponse)
    fun onQueryTrackCallback(queryTrackResponse: QueryTrackResponse)
    fun onAddTrackCallback(addTrackResponse: AddTrackResponse)
    fun onParamErrorCallback(paramErrorResponse: ParamErrorResponse)
}
