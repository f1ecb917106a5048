/*
 * Sends a request that turns a shield flag for one user on or off, and publishes the outcome
 * through shieldResult. The constructor builds the service client once. updateShieldState adds the
 * common parameters, sends the flag and returns results to the main thread. Each emitted value
 * posts success carrying the userId, and an error posts its throwable.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;

import com.iqiyi.dataloader.apis.FeedUserService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import com.iqiyi.acg.runtime.basemodel.Resource;

import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import com.iqiyi.acg.config.PlayerConfigHelper;

public class ShieldDialogViewModel extends BaseViewModel {

    public FeedUserService shieldApi;
    /**
     * Observers get either success holding the userId passed in or an error. No loading state is
     * ever posted.
     */
    public MutableLiveData<Resource<Integer>> shieldResult = new MutableLiveData<>();

    public ShieldDialogViewModel() {
        shieldApi = AcgApiFactory.create(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());

    }

    public void updateShieldState(final int userId, boolean isShield) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        // isShield is sent as 1 when true and 0 when false, so updateShieldState(42, true) sends
        // 42 and 1.
        AcgHttpUtil.callForData(shieldApi.shieldView(params, userId, isShield ? 1 : 0))
                .compose(RxUtils.ioToMain())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // setValue must run on the main thread, so this depends on the ioToMain
                        // step above delivering callbacks there.
                        shieldResult.setValue(Resource.<Integer>success(userId));
                    }

                    @Override
                    public void onError(Throwable e) {
                        shieldResult.setValue(Resource.<Integer>error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
