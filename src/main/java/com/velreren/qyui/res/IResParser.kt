package com.velreren.qyui.res

/**
 * Turns the text of a resource into its value.
 */
interface IResParser<V> {
    fun parse(id: String, result: String): V?
}
