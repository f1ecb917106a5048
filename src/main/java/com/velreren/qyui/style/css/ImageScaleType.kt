/*
 * Turns a numeric code in CSS text into an ImageView.ScaleType and hands the resulting style to a
 * StyleSet. The companion exposes one shared Parser through obtainParser. That parser supplies the
 * POOL map, creates instances through the constructor and stores a finished instance in
 * styleSet.imageScaleType. The conversion itself lives in the parse override that AbsStyle
 * declares.
 */
package com.velreren.qyui.style.css

import android.widget.ImageView
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * CSS Image Scale Type
 */
class ImageScaleType(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<ImageView.ScaleType?>(name, cssValueText, provider) {
    companion object {
        /**
         * Codes are compared as exact strings, so "0" matches but "00" or " 0" falls through to
         * the default branch of parse.
         */
        private const val CENTER_CROP = "0"
        private const val FIT_CENTER = "1"
        private const val CENTER_INSIDE = "2"
        private const val FIT_XY = "3"
        private const val FIT_END = "4"
        private const val FIT_START = "5"

        /**
         * Concurrent map keyed by String that holds ImageScaleType instances, given to the base
         * parser through getPool.
         */
        private val POOL: ConcurrentHashMap<String, ImageScaleType> = ConcurrentHashMap()

        /**
         * ImageScaleType的转换类
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            // Parser is private, so callers only ever see this shared instance typed as
            // AbsAttributeParser<*>.
            return Parser.getInstance()
        }
    }

    /**
     * 对ImageScaleType解析的实现
     */
    private class Parser : AbsAttributeParser<ImageScaleType>() {
        companion object {
            /**
             * Created once when the companion initialises; getInstance returns this same object on
             * every call.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, ImageScaleType>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: ImageScaleType) {
            styleSet.imageScaleType = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): ImageScaleType {
            return ImageScaleType(name, content, provider)
        }
    }

    override fun parse(cssValueText: String): ImageView.ScaleType? {
        return when (cssValueText) {
            CENTER_CROP -> {
                ImageView.ScaleType.CENTER_CROP
            }
            FIT_CENTER -> {
                ImageView.ScaleType.FIT_CENTER
            }
            CENTER_INSIDE -> {
                ImageView.ScaleType.CENTER_INSIDE
            }
            FIT_XY -> {
                ImageView.ScaleType.FIT_XY
            }
            // "5" maps to FIT_START and "4" to FIT_END; the branches are ordered differently from
            // the constants, but each code matches exactly one branch.
            FIT_START -> {
                ImageView.ScaleType.FIT_START
            }
            FIT_END -> {
                ImageView.ScaleType.FIT_END
            }
            else -> {
                // Any unrecognised code, for example "7", yields CENTER_CROP, the same as "0", so
                // this parse never returns null despite the nullable type.
                ImageView.ScaleType.CENTER_CROP
            }
        }
    }
}
