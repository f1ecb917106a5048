/*
 * Base for painters: setupPaint copies the danmaku's text size onto the Paint (-1 when never set)
 * and turns on anti-aliasing.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Paint;

import com.velreren.danmaku.danmaku.model.android.AndroidDisplayer;

public abstract class BasePainter
{
  public BasePainter(Canvas2 displayer, TimeTracker timer) {}
  
  protected void setupPaint(BaseDanmaku danmaku, ICanvas<?> canvas, Paint paint, boolean flag, AndroidDisplayer.DrawParams drawParams)
  {
    paint.setTextSize(danmaku.getTextSize());
    paint.setAntiAlias(true);
  }
}
