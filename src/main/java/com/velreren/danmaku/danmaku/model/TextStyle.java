/*
 * Describes how danmaku text is coloured: text colour, stroke colour and width, and optional
 * gradient colours with an orientation. With no setters, a style is chosen whole through a
 * constructor.
 */
package com.velreren.danmaku.danmaku.model;

public class TextStyle
{
  private int[] gradientColors;
  private GradientOrientation orientation = GradientOrientation.VERTICAL;
  private int strokeColor = 0;
  /**
   * Always 2, since nothing here changes it, so hasStroke turns on strokeColor alone.
   */
  private float strokeWidth = 2.0F;
  private int textColor;
  
  public TextStyle(int textColor, int strokeColor)
  {
    this.textColor = textColor;
    this.strokeColor = strokeColor;
  }
  
  public int[] getGradientColors()
  {
    return this.gradientColors;
  }
  
  public GradientOrientation getOrientation()
  {
    return this.orientation;
  }
  
  public int getStrokeColor()
  {
    return this.strokeColor;
  }
  
  public float getStrokeWidth()
  {
    return this.strokeWidth;
  }
  
  public int getTextColor()
  {
    return this.textColor;
  }
  
  /**
   * A stroke colour of 0, fully transparent in ARGB, counts as no stroke.
   */
  public boolean hasStroke()
  {
    boolean result;
    if ((this.strokeColor != 0) && (this.strokeWidth != 0.0F)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  /**
   * Any non-null array counts, even an empty one.
   */
  public boolean hasGradient()
  {
    boolean result;
    if (this.gradientColors != null) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  @Override
  public String toString()
  {
    // Prints only the two colours in hex, so -1 appears as ffffffff, and leaves out the gradient
    // and stroke width.
    StringBuilder builder = new StringBuilder();
    builder.append("TextStyle{mTextColor=");
    builder.append(Integer.toHexString(this.textColor));
    builder.append(", mStrokeColor=");
    builder.append(Integer.toHexString(this.strokeColor));
    builder.append("}");
    return builder.toString();
  }
  
  /**
   * Unlike the two-argument constructor, this sets orientation from its argument, null included.
   */
  public TextStyle(int textColor, int strokeColor, int[] gradientColors, GradientOrientation orientation)
  {
    this.textColor = textColor;
    this.strokeColor = strokeColor;
    this.gradientColors = gradientColors;
    this.orientation = orientation;
  }
  
  public static enum GradientOrientation
  {
    VERTICAL, HORIZONTAL;
  }
}
