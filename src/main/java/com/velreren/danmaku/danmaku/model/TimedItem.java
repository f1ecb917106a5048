/*
 * Base for timed items: subclasses give start time and type, and the duration defaults to 1500.
 */
package com.velreren.danmaku.danmaku.model;

public abstract class TimedItem
{
  public long getDuration()
  {
    return 1500L;
  }
  
  public abstract long getStartTime();
  
  public abstract int getType();
}
