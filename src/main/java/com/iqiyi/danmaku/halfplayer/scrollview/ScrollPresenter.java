/*
 * A marker type with no methods, handed to the display through setPresenter.
 */
package com.iqiyi.danmaku.halfplayer.scrollview;

public interface ScrollPresenter{
}
