package org.teldetix.video.qimo.businessdata;

import androidx.annotation.Keep;

/**
 * 推送到投屏设备的视频列表中的一项.
 */
@Keep
public class QimoVideoListItem {
}
