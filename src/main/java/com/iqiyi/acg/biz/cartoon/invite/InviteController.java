/*
 * Fetches the current user's invite code, caches the returned data and pushes the code into
 * ShareParamsFactory for sharing. Only the latest request counts, because each new request cancels
 * the previous call before enqueuing its own. clearInviteData drops the cache, as the login-state
 * listener does on logout.
 */
package com.iqiyi.acg.biz.cartoon.invite;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.ComicsActivityNameChecker;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.GetInviteCodeData;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteController {
    /**
     * Created lazily on the first getInstance call.
     */
    private static volatile InviteController instance = null;
    private GetInviteCodeData.Data inviteData;

    /**
     * Kept so that the next request can cancel it.
     */
    private Call<GetInviteCodeData> currentCall;
    private ComicApi api;

    private InviteController() {
        this.api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    private void cancelRequest() {
        // Cancelling an unfinished Retrofit call makes its callback run onFailure, so a listener
        // passed to an earlier request is told of a failure.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    public static InviteController getInstance() {
        if (instance == null) {
            instance = new InviteController();
        }

        return instance;
    }

    public void fetchInviteCode() {
        // Passes no listener, so only the cache and the share parameters are updated.
        requestInviteCode(null);
    }

    public void requestInviteCode(InviteListener listener) {
        cancelRequest();
        currentCall = api.getInviteCodeN(ComicsActivityNameChecker.getHttpHeaders());
        currentCall.enqueue(new Callback<GetInviteCodeData>() {
            @Override
            public void onResponse(@NonNull Call<GetInviteCodeData> call, @NonNull Response<GetInviteCodeData> response) {
                GetInviteCodeData responseBody = response.body();
                // An HTTP error, an empty body, a business code other than A00000 or missing data
                // ends here without calling the listener. A caller waiting on onInviteSuccess or
                // onInviteFailure hears nothing.
                if (!response.isSuccessful()
                    || responseBody == null
                    || !"A00000".equals(responseBody.code)
                    || responseBody.data == null) {
                    return;
                }

                inviteData = responseBody.data;
                // The code is pushed only when invite info exists; otherwise the value already in
                // ShareParamsFactory stays.
                if (inviteData.inviteInfo != null) {
                    ShareParamsFactory.setInviteCode(inviteData.inviteInfo.inviteCode);
                }
                if (listener != null) {
                    listener.onInviteSuccess(inviteData);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetInviteCodeData> call, @NonNull Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onInviteFailure(t);
                }
            }
        });
    }

    public void clearInviteData() {
        // Only the cached data is dropped; the code already handed to ShareParamsFactory is left
        // there.
        inviteData = null;
    }

    public interface InviteListener {
        void onInviteSuccess(GetInviteCodeData.Data inviteData);
        void onInviteFailure(Throwable throwable);
    }
}
