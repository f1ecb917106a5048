/*
 * Abstract contract for edit data: JSON serialization and loading, copying, modification-time
 * stamping and a numeric type tag.
 */
package com.iqiyi.muses.data.base

abstract class BaseEditData {
    abstract fun serializeToJson(): String
    abstract fun deserializeFromJson(jstr: String)
    abstract fun replica():BaseEditData

    abstract fun updateModifyTime()

    abstract fun getEditDataType():Int
}
