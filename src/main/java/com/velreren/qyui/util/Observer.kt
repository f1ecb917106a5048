package com.velreren.qyui.util

/**
 * Told when the observed object changes, with the object itself.
 */
interface Observer<T> {
    fun onChange(obj: T)
}
