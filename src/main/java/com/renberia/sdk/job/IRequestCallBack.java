/*
 * Receives the raw response stream on success, or a signal that the request failed.
 */
package com.renberia.sdk.job;

import java.io.InputStream;

public interface IRequestCallBack {

    void onSuccess(InputStream inputStream);

    void onFail();
}
