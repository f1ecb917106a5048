/*
 * A Gson TypeToken subclass that captures MusesResCategoryList as a type for deserialization.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

class CategoriesTypeToken: TypeToken<MusesResCategoryList>() {
}
