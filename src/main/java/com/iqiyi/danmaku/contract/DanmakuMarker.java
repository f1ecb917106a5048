package com.iqiyi.danmaku.contract;

/**
 * The extension handed to DanmakuVoiceManager.wakeUp; the voice wake-up reads nothing from it
 * yet, so it declares nothing.
 */
public interface DanmakuMarker {
}
