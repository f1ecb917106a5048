/*
 * Singleton wrapping two user-growth API calls: checking the state of the new-user right and
 * claiming it. Each method returns an Observable whose subscribe runs the Retrofit call
 * synchronously with the common request parameters, so the request runs on whatever scheduler the
 * caller subscribes on. A thrown call is logged and ends as an "invalid response" error. A server
 * code outside the accepted ones becomes an error whose message is that code. Claiming also writes
 * its results into NewUserGiftManager.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.NewUserGifBean;
import com.iqiyi.acg.runtime.basemodel.manager.NewUserGiftManager;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.task.api.UserGrowApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.NewUserRightBean;
import com.iqiyi.dataloader.beans.task.NewUserRightStateBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import retrofit2.Response;

public enum NewUserFreeController {
    INSTANCE;

    private UserGrowApi apiUserGrow;

    NewUserFreeController() {
        // The API client is built once, when the enum constant is first used.
        apiUserGrow = AcgApiFactory.create(UserGrowApi.class, ServerConfig.getServiceConfig());
    }

    public Observable<NewUserRightStateBean> checkNewUserRightState() {
        return Observable.create(new ObservableOnSubscribe<NewUserRightStateBean>() {
            @Override
            public void subscribe(ObservableEmitter<NewUserRightStateBean> e) throws Exception {
                Response<CartoonServerBean<NewUserRightStateBean>> response = null;
                try {
                    response = apiUserGrow.getNewUserRightState(AcgHttpUtil.getCommonParams()).execute();
                } catch (Throwable r) {
                    LogUtils.printStackTrace(r);
                }

                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                    // A00000 is the only success code here; the body's data is emitted as the
                    // single item.
                    if (TextUtils.equals("A00000", response.body().code)) {
                        e.onNext(response.body().data);
                    } else {
                        e.onError(new Throwable(response.body().code));
                    }
                } else {
                    e.onError(new Throwable("invalid response"));
                }
                e.onComplete();
            }
        });
    }

    /**
     * 领取新用户的优惠
     */
    public Observable<NewUserRightBean> grantNewUserRight() {
        return Observable.create(new ObservableOnSubscribe<NewUserRightBean>() {
            @Override
            public void subscribe(ObservableEmitter<NewUserRightBean> e) throws Exception {
                Response<CartoonServerBean<NewUserRightBean>> response = null;
                try {
                    response = apiUserGrow.grantNewUserRight(AcgHttpUtil.getCommonParams()).execute();
                } catch (Exception ex) {
                    LogUtils.printStackTrace(ex);

                }
                // A thrown call, an HTTP failure, or a missing body or data all end in the same
                // "invalid response" error.
                if (response == null || !response.isSuccessful() || response.body() == null
                        || response.body().data == null) {
                    e.onError(new Throwable("invalid response"));
                } else {
                    // E00005 is accepted here the same way as A00000.
                    if (TextUtils.equals("A00000", response.body().code) || TextUtils.equals("E00005", response.body().code)) {
                        // The A group's gift list, info and group are copied into a NewUserGifBean
                        // and stored in the manager; any other group gets the data through onNext
                        // and then completes.
                        if ("A".equals(response.body().data.abGroup)) {
                            NewUserGifBean bean = new NewUserGifBean();
                            bean.giftList = response.body().data.giftList;
                            bean.giftInfo = response.body().data.giftInfo;
                            bean.abGroup = response.body().data.abGroup;
                            NewUserGiftManager.getInstance().setNewUserGift(bean);
                            // A组只保存礼包信息，不发送数据也不结束
                            return;
                        } else {
                            e.onNext(response.body().data);
                        }
                    } else if (TextUtils.equals("E00004", response.body().code)) {
                        // E00004 marks the gift as unavailable in the manager, then the stream
                        // completes with no item and no error.
                        NewUserGiftManager.getInstance().setNewUserGiftAvailable(false);

                    } else {
                        e.onError(new Throwable(response.body().code));
                    }
                }
                e.onComplete();
            }
        });
    }
}
