/*
 * Serves a chapter-preview screen by fetching preview data from the lightning server, adding and
 * removing a book in the collection through the March component bus, downloading a chapter file
 * unless it already exists on disk, and sending click and page pingbacks. getPreviewData builds
 * its request from the common request parameters plus the book, an optional chapter and, when
 * logged in, the user's credentials. If the request fails with an ApiException, it reports the
 * failure to DiscontinueMonitor before the error reaches the subscriber. The collection methods
 * wrap a blocking March call in an Observable. Both pingback methods send a parameter map that
 * getCommonPingbackParam builds fresh on every call.
 */
package com.iqiyi.lightning.preview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.monitor.DiscontinueMonitor;
import com.iqiyi.lightning.model.ILightningServer;
import com.iqiyi.dataloader.beans.lightning.PreviewBean;
import com.iqiyi.dataloader.utils.lightning.LightningDownloadManager;
import com.iqiyi.lightning.rx.Transformers;
import com.iqiyi.lightning.utils.EnvironmentUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LightPreviewPresenter {
    private static final String TAG = LightPreviewPresenter.class.getSimpleName();

    /**
     * Kept from construction and used only by downloadChapter; the collection and pingback methods
     * take their own Context.
     */
    private Context mContext;
    private ILightningServer mLightningServer;
    private QYContextModule mQyContextModule;
    /**
     * Both pingback methods return silently when this is null.
     */
    private PingbackModule mPingbackModule;


    public LightPreviewPresenter(Context context) {
        mContext = context;
        mQyContextModule = new QYContextModule();
        mPingbackModule = new PingbackModule();
        // One server proxy per presenter, bound to the lightning base URL and reused by every
        // preview request.
        mLightningServer = AcgApiFactory.getServerApi(ILightningServer.class, URLConstants.URL_LIGHTNING());
    }

    public Observable<PreviewBean> getPreviewData(String bookId, String chapterId) {
        Map<String, String> requestParam = EnvironmentUtils.getCommonRequestParam();
        requestParam.put("bookId", bookId);
        // chapterId is only sent when non-empty; otherwise the request identifies the book alone.
        if(!TextUtils.isEmpty(chapterId)) requestParam.put("chapterId", chapterId);
        // Logged-out requests go out without userId and authCookie.
        if (UserInfoModule.isLogin()) {
            requestParam.put("userId", UserInfoModule.getUserId());
            L.d(TAG, "preview uid: " + UserInfoModule.getUserId());
            requestParam.put("authCookie", UserInfoModule.getAuthCookie());
        }else{
            L.e(TAG,"not login");
        }
        return AcgHttpUtil.call(mLightningServer.getBookPreview(requestParam))
                .doOnError(throwable -> {
                    // Only ApiException carries an error code, so other failures are not reported
                    // to the monitor.
                    if(throwable instanceof ApiException){
                        ApiException apiException = ((ApiException) throwable);
                        DiscontinueMonitor.getInstance().updateDiscontinueStatue(bookId,apiException.getErrorCode(),apiException.getMessage());
                    }
                })
                .compose(Transformers.async());
    }

    /**
     * The March call blocks on whichever thread subscribes, because no scheduler is applied here;
     * a null result is emitted as false.
     */
    public Observable<Boolean> addToSpace(Context context, AcgCollectionItemData data) {
        return Observable.create(emitter -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra", data);
            March.RequestBuilder builder = March.obtain("AcgCollectionComponent", context, "ACTION_ADD");
            builder.setParams(bundle);
            Boolean result = (Boolean) builder.build().lExecuteAndGet();
            // If the subscriber disposed while the call ran, nothing is emitted, not even
            // completion.
            if(emitter.isDisposed()) return;
            emitter.onNext(result != null && result);
            emitter.onComplete();
        });
    }

    /**
     * Same shape as addToSpace, but the "extra" bundle value is only the book id string rather
     * than the whole item.
     */
    public Observable<Boolean> deleteFromSpace(Context context, String bookId) {
        return Observable.create(emitter -> {
            Bundle bundle = new Bundle();
            bundle.putString("extra", bookId);
            March.RequestBuilder builder = March.obtain("AcgCollectionComponent", context, "ACTION_DELETE");
            builder.setParams(bundle);
            Boolean result = (Boolean) builder.build().lExecuteAndGet();
            if(emitter.isDisposed()) return;
            emitter.onNext(result != null && result);
            emitter.onComplete();
        });
    }

    /**
     * Builds a new map on every call, so stime and rn differ between pingbacks; "pu" is present
     * only when logged in, and several keys carry the same value under two names.
     */
    private Map<String, String> getCommonPingbackParam(Context context) {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("p1", "2_24_250");
        requestParam.put("u", QYContextModule.getQiyiId(context));
        requestParam.put("qyidv2", QYContextModule.getQiyiIdV2(context));
        if (UserInfoModule.isLogin()) {
            requestParam.put("pu", UserInfoModule.getUserId());
        }
        requestParam.put("cvip", UserInfoModule.getCVip());
        requestParam.put("v", ComicUtilsModule.getAppVersion());
        // Gives a whole number from 0 to 999; for example, Math.random() returning 0.4567 becomes
        // 456.7, which the cast turns into "456".
        String rn = (int) (Math.random() * 1000) + "";
        requestParam.put("rn", rn);
        requestParam.put("net_work", NetUtils.getNetworkTypeName(context));
        requestParam.put("net", NetUtils.getNetworkTypeName(context));
        requestParam.put("ua_model", Build.MODEL);
        requestParam.put("ua", Build.MODEL);
        requestParam.put("mhv", ComicUtilsModule.getAppVersion());
        requestParam.put("stime", Long.toString(System.currentTimeMillis()));
        requestParam.put("ss", AppInitializer.getExportKey());
        requestParam.put("mkey", AppInitializer.getExportKey());
        requestParam.put("os", Build.VERSION.RELEASE);
        requestParam.put("brand", Build.BRAND);
        requestParam.put("iqid", ComicUtilsModule.getIQID(context));
        requestParam.put("biqid", ComicUtilsModule.getBaseIQID(context));
        return requestParam;
    }

    /**
     * Any existing file at filePath counts as finished without its content being checked, and
     * onFinish then runs synchronously on the caller's thread; otherwise the download manager is
     * handed mContext and the callback.
     */
    public void downloadChapter(String bookId, long volumeId, long chapterId, String downloadUrl, String filePath, LightningDownloadManager.IDownloadCallback callback){
        File localChapterFile = new File(filePath);
        if (localChapterFile.exists()) {
            callback.onFinish();
        } else {
            LightningDownloadManager.download(mContext,  bookId, volumeId, chapterId,  downloadUrl, filePath, callback);
        }
    }

    public void sendClickPingBack(Context context, String rpage, String block, String rseat, String ext) {
        if (mPingbackModule == null){
            return;
        }
        // A null or empty ext is normalised to "" before sending.
        if(TextUtils.isEmpty(ext)) {
            ext = "";
        }
        // The click action constant comes first after the common parameters, followed by rpage,
        // block, rseat and ext.
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(context), PingbackParams.CLICK_ACTION, rpage, block, rseat, ext);
    }
    public void sendPagePingBack(Context context, String rpage, String block, String rseat, String fromPage, String ext) {
        if (mPingbackModule == null){
            return;
        }
        if(TextUtils.isEmpty(ext)){
            ext = "";
        }
        // Sent without the click action constant; rpage, block, rseat, fromPage and ext fill the
        // positions after the common parameters.
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(context), rpage, block, rseat, fromPage, ext);
    }
}
