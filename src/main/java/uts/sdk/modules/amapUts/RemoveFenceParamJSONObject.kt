/*
 * The same two optional identifiers on a JSON object, set after construction.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSJSONObject

open class RemoveFenceParamJSONObject() : UTSJSONObject() {

    public var customId: String? = null

    public var fenceId: String? = null

}
