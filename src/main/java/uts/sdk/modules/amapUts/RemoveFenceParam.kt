/*
 * Carries two optional fence identifiers, customId and fenceId, both null by default.
 */
package uts.sdk.modules.amapUts

import io.dcloud.uts.UTSObject

open class RemoveFenceParam(
    var customId: String? = null,
    var fenceId: String? = null,
) : UTSObject()
