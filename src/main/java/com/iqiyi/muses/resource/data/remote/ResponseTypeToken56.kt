/*
 * TypeToken subclass that captures MusesResponse<Any?> so Gson can see the generic type at
 * runtime.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse

internal class ResponseTypeToken56 : TypeToken<MusesResponse<Any?>>()
