package org.teldetix.video.qimo.businessdata;

import androidx.annotation.Keep;

/**
 * 投屏设备上正在播放的视频.
 */
@Keep
public class QimoVideoDesc {
}
