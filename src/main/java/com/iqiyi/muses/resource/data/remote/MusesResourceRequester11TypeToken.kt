/*
 * Gson TypeToken subclass capturing Any as its type argument.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

class MusesResourceRequester11TypeToken : TypeToken<Any>()
