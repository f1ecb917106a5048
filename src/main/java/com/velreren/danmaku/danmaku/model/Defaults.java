/*
 * Global defaults; defaultAlpha seeds each new danmaku's fillAlpha when it is created.
 */
package com.velreren.danmaku.danmaku.model;

public class Defaults
{
  public static int defaultAlpha = 255;
  public static int defaultStroke;
  
  public Defaults() {}
}
