/*
 * Contract for objects that expose a resource id that may be null.
 */
package com.iqiyi.muses.model

interface ResourceIdProvider {
    val resId: String?
}
