/*
 * Wraps a private HashMap whose keys and values may be any objects.
 */
package com.iqiyi.muses.core.datawrapper

class DataMapHolder {

    private val map = HashMap<Any, Any>()
}
