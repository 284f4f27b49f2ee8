/*
 * Groups location request settings as optional constructor properties, each defaulting to null, so
 * a caller passes only the settings it needs and leaves the rest unset.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSObject

/**
 * Named arguments let any subset be given in any order.
 */
open class LocationOption(
    var onceLocation: Boolean? = null,
    var onceLocationLatest: Boolean? = null,
    var needAddress: Boolean? = null,
    var interval: Number? = null,
    var locationPurpose: Number? = null,
    var locationMode: Number? = null,
    var mockEnable: Boolean? = null,
    var httpTimeOut: Number? = null,
    var locationCacheEnable: Boolean? = null,
    var sensorEnable: Boolean? = null,
    var enableHTTPS: Boolean? = null,
    var allowsBackgroundLocationUpdates: Boolean? = null,
    var pausesLocationUpdatesAutomatically: Boolean? = null,
    var distanceFilter: Number? = null,
) : UTSObject()
