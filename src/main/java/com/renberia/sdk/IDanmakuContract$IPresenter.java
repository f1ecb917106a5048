/*
 * Presenter side of the danmaku contract, declaring no methods.
 */
package com.renberia.sdk;

public interface IDanmakuContract$IPresenter {
}
