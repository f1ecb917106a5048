/*
 * Fits a bitmap into a player area and works out which part of the bitmap to draw and where in the
 * area it goes. setVideoPlayerSize records the player size, and setScaleMode may shrink it. Both
 * zero the rects' bottoms, so isRectEmpty reports true until updateRects recomputes them.
 * updateRects runs computeSourceRect, which calls computeVideoSize first, and then
 * computeTargetRect, which reads the video size just computed. initRects must run before any of
 * these, since they all write into the two Rect objects it creates; convertPoint reads the same
 * sizes and mode but no rect.
 */
package com.velreren.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.velreren.multilink.turbo.LogUtil2;

public class VideoSizeAdapter
{
  private int videoHeight;
  private int videoWidth;
  private String logTag = "VideoPlaySize";
  private int originalHeight;
  private int originalWidth;
  /**
   * Mode 0 and modes 100 and 101 fit the whole bitmap inside the scaled area, and mode 3 fills it
   * and crops. For any other value computeVideoSize leaves the video size as it was.
   */
  private int scaleMode = 0;
  private int scaledHeight;
  private int scaledWidth;
  private Rect sourceRect;
  private Rect targetRect;
  
  /**
   * Example, scaled area 1920x1080 and bitmap 1280x960: mode 0 fills the height, giving 1440x1080,
   * and mode 3 fills the width, giving 1920x1440, taller than the area. A zero height in either
   * ratio makes it infinite or NaN rather than throwing.
   */
  private void computeVideoSize(Bitmap bitmap)
  {
    float playerRatio = (float) this.scaledWidth / this.scaledHeight;
    float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
    int mode = this.scaleMode;
    if (mode != 0)
    {
      // Modes 100 and 101 take the fit branches below, the same as mode 0.
      if ((mode != 101) && (mode != 100))
      {
        // mode 3 fills the player, cropping the bitmap
        if (mode == 3) {
          if (playerRatio > bitmapRatio)
          {
            this.videoWidth = this.scaledWidth;
            this.videoHeight = ((int)(this.videoWidth / bitmapRatio));
          }
          else if (playerRatio < bitmapRatio)
          {
            this.videoHeight = this.scaledHeight;
            this.videoWidth = ((int)(this.videoHeight * bitmapRatio));
          }
          else
          {
            this.videoHeight = this.scaledHeight;
            this.videoWidth = this.scaledWidth;
          }
        }
      }
      else if (playerRatio > bitmapRatio)
      {
        this.videoHeight = this.scaledHeight;
        this.videoWidth = ((int)(this.videoHeight * bitmapRatio));
      }
      else if (playerRatio < bitmapRatio)
      {
        this.videoWidth = this.scaledWidth;
        this.videoHeight = ((int)(this.videoWidth / bitmapRatio));
      }
      else
      {
        this.videoHeight = this.scaledHeight;
        this.videoWidth = this.scaledWidth;
      }
    }
    else if (playerRatio > bitmapRatio)
    {
      this.videoHeight = this.scaledHeight;
      this.videoWidth = ((int)(this.videoHeight * bitmapRatio));
    }
    else if (playerRatio < bitmapRatio)
    {
      this.videoWidth = this.scaledWidth;
      this.videoHeight = ((int)(this.videoWidth / bitmapRatio));
    }
    else
    {
      this.videoHeight = this.scaledHeight;
      this.videoWidth = this.scaledWidth;
    }
  }
  
  /**
   * In mode 3, equal bands are cut from both ends of the overflowing side. Example, fitted
   * 1920x1440 in a 1920x1080 area from a 1280x960 bitmap: top = 360 / 2880 * 960 = 120 and bottom
   * = 120 + (960 - 240) = 840. The 720 rows kept are the same three quarters as 1080 of 1440.
   */
  private void computeSourceRect(Bitmap bitmap)
  {
    float playerRatio = (float) this.scaledWidth / this.scaledHeight;
    float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
    
    // Must come first, because the mode 3 branch reads the video size it sets.
    computeVideoSize(bitmap);
    if (this.scaleMode == 3) {
      if (playerRatio > bitmapRatio)
      {
        this.sourceRect.top = ((int)((float) Math.abs(this.scaledHeight - this.videoHeight) / (this.videoHeight * 2) * bitmap.getHeight()));
        this.sourceRect.left = 0;
        this.sourceRect.bottom = (this.sourceRect.top + (bitmap.getHeight() - this.sourceRect.top * 2));
        this.sourceRect.right = (this.sourceRect.left + bitmap.getWidth());
      }
      else if (playerRatio < bitmapRatio)
      {
        this.sourceRect.top = 0;
        this.sourceRect.left = ((int)((float) Math.abs(this.scaledWidth - this.videoWidth) / (this.videoWidth * 2) * bitmap.getWidth()));
        this.sourceRect.bottom = (this.sourceRect.top + bitmap.getHeight());
        this.sourceRect.right = (this.sourceRect.left + (bitmap.getWidth() - this.sourceRect.left * 2));
      }
      else
      {
        this.sourceRect.left = 0;
        this.sourceRect.top = 0;
        this.sourceRect.bottom = (0 + bitmap.getHeight());
        this.sourceRect.right = (this.sourceRect.left + bitmap.getWidth());
      }
    } else {
      this.sourceRect.left = 0;
      this.sourceRect.top = 0;
      this.sourceRect.bottom = (0 + bitmap.getHeight());
      this.sourceRect.right = (this.sourceRect.left + bitmap.getWidth());
    }
  }
  
  /**
   * Mode 3 covers the whole original area, which equals the scaled area since setScaleMode gives
   * mode 3 a factor of 1. Other modes centre the video: original 1920x1080 in mode 100 is scaled
   * to 960x540, a 1280x960 bitmap fits as 720x540, and the target spans 600 to 1320 across by 270
   * to 810 down.
   */
  private void computeTargetRect()
  {
    if (this.scaleMode == 3)
    {
      this.targetRect.top = 0;
      this.targetRect.left = 0;
      this.targetRect.bottom = this.originalHeight;
      this.targetRect.right = this.originalWidth;
    }
    else
    {
      this.targetRect.top = ((this.originalHeight - this.videoHeight) / 2);
      this.targetRect.left = ((this.originalWidth - this.videoWidth) / 2);
      this.targetRect.bottom = (this.targetRect.top + this.videoHeight);
      this.targetRect.right = (this.targetRect.left + this.videoWidth);
    }
  }
  
  public Rect getTargetRect()
  {
    return this.targetRect;
  }
  
  public int getScaleMode()
  {
    return this.scaleMode;
  }
  
  public Rect getSourceRect()
  {
    return this.sourceRect;
  }
  
  public boolean isRectEmpty()
  {
    boolean result;
    if ((this.sourceRect.bottom == 0) || (this.targetRect.bottom == 0)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public void initRects()
  {
    this.sourceRect = new Rect();
    this.targetRect = new Rect();
  }
  
  public boolean hasVideoSize()
  {
    boolean result;
    if ((this.originalHeight != 0) && (this.originalWidth != 0)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public void updateRects(Bitmap bitmap)
  {
    computeSourceRect(bitmap);
    computeTargetRect();
  }
  
  /**
   * Maps a point in a view of the given size into the player's coordinates. Mode 3 takes the
   * scaled area as fitted and centred in the view, so it removes the margin and then scales. For
   * example, scaled 1920x1080 in a 2400x1080 view has a margin of 240, so (1200, 540) becomes
   * (960, 540). Other modes take the view as covering the scaled area with its longer side
   * cropped, then shift by half the gap between original and scaled sizes.
   */
  public Point convertPoint(Point point, int width, int height)
  {
    int scaledWidth = this.scaledWidth;
    int scaledHeight = this.scaledHeight;
    float playerRatio = (float) scaledWidth / scaledHeight;
    float viewWidth = width;
    float viewHeight = height;
    float viewRatio = viewWidth / viewHeight;
    float resultX;
    float resultY;
    if (this.scaleMode == 3) {
      float x;
      int y;
      if (playerRatio < viewRatio)
      {
        x = (int)(point.x - (viewWidth - playerRatio * viewHeight) / 2.0F);
        viewWidth = playerRatio * viewHeight;
        y = point.y;
      }
      else if (playerRatio > viewRatio)
      {
        x = point.x;
        y = (int)(point.y - (viewHeight - viewWidth / playerRatio) / 2.0F);
        viewHeight = viewWidth / playerRatio;
      }
      else
      {
        x = point.x;
        y = point.y;
      }
      float yValue = y;
      resultX = x * (this.scaledWidth / viewWidth);
      resultY = yValue * (this.scaledHeight / viewHeight);
    }
    else
    {
      float x;
      float y;
      if (playerRatio < viewRatio)
      {
        x = point.x * scaledWidth / viewWidth;
        y = point.y * scaledWidth / viewWidth + (scaledHeight - scaledWidth / viewRatio) / 2.0F;
      }
      else if (playerRatio > viewRatio)
      {
        float scaledX = point.x * scaledHeight / viewHeight;
        y = point.y * scaledHeight / viewHeight;
        x = (scaledWidth - scaledHeight * viewRatio) / 2.0F + scaledX;
      }
      else
      {
        x = point.x * scaledWidth / viewWidth;
        y = point.y * scaledHeight / viewHeight;
      }
      // Example: mode 100, original 1920x1080, scaled 960x540 and a 960x540 view map (0, 0) to
      // (480, 270).
      resultX = x + (this.originalWidth - this.scaledWidth) / 2.0F;
      resultY = y + (this.originalHeight - this.scaledHeight) / 2.0F;
    }
    return new Point((int)resultX, (int)resultY);
  }
  
  public int getScaledHeight()
  {
    return this.scaledHeight;
  }
  
  public int getScaledWidth()
  {
    return this.scaledWidth;
  }
  
  /**
   * Height comes before width. The scale mode returns to 0, so any mode must be set again after a
   * size change.
   */
  public void setVideoPlayerSize(int height, int width)
  {
    LogUtil2.log(this.logTag, "setVideoPlayerSize: height=%d, width=%d", new Object[] { Integer.valueOf(height), Integer.valueOf(width) });
    this.originalHeight = height;
    this.scaledHeight = height;
    this.originalWidth = width;
    this.scaledWidth = width;
    this.scaleMode = 0;
    this.sourceRect.bottom = 0;
    this.targetRect.bottom = 0;
  }
  
  public void setScaleMode(int mode)
  {
    this.scaleMode = mode;
    // modes 100 and 101 shrink the player area
    float factor;
    if (mode != 100)
    {
      if (mode != 101) {
        factor = 1.0F;
      } else {
        factor = 0.75F;
      }
    }
    else {
      factor = 0.5F;
    }
    // The int cast truncates: 1081 x 0.75 gives 810.
    this.scaledHeight = ((int)(this.originalHeight * factor));
    this.scaledWidth = ((int)(this.originalWidth * factor));
    this.sourceRect.bottom = 0;
    this.targetRect.bottom = 0;
  }
}
