package org.teldetix.video.adapter.defaults;

import com.iqiyi.video.qyplayersdk.adapter.PlaybackMarker;

/**
 * 通用空实现
 */
public class NoopSecondAdapter implements PlaybackMarker {
}
