package org.teldetix.video.playernetwork.httprequest;

/**
 * Answer of a player request: the request's code with the parsed result, or with what went wrong.
 */
public interface IPlayerRequestCallBack<T> {
    void onSuccess(int code, T result);

    void onFail(int code, Object error);
}
