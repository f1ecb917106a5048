package com.iqiyi.danmaku.contract.network;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/**
 * The answer to a danmaku request: onSuccess with the status and the parsed result, onFail with
 * the status (0 without a network answer) and the error. It is the player's request callback, so
 * that the player's response job delivers it.
 */
public interface IRequestCallback<T> extends IPlayerRequestCallBack<T> {
}
