/*
 * Stand-in for a type of the animation player library (the maker's alpha-video player; no registry
 * serves it): the played video's frame size.
 */
package com.iqiyi.animplayer;

public class FrameInfo {
    public int videoWidth;
    public int videoHeight;
}
