/*
 * A text danmaku whose text is filled by CollisionUtils.fillText during construction. Its size,
 * position and draw-type methods return zero or null, layout and rotation do nothing, and it never
 * reports itself selected.
 */
package com.velreren.danmaku.danmaku.model;

import com.velreren.danmaku.danmaku.util.CollisionUtils;

public class TextDanmaku extends BaseDanmaku
{
  public TextDanmaku(CharSequence text){
    CollisionUtils.fillText(this, text);
  }
  
  @Override
  public String toString()
  {
    // Needs a non-null textStyle; the hash code tells apart danmakus with equal text.
    return new StringBuilder(100).append("[ text = ").append(this.displayText).append(", type = ").append(getDrawType()).append(", textColor = ").append(this.textStyle.getTextColor()).append(", index = ").append(this.index).append(", hashCode = ").append(hashCode()).append("]").toString();
 }

  @Override
  public boolean isSelected()
  {
    return false;
  }
  
  @Override
  public float getMeasuredHeight(){return 0.0F;
  }

  @Override
  public float getMeasuredWidth() {return  0.0F;
  }

  @Override
  public float getBaseWidth() {return 0.0F;
  }

  @Override
  public float getBaseHeight() {return 0.0F;
  }

  @Override
  public float[] getPositionAt(Canvas2 drawCanvas, long time) { return null;
  }

  @Override
  public int getDrawType(){return 0;
  }

  @Override
  public void layoutAt(Canvas2 drawCanvas, float x, float y) {
  }

  @Override
  public void setRotation(float angle) {
  }
}
