/*
 * Holds a single BeautyRequester, created on first access and shared within the module.
 */
package com.iqiyi.muses.resource

import com.iqiyi.muses.resource.beauty.BeautyRequester

object BeautyRequesterHolder {
    internal val beautyRequester = BeautyRequester()
}
