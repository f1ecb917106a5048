/*
 * Defines the text line spacing style as a Size subclass, inheriting its parsing, and connects it
 * to style parsing through one shared Parser. The Parser builds instances from a name and CSS
 * text, assigns them to StyleSet.textLineSpace and gives the base parser this class's string-keyed
 * instance map.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLineSpace(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {

  companion object {

    private var TEXTLINESPACEPOOL = ConcurrentHashMap<String, TextLineSpace>(8)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> {
      return Parser.getParser()
    }
  }

  private class Parser : AbsAttributeParser<TextLineSpace>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextLineSpace {
      return TextLineSpace(name, content, styleProvider)
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: TextLineSpace) {
      styleSet.textLineSpace = attribute
    }

    override fun getPool(): MutableMap<String, TextLineSpace>? = TEXTLINESPACEPOOL

    companion object {
      /**
       * Created once with the companion object and returned by obtainParser.
       */
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }


  }

}
