/*
 * Point coordinates on a JSON object; reading either before it is assigned throws.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSJSONObject

open class FenceDPointJSONObject() : UTSJSONObject() {
    lateinit var latitude: Number
    lateinit var longitude: Number
}
