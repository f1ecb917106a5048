/*
 * Stand-in for a type of the animation player SDK (an outside library that no registry serves):
 * how the player's picture fills its view.
 */
package com.iqiyi.animplayer.util;

public class ScaleTypeUtil {
    public enum ScaleType {
        FIT_XY, FIT_CENTER, CENTER_CROP
    }
}
