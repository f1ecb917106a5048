/*
 * Exposes native Android features to Flutter over one MethodChannel. init creates a single
 * instance that registers a handler. Each incoming call with a non-empty method name is sent by
 * reflection to the declared method with the same name whose parameters are exactly (MethodCall,
 * MethodChannel.Result). Handlers read their arguments as a map and delegate to app components
 * through March requests, NativeHelper, EventBus and preference storage. They then reply through
 * the Result, often later from Rx, ad or share callbacks. Shared instance state holds the
 * brightness helper, a one-shot permission-request flag, reward-ad progress flags and the
 * reflective method cache.
 */
package com.iqiyi.acg.flutterhelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.CollectionChecker;
import com.iqiyi.acg.comic.CollectionManager2;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AesUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.stay.ReaderStayDialogFragment;
import com.iqiyi.acg.runtime.stay.StayRecordStore;
import com.iqiyi.acg.adcomponent.reward.RewardVideoLoader;
import com.iqiyi.commonwidget.event.DetailedItem;
import com.iqiyi.commonwidget.event.StateItem;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.im.Bean.IMImageInfo;
import com.velreren.im.ImModuleApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton created by init. Its methods are both channel endpoints and plain helpers, and an
 * endpoint's Java name is the exact name Flutter must call, so renaming one changes the channel
 * contract.
 */
public class MethodChannelManager {


    /**
     * Task type names compared against the type argument in taskProcessStatus, where only collect,
     * comment and pay are acted on. Share completion runs from shareCurrentComic instead. The
     * fields are static but not final, so other code in the package can reassign them.
     */
    static String TASK_READ = "read";
    static String TASK_SHARE = "share";
    static String TASK_PAY = "pay";
    static String TASK_COLLECT = "collect";
    static String TASK_COMMENT = "comment";
    static String TASK_READ_SUB_INIT_SATE = "read_init_state";
    static String TASK_READ_SUB_RESUME = "task_read_resume";
    static String TASK_READ_SUB_DISPOSE = "task_read_dispose";
    static String TASK_READ_SUB_INACTIVE = "task_read_inactive";

    /**
     * Returns the comic id that gotoMainActivity stores under the same preference key. A missing
     * or empty value becomes an empty string, so Flutter always receives a String.
     */
    private void getInterLastReadComic(MethodCall call, MethodChannel.Result result){
        String lastReadComicId = PluginSettings.getInstance(AppGlobals.appContext)
                .getString("enter_last_read_id");

        // TextUtils.isEmpty covers both null and the empty string, so both cases reach this
        // branch.
        if (TextUtils.isEmpty(lastReadComicId)){
            lastReadComicId = "";
        }
        result.success(lastReadComicId);
    }

    /**
     * Remembers the chosen comic only when a non-empty id is passed, so an empty id keeps the
     * previously stored one. It then routes to the community page and replies null.
     */
    private void gotoMainActivity(MethodCall call, MethodChannel.Result result){
        String comicId = (String) ((Map<String, Object>) call.arguments).get("comicId");
        if (!TextUtils.isEmpty(comicId)){
            PluginSettings.getInstance(AppGlobals.appContext).putString("enter_last_read_id", comicId);
        }

        // Close the must-read page first
        removeBoostFlutterActivity("InterMustReadPage");

        Router.route(AppGlobals.appContext, "community", null);
        result.success(null);
    }

    /**
     * Opens the common search component with fixed entry flags and an empty default search hint;
     * no arguments from Flutter are read.
     */
    private void gotoSearchPage(MethodCall call, MethodChannel.Result result){
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", 1);
        bundle.putInt("hot_search_type",1);
        bundle.putString("entrance_rpage","home");
        bundle.putSerializable("default_search_text",new SearchDefaultBean("",""));

        March.newRequest("AcgSearchComponent", AppGlobals.appContext,"ACTION_SEARCH_COMMON")
                .setParams(bundle)
                .build().execute();
        result.success(null);
    }

    /**
     * Reports the share behavior to the task component and then completes the share task by its
     * channel code. Only the share-success callback in shareCurrentComic calls this.
     */
    private void doShareTask(){
        AcgRouterUtils.INSTANCE
                .triggerTaskComponentByBehavior(getAcgReaderContext(),"ReadPresenter","BEHAVIOR_SHARE",null);
        March.newRequest("ACG_TASK_COMPONENT",getAcgReaderContext(),"complete_task")
                .extra("channel_code","CM_kjz3a")
                .build()
                .execute();
    }


    /**
     * Same two-step reporting as doShareTask but for commenting; reached when taskProcessStatus
     * receives the comment type.
     */
    private void doCommentTask(){
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getAcgReaderContext(),"ReadPresenter","BEHAVIOR_COMMENT_FEED",null);
        March.newRequest("ACG_TASK_COMPONENT",getAcgReaderContext(),"complete_task")
                .extra("channel_code","CM_kjap4")
                .build()
                .execute();
    }

    /**
     * Passes the comic id as the publication id so the buy behavior is tied to that comic. This
     * uses the overload of triggerTaskComponentByBehavior that takes an extra trailing argument.
     */
    private void doPayTask(String comicId){
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PUBLICATION_ID",comicId);
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getAcgReaderContext(),AcgCReaderActivity.class.getSimpleName(),"BEHAVIOR_BUY",bundle, null);
    }

    /**
     * Builds a history record from string arguments for insertReadInfo and returns null when there
     * are no arguments. Missing keys become null fields. A finishState that is absent or not an
     * integer leaves the field at its default, because the parse failure is swallowed.
     */
    private AcgHistoryItemData makeHistoryItem(@NonNull MethodCall arguments){
        if(arguments == null || arguments.arguments == null) {
            return null;
        }
        Map<String, String> params = (Map<String, String>) arguments.arguments;

        AcgHistoryItemData historyItemData = new AcgHistoryItemData();
        historyItemData.comicId = params.get("comicId");
        historyItemData.type = AcgBizType.COMIC;
        historyItemData.title = params.get("title");
        historyItemData.coverUrl = params.get("coverUrl");
        historyItemData.author = params.get("author");
        historyItemData.latestChapterId = params.get("latestChapterId");
        historyItemData.latestChapterTitle = params.get("latestChapterTitle");
        historyItemData.episodesTotalCount = params.get("episodesTotalCount");
        historyItemData.currentChapterId = params.get("currentChapterId");
        historyItemData.currentChapterTitle = params.get("currentChapterTitle");
        historyItemData.chapterTitle = params.get("chapterTitle");
        try {
            historyItemData.finishState = Integer.parseInt(params.get("finishState"));
        }catch (Exception e){}
        return historyItemData;
    }

    /**
     * Replies 1 when the collection change was applied and 0 when any step throws. Examples are a
     * missing or non-numeric isAddCollection, or a bad serializeStatus, which
     * getAcgCollectionItemData parses without a guard.
     */
    private void switchComicCollectionStatus(@NonNull MethodCall arguments, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        try {
            int isAddCollection = Integer.parseInt(params.get("isAddCollection"));
            String comicId = params.get("comicId");
            handleComicCollection(isAddCollection, comicId, params);
            result.success(1);
        }catch (Exception e){
            result.success(0);
        }
    }

    /**
     * Looks up the stored history for a comic and replies with its current chapter id. It replies
     * an empty string when the history request fails or returns nothing. The reply is made in the
     * subscriber, after RxUtils.asyncTransformer has applied its scheduling.
     */
    private void getCurrentComicHistoryInfo(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String comicId = params.get("comicId");

        try {
            // Bridges the callback-based enqueue into an Observable, so both success and failure
            // reach the observer below.
            Observable.<AcgHistoryItemData>create(emitter -> {
                Context context = AppGlobals.appContext;
                March.newRequest("AcgHistoryComponent", context, "ACTION_QUERY")
                        .extra("extra", comicId)
                        .build()
                        .enqueue(r ->{
                            // A failed request is reported through onError, so the Flutter side
                            // always gets a reply.
                            if (r != null && r.isSuccess()) {
                                if (r.getResult() == null){
                                    emitter.onError(new Throwable());
                                }else {
                                    emitter.onNext((AcgHistoryItemData) r.getResult());
                                    emitter.onComplete();
                                }
                            } else {
                                emitter.onError(new Throwable());
                            }
                        });
            })
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<AcgHistoryItemData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(AcgHistoryItemData acgHistoryItemData) {
                            // currentChapterId may be null when the stored history lacks it, and
                            // that value is passed through as is.
                            String sectionId = acgHistoryItemData.currentChapterId;
                            result.success(sectionId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            result.success("");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }catch (Exception e){
            AcgLog2.verboseObject(e.getLocalizedMessage());
        }
    }

    /**
     * Finishes the Flutter page registered under the given url name, if one is found and not
     * already destroyed; an unknown name does nothing. closeFlutter, gotoMainActivity and the
     * reader exit paths use it.
     */
    public void removeBoostFlutterActivity(String name){
        Activity activity = ActivityStackManager.getBoostFlutterActivityByUrl(name);

        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Shows the collection stay dialog. Confirming records the comic, shows a toast and applies
     * the collection change with the same isAddCollection value Flutter sent. Cancelling records
     * the comic and closes the reader page.
     */
    private void showReaderCollectionStayDialog(MethodChannel.Result result, Map<String, String> params,
                                              String stayTime, int isAddCollection, String comicId){
        ReaderStayDialogFragment dialog = ReaderStayDialogFragment
                .newInstance("type_collection");

        dialog.setActionCallback(new ReaderStayDialogFragment.StayActionCallback() {
            @Override
            public void onConfirmed(@NonNull String actionKey) {
                AcgLog2.warn("stayDialog onPositiveAction", actionKey);
                // Both callbacks check the action key, so only the collection dialog type triggers
                // these effects.
                if (actionKey.equals("type_collection")){
                    StayRecordStore.INSTANCE.addCollectionComic(comicId);
                    ToastHelper.showToast(getAcgReaderContext(), "追更成功");
                    handleComicCollection(isAddCollection, comicId, params);
                }
            }

            @Override
            public void onCancelled(@NonNull String actionKey) {
                AcgLog2.warn("stayDialog onNegativeAction", actionKey);
                if (actionKey.equals("type_collection")){
                    StayRecordStore.INSTANCE.addCollectionComic(comicId);
                    removeBoostFlutterActivity("AcgReader");
                }
            }
        });

        dialog.setPriorityLevel(6000);
        // Back press is disabled, so the dialog is left through one of its two actions.
        dialog.disableBackPress(true);
        dialog.show();
    }

    /**
     * Maps Flutter's collection arguments onto AcgCollectionItemData and its comic extension.
     * serializeStatus is parsed without a guard, so a missing or non-numeric value throws out of
     * this method. lastUpdateTime is guarded and stays at its default when it cannot be parsed.
     * userId comes from the logged-in user and collectTime is the current time.
     */
    private AcgCollectionItemData getAcgCollectionItemData(Map<String, String> params){
        String mComicId = params.get("comicId");
        String mTitle = params.get("title");
        AcgBizType bizType = AcgBizType.COMIC;
        int isFinished = 0;
        String imageUrl = "";
        String latestChapterId = "";
        String totalCount = "";
        String desc = "";
        String circleId = "";
        String jCode = "";
        String author = "";
        String lastUpdateEpisode = "";
        String lastUpdateTime = "";
        String currentChatperId = "";
        String currentChatperTitle = "";


        // Every empty-string initializer above is replaced here, so absent keys end up as null
        // rather than empty.
        isFinished = Integer.parseInt(params.get("serializeStatus"));
        imageUrl = params.get("pic");
        latestChapterId = params.get("lastUpdateEpisodeId");
        totalCount = params.get("episodeCount");
        desc = params.get("brief");
        circleId = params.get("circleId");
        jCode = params.get("comicMark");
        author = params.get("authorsName");
        lastUpdateEpisode = params.get("latestChapterTitle");
        lastUpdateTime = params.get("lastUpdateTime");
        currentChatperId = params.get("currentChapterId");
        currentChatperTitle = params.get("currentChapterTitle");

        // The extension repeats the image, brief, id, circle, title, mark and author values, with
        // an empty string in the sixth position.
        AcgCollectionComicExt comicExt = new AcgCollectionComicExt(imageUrl, desc,
                mComicId, circleId, mTitle, "", jCode,
                author);

        AcgCollectionItemData data = new AcgCollectionItemData();
        data.mId = mComicId;
        data.mTitle = mTitle;
        data.type = bizType;
        data.isFinished = isFinished;
        data.imageUrl = imageUrl;
        data.latestChapterId = latestChapterId;
        data.totalCount = totalCount;
        data.mComicExt = comicExt;

        data.userId = UserInfoModule.getUserId();
        data.collectTime = System.currentTimeMillis();

        data.latestChapterTitle = lastUpdateEpisode;
        try {
            data.lastUpdateTime = Long.parseLong(lastUpdateTime);
        }catch (Exception e){

        }
        data.currentChapterId = currentChatperId;
        data.currentChapterTitle = currentChatperTitle;

        return data;
    }

    /**
     * An isAddCollection of 1 removes the comic from the collection, and any other value adds it.
     * The posted StateItem carries 0 after removal and 1 after adding, under ValueHolder code 58,
     * for EventBus subscribers. Example: isAddCollection 0 adds the item and posts
     * StateItem(comicId, 1).
     */
    private void handleComicCollection(int isAddCollection, String comicId, Map<String, String> params){
        AcgCollectionItemData data = getAcgCollectionItemData(params);
        if (isAddCollection == 1){
            CollectionManager2.getInstance().removeFromCollection(AppGlobals.appContext, data.mId);
        }else {
            CollectionManager2.getInstance().addToCollection(AppGlobals.appContext, data);
        }



        AcgLog2.warn("comic_chapter_status: follow ", "comicId: "+comicId+" collection： "
                +(isAddCollection==1? "ProductFollowEvent.STATUS_UNFOLLOWED":"ProductFollowEvent.STATUS_FOLLOWED"));
        EventBus.getDefault().post(new ValueHolder(58,
                new StateItem(comicId,(isAddCollection==1? 0:1))));
    }

    /**
     * Parses isLike and likes as integers and posts a DetailedItem under ValueHolder code 59.
     * isLike is normalised so only 1 counts as liked and every other number becomes 0. Replies 1
     * on success and 0 when parsing fails, for example when likes is "12k".
     */
    private void switchComicLikeStatus(@NonNull MethodCall arguments, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        try {
            String comicId = params.get("comicId");
            String currentChapterId = params.get("currentChapterId");
            int isLike = Integer.parseInt(params.get("isLike"));
            int likes = Integer.parseInt(params.get("likes"));


            EventBus.getDefault().post(new ValueHolder(59,
                    new DetailedItem(comicId,currentChapterId,likes,(isLike==1? 1:0))));

            AcgLog2.warn("comic_chapter_status: like ", "comicId： "+comicId+" chapterId： "+currentChapterId
                    +" likes: "+likes+" isLike: "+(isLike==1? "ProductLikeEvent.STATUS_LIKE ":"ProductLikeEvent.STATUS_DISLIKE"));
            result.success(1);
        }catch (Exception e){
            result.success(0);
        }
    }

    /**
     * Created lazily by getBrightnessModifier and reused for every later brightness read and
     * write.
     */
    private BrightnessManager mBrightnessModifier;
    /**
     * Set to true the first time the write-settings screen is opened. After that, checkPermission
     * returns true without checking again, so this instance opens the screen at most once.
     */
    private boolean mIsRequestPermission = false;
    private boolean mSystemSaved = false;
    private BrightnessManager getBrightnessModifier() {
        if (mBrightnessModifier == null) {
            mBrightnessModifier = new BrightnessManager("comic");
        }
        return mBrightnessModifier;
    }

    /**
     * Returns true when a request was already made or is made now. Returns false when no request
     * is needed: below Android M, or when permission is already granted. On M and later without
     * permission, it opens the system write-settings screen for this package. The context must be
     * an Activity because of the cast.
     */
    private boolean checkPermission(Context mContext) {

        if (mIsRequestPermission) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = BrightnessManager.canWriteSettings(mContext);
            if (!b) {
                mIsRequestPermission = true;
                try {
                    Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    i.setData(Uri.parse("package:" + mContext.getPackageName()));
                    ((Activity)mContext).startActivityForResult(i, 1870);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns true even when no settings activity could be started, because the flag
                // was already set.
                return true;
            }
        }
        return false;
    }

    /**
     * With write-settings permission, replies the current brightness with negative values raised
     * to 0.
     */
    private void getLastedScreenBrightness(MethodCall arguments, @NonNull MethodChannel.Result result){
        if (BrightnessManager.canWriteSettings(getAcgReaderContext())) {
            int brightness = getBrightnessModifier().getBrightness(getAcgReaderContext());
            result.success(brightness < 0 ? 0 : brightness);
        } else {
            // Without write-settings permission report the maximum brightness
            result.success(255);
        }
    }

    /**
     * Takes the integer part of the bright argument, for example "128.6" becomes "128", truncated
     * and not rounded. It applies that value only when write-settings permission is granted.
     * Otherwise it shows a toast and may open the permission screen. It replies null in both
     * branches. The context is the top Flutter activity, which checkPermission casts to Activity.
     */
    private void updateScreenBrightness(@NonNull MethodCall arguments, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        final Context mContext = ActivityStackManager.getBoostFlutterActivity();
        String bright = params.get("bright");
        Observable.<String>create(emitter -> {
            // Splitting on a literal dot drops any fraction; a value without a dot passes through
            // unchanged.
            emitter.onNext(bright.split("\\.")[0]);
        }).distinct()
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onError(Throwable e) {
                        result.error("error", "update brightness error", null);
                    }
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(String brightStr) {
                        if(BrightnessManager.canWriteSettings(mContext)) {
                            getBrightnessModifier().setBrightness(mContext, Integer.parseInt(brightStr));
                        }else{
                            ToastHelper.showToast(mContext, "使用亮度调节功能，需要在系统设置中开启权限");
                            checkPermission(mContext);
                        }
                        result.success(null);
                    }
                });
    }

    /**
     * Always replies 0; the arguments are ignored.
     */
    private void taskReadProcessStatus(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result){
        result.success(0);
    }

    /**
     * Dispatches on the type argument. collect shows a toast, while comment and pay run their task
     * reports, and each of these three replies 1. Any other type, including read and share,
     * replies 0.
     */
    private void taskProcessStatus(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String type = params.get("type");
        String comicId = params.get("comicId");

        if (TASK_COLLECT.equals(type)){
            ToastHelper.showToastWithDuration(getAcgReaderContext(),getAcgReaderContext().getResources().getString(R.string.chase_succeed),1000);
            result.success(1);
            return;
        }

        if (TASK_COMMENT.equals(type)){
            doCommentTask();
            result.success(1);
            return;
        }

        if (TASK_PAY.equals(type)){
            doPayTask(comicId);
            result.success(1);
            return;
        }

        result.success(0);
    }

    private void cleanSectionUnreadWithSessionId(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String sessionId = params.get("to");
        NativeHelper.cleanUnread(sessionId, result);
        result.success(null);
    }

    /**
     * Replies with the session list as the JSON string built by NativeHelper.
     */
    private void getCompletionSessionList(MethodCall arguments, MethodChannel.Result result) {
        AcgLog2.warn("IM_BADA", "getCompletionSessionList");
        String sessionListJson = NativeHelper.getSessionListJson();
        result.success(sessionListJson);
    }

    /**
     * Replies 1 when the comic is collected, and 0 when it is not or when the query errors.
     */
    private void getCurrentComicIsCollected(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String comicId = params.get("comicId");

        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Boolean aBoolean) {
                AcgLog2.verboseObject("MethodChannelManager  get collection status : "+comicId+" "+aBoolean);
                result.success(aBoolean ? 1:0);
            }
            @Override
            public void onError(Throwable e) {
                result.success(0);
            }
            @Override
            public void onComplete() {
            }
        };

        CollectionChecker.getInstance().queryCollected(AppGlobals.appContext, comicId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(observer);
    }

    /**
     * Resolves a call name to a method declared on mClazz that takes exactly (MethodCall,
     * MethodChannel.Result), so methods with other parameters are never reached from Flutter.
     * Found methods are cached. Failed lookups are logged and not cached, so an unknown name
     * repeats reflection on every call. Returns null for an empty name or no match.
     */
    private Method loadMethod(final String name) {
        if(TextUtils.isEmpty(name)) {
            return null;
        }
        // Fast path without locking. The map is concurrent, and the second lookup inside the lock
        // stops two threads from both reflecting on the same name.
        Method m = methodCache.get(name);
        if (m != null) {
            return m;
        }
        synchronized (methodCache) {
            m = methodCache.get(name);
            if (m == null) {
                try {
                    // Needs mClazz to have been set by init before calls arrive. getDeclaredMethod
                    // also finds private methods but not inherited ones.
                    m = mClazz.getDeclaredMethod(name, MethodCall.class, MethodChannel.Result.class);
                } catch (Exception e) {
                    AcgLog2.warn("MethodChannelManager", "loadMethod Exception=" + e);
                }
                if (m != null) {
                    methodCache.put(name, m);
                }
            }
        }
        return m;
    }

    private void deleteSessionById(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String sessionId = params.get("sessionId");
        AcgLog2.warn("IM_BADA", "列表页面删除一个会话 = " + sessionId);
        NativeHelper.deleteSession2(sessionId);
        result.success(null);
    }

    public void cancelAccount(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.login(AppGlobals.appContext);
        result.success(null);
    }

    /**
     * sessionId is parsed as a long, and storeId and num as ints. A missing or non-numeric value
     * throws, which the dispatcher turns into notImplemented. The reply is sent later from the
     * loader callback.
     */
    private void loadMoreMessageWithSessionId(MethodCall arguments, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String sessionId = params.get("sessionId");
        int mCurrentStoreId = Integer.parseInt(params.get("storeId"));
        int mPageCount = Integer.parseInt(params.get("num"));

        NativeHelper.loadMoreChatMessages(Long.parseLong(sessionId), mCurrentStoreId, mPageCount, messages -> {
            if (result != null) {
                result.success(messages);
            }
        });
    }

    /**
     * Replies later with the largest store id that NativeHelper reports for the session; a
     * non-numeric sessionId throws before any request.
     */
    private void getMaxStoreIdByPrivateCurrent(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        long sessionId = Long.parseLong(params.get("sessionId"));
        NativeHelper.getMaxStoreId(sessionId, maxStoreId -> {
            if (result != null) {
                result.success(maxStoreId);
            }
        });
    }

    /**
     * The show flag is read only when the main activity exists; the reply is null either way.
     */
    public void showBottomTabBar(MethodCall arguments, MethodChannel.Result result) {
        Map<String, Boolean> params = (Map<String, Boolean>) arguments.arguments;
        Activity mainActivity = ActivityStackManager.getComicsMainActivity();
        if (mainActivity != null) {
            Boolean show = params.get("show");
            ((ComicsMainActivity)mainActivity).showBottomTabBar(show);
        }
        result.success(null);
    }

    /**
     * Opens comment detail for commentId, scrolled to the comments, without the reply input and
     * with source page 1.
     */
    public void toCommentDetailPage(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String commentId = params.get("commentId");
        gotoCommentDetail(commentId, true, false, 1);
    }

    private void gotoAtListPage(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.openMinePage();
        result.success(null);
    }

    private void gotoFansListPage(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.openMineFollowMessage();
        result.success(null);
    }

    private void gotoLikeListPage(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.openMineLikeMessage();
        result.success(null);
    }

    private void gotoReplyListPage(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.openMineReplyPage();
        result.success(null);
    }

    /**
     * Replies with a map whose result entry is success, so Flutter receives a structured
     * acknowledgement.
     */
    private void gotoReportPage(MethodCall arguments, MethodChannel.Result result){
        NativeHelper.openCommentReport();
        Map<String,String> map = new HashMap<>();
        map.put("result","success");
        result.success(map);
    }


    /**
     * Not reachable from the channel because of its parameter types. Packs the feed id and display
     * flags into a bundle for the comment detail component and uses the top Flutter activity as
     * context.
     */
    public void gotoCommentDetail(String feedId, boolean scrollToComment, boolean needInputComment,
                                  int fromPage) {
        Bundle params = new Bundle();
        params.putString("FEED_ID", feedId);
        params.putBoolean("FEED_SCROLL_COMMENT", scrollToComment);
        params.putBoolean("AUTO_REPLY", needInputComment);
        params.putInt("SOURCE_PAGE", fromPage);
        March.newRequest("COMIC_COMMENT_DETAIL",getAcgReaderContext(),"ACTION_COMIC_COMMENT_DETAIL")
                .setParams(params)
                .build().execute();
    }


    /**
     * Encrypts the secret argument with AesUtils, using the MD5 of the user id, so the output
     * depends on the logged-in user. Replies the encrypted string, or an error when no user is
     * logged in or encryption yields an empty result.
     */
    public void changeStageSecret(MethodCall call, MethodChannel.Result result){
        String secret = (String) ((Map<String, Object>) call.arguments).get("secret");

        if (UserInfoModule.isLogin()){
            String encryptStr = AesUtils.encrypt(Md5Utils.md5(UserInfoModule.getUserId()),secret);
            if (!TextUtils.isEmpty(encryptStr))
                result.success(encryptStr);
            else
                result.error("error","encrypt error", null);
        }else {
            result.error("error", "encryt error", null);
        }
    }

    public void chargeByFun(MethodCall call, MethodChannel.Result result){
        String task = (String) ((Map<String, Object>) call.arguments).get("fc");
        NativeHelper.updateUserInfo(task);

        result.success(null);
    }

    /**
     * Closes the Flutter page whose name Flutter passes; an unknown name only produces the null
     * reply.
     */
    public void closeFlutter(MethodCall call, MethodChannel.Result result){
        String pageName = (String) ((Map<String, Object>) call.arguments).get("pageName");
        removeBoostFlutterActivity(pageName);
        result.success(null);
    }

    /**
     * Forwards the whole argument map unchanged as statistic parameters.
     */
    public void customPingBackWithParams(MethodCall call, MethodChannel.Result result){
        Map<String, String> paramsMap = (Map<String, String>) call.arguments;

        NativeHelper.sendStatistic(paramsMap);
        result.success(null);
    }

    /**
     * value must be a decimal long; anything else throws, and the dispatcher then replies
     * notImplemented. CountFormatUtils.formatCount turns the number into the display string.
     */
    public void formatComicPopularValue(MethodCall call, MethodChannel.Result result){
        String value = (String) ((Map<String, Object>) call.arguments).get("value");
        String formatValue = CountFormatUtils.formatCount(Long.parseLong(value));
        result.success(formatValue);
    }

    /**
     * Builds a protected key from the url, domain and authCookie arguments and replies with it as
     * a string.
     */
    public void genSignMd5(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        String url = params.get("url");
        String prefix = params.get("domain");
        String cookie = params.get("authCookie");

        String encodeStr = NativeHelper.buildProtectedKey(url, prefix, cookie);
        result.success(encodeStr);
    }

    /**
     * Reports the outcome of one reward-ad session. An offline device gets error 10002 at once, a
     * load failure 10000, and a playback failure 10001. Otherwise closing the ad replies
     * isAdComplete. Example: a video watched to the end and then closed replies 1, while one
     * closed early replies 0. The flags are reset at the start and on close, so each session
     * starts from 0 and no error.
     */
    public void getAdRewardItemStatus(MethodCall call, MethodChannel.Result result){
        if (!NetUtils.isNetworkAvailable()) {
            result.error("10002", "当前网络未连接，请稍后重试", "");
            return;
        }
        isAdComplete = 0;
        isAdError = false;
        RewardVideoLoader.getInstance().loadRewardVideo(ActivityStackManager.getBoostFlutterActivity(), new RewardVideoLoader.RewardVideoCallback() {
            @Override
            public void onVideoError(int code) {
                isAdError = true;
                result.error("10001", "广告播放出错", "");
            }

            @Override
            public void onAdClose() {
                // An earlier error has already replied, so closing does not reply a second time.
                if (!isAdError){
                    result.success(isAdComplete);
                }
                isAdComplete = 0;
                isAdError = false;
            }

            @Override
            public void onVideoComplete() {
                isAdComplete = 1;
                isAdError = false;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdNextShow() {

            }

            @Override
            public void onRewardVerify(HashMap<String, Object> params) {

            }
        }, new RewardVideoLoader.RewardErrorCallback() {
            @Override
            public void onLoadError(int adCode, String message) {
                isAdError = true;
                result.error("10000", "广告加载出错", "");
            }
        });
    }

    /**
     * Instance state shared with the callbacks of getAdRewardItemStatus. A second call while an ad
     * is still running resets the same flags.
     */
    int isAdComplete = 0;
    boolean isAdError = false;

    /**
     * Replies the map from NativeHelper.getFlutterConfig, or the UNAVAILABLE error when it is
     * null.
     */
    public void getDeviceInfo(MethodCall call, MethodChannel.Result result){
        HashMap<String,Object> hashMap = NativeHelper.getFlutterConfig();
        if (hashMap != null){
            result.success(hashMap);
        }else {
            result.error("UNAVAILABLE", "device info not available.", null);
        }
    }

    /**
     * Reads release_environment, defaulting to true when never stored, and replies "1" or "0" as a
     * string.
     */
    private void getEnvFromNative(MethodCall call, MethodChannel.Result result){
        boolean enable = PluginSettings.getInstance(AppGlobals.appContext)
                .getBoolean("release_environment", true);

        AcgLog2.warn("env_info  native","  "+ enable);
        result.success(enable ? "1": "0");
    }

    /**
     * Formats a read-time message from milliseconds in whole minutes. The long division truncates,
     * so 150000 ms gives 2. It is not a channel endpoint because its parameter is a long.
     */
    public String getFullRewardNotify(long time) {
        String notify = "阅读" + (int) (time / (1000 * 60)) + "分钟任务已完成";

        return notify;
    }

    /**
     * Same pattern as getDeviceInfo, but the map comes from NativeHelper.getFlutterExtras.
     */
    public void getUserInfo(MethodCall call, MethodChannel.Result result){
        HashMap<String,Object> hashMap = NativeHelper.getFlutterExtras();
        if (hashMap != null){
            result.success(hashMap);
        }else {
            result.error("UNAVAILABLE", "user info not available.", null);
        }
    }

    public void goToFreeFlowMarket(MethodCall call, MethodChannel.Result result){
        NativeHelper.openClickH5();
        result.success(null);
    }

    /**
     * The name argument selects the native page, and the whole argument map, name included, is
     * forwarded with it.
     */
    public void gotoNativePage(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        String name = params.get("name");


        NativeHelper.openPage(name, (Map)call.arguments);
        result.success(null);
    }

    /**
     * Routes a card action using the raw extend and dynamic parameter strings exactly as Flutter
     * sent them.
     */
    public void gotoNativePageByCard(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        String ext = params.get("bizExtendParams");
        String dc = params.get("bizDynamicParams");

        AcgLog2.warn("IM_BADA", "bizExtendParams = " + ext + ", bizDynamicParams = " + dc);
        NativeHelper.handleActionRouter2(ext, dc);
        result.success(null);
    }

    /**
     * Opens the splash page with an empty extras map and replies the string "1".
     */
    public void gotoPrivacyPop(MethodCall call, MethodChannel.Result result){
        NativeHelper.openPage("splash", new HashMap<>());
        result.success("1");
    }

    public void login(MethodCall call, MethodChannel.Result result){
        NativeHelper.login(AppGlobals.appContext);
        result.success(null);
    }

    public void logout(MethodCall call, MethodChannel.Result result){
        NativeHelper.clearUserInfo(AppGlobals.appContext);
        result.success(null);
    }

    public void openMonthTicketDialog(MethodCall call, MethodChannel.Result result){
        NativeHelper.openTicketVote((Map)call.arguments);
    }


    public void queryReaderPay(MethodCall call, MethodChannel.Result result){
        NativeHelper.startReaderPay((Map)call.arguments);
    }

    /**
     * Decides how the reader closes. When StayRecordStore says the dialog should show for this
     * read time and isAddCollection == 1, the stay dialog takes over closing. Otherwise the reader
     * closes at once. The reply "success" is sent immediately in both cases, before the dialog is
     * answered. readTime and isAddCollection must be numeric, or parsing throws.
     */
    public void removeReaderActivity(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        String stayTime = params.get("readTime");
        int isAddCollection = Integer.parseInt(params.get("isAddCollection"));
        String comicId = params.get("comicId");

        AcgLog2.warn("stayInfo: ", "readTime: "+stayTime+" isCollection: "+(isAddCollection==0)
                        +" comicId: " +comicId);

        if (StayRecordStore.INSTANCE.shouldShowStayDialog(Long.parseLong(stayTime),isAddCollection == 1)){
            showReaderCollectionStayDialog(result,params,stayTime,isAddCollection,comicId);
        }else {
            removeBoostFlutterActivity("AcgReader");
        }

        result.success("success");
    }

    /**
     * Builds the share payload from the comic arguments and shows the share dialog on the top
     * Flutter activity. The title goes through the share_title resource and the url is the reader
     * page for the current chapter. The reply comes from the share listener as cancel, failed or
     * success, and success also runs doShareTask.
     */
    private void shareCurrentComic(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String comicId = params.get("comicId");
        String title = params.get("title");
        String currentChapterId = params.get("currentChapterId");
        String brief = params.get("brief");
        String coverUrl = params.get("coverUrl");
        String shareTitle = String.format(AppGlobals.appContext.getResources().getString(R.string.share_title), title);
        String shareUrl = ShareParamsFactory.getReaderPagePath(comicId, currentChapterId, 0);
        CommonShareBean.ComicReaderBean bean = new CommonShareBean.ComicReaderBean(comicId, shareTitle, brief, shareUrl, coverUrl);
        CommonShareBean commonShareBean = new CommonShareBean(bean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String platform) {
                result.success("cancel");
            }

            @Override
            public void onShareFailed(String platform) {
                result.success("failed");
            }

            @Override
            public void onShareSuccess(@NonNull String platform) {
                doShareTask();
                result.success("success");
            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
                // Each platform tap sends a reader-page click pingback carrying the platform's
                // action name and the comic id.
                CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.READER_RPAGE,
                        "500100", ShareParamsFactory.getShareActionName(platform), comicId);
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onReportClick() {

            }
        });

        ArrayList<String> appendItemList = new ArrayList<>();
        // A download entry is added to the dialog only when AcgConfigManager2 reports it enabled.
        if (AcgConfigManager2.getInstance().isEnabled()) {
            appendItemList.add("comic_download");
        }
        March.newRequest("ShareComponent",ActivityStackManager.getBoostFlutterActivity(),"ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_APPEND_SHARE_ITEM_LIST", (Serializable) appendItemList)
                .extra("EXTRA_SHARE_SHARE_IN_ALONE",true)
                .build().execute();
    }

    /**
     * Shares an image straight to the community platform without a dialog. unRemovable must be
     * present, since requireNonNull throws when it is absent, and only the exact string true sets
     * the flag.
     */
    public void shareToCommunity(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        String imagePath = params.get("imagePath");
            //分享文件
            CommonShareBean.ImageShareBean bean = new CommonShareBean.ImageShareBean(params.get("title"),
                    params.get("desc"), params.get("url"), params.get("cover"), imagePath, Objects.requireNonNull(params.get("unRemovable")).equals("true"),
                    params.get("topicId"), params.get("topicTitle"),params.get("tagId"), params.get("tagTitle"));
            CommonShareBean shareBean = new CommonShareBean(bean, null, null);
            March.newRequest("ShareComponent",ActivityStackManager.getBoostFlutterActivity(),"ACTION_SHARE_WITH_PLATFORM")
                    .extra("EXTRA_COMMON_SHARE_BEAN",shareBean)
                    .extra("EXTRA_SHARE_PLATFORM","community")
                    .build().execute();
    }

    /**
     * Shows the share dialog for a single image with the default channel list. The result listener
     * callbacks are empty, and an exception while building or sending the request replies an error
     * with its message.
     */
    public void shareToSocialPlatform(MethodCall call, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) call.arguments;
        CommonShareBean.OnShareResultListener resultListener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(String platform) {

            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        };

        try {
            String imagePath = params.get("imagePath");

            ArrayList<String> platformList = ShareParamsFactory.getDefaultShareChannels();
            CommonShareBean.ComicReaderImageBean bean = new CommonShareBean.ComicReaderImageBean(imagePath);

            CommonShareBean commonShareBean = new CommonShareBean(bean,resultListener,null);
            // Show the share panel
            March.newRequest("ShareComponent",ActivityStackManager.getBoostFlutterActivity(),"ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                    .extra("EXTRA_SHARE_ITEM_LIST",(Serializable) platformList)
                    .extra("EXTRA_SHARE_SHARE_IN_ALONE",true)
                    .build().execute();
        }catch (Exception e){
            result.error("error", e.getMessage(), null);
        }
    }

    public void shareWithFriend(MethodCall call, MethodChannel.Result result){
        NativeHelper.share((Map) call.arguments, null);
        result.success(null);
    }

    /**
     * Creates the singleton and its channel on the first call only; later calls are ignored even
     * with a different messenger. mClazz is set before initChannels because loadMethod reflects on
     * it.
     */
    public static void init(BinaryMessenger messenger){
        if (sharedInstance == null){
            mClazz = MethodChannelManager.class;
            sharedInstance = new MethodChannelManager();
            sharedInstance.initChannels(messenger);
        }
    }

    private void openImagePicker(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String sessionId = params.get("to");
        NativeHelper.pickAndSendImages(sessionId, result);
    }

    /**
     * Forwards the crash map to FlutterCrashReporter and replies an empty string.
     */
    private void postFlutterCrashData(MethodCall arguments, MethodChannel.Result result) {
        FlutterCrashReporter.getInstance().onFlutterException((Map) arguments.arguments);
        result.success("");
    }

    /**
     * camera, picture and audio map to dedicated checks, and any other value is passed through as
     * a permission name. Missing arguments reply false.
     */
    private void hasPermission(MethodCall arguments, MethodChannel.Result result) {
        if (arguments != null && arguments.arguments != null) {
            String permission = (String) ((Map<String, Object>) arguments.arguments).get("permission");
            if (TextUtils.equals(permission, "camera")) {
                result.success(AcgPermission.hasCameraPermission(AppGlobals.appContext));
            } else if (TextUtils.equals(permission, "picture")) {
                result.success(AcgPermission.hasPicturePermission(AppGlobals.appContext));
            } else if (TextUtils.equals(permission, "audio")) {
                result.success(AcgPermission.hasAudioPermission(AppGlobals.appContext));
            } else {
                result.success(AcgPermission.hasPermission(AppGlobals.appContext, permission));
            }
            return;
        }
        result.success(false);
    }

    /**
     * A missing enable key unboxes null and throws, which is caught and logged. The reply is null
     * in every case, and the stored value, 1 or 0, changes only when a valid boolean arrives.
     */
    private void setRecommendEnabled(MethodCall arguments, MethodChannel.Result result) {
        if(arguments != null && arguments.arguments != null) {
            try {
                Map<String, Boolean> params = (Map<String, Boolean>) arguments.arguments;
                boolean enable = params.get("enable");
                DeviceInfo.setRecommendEnabled(enable ? 1 : 0);
            } catch (Exception e) {
                AcgLog2.warn("MethodChannelManager", "setRecommendEnabled e=" + e);
            }
        }
        result.success(null);
    }

    /**
     * Width and height default to 0 when empty. Both parses share one try block and height comes
     * first, so a bad height leaves both at 0. For example, height "x" with width "200" gives 0 by
     * 0.
     */
    private void resendImgMessage(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String messageId = params.get("messageId");
        String url = params.get("url");
        int width = 0;
        int height = 0;
        try {
            String hStr = params.get("height");
            String wStr = params.get("width");
            height = !TextUtils.isEmpty(hStr) ? Integer.parseInt(hStr) : 0;
            width = !TextUtils.isEmpty(wStr) ? Integer.parseInt(wStr) : 0;
        } catch (Exception e) {
            AcgLog2.warn("MethodChannelManager", "MethodChannelManager resendImgMessage exception=" + e);
        }
        IMImageInfo imageInfo = new IMImageInfo();
        imageInfo.setHeight(height);
        imageInfo.setWidth(width);
        imageInfo.setPath(url);
        imageInfo.setMessageId(messageId);
        String sessionId = params.get("to");
        NativeHelper.resendImage(sessionId, imageInfo);
        result.success(null);
    }

    /**
     * Replies true only when the stored flag equals 1, matching the 1 or 0 that
     * setRecommendEnabled writes.
     */
    private void getRecommendEnabled(MethodCall arguments, MethodChannel.Result result) {
        result.success(DeviceInfo.getRecommendEnabled() == 1);
    }

    /**
     * The message id is built from the session and url and returned to Flutter before the native
     * send is issued, so Flutter already holds the id for that message.
     */
    private void sendExpressionImgMsg(MethodCall arguments, MethodChannel.Result result){
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String sessionId = params.get("sessionId");
        String url = params.get("url");
        String width = params.get("width");
        String messageId = ImModuleApi.getInstance().getMessageId(sessionId, url);
        if(result != null) {
            result.success(messageId);
        }
        NativeHelper.sendExpressionImage(sessionId, url, messageId, width);
    }

    /**
     * Same order as sendExpressionImgMsg: the id from the recipient and text is replied first,
     * then the send is issued with that id.
     */
    private void sendTxtMessage(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String txt = params.get("msg");
        String to = params.get("to");
        String messageId = ImModuleApi.getInstance().getMessageId(to, txt);
        if(result != null) {
            result.success(messageId);
        }
        NativeHelper.sendTextMessage(txt, to, messageId);
    }

    /**
     * Reuses the id Flutter already holds instead of creating a new one, so the resend targets the
     * original message.
     */
    private void resendTxtMessage(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String txt = params.get("msg");
        String to = params.get("to");
        String messageId = params.get("messageId");
        NativeHelper.resendTextMessage(txt, to, messageId);
        result.success(null);
    }

    private void saveImageToAlbum(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String url = params.get("url");
        NativeHelper.previewImage(url, result);
        result.success(null);
    }

    /**
     * Copies only icon, nickname and sessionUid into a new map and opens the Flutter IMChatPage
     * with them.
     */
    private void gotoImChatPage(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        Map<String, Object> arguments2 = new HashMap<>();
        arguments2.put("icon", params.get("icon"));
        arguments2.put("nickname", params.get("nickname"));
        arguments2.put("sessionUid", params.get("sessionUid"));
        FlutterHelper.openFlutterPage(AppGlobals.appContext, "IMChatPage", arguments2);
        result.success(null);
    }

    /**
     * A missing enable key keeps true; when present it must be a Boolean, because it is cast and
     * unboxed. The flag is stored first and the ad SDK init request is issued after it.
     */
    private void changeCustomAdEnabled(MethodCall arguments, MethodChannel.Result result){
        Map<String, Object> params = ((Map)arguments.arguments);
        boolean enable = true;
        if (params.containsKey("enable")){
            enable = (boolean) params.get("enable");
        }

        PluginSettings.getInstance(AppGlobals.appContext).putBoolean("ad_enable_status", enable);


        March.newRequest("ACG_AD", AppGlobals.appContext,"ACTION_INIT_AD_SDK").build().execute();


        result.success(null);
    }

    /**
     * Reads the same key that changeCustomAdEnabled writes, with true when never set.
     */
    private void getCustomAdEnabled(MethodCall arguments, MethodChannel.Result result){
        boolean enable = PluginSettings.getInstance(AppGlobals.appContext).getBoolean("ad_enable_status", true);
        result.success(enable);
    }

    /**
     * Builds an id from the same inputs as sendTxtMessage but sends nothing.
     */
    private void createMessageId(MethodCall arguments, MethodChannel.Result result) {
        Map<String, String> params = (Map<String, String>) arguments.arguments;
        String msg = params.get("msg");
        String to = params.get("to");
        String messageId = ImModuleApi.getInstance().getMessageId(to, msg);
        result.success(messageId);
    }

    private void initChannels(BinaryMessenger messenger){
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        // Calls are dispatched by reflection to the method named like the call
        channel.setMethodCallHandler((methodCall, result) -> {
            // An empty method name, no matching method, or any exception from lookup or from the
            // invoked method ends in notImplemented after logging. A handler that throws, for
            // example on a non-numeric argument, therefore looks unimplemented to Flutter.
            if(!TextUtils.isEmpty(methodCall.method)) {
                try {
                    Method m = loadMethod(methodCall.method);
                    if(m != null) {
                        m.invoke(this, methodCall, result);
                        return;
                    }
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
            }
            if(result != null) {
                result.notImplemented();
            }
        });
    }

    /**
     * Returns the topmost Flutter activity. Reader tasks, toasts and the comment detail request
     * use it as their context instead of the application context.
     */
    private Context getAcgReaderContext(){
        return ActivityStackManager.getBoostFlutterActivity();
    }

    /**
     * Stores a history entry for the comic described in Flutter's arguments through the history
     * component, and returns early when makeHistoryItem gives null.
     */
    private void insertReadInfo(@NonNull MethodCall arguments, @NonNull MethodChannel.Result result){
        AcgHistoryItemData params = makeHistoryItem(arguments);
        if (params == null)
            return;

        Context context = getAcgReaderContext();
        March.newRequest("AcgHistoryComponent", context, "ACTION_ADD_HISTORY")
                .extra("extra", params)
                .build()
                .execute();
    }

    /**
     * Class that loadMethod reflects on; set once in init.
     */
    private static Class<?> mClazz;
    /**
     * Non-null after the first init call; it guards against creating a second channel.
     */
    private static MethodChannelManager sharedInstance;
    /**
     * Must equal the channel name the Flutter side opens, or no calls arrive.
     */
    private static String CHANNEL_NAME = "com.iqiyi.comic/nativeCall";
    private MethodChannel channel;
    /**
     * Maps call names to resolved methods for loadMethod, shared by all calls on this instance.
     */
    private final Map<String, Method> methodCache = new ConcurrentHashMap<>();
}
