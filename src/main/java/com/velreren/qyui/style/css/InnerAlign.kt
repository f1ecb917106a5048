/*
 * Describes an inner alignment style that inherits Align's value handling and adds only its own
 * cache and StyleSet slot. obtainParser returns the one shared Parser. Its getPool reads the map
 * through the protected pool property, and its loadAttribute writes the instance into
 * styleSet.innerAlign.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * CSS inner align.
 */
open class InnerAlign(name: String, cssValueText: String, provider: IStyleProvider?) : Align(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        private val POOL: ConcurrentHashMap<String, InnerAlign> = ConcurrentHashMap(8)

        /**
         * The JVM getter is named getPool5, so Java code must use that name. Because the property
         * is protected in an open class, subclass code can read the same POOL map through it.
         */
        @get:JvmName("getPool5")
        protected val pool: ConcurrentHashMap<String, InnerAlign>
            get() {
                return POOL
            }

        /**
         * 获取转换类
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * InnerAlign的转换类
     */
    private class Parser : AbsAttributeParser<InnerAlign>() {
        companion object {
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        /**
         * Goes through pool rather than POOL directly, but both yield the one map declared in the
         * companion.
         */
        override fun getPool(): MutableMap<String, InnerAlign>? {
            return pool
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: InnerAlign) {
            styleSet.innerAlign = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): InnerAlign {
            return InnerAlign(name, content, provider)
        }
    }
}
