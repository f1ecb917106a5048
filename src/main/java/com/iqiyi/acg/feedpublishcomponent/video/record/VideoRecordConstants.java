/*
 * Recording defaults: a 720x1280 frame size and a package-private background audio path.
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

public class VideoRecordConstants {
    static String RECORD_BACKGROUND_AUDIO_PATH;
    public static int RECORD_HEIGHT = 1280;
    public static int RECORD_WIDTH  = 720;

}
