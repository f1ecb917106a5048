/*
 * Holds process-wide mutable gesture sizing values as static ints, each starting at zero.
 */
package org.teldetix.video.tools;


public class GestureDetectorParams {
    public static int mScreenHeight = 0;
    public static int mSreenWidth = 0;
    public static int mVolumnUpdateByY = 0;
    public static int mSeekUpdateByX = 0;
}
