/*
 * Hosts a React Native page and answers its calls. handleEvent switches on the "action" string of
 * each call and then sends a pingback, opens another screen, or runs a request whose result
 * settles the given Promise. Most requests settle the promise from their own callbacks. getComics
 * instead stores it in comicsPromise, and onObtainedComics settles it when a ComicList reaches
 * this EventBus subscriber, which is why onCreate registers and onDestroy unregisters. openVip
 * sets toBuyFunVip, and onResume, through buyFunVipPatch, refreshes passport user info once the
 * user is logged in. The static openHomePageNotice and openUserCenter start this activity with a
 * "rootClass" bundle that picks the page.
 */
package com.iqiyi.acg.biz.cartoon.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.network.AuthorComicsApi;
import com.iqiyi.acg.biz.cartoon.api.CommentLikeApi;
import com.iqiyi.acg.biz.cartoon.network.CommunityFollowHelper;
import com.iqiyi.acg.biz.cartoon.network.GiftApi;
import com.iqiyi.acg.biz.cartoon.network.UserCenterApi;
import com.iqiyi.acg.communitycomponent.personalcenter.FollowListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterRouter;
import com.iqiyi.acg.biz.cartoon.main.community.CommunityReportActivity;
import com.iqiyi.acg.biz.cartoon.more.MoreComicListActivity;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogThreeButtonBlack;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.rn.ComicReactActivity;
import com.iqiyi.acg.rn.RnUtil;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.controller.HrnVipDetailController;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.march.March;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.acg.biz.cartoon.model.CommentDetail;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.acg.biz.cartoon.model.GetGiftResultBean;
import com.iqiyi.acg.biz.cartoon.model.UserFeedList;
import com.iqiyi.acg.biz.cartoon.model.UserGiftBean;
import com.iqiyi.acg.biz.cartoon.model.VipProductBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactBizInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

public class ComicRnActivity extends ComicReactActivity {
    /**
     * Promise of the latest getComics call, settled by onObtainedComics. A second getComics before
     * the event arrives replaces it, so the earlier promise is no longer referenced here.
     */
    private Promise comicsPromise;
    /**
     * Set by openVip. buyFunVipPatch clears it on the first resume that finds a logged-in user.
     */
    boolean toBuyFunVip;
    /**
     * Dialog from the most recent showLoadingDialog. hideLoadingDialog dismisses it and nulls the
     * field.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PingbackSender.onPageCreate();
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Without it onObtainedComics receives no
        // ComicList, and getComics promises stay pending.
        EventBus.getDefault().register(this);
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW,
                "vip", "1600100", null, "");
    }

    @Override
    public String getMainComponentName() {
        // Name of the React Native component this host mounts. It has to match the name the JS
        // bundle registers.
        return "ComicAndroidProject";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases disposables kept under this simple class name, the same key that followUser
        // passes to triggerTaskComponentByBehavior.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicRnActivity.class.getSimpleName());
    }

    @Override
    public void handleEvent(String originEvent, ReadableMap params, final Promise promise) {
        // Every call carries its name in "action". A switch on a null String throws
        // NullPointerException, so the key must be present. A name that matches no case does
        // nothing and leaves the promise unsettled.
        final String rnEvent = params.getString("action");
        switch (rnEvent) {
            case "pagepingback":
                // Here "params" is read as a plain page-name string. clickPingback below reads the
                // same key as a map with rpage, block and rseat.
                String rpage = params.getString("params");
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW,
                        rpage, null, null, null);
                break;
            case "clickPingback":
                ReadableMap map = params.getMap("params");
                String page = map.getString("rpage");
                String block = map.getString("block");
                String rseat = map.getString("rseat");
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, page, block, rseat, null);
                break;
            case "showLoadingDialog": {
                // Theme_Light gives a full-window dialog whose only content is a LoadingView.
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
                // 必须要在setContentView之前设置
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new LoadingView(this));
                dialog.show();
                loadingDialog = dialog;
                break;
            }
            case "hideLoadingDialog":
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Runs even when loadingDialog is null, so a hide with no prior show still reaches
                // hideLoadingView.
                hideLoadingView();
                break;
            case "getUserInfo":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_vip", null);
                // Converted into a WritableMap under its SerializedName keys. An empty or null
                // user name is replaced by a fixed fallback text, and the other fields pass
                // through as returned.
                RnUserInfo userInfo = new RnUserInfo();

                userInfo.userId = UserInfoModule.getUserId();
                userInfo.userName = TextUtils.isEmpty(UserInfoModule.getUserName()) ? "未知人类" : UserInfoModule.getUserName();
                userInfo.avatarUrl = UserInfoModule.getUserIcon();
                userInfo.isLogined = UserInfoModule.isLogin();
                promise.resolve(RnUtil.obj2WritableMap(userInfo));
                break;
            case "goLogin":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "vip", "1600100", "vipregister", null);
                // Only opens login and settles no promise. onResume sends updateLoginState on the
                // return from the login screen.
                LoginHelper.userLogin(this);
                break;
            case "chargeByCommon": {
                int order = params.getInt("order");
                // The "order" int goes to the common payment flow unchanged, with the base
                // context.
                UserInfoModule.payCommonOrder(getBaseContext(), order);
                break;
            }
            case "finishActivity":
                finish();
                break;
            case "getVipProduct":
                // Resolves with the whole data object only when productList is non-null. A null
                // list and a failed request both reject with code "network-error" and an empty
                // message.
                HrnVipDetailController.getVipProductList(this, new HrnVipDetailController.RequestListener<VipProductBean.Data>() {
                    @Override
                    public void onSuccess(VipProductBean.Data data) {
                        if (data.productList != null) {
                            promise.resolve(RnUtil.obj2WritableMap(data));
                        } else {
                            promise.reject("network-error", "");
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        promise.reject("network-error", "");
                    }
                });
                break;
            case "getUserGift":
                GiftApi.getUserGift(new GiftApi.Callback<UserGiftBean.Data>() {
                    @Override
                    public void onSuccess(UserGiftBean.Data data) {
                        // Unlike getVipProduct, any returned data is resolved without checking its
                        // contents.
                        promise.resolve(RnUtil.obj2WritableMap(data));
                    }

                    @Override
                    public void onFail(Throwable error) {
                        promise.reject("network-error", "");
                    }
                });
                break;
            case "goMyReward":
                AcgRouter.route(this, "TARGET_RN_MINE_COUPON", null);
                break;
            case "openVip":
                // buyFunVipPatch reads this flag on the next resume, after the charge flow returns
                // to this page.
                toBuyFunVip = true;
                HrnComicUtils.chargeByFun(this, "FUN_VIP_CHARGE_ID_PLACEHOLDER");
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "vip", "1600200", "openfun", null);
                break;
            case "getVipInfo":
                // Resolves a JSON string, not a map. The string comes from oldUserInfo when it is
                // non-null. When it is null, and on any error, it is a fresh AcgUserInfo with
                // isMonthlyMember 0 and monthlyMemberEndTime -1, so this promise never rejects.
                UserInfoModule.updateUserInfo(new IUserInfoUpdateListenerListener() {
                    @Override
                    public void onUserInfoChanged(boolean isSuccess, AcgUserInfo newUserInfo, AcgUserInfo oldUserInfo) {
                        if (oldUserInfo != null) {
                            String json = JsonUtils.toJson(oldUserInfo);
                            promise.resolve(json);
                        } else {
                            AcgUserInfo userInfo2 = new AcgUserInfo();
                            userInfo2.isMonthlyMember = 0;
                            userInfo2.monthlyMemberEndTime = -1;
                            String json = JsonUtils.toJson(userInfo2);
                            promise.resolve(json);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgUserInfo userInfo2 = new AcgUserInfo();
                        userInfo2.isMonthlyMember = 0;
                        userInfo2.monthlyMemberEndTime = -1;
                        String json = JsonUtils.toJson(userInfo2);
                        promise.resolve(json);
                    }
                });
                break;
            case "pushMore":
                // clickEvent is first mapped to a flag: comicvip_free is 0, saleslist_count 1,
                // resource_comics 2, classify_ani 3. Any other name leaves flag at -1 and opens
                // nothing, but still sends the pingback below with an empty pageTag. A null
                // clickEvent throws in the String switch.
                String pageTag = "";
                String clickEvent = params.getString("clickEvent");
                int flag = -1;
                switch (clickEvent) {
                    case "comicvip_free":
                        flag = 0;
                        break;
                    case "saleslist_count":
                        flag = 1;
                        break;
                    case "resource_comics":
                        flag = 2;
                        break;
                    case "classify_ani":
                        flag = 3;
                }

                switch (flag) {
                    case 0:
                        ComicNavigator.openVipFree(this);
                        pageTag = "morevipfree";
                        break;
                    case 1:
                        ComicNavigator.openVipDiscount(this);
                        pageTag = "morevipdiscount";
                        break;
                    case 2:
                        // Only this branch reads the "id" key. It passes it as cardId together
                        // with a fixed card name.
                        Intent intent = new Intent(this, MoreComicListActivity.class);
                        intent.putExtra("cardName", "更多抢先");
                        String cardId = params.getString("id");
                        intent.putExtra("cardId", cardId);
                        startActivity(intent);
                        pageTag = "morevipfirst";
                        break;
                    case 3:
                        ComicNavigator.openAnimation(this);
                        pageTag = "moreanimation";
                        break;
                }

                // Sent for every pushMore after any navigation, with pageTag naming the list that
                // was opened.
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "vip", "1600300", pageTag, null);
                break;
            case "pushDetail":
                // comicId wins when both keys hold a value. A key that is absent or null falls
                // through to animeId, and with neither key nothing opens.
                if (params.hasKey("comicId") && null != params.getString("comicId")) {
                    String comicId = params.getString("comicId");
                    ComicNavigator.openComicDetail(this, comicId);
                } else if (params.hasKey("animeId") && null != params.getString("animeId")) {
                    String animeId = params.getString("animeId");
                    Bundle bundle = new Bundle();
                    // The video component gets a play action, the anime id as QIPU_ID, and
                    // portrait mode through LANDSCREEN false.
                    bundle.putString("ACTION", "ACTION_PLAY");
                    bundle.putString("QIPU_ID", String.valueOf(animeId));
                    bundle.putBoolean("LANDSCREEN", false);
                    March.obtain("COMIC_VIDEO_COMPONENT").setContext(this)
                            .setParams(bundle)
                            .build()
                            .run();
                }
                
                break;
            case "getGift":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "vip", "1600500", "getcards", null);
                // The pingback goes out before the login check, so it is counted even when the
                // user is sent to login instead.
                if (!UserInfoModule.isLogin()) {
                    LoginHelper.userLogin(this);
                } else {
                    final String giftId = params.getString("gift_id");
                    GiftApi.getGift(giftId,new GiftApi.Callback<GetGiftResultBean>() {
                        @Override
                        public void onSuccess(GetGiftResultBean obj) {
                            if (obj == null) {
                                ToastUtils2.show(ComicRnActivity.this, "领取失败，请稍后再试", 1);
                            } else if (TextUtils.equals(obj.code, "A00000")) {
                                ToastUtils2.show(ComicRnActivity.this, "领取礼包成功！", 0);
                                WritableMap reactNativeParams = Arguments.createMap();
                                sendEvent("updateLoginState", reactNativeParams);
                            } else {
                                ToastUtils2.show(ComicRnActivity.this, obj.msg, 1);
                            }
                        }

                        @Override
                        public void onFail(Throwable error) {
                            error.printStackTrace();
                            ToastUtils2.show(ComicRnActivity.this, "领取失败，请稍后再试", 1);
                        }
                    });
                }
                break;
            case "getComics":
                // Only the promise is kept here, and the list comes back through onObtainedComics.
                // The "comicId" value is passed as the uid argument, with page 1.
                ReadableMap data = params.getMap("params");
                String uid = data.getString("comicId");
                comicsPromise = promise;
                AuthorComicsApi.requestComics(uid, 1);
                break;
            case "goToComicDetail":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500102", "user_comic", null);
                String comicId = params.getString("comicId");
                ComicNavigator.openComicDetail(this, comicId);
                break;
            case "goVip":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "bulletinpage", null, "bulletinopenvip", null);
                break;
            case "goEnergy":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "bulletinpage", null, "bulletinexchange", null);
                // A logged-in user gets the RN page with rootView CouponDetail. Others are sent to
                // login.
                if (!UserInfoModule.isLogin()) {
                    LoginHelper.userLogin(this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("rootView", "CouponDetail");
                    bundle.putString("navTitle", "能量站");
                    ComicRnBaseActivity.goRnPage(this, bundle, "");
                }
                break;
            case "finish":
                finish();
                break;
            case "userInfo":
                String userId = params.getString("uid");
                // Resolves with oldUserInfo converted to a map, whatever isSuccess is. An error
                // rejects with the exception message.
                UserInfoModule.requestUserInfo(userId, new IUserInfoUpdateListenerListener() {
                    @Override
                    public void onUserInfoChanged(boolean isSuccess, AcgUserInfo newUserInfo, AcgUserInfo oldUserInfo) {
                        promise.resolve(RnUtil.obj2WritableMap(oldUserInfo));

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e.getMessage());
                        promise.reject("network-error", e.getMessage());
                    }
                });
                break;
            case "getUserComicList":
                String uid1 = params.getString("uid");
                int pageNum = params.getInt("pageNum");
                // uid and pageNum pass straight through. The comic list is resolved as a map, and
                // error text is logged and rejects.
                UserCenterApi.getUserComicList(uid1, pageNum, new UserCenterApi.Callback<ComicList>() {
                    @Override
                    public void onSuccess(ComicList comicList) {
                        promise.resolve(RnUtil.obj2WritableMap(comicList));
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.error(error);
                        promise.reject("network-error", error);
                    }
                });
                break;
            case "getUserFeedList":
                String uid2 = params.getString("uid");
                int pageNum1 = params.getInt("pageNum");
                // The keys lastType, lastTime and lastId are read as ints and passed in that order
                // as the requestType, lastZid and lastSort arguments.
                int requestType = params.getInt("lastType");
                int lastZid = params.getInt("lastTime");
                int lastSort = params.getInt("lastId");
                UserCenterApi.getUserFeedList(uid2, pageNum1, requestType, lastZid, lastSort, new UserCenterApi.Callback<UserFeedList>() {
                    @Override
                    public void onSuccess(UserFeedList feedList) {
                        promise.resolve(RnUtil.obj2WritableMap(feedList));
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.error(error);
                        promise.reject("network-error", error);
                    }
                });
                break;
            case "editUserInfo":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "dataedit", null);
                PersonalCenterRouter.openAccountActivity(this);
                break;
            case "followUser":
                // Without a login this returns from handleEvent right after the login pingback, so
                // no follow request is sent.
                if (!UserInfoModule.isLogin()) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK,
                            "", "", "", "tologin", null, null, "community");
                    LoginHelper.userLogin(this);
                    return;
                }

                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_follow", null);
                String uid3 = params.getString("uid");
                // On success the promise resolves with the server msg string, then a followdone
                // pingback is sent. An error is logged and rejects with the error text.
                CommunityFollowHelper.follow(uid3, new CommunityFollowHelper.Callback<CommunityServerBean>() {
                    @Override
                    public void onSuccess(CommunityServerBean user) {
                        // The trigger runs on the UI thread, where its callback may show a toast.
                        // Resolving the promise below does not wait for it.
                        ComicRnActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicRnActivity.this, ComicRnActivity.class.getSimpleName(),
                                        "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TaskTriggerCallback() {
                                            @Override
                                            public void onTriggerResult(String activityName, String taskType, boolean isLogin, boolean isReward) {
                                                // The toast shows only when the trigger reports no
                                                // online task (result 2) and the task type equals
                                                // "BEHAVIOR_FOLLOW_USER" (ignoring case), so a reward
                                                // shows it. Every other combination returns
                                                // silently.
                                                if (isLogin || !"BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(taskType)) {
                                                    return;
                                                }
                                                ToastUtils2.defaultToast(ComicRnActivity.this, "捕获大大一枚");
                                            }

                                        });
                            }
                        });

                        promise.resolve(user.msg);

                        PingbackSender.sendCustomizedPingback("usercenter",
                                "", "", "", "followdone", null, null, null);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.error(error);
                        promise.reject("network-error", error);
                    }
                });
                break;
            case "unfollowUser":
                // Captured by the confirm listener. The unfollow request runs only from the
                // confirm button, so cancelling leaves the promise unsettled.
                final String uid4 = params.getString("uid");
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_unfollow", null);
                showConfirmDialog(this, R.string.community_unfollow_user_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommunityFollowHelper.unfollow(uid4, new CommunityFollowHelper.Callback<CommunityServerBean>() {
                            @Override
                            public void onSuccess(CommunityServerBean user) {
                                // Mirrors followUser: it resolves with the server msg and then
                                // sends an unfollowdone pingback.
                                promise.resolve(user.msg);

                                PingbackSender.sendCustomizedPingback("usercenter",
                                        "", "", "", "unfollowdone", null, null, null);
                            }

                            @Override
                            public void onError(String error) {
                                LogUtils.error(error);
                                promise.reject("network-error", error);
                            }
                        });
                    }
                });
                break;
            case "longPressFeed":
                String authorId = params.getString("uid");
                String feedId = params.getString("feedId");
                String wallId = params.getString("wallId");
                // The promise is handed to showFeedActions, which settles it only on a delete
                // outcome.
                showFeedActions(authorId, feedId, wallId, promise);
                break;
            case "updateShowTalentGuide":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_master", null);
                // Stores false under the key that openUserCenter reads with a default of true, so
                // later user-center pages start with showTalentGuide false.
                SharedPreferencesHelper.getInstance(this).putBooleanValue("showTalentGuide", false);
                break;
            case "changeLikeState":
                String feedId2 = params.getString("feedId");
                String wallId2 = params.getString("wallId");
                int isLike = params.getInt("isLike");
                // isLike 0 unlikes, and any other value, such as 1, likes. Neither path settles
                // the promise.
                if (isLike == 0) {
                    unlikeFeed(wallId2, feedId2);
                } else {
                    likeFeed(wallId2, feedId2);
                }
                break;
            case "goToBigPhoto":
                ReadableMap data1 = params.getMap("params");
                // photos arrives as a JSON string and is parsed with Gson into picture beans.
                // index is read alongside it.
                String json = data1.getString("photos");
                int index = data1.getInt("index");

                List<CommentDetail.PicturesBean> picturesBeans = JsonUtils.GSON.fromJson(json, new TypeToken<List<CommentDetail.PicturesBean>>() {
                }.getType());
                break;
            case "goLevelIntro":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_level", null);
                // The pingback comes first. Then the user gets either the level intro page or,
                // when logged out, a community login pingback and the login screen.
                if (!UserInfoModule.isLogin()) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK,
                            "", "", "", "tologin", null, null, "community");
                    LoginHelper.userLogin(this);
                } else {
                    ComicNavigator.openLevelIntro(this);
                }
                break;
            case "goFans":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_followcount", null);
                Intent intent = new Intent(this, FollowListActivity.class);
                intent.putExtra("type", 1);
                // "type" 1 opens the fans list. "goFollower" below passes 2 for the
                // follow list of the same uid.
                intent.putExtra("user_id", params.getString("uid"));
                startActivity(intent);
                break;
            case "goFollower":
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        "usercenter", "1500101", "user_followercount", null);
                // intent is the variable declared in the goFans case, because all cases share the
                // switch's scope. It is reassigned here, so removing goFans or moving it below
                // this case breaks this case at compile time.
                intent = new Intent(this, FollowListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("user_id", params.getString("uid"));
                startActivity(intent);
                break;
            case "clickEvent":
                // The click event name and its parameter are handed to Router. The
                // parameter travels in a Bundle under "clickParam".
                String event = params.getString("clickEvent");
                String clickParam = params.getString("clickParam");

                Bundle bundle = new Bundle();
                bundle.putString("clickParam", clickParam);

                Router.handleClickEvent(this, event, bundle);
                break;
        }
    }


    /**
     * Likes only for a logged-in user. Otherwise it sends the community login pingback and opens
     * login.
     */
    private void likeFeed(String wallId, String feedId) {
        if (UserInfoModule.isLogin()) {
            CommentLikeApi.likeComment(wallId, feedId);
        } else {
            PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK,
                    "", "", "", "tologin", null, null, "community");
            LoginHelper.userLogin(this);
        }
    }

    /**
     * Same login gate as likeFeed, but it cancels the like.
     */
    private void unlikeFeed(String wallId, String feedId) {
        if (UserInfoModule.isLogin()) {
            CommentLikeApi.cancelLikeComment(wallId, feedId);
        } else {
            PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK,
                    "", "", "", "tologin", null, null, "community");
            LoginHelper.userLogin(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a login screen opened by goLogin,
        // getGift or the community actions.
        WritableMap reactNativeParams = Arguments.createMap();
        sendEvent("updateLoginState", reactNativeParams);

        PingbackSender.onPageResume(this);
        // Runs after the event, so a pending fun-vip purchase is checked each time the page comes
        // back.
        buyFunVipPatch();
    }

    /**
     * Example: openVip sets toBuyFunVip. If the user comes back logged in, the flag flips to false
     * and passport user info is refreshed with the auth cookie. If the user is logged out, the
     * flag stays true for a later resume. The refresh runs at most once per openVip.
     */
    void buyFunVipPatch() {
        if (toBuyFunVip && UserInfoModule.isLogin()) {
            toBuyFunVip = !toBuyFunVip;
            PassportManager.refreshUserInfo(PassportUserInfo.getAuthcookie(), null);
        }
    }

    /**
     * Shape sent for getUserInfo. The SerializedName keys become the keys of the WritableMap.
     */
    private class RnUserInfo {
        @SerializedName("userId")
        public String userId;

        @SerializedName("userName")
        String userName;

        @SerializedName("avatarUrl")
        String avatarUrl;

        @SerializedName("isLogined")
        boolean isLogined;
    }

    /**
     * Turns on the rncomic switch, builds biz info for the bundled assets script with rootClass
     * homePageNotice, and starts this activity with that bundle. Any exception is logged and
     * returns false. True means startSelf returned without throwing.
     */
    public static boolean openHomePageNotice(Context context) {
        try {
            QYReactManager.setBizSwitch(BizId.rncomic.name(), true);
            QYReactBizInfo qyReactBizInfo = new QYReactBizInfo(BizId.rncomic.name(),
                    "assets://index.android.jsbundle");
            Bundle bundle = new Bundle();
            bundle.putString("rootClass", "homePageNotice");
            qyReactBizInfo.setInitParams(bundle);

            startSelf(context, ComicRnActivity.class, bundle);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Same start path as openHomePageNotice, with rootClass userCenter and the uid.
     * showTalentGuide is true until updateShowTalentGuide stores false. Failures are only logged.
     */
    public static void openUserCenter(Context context, String userId) {
        try {
            QYReactManager.setBizSwitch(BizId.rncomic.name(), true);
            QYReactBizInfo qyReactBizInfo = new QYReactBizInfo(BizId.rncomic.name(),
                    "assets://index.android.jsbundle");
            boolean showTalentGuide = SharedPreferencesHelper.getInstance(context).getBooleanValue("showTalentGuide", true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showTalentGuide", showTalentGuide);
            bundle.putString("rootClass", "userCenter");
            bundle.putString("uid", userId);
            qyReactBizInfo.setInitParams(bundle);

            startSelf(context, ComicRnActivity.class, bundle);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * Settles the promise stored by getComics. It resolves with a JSON string of the comics list,
     * or rejects with "network-error" when the list is null. It runs on the main thread and relies
     * on getComics having run first, since comicsPromise is otherwise null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainedComics(ComicList comics) throws JSONException {
        if (comics.comics != null) {
            String json = JsonUtils.toJson(comics.comics);
            comicsPromise.resolve(json);
        } else {
            comicsPromise.reject("network-error", "");
        }
    }

    /**
     * Long-press menu for a feed. The author gets delete, behind a second confirmation. Anyone
     * else gets report. Without a login, it opens login instead. The promise is resolved only when
     * a delete succeeds. A delete error is logged and rejects the promise.
     */
    private void showFeedActions(final String authorId, final String feedId, final String wallId, final Promise promise) {

        if (UserInfoModule.isLogin()) {
            // An exact equals against authorId picks the delete menu for the author and the report
            // menu for everyone else.
            if (UserInfoModule.getUserId().equals(authorId)) {
                final CartoonDialogThreeButtonBlack dialog = new CartoonDialogThreeButtonBlack(this);
                dialog.setActionButton1("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the menu first, then asks for confirmation. The delete request
                        // runs only from the confirm button.
                        dialog.dismiss();
                        showConfirmDialog(ComicRnActivity.this, R.string.comment_delete_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserCenterApi.deleteFeed(wallId, feedId, new UserCenterApi.Callback<SendCommentlModel>() {
                                    @Override
                                    public void onSuccess(SendCommentlModel result) {
                                        // The SendCommentlModel result is passed to resolve as it
                                        // is.
                                        promise.resolve(result);

                                    }

                                    @Override
                                    public void onError(String error) {
                                        LogUtils.error(error);
                                        promise.reject("network-error", error);
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.setActionButton2("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                final CartoonDialogThreeButtonBlack dialog = new CartoonDialogThreeButtonBlack(this);
                dialog.setActionButton1("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Report opens a separate screen with the feed and wall ids. The promise
                        // is not settled on this path.
                        CommunityReportActivity.start(ComicRnActivity.this, feedId, wallId);
                    }
                });
                dialog.setActionButton2("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK,
                    "", "", "", "tologin", null, null, "community");
            LoginHelper.userLogin(this);
        }
    }

    /**
     * Wraps onConfirm so the dialog is dismissed before the action runs. The negative button only
     * dismisses, and onConfirm then never runs.
     */
    private void showConfirmDialog(Activity activity, int messageRes, final View.OnClickListener onConfirm) {
        final CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(messageRes);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
