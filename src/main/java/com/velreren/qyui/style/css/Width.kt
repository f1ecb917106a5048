/*
 * Defines the width style as a Size subclass, inheriting its parsing, and registers a shared
 * Parser that builds Width instances and assigns them to StyleSet.width.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Width
 */
class Width(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {

  companion object {
    private const val serialVersionUID = 1L
    /**
     * An instance map for Width only, with initial capacity 256, given to the base parser through
     * getPool.
     */
    private val POOL = ConcurrentHashMap<String, Width>(256)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> = Parser.getParser()
  }

  private class Parser : AbsAttributeParser<Width>() {
    override fun getPool(): MutableMap<String, Width>? = POOL

    override fun loadAttribute(styleSet: StyleSet, attribute: Width) {
      styleSet.width = attribute
    }

    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?) = Width(name, content, styleProvider)

    companion object {
      // Created once with the companion object; obtainParser returns this same instance.
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }
  }

}
