/*
 * Picks one colour int for a text mode; a missing dark or static value falls back through the
 * shown chain to light.
 */
package com.velreren.qyui.component.token

import com.velreren.qyui.component.attr.QYCTextMode

data class UIColor(
    private val light: Int,
    private var dark: Int? = null,
    private var static: Int? = null
) {
    fun resolve(mode: QYCTextMode): Int {
        return when (mode) {
            QYCTextMode.LIGHT -> light
            QYCTextMode.DARK -> dark ?: light
            // STATIC without its own value behaves like any other mode: dark when
            // QYCTextMode.resolve(BOTH) gives DARK, otherwise light.
            QYCTextMode.STATIC -> static ?: if (QYCTextMode.resolve(QYCTextMode.BOTH) == QYCTextMode.DARK) dark ?: light else light
            else -> if (QYCTextMode.resolve(QYCTextMode.BOTH) == QYCTextMode.DARK) dark ?: light else light
        }
    }
}
