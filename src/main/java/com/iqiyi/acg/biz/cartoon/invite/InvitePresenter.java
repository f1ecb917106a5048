package com.iqiyi.acg.biz.cartoon.invite;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.ActiveInviteCodeData;
import com.iqiyi.acg.biz.cartoon.model.GetInviteCodeData;
import com.iqiyi.acg.biz.cartoon.utils.ComicsActivityNameChecker;
import com.iqiyi.acg.config.PlayerConfigHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The invite page's requests: the user's own invite code and progress (through InviteController)
 * and the activation of a friend's code. Answers reach the page on the main thread, until release.
 */
public class InvitePresenter {
    private static final String NETWORK_ERROR = "网络未连接，请检查网络设置";

    interface InviteApi {
        @GET("/invite/1.0/activeInviteCode")
        Call<ActiveInviteCodeData> activeInviteCode(@QueryMap Map<String, String> params);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InviteCallback callback;
    private Call<ActiveInviteCodeData> activeCall;

    public InvitePresenter(InviteCallback callback) {
        this.callback = callback;
    }

    public void loadInviteInfo() {
        InviteController.getInstance().requestInviteCode(new InviteController.InviteListener() {
            @Override
            public void onInviteSuccess(final GetInviteCodeData.Data inviteData) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.showInviteInfo(inviteData);
                        }
                    }
                });
            }

            @Override
            public void onInviteFailure(Throwable throwable) {
                postError(NETWORK_ERROR);
            }
        });
    }

    /**
     * Asks the server to activate the given code; its rewards come back to showActiveSuccess, a
     * refusal's message to showError.
     */
    public void activeInviteCode(String code) {
        Map<String, String> params = ComicsActivityNameChecker.getHttpHeaders();
        params.put("inviteCode", code);
        activeCall = AcgApiFactory.createApi(InviteApi.class, PlayerConfigHelper.getPlayerCoreId()).activeInviteCode(params);
        activeCall.enqueue(new Callback<ActiveInviteCodeData>() {
            @Override
            public void onResponse(@NonNull Call<ActiveInviteCodeData> call, @NonNull Response<ActiveInviteCodeData> response) {
                final ActiveInviteCodeData body = response.body();
                if (response.isSuccessful() && body != null && "A00000".equals(body.code) && body.data != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.showActiveSuccess(body.data);
                            }
                        }
                    });
                } else {
                    postError(body != null && body.msg != null ? body.msg : NETWORK_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ActiveInviteCodeData> call, @NonNull Throwable t) {
                postError(NETWORK_ERROR);
            }
        });
    }

    private void postError(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.showError(msg);
                }
            }
        });
    }

    public void release() {
        callback = null;
        if (activeCall != null) {
            activeCall.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
