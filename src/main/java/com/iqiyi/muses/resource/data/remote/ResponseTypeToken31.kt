/*
 * Gson type token for MusesResponse whose payload type is Any?.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse

class ResponseTypeToken31 : TypeToken<MusesResponse<Any?>>()
