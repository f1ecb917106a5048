/*
 * Hosts a React Native screen. The static launchers fill the caller's Bundle with user, membership
 * and device fields, then start this activity through the base class's startSelf. While running,
 * the activity answers JS actions, relays picker and charge results onto EventBus, and keeps the
 * JS side told of login state. onResume pushes an updateLoginStatus event, registers a user-info
 * listener that onPause removes, and starts the timer that onPause turns into a stay-time
 * pingback. A login change fetches the fun-gift task count after 500 ms and sends it to JS on the
 * main thread.
 */
package com.iqiyi.acg.rn.biz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.rn.base.container.HrnBaseActivity;
import com.iqiyi.acg.rn.biz.HrnInterface.IFunGiftCompleteNumCallback;
import com.iqiyi.acg.rn.biz.controller.HrnVipDetailController;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnPingbackUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.rn.views.imagepicker.NinePhotoLayout;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.acg.biz.cartoon.model.VipProductBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.velreren.acg.pagerslider.ComicVideoListener;
import com.velreren.acg.pagerslider.model.DeviceProperties;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ComicRnBaseActivity extends HrnBaseActivity {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK answer to it marks the charge as
     * successful.
     */
    private static final int FROM_TYPE_COMIC_QIDOU = 1010;
    private long mStartTime;
    private long mTotalTime;
    /**
     * Static, so the one-second openVip debounce is shared by every instance of this activity in
     * the process.
     */
    private static long lastTime = 0;
    /**
     * Set when openVip starts a charge; buyFunVipPatch clears it on the first resume that finds
     * the user logged in.
     */
    private boolean toBuyFunVip;
    /**
     * Public and static; its current value is handed to startSelf on every launch from goRnPage.
     */
    public static boolean mRnDebugLock = false;

    /**
     * Assigned by ComicVideoListener.attach in onCreate and used in onResume; lifecycle order
     * guarantees it is set before onResume reads it.
     */
    DeviceProperties slidrInterface;

    public static boolean triggerGoRNPage(Context context, String rootView, String navTitle) {
        return triggerGoRNPage(context, rootView, navTitle, new Bundle());
    }

    /**
     * Stores rootView and navTitle in the bundle and launches with the path from getJsBundlePath.
     * A null bundle skips the puts; goRnPage then throws on its first put inside its try and
     * returns false.
     */
    public static boolean triggerGoRNPage(Context context, String rootView, String navTitle, Bundle bundle) {
        if (bundle != null) {
            bundle.putString("rootView", rootView);
            bundle.putString("navTitle", navTitle);
        }
        return goRnPage(context, bundle, getJsBundlePath(context));
    }

    /**
     * 直接拉起Activity
     *
     * @param host
     * @param paras
     */
    public static boolean goRnPage(Context host, Bundle paras, String bundlePath) {
        // Kept in a static weak reference so the host is not retained by this class; startSelf
        // receives the reference, not the context itself.
        weakContext = new WeakReference<>(host);
        // Any exception while filling the bundle or starting, including a null paras, is logged
        // and turned into a false return, so callers learn of failure only through the result.
        try {
            paras.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
            paras.putString("authCookie", HrnComicUtils.getUserAuthCookie());
            paras.putString("userId", HrnComicUtils.getUserId(host));
            paras.putBoolean("isLogin", HrnComicUtils.isUserLogined(host));
            paras.putString("userIcon", HrnComicUtils.getUserImage(host));
            paras.putString("userName", HrnComicUtils.getUserName(host));
            paras.putBoolean("isMonthlyMember", UserInfoModule.isMonthlyMember());
            paras.putDouble("monthlyMemberEndTime", UserInfoModule.getMonthlyMemberEndTime());
            paras.putString("iconFrameUrl",HrnComicUtils.getUserIconFrameUrl());
            paras.putString("qiyiId", HrnComicUtils.getQiyiId(host));
            paras.putString("appVersion", DeviceInfo.getAppVersion());
            paras.putString("appChannel", AppInitializer.getExportKey());
            paras.putString("devInfo", Build.BRAND);
            paras.putString("devModel", Build.MODEL);
            paras.putString("sysOs", Build.VERSION.RELEASE);
            paras.putInt("statusBarHeight", ScreenUtils.getStatusBarHeightFromContext(host));
            paras.putString("userAgent", HrnSettingUtils.getUserAgent(host));
            paras.putString("appType",HrnBaseActivity.getRnComponentName(host));
            startSelf(weakContext, ComicRnBaseActivity.class, paras, "",mRnDebugLock, HrnBaseActivity.getBizId(host));
            return true;
        } catch (Exception e) {
            AcgLog2.verboseObject(e.getMessage());
            return false;
        }

    }
    @Override
    public String getMainComponentName() {
        return HrnBaseActivity.getRnComponentName(this);
    }

    @Override
    public void handleEvent(String eventName, ReadableMap params, Promise response) {
        // Actions other than the two cases below are ignored, and the promise is left unsettled
        // for them.
        String action = params.getString("action");
        switch (action) {
            //开通VIP
            case "openVip": {
                long curTime = System.currentTimeMillis();
                //1秒内重复点击忽略
                if (curTime - lastTime < 1000) {
                    return;
                }
                lastTime = curTime;
                // Marks that a charge was started, so the next resume with a logged-in user makes
                // buyFunVipPatch's login call.
                toBuyFunVip = true;
                HrnComicUtils.chargeByFun(this, "bbe9e7c73bcb06d3");
                break;
            }
            //获取Vip商品列表
            case "getVipProduct": {
                // The promise is settled later by the controller's listener. It is resolved with
                // the whole data object converted to a WritableMap only when productList is
                // non-null; otherwise it is rejected with code RNError and an empty message.
                HrnVipDetailController.getVipProductList(this, new HrnVipDetailController.RequestListener<VipProductBean.Data>() {
                    @Override
                    public void onFail(Throwable error) {
                        response.reject("RNError", "");
                    }

                    @Override
                    public void onSuccess(VipProductBean.Data data) {
                        if (data.productList != null) {
                            response.resolve(HrnRnUtil.obj2WritableMap(data));
                        } else {
                            response.reject("RNError", "");
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slidrInterface = ComicVideoListener.attach(this);
        // True only when the activity is recreated from saved state, never on a fresh launch.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, EmptyActivity.class));
        }
        Log.e("RNTRACE","RN创建");

    }


    private static WeakReference<Context> weakContext;

    private void buyFunVipPatch() {
        // The flag is cleared before the login call, so one openVip leads to at most one login
        // call. That call happens only on a resume where the user is already logged in; otherwise
        // the flag survives to later resumes.
        if (toBuyFunVip && HrnComicUtils.isUserLogined(this)) {
            toBuyFunVip = !toBuyFunVip;
            PassportSdkFacade.login(PBUtil.getCookieQencry(), null);
            return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request 1010 sets MimeTypeUtils.chargeSuccess and posts
        // ValueHolder 61. Every other result, including a failed 1010, goes to the base class. The
        // switch below runs in both cases.
        if (requestCode == FROM_TYPE_COMIC_QIDOU && resultCode == RESULT_OK) {
            MimeTypeUtils.chargeSuccess = true;
            EventBus.getDefault().post(new ValueHolder(61));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


        switch (requestCode) {
            case 1000:
                // Posts ValueHolder 55 whatever the result code.
                EventBus.getDefault().post(new ValueHolder(55));
                break;
            case 1005: {
                // This request signals success with result code 1005 rather than RESULT_OK. The
                // images come from extra_image_items and are posted with the flag false.
                if (resultCode == 1005) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    int num = images.size();
                    EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images, false));
                }
            }
            break;

            case 1006:{
                if (resultCode == RESULT_OK) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // path stays empty when the list is empty, otherwise it is the first image's path.
                // Both events are posted either way, the image event with the flag true.
                String  path = "";
                if(images.size() > 0){
                    ImageItem selectedImage = images.get(0);
                    path = selectedImage.path;
                }
                 EventBus.getDefault().post(new ValueHolder(46, path));
                EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images, true));
            }
            break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        slidrInterface.onResume(null);
        // Pushes the current user map on every resume, so login changes made on other screens
        // reach the JS side.
        sendEvent("updateLoginStatus", makeUserInfoWritableMap());
        buyFunVipPatch();
        // Registered under the class's simple name, the same key onPause removes, so the listener
        // is live only between resume and pause.
        UserInfoModule.addUserInfoListener(ComicRnBaseActivity.class.getSimpleName(), mUserInfoChangedListener);
        // Start of the visible interval that onPause measures; each resume-to-pause span is
        // reported as its own pingback.
        mStartTime = System.currentTimeMillis();
        SeedResManager.getInstance().startCheck(false);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 100,000 ms and paused at 165,432 ms gives 65,432 ms, sent as mtm
        // "65".
        mTotalTime = System.currentTimeMillis() - mStartTime;
        sendTimePingback(mTotalTime);
        UserInfoModule.removeUserInfoListener(ComicRnBaseActivity.class.getSimpleName());
    }

    /**
     * 仅关注变化时信息
     */
    private IUserInfoChangedListener mUserInfoChangedListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo lastUserInfo, AcgUserInfo currentUserInfo) {
            // Acts only when the isLogin argument is true. Other changes are not pushed from here
            // and reach JS through the next onResume.
            if (isLogin) {
                //checkLogin
                fetchLatestFunGiftTaskData(new IFunGiftCompleteNumCallback() {
                    @Override
                    public void onNewCompleteNum(int completeNum) {
                        WritableMap map = new WritableNativeMap();
                        map.putInt("completeNum", completeNum);
                        sendEvent("EventFunGiftCompleteNum", map);
                        sendEvent("updateLoginStatus", ComicRnBaseActivity.this.makeUserInfoWritableMap());
                    }
                }, 500L);

            }
        }
    };

    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback, long delay) {
        // Observable.timer emits once after the delay and then completes. onComplete runs the
        // undelayed fetch on the timer's scheduler, which is RxJava's computation scheduler by
        // default.
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                fetchLatestFunGiftTaskData(callback);
            }
        });
    }

    private void fetchLatestFunGiftTaskData(final IFunGiftCompleteNumCallback callback) {
        // Checked when the fetch runs, after any delay, so a user who logged out in the meantime
        // triggers no request.
        if (!HrnComicUtils.isUserLogined(this)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
                bundle.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());
                // Asks the task component for the user's task of the fun-gift type, with this
                // activity as context.
                March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(ComicRnBaseActivity.this).setParams(bundle).build()
                        .execute(new MarchCallback() {
                            @Override
                        public void onResponse(MarchResponse response) {
                                // Emits only when the result is a DailyTaskBean. Any other or null
                                // response emits nothing and never completes, so the callback is
                                // not called.
                                if (response != null && response.getMarchResult() != null && response.getMarchResult().getResult() instanceof UserPointTask.DataBean.DailyTaskBean) {
                                    UserPointTask.DataBean.DailyTaskBean taskBean = (UserPointTask.DataBean.DailyTaskBean) response.getMarchResult().getResult();
                                    int completeNum = taskBean.getComplete_num();
                                    emitter.onNext(completeNum);
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer completeNum) {
                        // Delivered on the main thread because of observeOn; the request itself is
                        // set up on the io scheduler.
                        callback.onNewCompleteNum(completeNum);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps the launch rootView to a pingback page name and sends the stay time in whole seconds. A
     * rootView with no mapping gives an empty name, and nothing is sent.
     */
    public void sendTimePingback(long totalTime) {
        String zdy = "communitytm";

        Bundle bundle = getIntent().getBundleExtra("initprops");

        String rootView = bundle.getString("rootView");

        String rpage_name = "";

        switch (rootView) {
            case "MineMessage":
                rpage_name = "news";
                break;

            case "CommonMessagePage": {
                String mCommentType = bundle.getString("msgtype");
                // Example: CommonMessagePage with msgtype "3" reports likepage, and "5" reports
                // repage. Any other msgtype leaves the name empty, so no pingback is sent.
                if ("3" == mCommentType || "3".equals(mCommentType)) {
                    rpage_name = "likepage";
                } else if ("5" == mCommentType || "5".equals(mCommentType)) {
                    rpage_name = "repage";
                } else {
                    rpage_name = "";
                }
            }
            break;

            case "OperationMessagePage":
                rpage_name = "officialpage";
                break;
            case "FollowFansMessagePage":
                rpage_name = "followpage";
                break;
            case "AssistantMessagePage":
                rpage_name = "sysnews";
                break;
            case "certification":
                rpage_name = "auth_de";
                break;
            case "certification_desc":
                rpage_name = "auth_ru";
                break;
            default:
                rpage_name = "";
                break;
        }

        if (rpage_name.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("zdy", zdy);
            // Integer division truncates, so a stay under one second is reported as 0.
            params.put("mtm", String.valueOf(totalTime / 1000));
            params.put("rpage", rpage_name);
            HrnPingbackUtils.sendBehaviorPingback(params, this);
        }
    }

    /**
     * 登录状态下，种子首页刷新缓存
     */
    private void onSeedInit() {
        // Called from onStart, so a logged-in user returning to the SEED_HOME page triggers a
        // refresh each time the activity becomes visible.
        if (!PassportSdkFacade.isLogin()) {
            return;
        }

        Bundle bundle = getIntent().getBundleExtra("initprops");
        String rootView = bundle.getString("rootView");
        if ("SEED_HOME".equals(rootView)) {
            requestRefreshSeedCache();
        }
    }

    private void requestRefreshSeedCache() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_REFRESH_SEED_CACHE");
        // Requests a non-forced refresh through the task component with the application context;
        // the response is ignored.
        bundle.putBoolean("KEY_IS_FORCE_REFRESH_SEED_CACHE", false);
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(AppGlobals.appContext)
                .setParams(bundle)
                .build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse response) {
                    }
                });
    }


    /**
     * The launch bundle names the cookie authCookie, but this map sends it as userCookie. Both the
     * resume event and the login listener send this map.
     */
    private WritableMap makeUserInfoWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putString("userCookie", HrnComicUtils.getUserAuthCookie());
        map.putString("userId", HrnComicUtils.getUserId(this));
        map.putString("userName", HrnComicUtils.getUserName(this));
        map.putBoolean("isLogin", HrnComicUtils.isUserLogined(this));
        map.putString("userIcon", HrnComicUtils.getUserImage(this));
        return map;
    }

    @Override
    protected void onStart() {
        super.onStart();
        onSeedInit();
    }
}
