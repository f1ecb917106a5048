package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

/** Told when the IM session starts, stops or fails. */
public interface ImConnectionCallback {
    /** Why a session failed. */
    enum Code {
        NETWORK_ERROR, AUTH_FAILED, CONNECT_TIMEOUT, SERVER_ERROR
    }

    void onSessionError(Code code);

    void onSessionStart(ImLoginInfo loginInfo, ImDevice device);

    void onSessionStop();
}
