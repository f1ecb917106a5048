package org.teldetix.video.qimo.listener;

import androidx.annotation.Keep;

/**
 * Receives the result of an asynchronous cast action.
 */
@Keep
public interface IQimoResultListener {
}
