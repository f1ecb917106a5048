/*
 * Holds one play-type string in a mutable static field.
 */
package org.teldetix.video.constants;

/**
 * 播放类型常量
 */
public class PlayTypeConstants {

    public static String playType = "full_ply";
}
