/*
 * Receives the parsed danmaku list, or null when the download or response stream is missing.
 */
package com.renberia.sdk.job;

import com.velreren.danmaku.danmaku.model.IDanmakus;

public interface ILoaderCallback {

    void onCallback(IDanmakus danmakus);
}
