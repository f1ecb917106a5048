/*
 * Draws text with an outline by rendering it twice in onDraw: first in the stroke color with a
 * thick bold stroke, then in the normal text color on top. The stroke color and width come from
 * XML attributes. The one-argument constructor leaves both at zero, so its outline pass draws
 * nothing visible.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.acg.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView{
	
	/**
	 * The TextView's own paint, so changes made here affect the text drawn by super.onDraw.
	 */
	TextPaint paint;
  private int strokeColor;
  private int strokeWidth;
  private boolean strokeEnabled = true;
  
  public StrokeTextView(Context context) {
      super(context);
      paint =this.getPaint();
  }

  public StrokeTextView(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.textViewStyle);
  }

  public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyle, 0);
     
      strokeColor = typeArray.getColor(R.styleable.StrokeTextView_stroke_text_border_color, Color.TRANSPARENT);
      strokeWidth = typeArray.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_text_border_width, 0);
      typeArray.recycle();
      paint =this.getPaint();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
      // The first pass widens the glyphs by the stroke width. The second pass, with stroke 0 and
      // no fake bold, paints the fill over it, so only the rim of the first pass stays visible.
      if (strokeEnabled) {
          setTextColorUseReflection(strokeColor);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          paint.setFakeBoldText(true);
          paint.setShadowLayer(1, 0, 0, Color.TRANSPARENT);
          super.onDraw(canvas);

          // getTextColors still holds the color from setTextColor, because the reflection write
          // changed only the current color; this restores the fill color.
          setTextColorUseReflection(getTextColors().getDefaultColor());
          paint.setStrokeWidth(0);
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          paint.setFakeBoldText(false);
          paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
      }
      super.onDraw(canvas);
  }

  /**
   * Writes TextView's current-color field directly instead of calling setTextColor, which would
   * replace the color list that getTextColors reads back. If the field cannot be accessed, the
   * error is printed and only the paint color changes.
   */
  private void setTextColorUseReflection(int color) {
      Field textColorField;
      try {
          textColorField = TextView.class.getDeclaredField("mCurTextColor");
          textColorField.setAccessible(true);
          textColorField.set(this, color);
          textColorField.setAccessible(false);
      } catch (NoSuchFieldException e) {
          e.printStackTrace();
      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      }
      paint.setColor(color);
  }

}
