/*
 * Gson type token describing MusesResponse with an Any? payload.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse

class ResponseTypeToken27 : TypeToken<MusesResponse<Any?>>()
