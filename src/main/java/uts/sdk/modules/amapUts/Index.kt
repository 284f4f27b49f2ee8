/*
 * Exposes the AMap location, geofence and track SDKs as top-level functions, with the `...ByJs`
 * functions at the end adapting them to UTS callbacks for the front end. Three SDK clients are
 * created lazily by their getters and kept in top-level vars, so every caller shares the same
 * location, track and fence client. `initAMap` must run first: it sets `isInit` and records
 * privacy consent, and nearly every other entry point checks `isInit` and logs and returns (or
 * returns a fixed value) until then. Track lifecycle callbacks update the `isServiceRunning` and
 * `isTrackGatherRunning` flags, which the status queries read back. Fence events reach the single
 * `fenceListener` through both the SDK's create listener and a broadcast receiver.
 */
package uts.sdk.modules.amapUts

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.OnTrackLifecycleListener
import com.amap.api.track.TrackParam
import com.amap.api.track.query.model.AddTerminalResponse
import com.amap.api.track.query.model.AddTrackRequest
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.HistoryTrackResponse
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.ParamErrorResponse
import com.amap.api.track.query.model.QueryTerminalResponse
import com.amap.api.track.query.model.QueryTrackResponse

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

/**
 * The fence client's pending intent and the broadcast receiver's IntentFilter both use this
 * action, so the two must stay equal or fence status events never reach onReceive.
 */
val BROADCAST_GEOFENCE_ACTION: String = "com.location.apis.geofencedemo.broadcast"

/**
 * Only getFenceClient assigns this; once set it is reused for the life of the process.
 */
var mGeoFenceClient: GeoFenceClient? = null
/**
 * Only getTrackClient assigns this, so the interval and mode it sets apply once and every track
 * call shares the same client.
 */
var aMapTrackClient: AMapTrackClient? = null
/**
 * Only getLocationClient assigns this; options, listener, start and stop all act on this one
 * instance.
 */
var mLocationClient: AMapLocationClient? = null
/**
 * Read when each event fires rather than captured when the fence client is built, so a listener
 * set later still gets later events; only one can be held and a new one replaces the old.
 */
@JvmField
var fenceListener: ((type: String, data: Any) -> Unit)? = null
/**
 * Set only by initAMap and never cleared in this code.
 */
var isInit: Boolean = false

var isServiceRunning: Boolean = false // 服务是否在运行，启动服务成功后为true
var isTrackGatherRunning: Boolean = false  // 采集是否正在进行，开始采集成功后为true，停止采集后为false
/**
 * Checks only the three foreground permissions, not ACCESS_BACKGROUND_LOCATION; the `!!` throws a
 * NullPointerException when no activity is available.
 */
val hasLocationPermission = fun(): Boolean {
    return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, utsArrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    ))
}


/**
 * The callback receives (foreground, background). If everything is granted, both are true, even
 * below Android 10 where background is never requested; from Android 11 background then comes from
 * its own request. If only some are granted, foreground is
 * true only when FINE is among them, so COARSE alone reports false. The error path always reports
 * (false, false).
 */
val requestLocationPermission = fun(callback: (result: Boolean, bgResult: Boolean) -> Unit) {
    var needPermissionList = utsArrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )
    // ACCESS_BACKGROUND_LOCATION exists as a separate permission only from Android 10 (Q), so it
    // is requested only there. From Android 11 (R) the system ignores a request that holds it
    // together with the foreground ones, so there it is requested alone once those are granted.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        // The check is an equality, so only devices on exactly API 29 ask for background location
        // in the same request.
        needPermissionList.push(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
    // The first lambda gets whether all were granted and the list that was granted; the second is
    // the error path.
    UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!,needPermissionList, { allRight: Boolean, grantedList: UTSArray<String> ->
        if (allRight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Foreground is already granted here, so even this request's error path reports
            // foreground as true.
            UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, utsArrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                { bgRight: Boolean, _: UTSArray<String> -> callback(true, bgRight) },
                { _: Boolean, _: UTSArray<String> -> callback(true, false) })
        } else if (allRight) {
            callback(true, true)
        } else {
            // Example: on API 29 with FINE granted and BACKGROUND denied, the result is (true,
            // false).
            callback(grantedList.indexOf(Manifest.permission.ACCESS_FINE_LOCATION) >= 0,
                grantedList.indexOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) >= 0)
        }
    }, { allRight: Boolean, errors: UTSArray<String> ->
        callback(false, false)
    })
}
/**
 * isInit is set before the privacy calls, and the guarded entry points reach the client getters
 * only after this has run; it records the privacy text as shown and agreed without asking the
 * user.
 */
val initAMap = fun() {
    isInit = true
    updatePrivacyShow(true, true)
    updatePrivacyAgree(true)
}


/**
 * Passes both flags straight to the SDK with the application context; initAMap calls it with
 * (true, true).
 */
val updatePrivacyShow = fun(contains:Boolean,show:Boolean):Unit {
  // 更新隐私合规状态
  AMapLocationClient.updatePrivacyShow(UTSAndroid.getAppContext(),
    contains,
    show)
}

/**
 * Records consent with the application context; initAMap passes true.
 */
val updatePrivacyAgree = fun(isAgree:Boolean):Unit {
  // 更新隐私合规状态
  AMapLocationClient.updatePrivacyAgree(UTSAndroid.getAppContext(), isAgree)
}

/**
 * Merges the caller's option with defaults, converts it to an AMapLocationClientOption and applies
 * it to the shared location client, so it affects the next startLocation.
 */
val setLocationOption = fun(option: LocationOption?): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    // The arguments follow the order setLocationOptionByJs uses, so in this full default
    // mockEnable (7th) and sensorEnable (10th) are true. The null-filling below sets those two to
    // false for a caller option that leaves them null.
    var defaultOption = LocationOption(
        false,
        false,
        false,
        2000,
        null,
        2,
        true,
        30000,
        false,
        true,
        true,
        false,
        false,
        0.0
    )
    if (option == null) {
        console.log("setLocationOption option is null,set default option")
    } else {
        // This shares the caller's object rather than copying it, so the null-filling below writes
        // the defaults into the object the caller passed.
        defaultOption = option
    }
    // After these checks every field read with `!!` below is non-null, so those assertions cannot
    // throw.
    if (defaultOption.onceLocation == null) {
      defaultOption.onceLocation = false
    }
    if (defaultOption.onceLocationLatest == null) {
        defaultOption.onceLocationLatest = false
    }
    if (defaultOption.needAddress == null) {
        defaultOption.needAddress = false
    }
    if (defaultOption.interval == null) {
        defaultOption.interval = 2000
    }
    if (defaultOption.locationMode == null) {
        defaultOption.locationMode = 2
    }
    if (defaultOption.mockEnable== null) {
        defaultOption.mockEnable = false
    }
    if(defaultOption.httpTimeOut == null) {
        defaultOption.httpTimeOut = 30000
    }
    if(defaultOption.locationCacheEnable == null) {
        defaultOption.locationCacheEnable = false
    }
    if(defaultOption.sensorEnable == null) {
        defaultOption.sensorEnable = false
    }
    if(defaultOption.enableHTTPS ==null) {
        defaultOption.enableHTTPS = true
    }
    if(defaultOption.allowsBackgroundLocationUpdates==null) {
        defaultOption.allowsBackgroundLocationUpdates = false
    }
    if(defaultOption.pausesLocationUpdatesAutomatically ==null) {
        defaultOption.pausesLocationUpdatesAutomatically = false
    }
    if(defaultOption.distanceFilter ==null) {
        defaultOption.distanceFilter = 0.0
    }
    console.log("setLocationOption", defaultOption)
    val locationOption = AMapLocationClientOption()
    // 0 maps to Battery_Saving and 1 to Device_Sensors; any other value, including the default 2,
    // gives Hight_Accuracy.
    locationOption.setLocationMode(
        if (defaultOption.locationMode == 0) AMapLocationClientOption.AMapLocationMode.Battery_Saving else (
            if (defaultOption.locationMode == 1) AMapLocationClientOption.AMapLocationMode.Device_Sensors else AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        )
    )
    locationOption.setOnceLocationLatest(defaultOption.onceLocationLatest!!)
    locationOption.setOnceLocation(defaultOption.onceLocation!!)
    // The Int is widened to Long, so 2000 becomes 2000L; httpTimeOut is widened the same way.
    locationOption.setInterval(defaultOption.interval!!.toLong())
    locationOption.setNeedAddress(defaultOption.needAddress!!)
    locationOption.setMockEnable(defaultOption.mockEnable!!)
    locationOption.setSensorEnable(defaultOption.sensorEnable!!)
    locationOption.setLocationCacheEnable(defaultOption.locationCacheEnable!!)
    locationOption.setHttpTimeOut(defaultOption.httpTimeOut!!.toLong())
    // Only a non-null purpose is applied: 0 is SignIn, 1 Transport, 2 Sport, and any other number
    // passes null to the SDK.
    if(defaultOption.locationPurpose!=null) {
        locationOption.setLocationPurpose(
            if (defaultOption.locationPurpose == 0) AMapLocationClientOption.AMapLocationPurpose.SignIn else
            (if (defaultOption.locationPurpose == 1) AMapLocationClientOption.AMapLocationPurpose.Transport else
                (if (defaultOption.locationPurpose == 2) AMapLocationClientOption.AMapLocationPurpose.Sport else null)
            )
        )
    }
    // Creates the shared client on first use if needed.
    getLocationClient().setLocationOption(locationOption)
}

/**
 * Results reach the front end only through the listener installed by setLocationCallback.
 */
val startLocation = fun(): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    getLocationClient().startLocation()
}

val stopLocation = fun(): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    getLocationClient().stopLocation()
}


/**
 * Lazy creation with no locking and no isInit check, so a call before initAMap still builds a
 * client.
 */
fun getLocationClient() : AMapLocationClient {
    if (mLocationClient == null) {
        mLocationClient = AMapLocationClient(UTSAndroid.getAppContext())
    }
    return mLocationClient!!
}

/**
 * The first call builds the client with collection and upload periods of 2 and 30 and location
 * mode 1; later calls return it unchanged.
 */
@Throws(Exception::class)
fun getTrackClient() : AMapTrackClient {
    if (aMapTrackClient === null) {
        val client = AMapTrackClient(UTSAndroid.getAppContext())
        // 设置定位采集周期和上传周期
        client.setInterval(2, 30)
        // 设置定位模式
        client.setLocationMode(1)
        aMapTrackClient = client
    }
    return aMapTrackClient!!
}

/**
 * Builds and wires the fence client once. It activates on enter, exit and stay, forwards creation
 * results to fenceListener, and registers a receiver for fence status broadcasts. Later calls
 * return the stored client.
 */
fun getFenceClient(): GeoFenceClient {

    if (mGeoFenceClient == null) {
        val client = GeoFenceClient(UTSAndroid.getAppContext())
        // The three trigger flags are combined with bitwise OR, so all three kinds of transition
        // are reported.
        client.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT or GeoFenceClient.GEOFENCE_STAYED)
          client.setGeoFenceListener(object: GeoFenceListener {
              override fun onGeoFenceCreateFinished(fenceList: List<GeoFence>?, errorCode: Int, customId: String?) {
                  if(fenceListener != null) {
                      fenceListener?.invoke("onGeoFenceCreateFinished", object : UTSJSONObject() {
                          // Each SDK fence becomes a FenceRegion with its status and type wrapped
                          // as UTS numbers; a null list leaves geoFenceList null.
                          var geoFenceList: List<FenceRegion>? = fenceList?.map { fence: GeoFence -> FenceRegion(fence.customId, fence.fenceId, UTSNumber.from(fence.status), UTSNumber.from(fence.type)) }
                          var code: Int = errorCode
                          // Carries the customId the SDK returned, not an error text; the outcome
                          // is in code.
                          var message: String? = customId
                      })
                  }
              }
          })

        client.createPendingIntent(BROADCAST_GEOFENCE_ACTION)
        // Stored before the receiver is registered; if getAppContext() returns null the safe calls
        // below skip registration without error, and later calls will not retry it.
        mGeoFenceClient = client
        // Converts each fence broadcast into customId, fenceId and status and sends it as
        // "onGeoFenceStatus".
        var broadcastReceiver = object:BroadcastReceiver() {
          override fun onReceive(context: Context, intent: Intent): Unit {
              if(fenceListener != null) {
                  val event = object : UTSJSONObject() {
                      var customId: String? = intent.getStringExtra("customId")
                      var fenceId: String? = intent.getStringExtra("fenceid")
                      // getIntExtra returns 0 when the "event" extra is absent, so status is never
                      // null here.
                      var status: Int? = intent.getIntExtra("event", 0)
                  }
                  fenceListener?.invoke("onGeoFenceStatus", event)
              }
          }
        }
        // From API 33 a dynamic receiver must state whether it is exported; it is registered not
        // exported, so it only gets broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            UTSAndroid.getAppContext()?.registerReceiver(broadcastReceiver, IntentFilter(BROADCAST_GEOFENCE_ACTION), Context.RECEIVER_NOT_EXPORTED)
        } else {
            UTSAndroid.getAppContext()?.registerReceiver(broadcastReceiver, IntentFilter(BROADCAST_GEOFENCE_ACTION))
        }
    }
    return mGeoFenceClient!!
}


/**
 * Before initAMap the callback is called once, at once, with code 998899 and zero coordinates
 * instead of installing a listener.
 */
fun setLocationCallback(callback: (res: LocationResult) -> Unit) :Unit {
    console.log("setLocationCallback android")
    if(!isInit) {
        callback(LocationResult(
          998899,
          "请先调用initAMap()",
          0,0,0,0,0,0
        ))
      return
    }
    getLocationClient().setLocationListener(object: AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            // Null updates are dropped, so the callback only ever sees a built LocationResult.
            if (location != null) {
                // Numeric getters are wrapped with UTSNumber.from; getErrorCode is passed on, so a
                // failed fix still reaches the callback with its code and error info.
                val locationResult: LocationResult = LocationResult(
                    UTSNumber.from(location.getErrorCode()),
                    location.getErrorInfo(),
                    UTSNumber.from(location.getLatitude()),
                    UTSNumber.from(location.getLongitude()),
                    UTSNumber.from(location.getAltitude()),
                    UTSNumber.from(location.getSpeed()),
                    UTSNumber.from(location.getBearing()),
                    UTSNumber.from(location.getTime()),
                    location.getAddress(),
                    location.getCountry(),
                    location.getProvince(),
                    location.getCity(),
                    location.getCityCode(),
                    location.getDistrict(),
                    location.getAdCode(),
                    location.getStreet(),
                    location.getStreetNum(),
                    location.getAoiName(),
                    location.getPoiName(),
                    locationType = location.getLocationType()
                )
                callback(locationResult)
            }
        }
    })
}




/**
 * Sends a create-track request and forwards every OnTrackListener callback to the listener as
 * (name, data). Only onAddTrackCallback is flattened into a JSON object; every other callback
 * passes the raw SDK response.
 */
@Throws(Exception::class)
fun addTrack(sid: Number, tid: Number, listener: (type: String, data: Any) -> Unit): Unit {
    console.log("addTrack",sid,tid)
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    // Number.toLong truncates toward zero, so a sid of 12.7 is sent as 12.
    getTrackClient().addTrack(AddTrackRequest(sid.toLong(), tid.toLong()), object: OnTrackListener {
        override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse) {
            console.log("onQueryTerminalCallback", queryTerminalResponse)
            listener("onQueryTerminalCallback", queryTerminalResponse)
        }

        override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse) {
            console.log("addTerminalResponse", addTerminalResponse)
            listener("onCreateTerminalCallback", addTerminalResponse)
        }
        override fun onDistanceCallback(distanceResponse: DistanceResponse) {
            console.log("distanceResponse", distanceResponse)
            listener("onDistanceCallback", distanceResponse)
        }
        override fun onLatestPointCallback(latestPointResponse: LatestPointResponse) {
            console.log("latestPointResponse", latestPointResponse)
            listener("onLatestPointCallback", latestPointResponse)
        }
        override fun onHistoryTrackCallback(historyTrackResponse: HistoryTrackResponse) {
            console.log("historyTrackResponse", historyTrackResponse)
            listener("onHistoryTrackCallback", historyTrackResponse)
        }
        override fun onQueryTrackCallback(queryTrackResponse: QueryTrackResponse) {
            console.log("onQueryTrackCallback", queryTrackResponse)
            listener("onQueryTrackCallback", queryTrackResponse)
        }
        override fun onAddTrackCallback(addTrackResponse: AddTrackResponse) {
            console.log("onAddTrackCallback", JSON.stringify(addTrackResponse))
            // Copies the response fields into a plain object so the front end gets code, msg,
            // trid, errorDetail and isSuccess, not the SDK type.
            val addTrackResult = object : UTSJSONObject() {
                var code: Int = addTrackResponse.errorCode
                var msg: String? = addTrackResponse.errorMsg
                var trid: Long = addTrackResponse.trid
                var errorDetail: String? = addTrackResponse.errorDetail
                var isSuccess: Boolean = addTrackResponse.isSuccess
            }
            listener("onAddTrackCallback", addTrackResult)
        }
        override fun onParamErrorCallback(paramErrorResponse: ParamErrorResponse) {
            console.log("onParamErrorCallback", paramErrorResponse)
            listener("onParamErrorCallback", paramErrorResponse)
        }
    })
}

/**
 * This listener updates the service flag; the gather flag is also set by startGather's listener and
 * cleared by stopGather's. Service codes 2005, 2006 and 2007 set
 * isServiceRunning. Gather codes 2009 and 2010 set isTrackGatherRunning, 2013 clears it, and 2014
 * clears both. Every callback is forwarded to the listener whatever its status.
 */
@Throws(Exception::class)
fun startTrack(sid: Number, tid: Number, listener: (type: String, data: Any) -> Unit): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }

    // Every lifecycle callback is wrapped as a JSON object with status and msg; this one forwards
    // binding results untouched.
    getTrackClient().startTrack(TrackParam(sid.toLong(), tid.toLong()), object: OnTrackLifecycleListener {

        override fun onBindServiceCallback(status: kotlin.Int, msg: kotlin.String) {
            listener("onBindServiceCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
                ))
        }

        override fun onStartGatherCallback(status: kotlin.Int, msg: kotlin.String) {
            when (status) {
              2009 -> {
                      console.log("onStartGatherCallback: 定位采集已经开启")
                      isTrackGatherRunning = true
                }
                2010 -> {
                    console.log("onStartGatherCallback: 定位采集开启成功")
                    isTrackGatherRunning = true
                }
              else -> {
                    console.log("onStartGatherCallback:定位采集开启失败" + "  status: " + status + ", msg: " + msg)
                }
            }
            // The flag is updated before the listener runs, so a listener that calls
            // isGatherRunning already sees the new value.
            listener("onStartGatherCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStartTrackCallback(status: kotlin.Int, msg: kotlin.String) {
            when(status) {
                2005, 2006 -> {
                    console.log("onStartTrackCallback: 服务已经启动")
                    isServiceRunning = true
                }
                2007 -> {
                    console.log("onStartTrackCallback: 服务已经存在")
                    isServiceRunning = true
                }
                else -> {
                    console.log("onStartTrackCallback: 服务启动失败：" + status + "--" + msg)
                }
            }
            // As with gather, isServiceRunning is set before forwarding, so listener code sees the
            // updated state.
            listener("onStartTrackCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStopGatherCallback(status: kotlin.Int, msg: kotlin.String) {
            if (status == 2013) {
                console.log("onStopGatherCallback: 定位采集停止成功")
                isTrackGatherRunning = false
            } else {
                console.log("onStopGatherCallback: 定位采集停止失败" + "：status: " + status + ", msg: " + msg)
            }
            listener("onStopGatherCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStopTrackCallback(status: kotlin.Int, msg: kotlin.String) {
            if (status == 2014) {
                console.log("onStopTrackCallback: 停止服务成功")
                isServiceRunning = false;
                isTrackGatherRunning = false;
            } else {
                console.log("onStopTrackCallback:停止服务失败, status: " + status + ", msg: " + msg)
            }
            listener("onStopTrackCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }
    })
}

/**
 * Errors from the SDK are not caught here and reach the caller, unlike stopGather.
 */
@Throws(Exception::class)
fun startGather(trackId: Number, listener: (type: String, data: Any) -> Unit): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    // The track id is set on the shared client before startGather is called and stays set for
    // later calls that use this client.
    getTrackClient().setTrackId(trackId.toLong())
    // This listener changes state only on start-gather codes 2009 and 2010; its stop callbacks
    // forward without touching either flag.
    getTrackClient().startGather(object: OnTrackLifecycleListener {

        override fun onBindServiceCallback(status: kotlin.Int, msg: kotlin.String) {
            listener("onBindServiceCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStartGatherCallback(status: kotlin.Int, msg: kotlin.String) {
            when (status) {
                2009 -> {
                    console.log("onStartGatherCallback: 定位采集已经开启")
                    isTrackGatherRunning = true
                }
                2010 -> {
                    console.log("onStartGatherCallback: 定位采集开启成功")
                    isTrackGatherRunning = true
                }
                else -> {
                    console.log("onStartGatherCallback:定位采集开启失败" + "  status: " + status + ", msg: " + msg)
                }
            }
            listener("onStartGatherCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        // Forwarded only, so isServiceRunning is not changed by a start-track callback received
        // here.
        override fun onStartTrackCallback(status: kotlin.Int, msg: kotlin.String) {
            listener("onStartTrackCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStopGatherCallback(status: kotlin.Int, msg: kotlin.String) {
            listener("onStopGatherCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }

        override fun onStopTrackCallback(status: kotlin.Int, msg: kotlin.String) {
            listener("onStopTrackCallback", UTSJSONObject(
                Map(
                    utsArrayOf(
                        utsArrayOf("status", status),
                        utsArrayOf("msg", msg)
                    )
                )
            ))
        }
    })
}

/**
 * A successful stop (2013) clears isTrackGatherRunning here too. Errors thrown by the SDK are
 * logged and the listener is not called.
 */
fun stopGather(listener: (type: String, data: Any) -> Unit): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    // Catches any Throwable from building the track client or from stopGather itself.
    try {
        getTrackClient().stopGather(object: OnTrackLifecycleListener {

            override fun onBindServiceCallback(status: kotlin.Int, msg: kotlin.String) {
                listener("onBindServiceCallback", UTSJSONObject(
                    Map(
                        utsArrayOf(
                            utsArrayOf("status", status),
                            utsArrayOf("msg", msg)
                        )
                    )
                ))
            }

            override fun onStartGatherCallback(status: kotlin.Int, msg: kotlin.String) {
              listener("onStartGatherCallback", UTSJSONObject(
                  Map(
                      utsArrayOf(
                          utsArrayOf("status", status),
                          utsArrayOf("msg", msg)
                      )
                  )
              ))
            }
            override fun onStartTrackCallback(status: kotlin.Int, msg: kotlin.String) {
              listener("onStartTrackCallback", UTSJSONObject(
                  Map(
                      utsArrayOf(
                          utsArrayOf("status", status),
                          utsArrayOf("msg", msg)
                      )
                  )
              ))
            }
            override fun onStopGatherCallback(status: kotlin.Int, msg: kotlin.String) {
              if (status == 2013) {
                  isTrackGatherRunning = false
              }
              listener("onStopGatherCallback", UTSJSONObject(
                  Map(
                      utsArrayOf(
                          utsArrayOf("status", status),
                          utsArrayOf("msg", msg)
                      )
                  )
              ))
            }
            // Forwarded only: a stop-track callback here leaves isServiceRunning and
            // isTrackGatherRunning unchanged, unlike startTrack's listener.
            override fun onStopTrackCallback(status: kotlin.Int, msg: kotlin.String) {
              listener("onStopTrackCallback", UTSJSONObject(
                  Map(
                      utsArrayOf(
                          utsArrayOf("status", status),
                          utsArrayOf("msg", msg)
                      )
                  )
              ))
            }
        })
    } catch (e:Throwable) {
        console.error(e)
    }
}

/**
 * Creates a polygon fence from the points, in their given order, under customId. The creation
 * result arrives later through onGeoFenceCreateFinished to fenceListener, not as a return value.
 */
val addFence = fun(points: UTSArray<FenceDPoint>, customId: String): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    val fenceClient = getFenceClient()
    var dPoints = points.toKotlinList().map { o: FenceDPoint -> DPoint(o.latitude.toDouble(), o.longitude.toDouble()) }
    fenceClient.addGeoFence(dPoints, customId)
}

val removeFence = fun(param: RemoveFenceParam?): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    console.log("removeFence", param)
    // A null param, or one with both ids null, removes every fence. If either id is present, only
    // the stored fences matching it are removed, and both ids may be set at once.
    if(param!=null && (param.customId!=null || param.fenceId!=null)) {
        console.log("removeFenceOne")
        // Filters a snapshot from getAllGeoFence, then removes each match one by one; a fence
        // matching neither id is kept, and if nothing matches nothing is removed.
        getFenceClient().getAllGeoFence().filter { fence: GeoFence ->
            (param.fenceId == null || fence.fenceId == param.fenceId) && (param.customId == null || fence.customId == param.customId)
        }.forEach { fence: GeoFence -> getFenceClient().removeGeoFence(fence) }
    } else {
        console.log("removeFenceAll")
        getFenceClient().removeGeoFence()
    }
}

/**
 * Unlike the other status queries, this reports true (paused) before initAMap.
 */
val isFencePause = fun(): Boolean {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return true
    }
    return getFenceClient().isPause()
}

/**
 * The first call also creates the fence client and registers its receiver.
 */
val pauseFence = fun(): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    getFenceClient().pauseGeoFence()
}

/**
 * Like pauseFence, acts on the shared client and may create it.
 */
val resumeFence = fun(): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    getFenceClient().resumeGeoFence()
}
/**
 * Before initAMap the callback is not stored, so fence events arriving later go nowhere.
 */
fun setFenceListener(callback : (type:String, data: Any) -> Unit): Unit {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return
    }
    fenceListener = callback
}

/**
 * Returns the cached flag that track callbacks set, not a fresh query of the SDK, so it reflects
 * the last callback this process received.
 */
val isGatherRunning = fun(): Boolean {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return false
    }
    return isTrackGatherRunning
}

/**
 * Cached like isGatherRunning: true only after a start-track status of 2005, 2006 or 2007, false
 * again after 2014.
 */
val isTrackServiceRunning = fun(): Boolean {
    if(!isInit) {
        console.log("请先调用initAMap()")
        return false
    }
    return isServiceRunning
}

// ================ JS 桥接 =================
// 权限相关
fun hasLocationPermissionByJs(): Boolean { return hasLocationPermission() }

/**
 * Passes (foreground, background) through as two UTS callback arguments.
 */
fun requestLocationPermissionByJs(callback: UTSCallback): Unit {
  requestLocationPermission({ result: Boolean, bgResult: Boolean ->
    callback.invoke(result, bgResult)
  })
}

// 初始化/隐私/定位
fun initAMapByJs(): Unit { initAMap() }

fun updatePrivacyShowByJs(contains: Boolean, show: Boolean): Unit {
  updatePrivacyShow(contains, show)
}

fun updatePrivacyAgreeByJs(isAgree: Boolean): Unit {
  updatePrivacyAgree(isAgree)
}

/**
 * Each LocationResult is passed on unchanged as one callback argument.
 */
fun setLocationCallbackByJs(callback: UTSCallback): Unit {
  // 直接将对象/数组透传给前端
  setLocationCallback({ data: LocationResult ->
    callback.invoke(data)
  })
}

/**
 * A null option is passed on as null, so setLocationOption uses its full built-in default.
 */
fun setLocationOptionByJs(option: LocationOptionJSONObject?): Unit {
  var o: LocationOption? = null
  if (option != null) {
    // Fields the front end leaves out arrive as null and are filled by setLocationOption's
    // per-field defaults.
    o = LocationOption(
      option.onceLocation,
      option.onceLocationLatest,
      option.needAddress,
      option.interval,
      option.locationPurpose,
      option.locationMode,
      option.mockEnable,
      option.httpTimeOut,
      option.locationCacheEnable,
      option.sensorEnable,
      option.enableHTTPS,
      option.allowsBackgroundLocationUpdates,
      option.pausesLocationUpdatesAutomatically,
      option.distanceFilter
    )
  }
  setLocationOption(o)
}

fun startLocationByJs(): Unit { startLocation() }

fun stopLocationByJs(): Unit { stopLocation() }

// 轨迹/采集
@Throws(Exception::class)
fun addTrackByJs(sid: Number, tid: Number, listener: UTSCallback): Unit {
  // The (type, data) pair from addTrack is passed on as two callback arguments.
  addTrack(sid, tid, { type: String, data: Any -> listener.invoke(type, data) })
}

@Throws(Exception::class)
fun startTrackByJs(sid: Number, tid: Number, listener: UTSCallback): Unit {
  startTrack(sid, tid, { type: String, data: Any -> listener.invoke(type, data) })
}

@Throws(Exception::class)
fun startGatherByJs(trackId: Number, listener: UTSCallback): Unit {
  // Exceptions from startGather are not caught here either, so they reach the caller.
  startGather(trackId, { type: String, data: Any -> listener.invoke(type, data) })
}

fun stopGatherByJs(listener: UTSCallback): Unit {
  // stopGather handles its own errors, so this wrapper never throws them.
  stopGather({ type: String, data: Any -> listener.invoke(type, data) })
}

// 围栏
fun addFenceByJs(points: UTSArray<FenceDPointJSONObject>, customId: String): Unit {
  // Converts each JSON point into a FenceDPoint before addFence builds SDK points from it.
  val arr = points.map({ p: FenceDPointJSONObject -> FenceDPoint(p.latitude, p.longitude) })
  addFence(arr, customId)
}

/**
 * A null params object stays null, which makes removeFence remove every fence.
 */
fun removeFenceByJs(params: RemoveFenceParamJSONObject?): Unit {
  var p: RemoveFenceParam? = null
  if (params != null) {
    p = RemoveFenceParam(params.customId, params.fenceId)
  }
  removeFence(p)
}

fun isFencePauseByJs(): Boolean { return isFencePause() }

fun pauseFenceByJs(): Unit { pauseFence() }

fun resumeFenceByJs(): Unit { resumeFence() }

fun setFenceListenerByJs(callback: UTSCallback): Unit {
  // Replaces any listener set earlier; events from both the create listener and the broadcast
  // receiver go through it.
  setFenceListener({ type: String, data: Any -> callback.invoke(type, data) })
}

// 状态
fun isGatherRunningByJs(): Boolean { return isGatherRunning() }

fun isTrackServiceRunningByJs(): Boolean { return isTrackServiceRunning() }
