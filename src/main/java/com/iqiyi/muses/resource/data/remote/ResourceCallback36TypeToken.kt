/*
 * Captures MusesResponse<Any?> as a runtime Type for ResourceCallback36's Gson parsing.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse

class ResourceCallback36TypeToken : TypeToken<MusesResponse<Any?>>()
