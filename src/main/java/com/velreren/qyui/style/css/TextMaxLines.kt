/*
 * Defines an integer maximum-lines text style that accepts only unsigned decimal digits. parse
 * returns null for any other text and for digit strings that fail to convert, logging that
 * failure. The shared Parser assigns the attribute to StyleSet.textMaxLines.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.norvabex.unionsdk.util.LogUtils2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextMaxLines(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

  companion object {

    private val TAG = "TextMaxLines"
    private val TEXTMAXLINESPOOL = ConcurrentHashMap<String, TextMaxLines>(8)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> {
      return Parser.getParser()
    }
  }

  override fun parse(cssValueText: String): Int? {
    try {
      // Signs and spaces fail this check, so "-3" or " 3" yield null without reaching parseInt.
      if (TextUtils.isDigitsOnly(cssValueText)) {
        return Integer.parseInt(cssValueText)
      } else {
        return null
      }
    } catch (e: Exception) {
      LogUtils2.logException(TAG, e)
      return null
    }

  }

  private class Parser : AbsAttributeParser<TextMaxLines>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextMaxLines {
      return TextMaxLines(name, content, styleProvider)
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: TextMaxLines) {
      styleSet.textMaxLines = attribute
    }

    override fun getPool(): MutableMap<String, TextMaxLines>? = TEXTMAXLINESPOOL

    companion object {
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }

  }
}
