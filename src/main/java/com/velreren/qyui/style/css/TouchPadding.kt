/*
 * Defines the touch click area padding as a Padding subclass, so its CSS text is parsed as Padding
 * parses it. It registers a shared Parser that assigns the attribute to StyleSet.touchPadding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Touch Click Area
 */
class TouchPadding(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Padding(name, cssValueText, styleProvider) {

  companion object {
    private const val serialVersionUID = 1L
    /**
     * Initial capacity 256, kept separate from any map that Padding itself uses.
     */
    private val POOL = ConcurrentHashMap<String, TouchPadding>(256)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> = Parser.getParser()
  }

  private class Parser : AbsAttributeParser<TouchPadding>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?) = TouchPadding(name, content, styleProvider)
    override fun loadAttribute(styleSet: StyleSet, attribute: TouchPadding) {
      styleSet.touchPadding = attribute
    }

    override fun getPool(): MutableMap<String, TouchPadding>? = POOL

    companion object {
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }
  }

}
