/*
 * Declares the CSS height property as a Size, taking its parsing and checks from that class. It
 * adds only a private Parser that creates Height instances, pools them and assigns the chosen one
 * to StyleSet.height.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Css Height property.
 */
class Height(name: String, cssValue: String, styleProvider: IStyleProvider?) : Size(name, cssValue, styleProvider), Serializable {

    private class Parser : AbsAttributeParser<Height>() {
        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): Height {
            return Height(name, content, styleProvider)
        }

        /**
         * Replaces whatever height the given StyleSet held before.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: Height) {
            styleSet.height = attribute
        }

        override fun getPool(): MutableMap<String, Height> {
            return HEIGHTPOOL
        }

        companion object {
            /**
             * Created once when the companion initializes, so obtainParser returns this same
             * object on every call.
             */
            private var sParser = Parser()
            val instance: Parser
                get() = sParser
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Starts with capacity 256, larger than any other pool in these classes.
         */
        private val HEIGHTPOOL = ConcurrentHashMap<String, Height>(256)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }
}
