/*
 * Gson TypeToken subclass, from whose generic superclass Gson reads T.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

internal class ResponseTypeTokenA<T> : TypeToken<T>()
