package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSObject

/**
 * The first eight values come with every result, in this order. The address fields and
 * locationType default to null, so the answer given before initAMap carries only those eight.
 */
open class LocationResult(
    var errorCode: Number,
    var errorInfo: String?,
    var latitude: Number,
    var longitude: Number,
    var altitude: Number,
    var speed: Number,
    var bearing: Number,
    var time: Number,
    var address: String? = null,
    var country: String? = null,
    var province: String? = null,
    var city: String? = null,
    var cityCode: String? = null,
    var district: String? = null,
    var adCode: String? = null,
    var street: String? = null,
    var streetNum: String? = null,
    var aoiName: String? = null,
    var poiName: String? = null,
    var locationType: Number? = null,
) : UTSObject()
