/*
 * Holds the same fourteen location settings as LocationOption, but as mutable properties on a
 * UTSJSONObject subclass that is built with no arguments and filled in afterwards.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSJSONObject

open class LocationOptionJSONObject() : UTSJSONObject() {

    /**
     * Each property starts as null, so an option that was never set stays distinct from false or
     * zero.
     */
    public var allowsBackgroundLocationUpdates: Boolean? = null

    public var distanceFilter: Number? = null

    public var enableHTTPS: Boolean? = null

    public var httpTimeOut: Number? = null

    public var interval: Number? = null

    public var locationCacheEnable: Boolean? = null

    public var locationMode: Number? = null

    public var locationPurpose: Number? = null

    public var mockEnable: Boolean? = null

    public var needAddress: Boolean? = null

    public var onceLocation: Boolean? = null

    public var onceLocationLatest: Boolean? = null

    public var pausesLocationUpdatesAutomatically: Boolean? = null

    public var sensorEnable: Boolean? = null

}
