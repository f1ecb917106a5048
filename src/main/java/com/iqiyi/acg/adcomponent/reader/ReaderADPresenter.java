/*
 * Fetches ad resources from the server on the io scheduler and publishes them through static
 * fields of the two reader ad views. It also starts rewarded-video ads through the SDK.
 * loadReaderAd stores the first comic reader ad both in memory and in a preference string, which
 * AcgComicReaderAdView reads back when the memory copy is null. loadPayAd only updates the pay
 * view's field. loadRewardVideo builds the SDK objects once and hands results to
 * RewardVideoListener, which reports to the March task by id.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.acg.adcomponent.ADServerBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.AdSdkManager;
import com.iqiyi.acg.adcomponent.BaseAdPresenter;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Response;

public class ReaderADPresenter extends BaseAdPresenter {
    /**
     * Created lazily by the first loadRewardVideo call and reused afterwards, together with the
     * slot.
     */
    private IQYNative nativeAd;
    private QyAdSlot adSlot;

    public ReaderADPresenter(Context context) {
        super(context);
    }

    public void loadReaderAd() {
        // The blocking execute() runs on an io thread because of subscribeOn; with no observeOn,
        // onNext runs there too.
        Observable.create((ObservableEmitter<List<AcgADResourceDetail>> e) -> {
            if (e.isDisposed()) {
                return;
            }
            Response<ADServerBean<AcgADResourceBean>> response = null;
            // A network exception leaves response null, so only onComplete fires and the stored ad
            // and cache stay as they were.
            try {
                response = mServer.getADResources(getCommonRequestParam(), "READER_ADVERT").execute();
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            if (response != null && response.body() != null) {
                if (!e.isDisposed()) {
                    // A body with no data or no list becomes an empty list, which clears the
                    // stored ad in onNext.
                    if (response.body().data != null) {
                        e.onNext(response.body().data.resList == null ? new ArrayList<AcgADResourceDetail>() : response.body().data.resList);
                    } else {
                        e.onNext(new ArrayList<>());
                    }
                }
            }
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<AcgADResourceDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AcgADResourceDetail> acgADResourceDetails) {
                        // An empty result clears both the memory copy and the cached string, so
                        // the view's cache fallback also finds nothing.
                        if (CollectionUtils.isEmpty((Collection<?>) acgADResourceDetails)) {
                            AcgComicReaderAdView.mADResourceDetail = null;
                            PreferenceHelper.getInstance(mContext).putString("comic_reader_ad_data", "");
                        } else {
                            AcgComicReaderAdView.mADResourceDetail = acgADResourceDetails.get(0);
                            // Fields are joined with the separator in the order
                            // AcgComicReaderAdView.initADData splits them: resId, thumbnailUrl,
                            // number, then clickEvent as JSON.
                            PreferenceHelper.getInstance(mContext).putString("comic_reader_ad_data", AcgComicReaderAdView.mADResourceDetail.resId
                                    + "&#&#&"
                                    + AcgComicReaderAdView.mADResourceDetail.thumbnailUrl
                                    + "&#&#&"
                                    + AcgComicReaderAdView.mADResourceDetail.number
                                    + "&#&#&"
                                    + JsonUtils.toJson(AcgComicReaderAdView.mADResourceDetail.clickEvent)
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadPayAd() {
        // Same flow as loadReaderAd, but for a resource fetched by id.
        Observable.create((ObservableEmitter<List<AcgADResourceDetail>> e) -> {
            if (e.isDisposed()) {
                return;
            }
            Response<ADServerBean<AcgADResourceBean>> response = null;
            try {
                response = mServer.getADResourceById(getCommonRequestParam(), "24865226412").execute();
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            if (response != null && response.body() != null) {
                if (!e.isDisposed()) {
                    if (response.body().data != null) {
                        e.onNext(response.body().data.resList == null ? new ArrayList<AcgADResourceDetail>() : response.body().data.resList);
                    } else {
                        e.onNext(new ArrayList<>());
                    }
                }
            }
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<AcgADResourceDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AcgADResourceDetail> acgADResourceDetails) {
                        // An empty or failed result keeps whatever pay ad was stored before, and
                        // nothing is cached.
                        if (!CollectionUtils.isEmpty((Collection<?>) acgADResourceDetails)) {
                            AcgReaderPayAdView.mADResourceDetail = acgADResourceDetails.get(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadRewardVideo(Activity activity, long taskId) {
        // Both are built on the first call, or again if the SDK returned no native ad. Later calls
        // reuse the native ad made with the first activity, while each listener gets the current
        // activity.
        if(nativeAd == null || adSlot == null){
            nativeAd = AdSdkManager.INSTANCE.createAdNative(activity);
            adSlot = QyAdSlot.newQyAdSlot()
                    .codeId("651")
                    .rewardVideoAdOrientation(1)
                    .supportDeeplink(true)
                    .supportNegativeFeedback(true)
                    .isMute(true)
                    .build();
        }
        if(nativeAd != null) {
            // Without a native ad nothing loads and no result is delivered for taskId.
            nativeAd.loadRewardVideoAd(adSlot, new RewardVideoListener(this, taskId, activity));
        }
    }
}
