/*
 * Gives Gson a Type for Any?, so "data" deserializes into generic maps, lists, strings, numbers or
 * booleans.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

internal class ListByCategoryIdTypeToken : TypeToken<Any?>()
