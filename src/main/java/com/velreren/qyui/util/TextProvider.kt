/*
 * Contract that supplies two strings on demand, a primary and a secondary.
 */
package com.velreren.qyui.util

interface TextProvider {
    fun getPrimary(): String

    fun getSecondary(): String
}
