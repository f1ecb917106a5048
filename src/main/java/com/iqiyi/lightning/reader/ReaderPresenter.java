/*
 * Presenter for a light-novel reader screen that wraps the book's server calls, its one-time guide
 * and toast flags, and its pingback reporting. Most server requests build a parameter map, go
 * through the Retrofit service made in the constructor, and come back as Observables via
 * AcgHttpUtil.call and Transformers.async. getPriceSync and doBuySync block on execute() instead,
 * so they must run off the main thread. The one-time hints cache a SharedPreferences boolean in an
 * int field (-1 not read yet, 1 show, 0 already shown), and each matching "shown" method writes
 * that boolean back. The book id set by setBook is used by the follow toast, the detail and
 * catalog loaders and the read-time pingback, while the lifecycle methods forward to the timing
 * helper and the FenZhangTrace object.
 */
package com.iqiyi.lightning.reader;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.componentmodel.lightreader.AutoBuyServerBean;
import com.iqiyi.acg.componentmodel.lightreader.PriceInfoBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseconstants.RecommendConstants;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.ModuleTimePingbackHelper;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.lightning.model.ILightningServer;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.lightning.ChapterSocialBean;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.rx.Transformers;
import com.iqiyi.lightning.state.AbsStateManager;
import com.iqiyi.lightning.state.ChapterReqState;
import com.iqiyi.lightning.utils.EnvironmentUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ReaderPresenter {
    /**
     * Log tag for the L.d and L.e calls below.
     */
    private static final String TAG = "ReaderPresenter";

    /**
     * Page name sent as rpage by the read-time pingbacks and by every reader-specific sender
     * below.
     */
    public static final String PINGBACK_RPAGE_READER = PingbackParams.L_READER;

    /**
     * Supplies the device ids put into pingback params and the deviceId sent by multiUpload.
     */
    private QYContextModule mQyContextModule;
    private PingbackModule mPingbackModule;//基础模块：pingback打点服务库

    /**
     * Retrofit service bound to the lightning base URL; most request methods below call it with
     * their parameter maps.
     */
    private ILightningServer mLightningServer;
    /**
     * Loads book detail and catalog for the current mBookId, and deletes the catalog.
     */
    private LightningProviderDeletgate mLightningProviderDeletgate;

    /**
     * Receives page, chapter and lifecycle events forwarded from this presenter; it is built with
     * a reference back to this presenter.
     */
    private FenZhangTrace trace;

    private Context mContext;

    //付费标记：1 / 0，-1 表示未设置
    private int mIsFee = -1;

    /**
     * Chapter request states: emitters use getChapterReqStateChanges, observers subscribe through
     * chapterReqStateChanges.
     */
    private AbsStateManager<ChapterReqState> mChapterReqStateChanges = new AbsStateManager<>();
    /**
     * Shelf add or remove results pushed by notifyBookCollectChanges and observed through
     * bookCollectChanges.
     */
    private AbsStateManager<Boolean> mBookCollectChanges = new AbsStateManager<>();

    /**
     * Cached flag for the previous-chapter guide: -1 means the preference is not read yet, 1 show,
     * 0 already shown.
     */
    private int shouldShowSwitchChapGuidePre = -1;
    /**
     * Same -1/0/1 scheme as the field above, for the next-chapter guide.
     */
    private int shouldShowSwitchChapGuideNext = -1;

    /**
     * Current book, set by setBook and read under this presenter's lock by the follow toast, the
     * loaders and the read-time params.
     */
    private String mBookId;
    /**
     * Cached follow-toast flag for mBookId with the same -1/0/1 scheme; setBook resets it to -1
     * when the id changes.
     */
    private int shouldShowFollow = -1;
    /**
     * Times reading and reports through the sender built in the constructor.
     */
    private ModuleTimePingbackHelper mTimePingbackHelper;

    /**
     * oriPingBack1 goes to the PingbackModule. The two sender callbacks each fill a small map and
     * pass it through getReadTimePingbackParams, which adds the common fields, rpage and bookid
     * before sending.
     */
    public ReaderPresenter(Context context, String oriPingBack1) {
        mContext = context;
        mQyContextModule = new QYContextModule();
        mPingbackModule = new PingbackModule(oriPingBack1);
        mLightningServer = AcgApiFactory.getServerApi(ILightningServer.class, URLConstants.URL_LIGHTNING());
        mLightningProviderDeletgate = new LightningProviderDeletgate(context);
        trace = new FenZhangTrace(context, this);
        mTimePingbackHelper = new ModuleTimePingbackHelper(new ModuleTimePingbackHelper.IPingbackSender() {
            @Override
            public void sendTotalTime(int time) {
                // Total-time report: rpg is 1 and rtm is the time value the helper passes in.
                Map<String, String> params = new ArrayMap<>();
                params.put("rpg", "1");
                params.put("rtm", String.valueOf(time));
                mPingbackModule.sendLightNovelTimePingback(getReadTimePingbackParams(params));
            }

            @Override
            public void onChapterChanged(String chapterId, long runningTime) {
                // Per-chapter report: episodeid is the chapter the helper names, rtm its running
                // time, and rpg and tpg are both 1.
                Map<String, String> params = new ArrayMap<>();
                params.put("episodeid", chapterId);
                params.put("rtm", String.valueOf(runningTime));
                params.put("rpg", String.valueOf(1));
                params.put("tpg", String.valueOf(1));
                mPingbackModule.sendLightNovelTimePingback(getReadTimePingbackParams(params));
            }
        });
    }

    /**
     * The preference is read at most once per instance; later calls return the cached field. For
     * example, on a fresh install the key is absent, so false is read, 1 is stored and true is
     * returned until swichChapGuideShown(isNext) sets 0.
     */
    public synchronized boolean shouldShowSwitchChapGuide(boolean isNext) {
        if (isNext) {
            if (shouldShowSwitchChapGuideNext < 0) {
                // A stored true means the guide was shown before, giving 0; an absent or false
                // value gives 1.
                shouldShowSwitchChapGuideNext = (mContext.getSharedPreferences("lightning", Context.MODE_PRIVATE)
                        .getBoolean("reader_switch_chap_next_shown", false)
                        ? 0 : 1);
            }
            return shouldShowSwitchChapGuideNext == 1;
        } else {
            if (shouldShowSwitchChapGuidePre < 0) {
                shouldShowSwitchChapGuidePre = (mContext.getSharedPreferences("lightning", Context.MODE_PRIVATE)
                        .getBoolean("reader_switch_chap_pre_shown", false)
                        ? 0 : 1);
            }
            return shouldShowSwitchChapGuidePre == 1;
        }
    }

    /**
     * apply() writes the preference asynchronously, but the cached field is set at once, so
     * shouldShowSwitchChapGuide returns false immediately after this call.
     */
    public synchronized void swichChapGuideShown(boolean isNext) {
        String key = isNext ? "reader_switch_chap_next_shown" : "reader_switch_chap_pre_shown";
        mContext.getSharedPreferences("lightning", Context.MODE_PRIVATE).edit()
                .putBoolean(key, true).apply();
        if (isNext) {
            shouldShowSwitchChapGuideNext = 0;
        } else {
            shouldShowSwitchChapGuidePre = 0;
        }
    }

    /**
     * The shelf check runs on every call, before the cache, so a book added to the shelf later
     * stops the toast at once. String.valueOf and the concatenation both turn a null mBookId into
     * "null", so before setBook the key is "toast_null".
     */
    public synchronized boolean shouldShowFollowToast() {
        if (BookUtil.isBookInShelf(mContext, String.valueOf(mBookId))) return false;
        if (shouldShowFollow < 0) {
            shouldShowFollow = mContext.getSharedPreferences("lightning_follow_toast", Context.MODE_PRIVATE)
                    .getBoolean("toast_" + mBookId, false) ? 0 : 1;
        }
        return shouldShowFollow == 1;
    }

    /**
     * The key includes the book id, so marking one book shown leaves other books' toasts
     * untouched.
     */
    public synchronized void onFollowToastShown() {
        mContext.getSharedPreferences("lightning_follow_toast", Context.MODE_PRIVATE).edit()
                .putBoolean("toast_" + mBookId, true).apply();
        shouldShowFollow = 0;
    }

    /**
     * A different id drops the cached follow flag so the next shouldShowFollowToast rereads that
     * book's preference, while the same id keeps the cache. TextUtils.equals treats two nulls as
     * equal.
     */
    public synchronized void setBook(String id) {
        if (!TextUtils.equals(mBookId, id)) {
            shouldShowFollow = -1;
        }
        mBookId = id;
    }

    /**
     * Observable of chapter request states; values are pushed through the manager returned by
     * getChapterReqStateChanges.
     */
    public Observable<ChapterReqState> chapterReqStateChanges() {
        return mChapterReqStateChanges.stateChanges();
    }

    public AbsStateManager<ChapterReqState> getChapterReqStateChanges() {
        return mChapterReqStateChanges;
    }

    public Observable<Boolean> bookCollectChanges() {
        return mBookCollectChanges.stateChanges();
    }

    /**
     * true is pushed when the book was added, false otherwise.
     */
    public void notifyBookCollectChanges(boolean added) {
        mBookCollectChanges.notifyStateChanges(added);
    }

    /**
     * On subscription it runs the AcgCollectionComponent ACTION_DELETE request with bookIdList
     * under "extra" and takes the result directly. A null result counts as false, and nothing is
     * emitted if the subscriber disposed during the call. No transformer is applied, so the thread
     * is the subscriber's choice.
     */
    public Observable<Boolean> deleteFromSpace(Context context, String bookIdList) {
        return Observable.create(e -> {
            Bundle extras = new Bundle();
            extras.putString("extra", bookIdList);
            March.RequestBuilder builder = March.obtain("AcgCollectionComponent", context, "ACTION_DELETE");
            builder.setParams(extras);
            Boolean requestResultOut = (Boolean) builder.build().lExecuteAndGet();

            if (e.isDisposed()) {
                return;
            }
            e.onNext(requestResultOut != null && requestResultOut);
            e.onComplete();
        });
    }

    /** The book's comments, a page at a time (the reader shows them at a chapter's end). */
    public Observable<FlatAllCommentListBean> getComments(String bookId, int pageNo, int pageSize) {
        return new FlatCommentNetWorkProvider().loadFlatComments(bookId, pageNo, pageSize);
    }

    /** The push tip is offered while the app's notifications are off. */
    public boolean shouldShowPushTip() {
        return !NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /** The chapter now read: the book joins the server's reading history. */
    public void setReadingChapter(long bookId, long chapterId) {
        L.d(TAG, "reading [book]" + bookId + " [chapter]" + chapterId);
        // Fire-and-forget: the result is ignored and errors are only printed. Only the book id is
        // uploaded; the chapter id is just logged.
        uploadBookReadRecord(mContext, String.valueOf(bookId)).subscribe(ok -> { }, Throwable::printStackTrace);
    }

    /**
     * After this, pingbacks report isfee as NULL until setIsFee is called again.
     */
    public void onRelease() {
        mIsFee = -1;
    }

    /**
     * 设置是否付费标记
     *
     * @param isFee 付费标记：1 / 0
     */
    public void setIsFee(int isFee) {
        // Values other than 1 or 0 are reported as NULL by getCommonPingbackParam.
        mIsFee = isFee;
    }

    //章节社交信息
    public Observable<List<ChapterSocialBean>> getChapterSocial(String chapterIdStr) {
        // An empty chapter id is left out. User id and auth cookie are added only when logged in,
        // so anonymous requests carry just the common params.
        HashMap<String, String> hashMap = new HashMap<>();

        if (!TextUtils.isEmpty(chapterIdStr))
            hashMap.put("chapterIdStr", chapterIdStr);

        if (UserInfoModule.isLogin()) {
            hashMap.put("userId", UserInfoModule.getUserId());
            hashMap.put("authCookie", UserInfoModule.getAuthCookie());
        }

        // Common params and hashMap are passed as separate arguments; Transformers.async sets the
        // threading.
        return AcgHttpUtil.call(mLightningServer.getChapterSocial(EnvironmentUtils.getCommonRequestParam(), hashMap))
                .compose(Transformers.async());

    }

    //章节点赞
    public Observable<Long> chapterLike(String chapterId) {
        // Same parameter rules as getChapterSocial; emits the Long the server returns.
        HashMap<String, String> hashMap = new HashMap<>();

        if (!TextUtils.isEmpty(chapterId))
            hashMap.put("chapterId", chapterId);

        if (UserInfoModule.isLogin()) {
            hashMap.put("userId", UserInfoModule.getUserId());
            hashMap.put("authCookie", UserInfoModule.getAuthCookie());
        }

        return AcgHttpUtil.call(mLightningServer.chapterLike(EnvironmentUtils.getCommonRequestParam(), hashMap))
                .compose(Transformers.async());
    }

    //取消章节点赞
    public Observable<Long> chapterUnLike(String chapterId){
        // Mirrors chapterLike against the unlike endpoint.
        HashMap<String, String> hashMap = new HashMap<>();

        if (!TextUtils.isEmpty(chapterId))
            hashMap.put("chapterId", chapterId);

        if (UserInfoModule.isLogin()) {
            hashMap.put("userId", UserInfoModule.getUserId());
            hashMap.put("authCookie", UserInfoModule.getAuthCookie());
        }

        return AcgHttpUtil.call(mLightningServer.chapterUnLike(EnvironmentUtils.getCommonRequestParam(), hashMap))
                .compose(Transformers.async());
    }

    //获取章节价格(同步方法只能在后台获取)
    public PriceInfoBean getPriceSync(String bookId, String chapterIds, int buyType) {
        // Blocking call via execute(). chapterIds is sent only when buyType is 2; any other type
        // prices by book id alone. A null response, a non-200 status, a null body or an
        // IOException all return null, so callers must null-check, and body.data itself may be
        // null. Only the HTTP status is checked, not the body's code.
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        if (buyType == 2) {
            params.put("chapterIds", chapterIds);
        }
        // Common params are merged last, so any same-named common key overwrites bookId or
        // chapterIds.
        params.putAll(BookUtil.getCommonRequestParam());
        try {
            Response<ComicServerBean<PriceInfoBean>> resp = mLightningServer.getPrice(params).execute();
            if (resp == null) {
                L.e(TAG, "get price error, empty response");
                return null;
            }
            if (resp.code() == 200) {
                ComicServerBean<PriceInfoBean> body = resp.body();
                if (body == null) {
                    L.e(TAG, "get price error, empty body");
                    return null;
                }
                return body.data;
            } else {
                L.e(TAG, "get price error, err code " + resp.code());
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Emits the content string the server returns for this chapter id.
     */
    public Observable<String> getChapterContent(String chapterId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapterId", chapterId);
        return AcgHttpUtil.call(mLightningServer.getChapterContent(params)).compose(Transformers.async());
    }

    /**
     * isAutoBuy picks the append or the remove endpoint. Both send common params as one map and
     * bookId in another.
     */
    public Observable<Boolean> setAutoBuy(Context context, String bookId, boolean isAutoBuy) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);

        if (isAutoBuy) {
            return AcgHttpUtil.call(mLightningServer.appendAutoBuy(BookUtil.getCommonRequestParam(), params))
                    .compose(Transformers.async());
        } else {
            return AcgHttpUtil.call(mLightningServer.removeAutoBuy(BookUtil.getCommonRequestParam(), params))
                    .compose(Transformers.async());
        }
    }

    /**
     * Async purchase: unlike doBuySync, couponCode is put even when couponId is empty or null. The
     * booleans are sent as text such as "true".
     */
    public Observable<AutoBuyServerBean> doBuy(Context context, String bookId, String chapterIds, String couponId, int buyType, boolean autoBuy) {
        HashMap params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterIds", chapterIds);
        params.put("buyType", String.valueOf(buyType));
        params.put("autoBuy", autoBuy + "");
        params.put("couponCode", couponId);

        return AcgHttpUtil.call(mLightningServer.autoBuy(BookUtil.getCommonRequestParam(), params)).compose(Transformers.async());
    }

    /**
     * Blocking purchase. It succeeds only with HTTP 200, a non-null body, a body code equal to
     * "A00000" and non-null data; otherwise the reason is logged and null returned. An IOException
     * also ends in null.
     */
    public AutoBuyServerBean doBuySync(String bookId, String chapterIds, String voucherCode, int buyType, boolean autoBuy) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterIds", chapterIds);
        params.put("buyType", String.valueOf(buyType));
        params.put("autoBuy", autoBuy + "");
        // The coupon is sent only when it is non-empty.
        if (!TextUtils.isEmpty(voucherCode)) {
            params.put("couponCode", voucherCode);
        }
        try {
            Response<ComicServerBean<AutoBuyServerBean>> resp = mLightningServer.autoBuy(BookUtil.getCommonRequestParam(), params).execute();
            if (resp.code() != 200) {
                L.e(TAG, "buy failed, http code: " + resp.code());
                return null;
            }
            ComicServerBean<AutoBuyServerBean> body = resp.body();
            if (body == null) {
                L.e(TAG, "buy failed, body=null");
                return null;
            }
            if (!"A00000".equals(body.code)) {
                L.e(TAG, "buy failed, code: " + body.code);
                if (!TextUtils.isEmpty(body.msg)) {
                    L.e(TAG, "buy failed, msg: " + body.msg);
                }
                return null;
            }
            if (body.data == null) {
                L.e(TAG, "buy failed, body.data=null");
                return null;
            }
            return body.data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Emits the book's auto-buy state; bookId and the common params go in one map.
     */
    public Observable<Boolean> isAutoBuy(Context context, String bookId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.putAll(BookUtil.getCommonRequestParam());

        return AcgHttpUtil.call(mLightningServer.isAutoBuy(params))
                .compose(Transformers.async());
    }

    /**
     * bookIds is sent as given; setReadingChapter passes a single id.
     */
    public Observable<Boolean> uploadBookReadRecord(Context context, String bookIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        params.putAll(BookUtil.getCommonRequestParam());

        return AcgHttpUtil.call(mLightningServer.appendHistory(params))
                .compose(Transformers.async());
    }

    public Observable<Boolean> multiUpload(Context context, String itemsJson) {
        // The common params get the OS version and the device id from QYContextModule, and the
        // items JSON travels in a separate body map.
        HashMap<String, String> params = BookUtil.getCommonRequestParam();
        String IMEI = mQyContextModule.getQiyiId(context);
        params.put("osVer", android.os.Build.VERSION.RELEASE);
        params.put("deviceId", IMEI);
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("items", itemsJson);
        return AcgHttpUtil.call(mLightningServer.multiUpload(params, bodyParams)).compose(Transformers.async());
    }

    /**
     * Page turns inside a chapter go only to the trace.
     */
    public void onPageChangedInChapter() {
        trace.onPageChanged();
    }

    /**
     * Runs on an io thread: the timing helper gets oldChapterId with 0, then the trace is told of
     * the switch, both off the calling thread.
     */
    public void onChapterChanged(String oldChapterId) {
        Schedulers.io().scheduleDirect(() -> {
            mTimePingbackHelper.onOpenNewChapter(oldChapterId, 0);
            trace.onChapterChanged();
        });
    }

    public void onChapterDestroy() {
    }

    public void onPageChanged() {
    }

    /**
     * Resumes timing and the trace together; onPause pauses both in the same order.
     */
    public void onResume() {
        mTimePingbackHelper.onResume();
        trace.onResume();
    }

    public void onPause() {
        mTimePingbackHelper.onPause();
        trace.onPause();
    }

    /**
     * Starts the trace for a new chapter with its bought and preloaded counts.
     */
    public void onStartNewChapter(long chapterBoughtCount, long chapterPreloadedCount) {
        trace.onStart(chapterBoughtCount, chapterPreloadedCount);
    }

    /**
     * Ends timing, then calls trace.onChapterChanged, the same trace call a chapter switch makes.
     */
    public void onDestroy() {
        mTimePingbackHelper.onDestroy();
        trace.onChapterChanged();
    }

    /**
     * Builds a fresh map each call: common fields first, then the dynamic values, then rpage and
     * bookid, so those two override any same-named dynamic key. Only when mBookId equals
     * RecommendConstants.id are cpack and upack added as JSON.
     */
    private synchronized Map<String, String> getReadTimePingbackParams(Map<String, String> dynamicParams) {
        Map<String, String> commonParams = getCommonPingbackParam(mContext);
        commonParams.putAll(dynamicParams);
        commonParams.put("rpage", PINGBACK_RPAGE_READER);
        commonParams.put("bookid", mBookId);
        if (TextUtils.equals(mBookId, RecommendConstants.id)) {//装修数据注入
            commonParams.put("cpack", JsonUtils.toJson(RecommendConstants.CPACK));
            commonParams.put("upack", JsonUtils.toJson(RecommendConstants.UPACK));
        }
        return commonParams;
    }

    /***
     * 获取公共参数
     */
    private Map<String, String> getCommonPingbackParam(Context context) {

        // A new map each call, so callers may add keys to it freely.
        Map<String, String> commonParams = new HashMap<>();

        commonParams.put("p1", "2_24_250");
        commonParams.put("u", mQyContextModule.getQiyiId(context));
        commonParams.put("qyidv2", mQyContextModule.getQiyiIdV2(context));
        if (UserInfoModule.isLogin()) {
            commonParams.put("pu", UserInfoModule.getUserId());
        }
        commonParams.put("cvip", UserInfoModule.getCVip());
        commonParams.put("v",
                ComicUtilsModule.getAppVersion());

        // rn is a random int from 0 to 999, since Math.random() is below 1 and the cast truncates.
        commonParams.put("rn", "" + (int) (Math.random() * 1000));
        commonParams.put("net_work", NetUtils.getNetworkTypeName(context));
        commonParams.put("net", NetUtils.getNetworkTypeName(context));
        commonParams.put("ua_model", android.os.Build.MODEL);
        commonParams.put("ua", android.os.Build.MODEL);
        commonParams.put("mhv", ComicUtilsModule.getAppVersion());
        // stime is the send time in epoch milliseconds.
        commonParams.put("stime", Long.toString(System.currentTimeMillis()));
        commonParams.put("ss", AppInitializer.getExportKey());
        commonParams.put("mkey", AppInitializer.getExportKey());
        commonParams.put("os", android.os.Build.VERSION.RELEASE);
        commonParams.put("brand", android.os.Build.BRAND);
        // mIsFee 1 gives "1", 0 gives "0", and -1 or any other value gives "NULL".
        commonParams.put("isfee", mIsFee == 1 ? "1" : (mIsFee == 0 ? "0" : "NULL"));
        commonParams.put("iqid", ComicUtilsModule.getIQID(context));
        commonParams.put("biqid", ComicUtilsModule.getBaseIQID(context));
        return commonParams;
    }

    /**
     * Extras are normalized on the caller's thread and the send runs on an io thread. The module
     * is copied into a local and checked again inside the task.
     */
    public void sendClickPingBack(Context context, String rpage, String block, String rseat, String extras) {
        if (mPingbackModule != null) {
            String formattedExtras = formatPingbackExtras(extras);
            Schedulers.io().scheduleDirect(() -> {
                PingbackModule pingbackModule = mPingbackModule;
                if (pingbackModule != null) {
                    pingbackModule.sendBehaviorPingback(getCommonPingbackParam(context),
                            PingbackParams.CLICK_ACTION, rpage, block, rseat, formattedExtras);
                }
            });
        }
    }

    //阅读页面
    public void sendReaderViewPingBack(Context context, String rseat, String extras) {
        // These reader wrappers differ only in the block id they pass with the reader rpage.
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700100", rseat, extras);
    }

    //菜单模块
    public void sendReaderMenuPingBack(Context context, String rseat, String extras) {
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700101", rseat, extras);
    }

    //设置模块
    public void sendReaderSettingPingBack(Context context, String rseat, String extras) {
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700200", rseat, extras);
    }

    //购买模块
    public void sendReaderBuyPingBack(Context context, String rseat, String extras) {
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700103", rseat, extras);
    }

    //更多模块
    public void sendReaderMorePingBack(Context context, String rseat, String extras) {
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700102", rseat, extras);
    }

    //底栏模块
    public void sendBottomBarPingBack(Context context, String rseat, String extras) {
        sendClickPingBack(context, PINGBACK_RPAGE_READER, "3700103", rseat, extras);
    }

    /***
     * pingback统一接口
     */
    public void sendPagePingBack(Context context, String action, String rpage, String block, String rseat, String extras) {
        // Unlike the five-argument sendClickPingBack, this sends on the caller's thread and takes
        // the action from the caller.
        if (mPingbackModule != null) {
            String formattedExtras = formatPingbackExtras(extras);
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(context),
                    action, rpage, block, rseat, formattedExtras);
        }
    }

    /**
     * Null or empty extras become "", and non-empty extras pass unchanged.
     */
    private String formatPingbackExtras(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return "";
        }
        return extras;
    }

    /**
     * Card-show action with an empty rseat. Extras are passed without formatPingbackExtras, so
     * null stays null.
     */
    public void sendBlockPingBack(Context context, String block, String extras) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(context),
                    PingbackParams.HOME_CARD_SHOW_ACTION, PINGBACK_RPAGE_READER, block, "", extras);
        }
    }

    /**
     * Click on the reader rpage, sent on the caller's thread; extras are not normalized here.
     */
    public void sendClickPingBack(Context context, String block, String rseatValue, String extras) {
        if (mPingbackModule != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(context),
                    PingbackParams.CLICK_ACTION, PINGBACK_RPAGE_READER, block, rseatValue, extras);
        }
    }

    /**
     * Each loader passes the current mBookId, read under the same lock that setBook takes.
     */
    public synchronized Observable<BookDetailBean> getDetail(Context context) {
        return mLightningProviderDeletgate.getBookDetail(mBookId);
    }

    public synchronized Observable<BookDetailBean> getDetailFromNet(Context context) {
        return mLightningProviderDeletgate.getDetailFromNet(mBookId);
    }

    public synchronized Observable<CatalogBean> getCatalog(Context context) {
        return mLightningProviderDeletgate.getCatalog(mBookId);
    }

    public synchronized Observable<CatalogBean> getCatalogFromNet(Context context) {
        return mLightningProviderDeletgate.getCatalogFromNet(mBookId);
    }

    /**
     * Deletes the catalog stored for the current book through the delegate.
     */
    public synchronized void clearCatalogCache() {
        mLightningProviderDeletgate.deleteCatalog(mBookId);
    }

    //Ocpm首次阅读付费
    void sendFirstPayPingback() {
        // The key's presence, not its value, gates the send, so the ocpm pingback goes out at most
        // once while the key stays stored. The key is written before sending, so a failed send is
        // not retried.
        SharedPreferencesHelper mSP = SharedPreferencesHelper.getInstance(AppConstants.mAppContext);
        if (!mSP.contains("sp_key_ocpm_pay")) {
            mSP.putBooleanValue("sp_key_ocpm_pay", true);
            if (mPingbackModule != null) {
                mPingbackModule.sendOcpmPingback("2");
            }
        }
    }
}
