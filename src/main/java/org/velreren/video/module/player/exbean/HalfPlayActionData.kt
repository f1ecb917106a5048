/*
 * Mutable holder for an action code plus loosely typed arguments and an object, all null by
 * default.
 */
package org.velreren.video.module.player.exbean

data class HalfPlayActionData (
    var action: Int? = null,//ACTION_xxx
    var arg1: Int? = null,
    var arg2: Int? = null,
    var arg3: String? = null,
    var arg4: String? = null,
    var arg5: Boolean? = null,
    var arg6: Boolean? = null,
    var obj: Any? = null
)
