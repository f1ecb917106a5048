/*
 * Holds a user's id, authorization, KOL and MCN flags, and H5 URLs.
 */
package com.iqiyi.dataloader.beans.kol

import java.io.Serializable

/**
 * All fields are non-null and of serializable types, so Java serialization covers every value.
 */
data class KolMcnInfo(
    val isAuthorized: Boolean,
    val isKol: Boolean,
    val isMcn: Boolean,
    val kolH5Url: String,
    val mcnH5Url: String,
    val userId: Long
) : Serializable
