package com.iqiyi.muses.data.remote.requester;

import com.iqiyi.muses.data.entity.MusesResponse;

/**
 * Outcome of one API call: the parsed response, or the error that stopped the call.
 */
public interface MusesApiCallback<T> {

    void onSuccess(MusesResponse<T> response);

    void onFailure(Throwable error);
}
