/*
 * Holds a font name and a style name, and both getters return an empty string in place of null.
 */
package com.velreren.danmaku.danmaku.model;

public class TextFormat
{
  private String fontName;
  private String styleName;
  
  public TextFormat() {}
  
  public String getFontName()
  {
    return this.fontName == null ? "" : this.fontName;
  }
  
  public String getStyleName()
  {
    return this.styleName == null ? "" : this.styleName;
  }
  
  public void setPlaceholder(String value) {}
  
  public void setFontName(String fontName)
  {
    this.fontName = fontName;
  }
  
  public void setStyleName(String styleName)
  {
    this.styleName = styleName;
  }
}
