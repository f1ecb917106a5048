/*
 * Integer feed type codes starting at zero: none, video and pictext.
 */
package com.iqiyi.commonwidget.feed;

public class FeedTypeConstants {
    public static int TYPE_NONE = 0;
    public static int TYPE_VIDEO = 1;
    public static int TYPE_PICTEXT = 2;
}
