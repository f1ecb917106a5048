package org.velreren.video.module.paopao.interfaces;

/**
 * The paopao module's answer to a data request sent through PaoPaoExBean: the request's type, the
 * call's status (above 0: the call went through) and its data.
 */
public interface IPaoPaoApiGetDataCallback {
    void onGetDataAsyncCallback(int type, int status, Object data);
}
