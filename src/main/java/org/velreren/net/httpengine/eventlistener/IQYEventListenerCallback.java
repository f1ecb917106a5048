/*
 * Callback handed a call, its statistics entity and an IOException.
 */
package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;

import okhttp3.Call;

public interface IQYEventListenerCallback {
    void handle(
            Call call,
            StatisticsEntity statisticsEntity,
            IOException exception);
}
