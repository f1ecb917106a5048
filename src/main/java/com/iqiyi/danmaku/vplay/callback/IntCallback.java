/*
 * Declares one callback that receives an int visibility value.
 */
package com.iqiyi.danmaku.vplay.callback;

public interface IntCallback {

    public void setVisibilityValue(int visibility);
}
