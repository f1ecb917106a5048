package com.velreren.qyui.utils

import android.content.res.ColorStateList

object ColorUtils3 {

    /**
     * Pressed and selected states take their colours; every other state the normal colour.
     */
    @JvmStatic
    fun buildColorStateList(normal: Int, pressed: Int, selected: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        return ColorStateList(states, intArrayOf(pressed, selected, normal))
    }
}
