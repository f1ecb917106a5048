/*
 * Gson type token for a mutable list of Any, used to parse data.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

class MusesResourceRequester60Type : TypeToken<MutableList<Any>>()
