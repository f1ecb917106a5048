package com.iqiyi.acg.communitycomponent.personalcenter.viewmodel;

import androidx.lifecycle.MutableLiveData;

import rx.RxUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;

import api.ShieldApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import resource.Resource;

import request.PermissionManager;

import app.AppContext;

public class ShieldDialogViewModel extends BaseViewModel {

    public ShieldApi shieldApi;
    public MutableLiveData<Resource<Integer>> shieldResult = new MutableLiveData<>();

    public ShieldDialogViewModel() {
        shieldApi = AcgApiFactory.create(ShieldApi.class, AppContext.get());

    }

    /**
     * Sends the shield flag as 1 or 0 for this user. Observers of shieldResult get the userId
     * back, so they can tell which user the call was for.
     */
    public void updateShieldState(final int userId, boolean isShield) {
        HashMap<String, String> params = PermissionManager.commonParams();
        // setValue below must run on the main thread, so results are switched there through
        // ioToMain.
        PermissionManager.execute(shieldApi.setShield(params, userId, isShield ? 1 : 0))
                .compose(RxUtils.ioToMain())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        shieldResult.setValue(Resource.<Integer>success(userId));
                    }

                    @Override
                    public void onError(Throwable e) {
                        shieldResult.setValue(Resource.<Integer>success(userId));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
