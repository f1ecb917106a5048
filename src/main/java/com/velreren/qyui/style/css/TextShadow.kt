/*
 * Defines a text shadow style whose parsed value is the style object itself, holding the offsets,
 * blur radius and color. parse splits the CSS text on single spaces, fills the four fields when
 * there are exactly four tokens and sets the validity flag. The shared Parser assigns the result
 * to StyleSet.textShadow.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import com.velreren.baselib.utils.color.ColorUtils2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextShadow(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<TextShadow>(name, cssValueText, styleProvider), Serializable {
  /**
   * 阴影半径
   */
  var shadowLayerRadius: Float = 0.toFloat()
    private set
  /**
   * 水平X偏离
   */
  var shadowLayerDx: Float = 0.toFloat()
    private set
  /**
   * 垂直Y偏离
   */
  var shadowLayerDy: Float = 0.toFloat()
    private set
  /**
   * 颜色
   */
  var shadowLayerColor: Int = 0
    private set
  /**
   * Set only by a four-token parse; otherwise valid() reports false and the fields keep 0.
   */
  private var mValid: Boolean = false

  override fun valid(): Boolean {
    return mValid
  }

  override fun toString(): String {
    return "TextShadow{" +
        "mShadowLayerRadius=" + shadowLayerRadius +
        ", mShadowLayerDx=" + shadowLayerDx +
        ", mShadowLayerDy=" + shadowLayerDy +
        ", mShadowLayerColor=" + shadowLayerColor +
        ", mValid=" + mValid +
        '}'.toString()
  }

  override fun parse(cssValueText: String): TextShadow? {
    //value: 5.0px 5.0px 5.0px #ff000000
    val ss = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    // Tokens are read as dx, dy, radius, then color, so the first value is the horizontal offset,
    // not the radius.
    if (ss.size == 4) {
      shadowLayerDx = Sizing.parse(ss[0]).size
      shadowLayerDy = Sizing.parse(ss[1]).size
      shadowLayerRadius = Sizing.parse(ss[2]).size
      // If parseColor returns null, !! throws NullPointerException after the three sizes have
      // already been overwritten.
      shadowLayerColor = ColorUtils2.parseColor(ss[3])!!

      mValid = true
    }
    // Returns this even when the token count is wrong, with mValid left false.
    return this
  }

  companion object {

    private val POOL = ConcurrentHashMap<String, TextShadow>(8)

    @JvmStatic
    fun obtainParser(): AbsAttributeParser<*> {
      return Parser.getParser()
    }
  }

  private class Parser : AbsAttributeParser<TextShadow>() {
    override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextShadow {
      return TextShadow(name, content, styleProvider)
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: TextShadow) {
      styleSet.textShadow = attribute
    }

    override fun getPool(): MutableMap<String, TextShadow>? = POOL

    companion object {
      private var sParser = Parser()

      fun getParser(): Parser = sParser
    }

  }
}
