/* Stand-in for the Honor push SDK (a phone maker's device service, served by no registry): the answer of one request to the maker's push service. */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
