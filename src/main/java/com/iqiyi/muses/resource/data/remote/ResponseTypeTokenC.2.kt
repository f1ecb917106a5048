package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for Any; parsing with it yields maps, lists and primitives.
 */
class ResponseTypeTokenC : TypeToken<Any>()
