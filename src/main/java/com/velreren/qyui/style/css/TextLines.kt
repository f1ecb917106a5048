/*
 * Defines an integer line-count text style and its parser. parse converts the CSS text with
 * NumberUtils, valid accepts only counts of one or more, and the shared Parser assigns the
 * attribute to StyleSet.textLines.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLines(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {
  companion object {
    private const val serialVersionUID = 1L
    private val POOL = ConcurrentHashMap<String, TextLines>(8)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> {
      return Parser.getParser()
    }
  }

  private class Parser : AbsAttributeParser<TextLines>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextLines {
      return TextLines(name, content, styleProvider)
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: TextLines) {
      styleSet.textLines = attribute
    }

    override fun getPool(): MutableMap<String, TextLines>? = POOL

    companion object {
      /**
       * The single parser instance, created once when the companion loads and handed out by
       * obtainParser.
       */
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }


  }

  override fun valid(): Boolean {
    // A count of 0 or below, such as -2, makes the style invalid.
    return attribute >= 1
  }

  override fun parse(cssValueText: String): Int? {
    return NumberUtils.parseInt(cssValueText)
  }


}
