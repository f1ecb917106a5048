package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;

import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.callback.PermissionCallback;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runtime permissions as an Observable: a request goes through the app's permission chain
 * ({@link AcgPermission}) for the given activity and emits true once every permission is granted,
 * false when any is denied, then completes.
 */
public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                AcgPermission.with(mActivity).addPermissions(Arrays.asList(permissions))
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                            @Override
                            public void onDenied(List<String> denied) {
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
