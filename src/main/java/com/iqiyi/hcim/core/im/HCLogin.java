package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

/**
 * Logs the user in to and out of the IM connection. The IM server is not reachable from this
 * build (its connector is the maker's service): a login ends in CONNECT_FAILED, the state stays
 * disconnected; a logout always succeeds. The answers come on the SDK's worker thread.
 */
public final class HCLogin {
    public enum ResultCode {
        SUCCESS, CONNECT_FAILED, AUTH_FAILED, TIMEOUT, NOT_INIT
    }

    public interface Callback {
        void onSuccess();

        void onFailure(ResultCode code);
    }

    private static final HCLogin INSTANCE = new HCLogin();

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    private HCLogin() {
    }

    public void login(final ImLoginInfo loginInfo, ImDevice device, final Callback callback) {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HCPrefUtils.setUid(HCSDK.INSTANCE.getSDKContext(), loginInfo == null ? "" : loginInfo.getUserId());
                L.d("HCLogin login: " + loginInfo + ", no IM server to connect to");
                ConnState.getInstance().setConnState(ConnState.STATE_DISCONNECTED);
                if (callback != null) {
                    callback.onFailure(ResultCode.CONNECT_FAILED);
                }
            }
        });
    }

    public void logout(final Callback callback) {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ConnState.getInstance().setConnState(ConnState.STATE_INIT);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
