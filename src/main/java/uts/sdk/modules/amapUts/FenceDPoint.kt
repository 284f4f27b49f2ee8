/*
 * Holds one latitude and longitude pair, both required when built and changeable afterwards.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FenceDPoint(latitude: Number, longitude: Number) : UTSObject() {

    @JsonNotNull
    public var latitude: Number = latitude

    @JsonNotNull
    public var longitude: Number = longitude

}
