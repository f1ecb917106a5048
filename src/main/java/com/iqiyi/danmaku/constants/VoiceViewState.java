package com.iqiyi.danmaku.constants;

/**
 * The states of the voice send dialog: waiting, recognising, recognised, sent, and the two ways
 * recognition ends without text.
 */
public enum VoiceViewState {
    INIT,
    VOICE_RECODING,
    VOICE_DONE,
    SUCCESS,
    TIMEOUT,
    NET_ERROR
}
