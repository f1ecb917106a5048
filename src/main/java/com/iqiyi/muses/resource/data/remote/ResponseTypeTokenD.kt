package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

/**
 * Gson's TypeToken reads its type argument from this class's generic superclass. As
 * ResponseTypeTokenD<Any>, parsing with it yields maps, lists and primitives.
 */
internal class ResponseTypeTokenD<T> : TypeToken<T>()
