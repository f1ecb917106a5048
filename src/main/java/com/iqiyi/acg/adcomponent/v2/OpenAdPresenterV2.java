/*
 * Loads the splash ad for the open-ad screen and hands it to the view. loadSplashAd asks the
 * shared supplier for an ad inside a Single, records it as shown, converts it to the older
 * AcgADResourceDetail shape and delivers it through RxUtils.asyncTransformer. The view gets showAD
 * for a detail with an id, and closeAD when the id is empty, no ad is available or an error
 * occurs. detachView cancels any pending load and drops the view so late results are ignored.
 */
package com.iqiyi.acg.adcomponent.v2;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AdRequester;
import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class OpenAdPresenterV2 extends AdRequester {
    private IACGOpenADView view;
    private Disposable disposable;

    public OpenAdPresenterV2(Context context, IACGOpenADView view) {
        super(context);
        this.view = view;
    }

    /**
     * Keeps at most one load in flight: a new load or a detach cancels the previous subscription.
     */
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Goes through the full supplier call, so it also schedules a background refresh of the ad
     * resource.
     */
    public boolean isSplashAdEmpty() {
        SplashAd splashAd = SplashImageSelector.getAdDataSupplier().getSplashAd();
        return splashAd == null;
    }

    public void detachView() {
        disposeSubscription();
        view = null;
    }


    public void loadSplashAd() {
        disposeSubscription();

        // The ad is recorded as shown when it is selected, before the view has loaded or displayed
        // its image; a null ad is passed on and ignored by markSplashAdShown.
        Single.create((SingleOnSubscribe<SplashAd>) emitter -> {
            SplashAd preDetail = SplashImageSelector.getAdDataSupplier().getSplashAd();
            AcgLog2.warn("ASDCD","preDetail = "+preDetail);
            ((IAdDataSupplier.IAdDataSupplierImpl) SplashImageSelector.getAdDataSupplier()).markSplashAdShown(preDetail);
            if (preDetail != null) {
                emitter.onSuccess(preDetail);
            } else {
                // No ad becomes an error so the observer closes the screen through onError.
                emitter.onError(new Throwable());
            }
        }).map(new Function<SplashAd, AcgADResourceBean.AcgADResourceDetail>() {
            @Override
            public AcgADResourceBean.AcgADResourceDetail apply(SplashAd preDetail) throws Exception {
                // Copies only the fields the view uses; thumbnailUrl is picked again for the
                // current screen width.
                AcgADResourceBean.AcgADResourceDetail detail = new AcgADResourceBean.AcgADResourceDetail();
                detail.clickEvent = preDetail.clickEvent;
                detail.thumbnailUrl = SplashImageSelector.getAdDataSupplier().getSplashImageUrl(preDetail);
                detail.resId = preDetail.id;
                detail.needUid = preDetail.needUid;
                AcgLog2.warn("ASDCD","detail1 = "+detail);
                return detail;
            }
        })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new SingleObserver<AcgADResourceBean.AcgADResourceDetail>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull AcgADResourceBean.AcgADResourceDetail detail) {
                        AcgLog2.warn("ASDCD","onSuccess = "+detail);
                        // The view is null after detachView, so a result arriving after detach is
                        // dropped.
                        if (view == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(detail.resId)) {
                            view.closeAD();
                        } else {
                            view.showAD(detail);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (view != null) {
                            view.closeAD();
                        }
                    }
                });
    }
}
