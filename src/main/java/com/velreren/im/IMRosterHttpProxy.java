package com.velreren.im;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.userinfo.api.UserInfoApi;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMRosterHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IMHttpRequest;
import com.velreren.imsdk.entity.AccountEntity;

import retrofit2.Response;

/**
 * The IM's accounts come from the app's community users: a request's "uid" is the user whose
 * profile (name, icon) the community server answers, as the user pages ask it (on a worker
 * thread; the answer goes to the request's callback).
 */
public class IMRosterHttpProxy implements IIMRosterHttpProxy {
    private final Context context;

    public IMRosterHttpProxy(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public IIMHttpProxy getAccountInfoHttpProxy() {
        return new IIMHttpProxy() {
            @Override
            public void request(final IMHttpRequest request) {
                new Thread("IMRosterHttpProxy") {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        IIMCallback<AccountEntity> callback = request.getCallback();
                        String uid = request.getParams() == null ? null : (String) request.getParams().get("uid");
                        try {
                            UserInfoApi api = AcgApiFactory.createApi(UserInfoApi.class, PlayerConfigHelper.getPlayerVersion());
                            Response<ComicServerBean<CommunityUserInfoModel>> response =
                                    api.getUserInfo(AcgHttpUtil.getCommonParams(), uid).execute();
                            ComicServerBean<CommunityUserInfoModel> body = response.body();
                            if (response.isSuccessful() && body != null && body.data != null
                                    && TextUtils.equals("A00000", body.code)) {
                                AccountEntity account = new AccountEntity();
                                account.setUid(Long.parseLong(uid));
                                account.setNickname(body.data.name);
                                account.setIcon(body.data.icon);
                                if (callback != null) {
                                    callback.onSuccess(account);
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onFailed(body == null ? "empty answer" : body.code);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                        }
                    }
                }.start();
            }
        };
    }
}
