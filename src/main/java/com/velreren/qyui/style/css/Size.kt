/*
 * Base for one-value size styles: parse turns the text into a Sizing, and size and sizeInt read
 * the number from it.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable

/**
 * @ Description：尺寸
 */

abstract class Size : AbsStyle<Sizing>, Serializable {
    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    val size: Float
        get() = attribute.size

    /**
     * toInt truncates toward zero, so 12.7 gives 12 and -1.5 gives -1.
     */
    val sizeInt: Int
        get() = attribute.size.toInt()

    override fun parse(cssValueText: String): Sizing {
        return Sizing.parse(cssValueText)
    }
}
