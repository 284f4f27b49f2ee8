/*
 * Carries fence identifiers, status and region type, each optional and null by default.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSObject

open class FenceRegion(
    var customId: String? = null,
    var fenceId: String? = null,
    var status: Number? = null,
    var regionType: Number? = null,
) : UTSObject()
