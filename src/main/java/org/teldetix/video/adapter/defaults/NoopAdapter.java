package org.teldetix.video.adapter.defaults;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCallbackMarker;

/**
 * 通用空实现
 */
public class NoopAdapter implements PlayerCallbackMarker {
}
