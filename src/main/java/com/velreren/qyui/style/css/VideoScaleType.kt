/*
 * Defines a video scale-type style whose value is one of two string codes. parse reduces any CSS
 * text to FIT_END or DEFAULT, and the shared Parser assigns the attribute to
 * StyleSet.videoScaleType.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

class VideoScaleType(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<String>(name, cssValueText, styleProvider) {
  companion object {
    private val POOL = ConcurrentHashMap<String, VideoScaleType>()

    const val DEFAULT = "0"
    const val FIT_END = "1"

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> {
      return Parser.getParser()
    }
  }

  override fun parse(cssValueText: String): String? {
    // Only the exact text "1" selects FIT_END. Anything else, such as "2" or " 1", falls back to
    // DEFAULT "0", so parse never returns null.
    return if (cssValueText == FIT_END) FIT_END else DEFAULT
  }

  private class Parser : AbsAttributeParser<VideoScaleType>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): VideoScaleType {
      return VideoScaleType(name, content, styleProvider)
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: VideoScaleType) {
      styleSet.videoScaleType = attribute
    }

    override fun getPool(): MutableMap<String, VideoScaleType>? = POOL

    companion object {
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }
  }
}
