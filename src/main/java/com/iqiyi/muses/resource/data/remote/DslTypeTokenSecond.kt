package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken

/**
 * A Gson TypeToken subclass whose captured type argument is Any.
 */
class DslTypeTokenSecond: TypeToken<Any>() {
}
