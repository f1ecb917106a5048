/*
 * Hosts a React Native community feed-detail screen and serves the requests its script sends.
 * handleEvent switches on the "action" string. It forwards data loads, follows, comment posts and
 * deletes to the presenter, sends likes to CommentController and opens dialogs, report screens,
 * login and the user center. The activity tracks the feed id, comment count, liked and followed
 * state and a result code, which change through these actions and through the view callbacks at
 * the end of the class. On back, a non-zero result code causes a FeedActionEvent with those values
 * to be posted on EventBus. The static start helpers build the launch bundle, including a JSON
 * snapshot of the current user.
 */
package com.iqiyi.acg.biz.cartoon.community.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.event.FeedActionEvent;
import com.iqiyi.acg.biz.cartoon.login.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.login.LoginInterceptor;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.controller.CommentController;
import com.iqiyi.acg.biz.cartoon.main.community.CommunityReportActivity;
import com.iqiyi.acg.biz.cartoon.model.CommunityBean;
import com.iqiyi.acg.biz.cartoon.model.PicturesBean;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.vip.ComicRnActivity;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.rn.ComicReactActivity;
import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ComicCommunityDetailActivity extends ComicReactActivity implements CommunityDetailView{

    private HistoryPresenter presenter;
    private String feedId;
    /**
     * Starts from "commentPlusNumber" in the launch props, or 0 when absent. It is decremented on
     * comment delete and changed by incrementCommentCount and resetCommentCount.
     */
    private int commentCount;
    private boolean feedLiked;
    private boolean userFollowed;
    /**
     * Zero means nothing changed. Liking or unliking the feed and deleting a comment set it to -1,
     * and the presenter can set other values through setResultCode.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the window resize when the soft keyboard opens, so the comment input stays
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        presenter = new HistoryPresenter(this);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_PAGE_SHOW, "feedif", null, null, null);
        Intent intent = getIntent();
        if(intent != null){
            // Reads the launch values from the "initprops" bundle extra. Each field keeps its
            // default when the intent or the bundle is missing.
            Bundle initProps = intent.getBundleExtra("initprops");
            if(initProps != null){
                feedId = initProps.getString("feedId");
                commentCount = initProps.getInt("commentPlusNumber", 0);
                userFollowed = initProps.getBoolean("userFollow", false);
                feedLiked = initProps.getBoolean("feedLike", false);
            }
        }
    }

    @Override
    public String getMainComponentName() {
        // The name of the React Native component that this activity mounts.
        return "ComicAndroidProject";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the current login state to the script on every resume, so the page reflects a
        // login done on another screen.
        sendEvent("updateLoginStatus", makeUserInfoWritableMap());

    }

    @Override
    public void onBackPressed() {
        // Other screens learn about likes, follows and comment-count changes only through this
        // event, and only when resultCode is non-zero.
        if(resultCode != 0){
            FeedActionEvent event = new FeedActionEvent(resultCode, commentCount, feedLiked, userFollowed, feedId);
            EventBus.getDefault().post(event);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class finishes its own teardown.
        presenter.onDestroy();
    }

    @Override
    public void handleEvent(String eventName, ReadableMap eventParams, final Promise promise) {
        // eventName is not read; the request is chosen only by the "action" string, and an unknown
        // action does nothing. Most actions carry a "params" map, but uploadFollow,
        // doDeleteComment and reportComment carry a plain string there. goToUserCenter reads "uid"
        // from the top level.
        switch (eventParams.getString("action")){
            case "fetchInitData":
                ReadableMap initParams = eventParams.getMap("params");
                // This local feedId hides the field, so the fetched feed id does not replace the
                // one given at launch.
                String feedId = initParams.getString("feedId");
                String circleId = initParams.getString("wallId");
                boolean shouldInitDetail = initParams.getBoolean("shouldInitDetail");
                presenter.fetchInitData(shouldInitDetail, circleId, feedId, promise);
                break;
            case "fetchCommunityFeedDetail":
                ReadableMap detailParams = eventParams.getMap("params");
                String detailParamsFeedId = detailParams.getString("feedId");
                String detailParamsCircleId = detailParams.getString("wallId");
                presenter.fetchFeedDetail(detailParamsCircleId, detailParamsFeedId, promise);
                break;
            case "fetchCommunityFeedComments":
                ReadableMap fetchCommentParams = eventParams.getMap("params");
                String fetchCommentCirCleId = fetchCommentParams.getString("wallId");
                String contentId = fetchCommentParams.getString("contentid");
                int page = fetchCommentParams.getInt("page");
                presenter.fetchComments(fetchCommentCirCleId, contentId, page, promise);
                break;
            case "uploadFollow":
                presenter.uploadFollow(eventParams.getString("params"), promise);
                break;
            case "fetchFeedAgree":
                ReadableMap likeParams = eventParams.getMap("params");
                boolean isLiked = likeParams.getBoolean("agree");
                String likeFeedCircleId = likeParams.getString("wallId");
                String feedId1 = likeParams.getString("commentId");
                // Sends agree or cancel-agree to the server and mirrors the new state into
                // feedLiked for the event posted on back.
                if(isLiked){
                    CommentController.agreeFeed(likeFeedCircleId, feedId1);
                    feedLiked = true;
                }else{
                    CommentController.cancelAgreeFeed(likeFeedCircleId, feedId1);
                    feedLiked = false;
                }
                resultCode = -1;
                break;
            case "changeCommentLike":
                ReadableMap commentLikeParams = eventParams.getMap("params");
                boolean isCommentLiked = commentLikeParams.getBoolean("like");
                String commentIds = commentLikeParams.getString("commentId");
                // Comment likes are sent without touching resultCode, so they alone do not post an
                // event on back.
                if(isCommentLiked){
                    CommentController.likeComment(commentIds);
                }else{
                    CommentController.unlikeComment(commentIds);
                }
                break;
            case "postComment":
                ReadableMap postCommentParams = eventParams.getMap("params");
                final String wallId = postCommentParams.getString("wallId");
                final String commentId = postCommentParams.getString("commentId");
                final String replyId = postCommentParams.getString("replyId");
                final String contentStr = postCommentParams.getString("replyContent");
                // The comment is posted only after a successful login; the captured locals are
                // final so the callback can read them later.
                CommentLoginGate.getInstance().runWithLogin(this, new LoginInterceptor.Callback() {
                    @Override
                    public void onLoginSuccess() {
                        presenter.postComment(wallId, commentId, replyId, contentStr, promise);
                    }
                });

                break;
            case "doDeleteComment":
                deleteComment(eventParams.getString("params"), promise);
                break;
            case "deleteCommunityFeed":
                ReadableMap deleteFeedParams = eventParams.getMap("params");
                deleteFeed(deleteFeedParams.getString("wallId"), deleteFeedParams.getString("feedId"), promise);
                break;
            case "reportFeed":
                ReadableMap reportParams = eventParams.getMap("params");
                // The feed id for the report screen is read from the "commentId" key and the
                // circle id from "circleId".
                CommunityReportActivity.startReportFeed(this, reportParams.getString("commentId"), reportParams.getString("circleId"));
                break;
            case "reportComment":
                reportComment(eventParams.getString("params"));
                break;
            case "goLogin":
                PingbackSender.sendCustomizedPingback(PingbackConstants.ACTION_CLICK, "", "", "", "tologin", null, null, "community");
                UserUtils.userLogin(this);
                break;
            case "finishActivity":
                // onBackPressed works on the activity's UI, so it is posted to the main thread
                // instead of running on the caller's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ComicCommunityDetailActivity.this.onBackPressed();
                    }
                });
                break;
            case "checkLogin":
                // Resolves the promise with the current login state as a boolean.
                promise.resolve(UserUtils.isLogin());
                break;
            case "goToBigPhoto":
                ReadableMap getBigPhotoParams = eventParams.getMap("params");
                String photosJson = getBigPhotoParams.getString("photos");
                int index = getBigPhotoParams.getInt("index");
                List<PicturesBean> pictures = JsonUtils.gson.fromJson(photosJson, new TypeToken<List<PicturesBean>>() {}.getType());
                break;
            case "goToUserCenter":
                ComicRnActivity.openUserCenter(this, eventParams.getString("uid"));
                break;

            case "hideLoadingDialog":
                hideLoadingView();
                break;
            case "communityDetailPingback":
                ReadableMap pingbackParam = eventParams.getMap("params");
                // Relays a click pingback whose rpage, block and rseat come from the script.
                String rpage = pingbackParam.getString("rpage");
                String block = pingbackParam.getString("block");
                String rseat = pingbackParam.getString("rseat");
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, rpage, block, rseat, null);
                break;
        }
    }

    /**
     * The presenter deletes the feed only after the user confirms, and it receives the promise to
     * settle.
     */
    public void deleteFeed(final String wallId, final String feedId, final Promise promise){
        showConfirmDialog(this, R.string.comment_delete_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteFeed(wallId, feedId, promise);
            }
        });

    }

    /**
     * A first dialog with a "删除" button leads to a second confirmation dialog. Only the confirm
     * button there changes state and triggers the delete.
     */
    public void deleteComment(final String commentId, final Promise promise){
        final com.iqiyi.acg.basewidget.CartoonDialogDefault dialog = new com.iqiyi.acg.basewidget.CartoonDialogDefault(this);
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showConfirmDialog(ComicCommunityDetailActivity.this, R.string.comment_delete_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The promise resolves true and the count drops before
                        // presenter.deleteComment is called, so the script updates at once without
                        // waiting for the request's result.
                        resultCode = -1;
                        commentCount --;
                        promise.resolve(true);
                        presenter.deleteComment(commentId);

                    }
                });

            }
        });
    }

    /**
     * After the "举报" button is tapped, the dialog closes and the comment report screen opens for
     * this comment id.
     */
    public void reportComment(final String feedCommentId){
        final com.iqiyi.acg.basewidget.CartoonDialogDefault dialog = new com.iqiyi.acg.basewidget.CartoonDialogDefault(this);
        dialog.setPositiveButton("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommunityReportActivity.startReportComment(ComicCommunityDetailActivity.this, feedCommentId);
            }
        });

    }

    /**
     * Wraps confirmListener so the dialog is dismissed before it runs. The negative button only
     * dismisses the dialog.
     */
    public void showConfirmDialog(Activity ctx, int message, final View.OnClickListener confirmListener){
        final CartoonDialogDefault dialog = new CartoonDialogDefault(ctx);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmListener.onClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Serializes the feed bean to JSON for the script and also copies its ids and follow and like
     * flags. A non-zero agree value counts as liked.
     */
    public static void start(Activity from, CommunityBean feedBean ,boolean autoFocus) {
        Bundle bundle = new Bundle();
        String json = JsonUtils.gson.toJson(feedBean);
        // autoFocus is stored as the string "true" or "false", not as a boolean.
        bundle.putString("autoFocus", "" + autoFocus);
        bundle.putString("rootClass", "communityDetail");
        bundle.putString("feed", json);
        bundle.putString("userInfoUtil", buildUserInfoJson());
        bundle.putString("feedId", feedBean.feedId);
        bundle.putString("wallId", feedBean.wallId);
        bundle.putBoolean("userFollow", feedBean.isFollowed);
        bundle.putBoolean("feedLike", feedBean.agree != 0);
        startSelf(from, ComicCommunityDetailActivity.class, bundle);
    }

    /**
     * Parses the JSON only to read the ids and flags, then passes the original string on unchanged
     * as "feed".
     */
    public static void startFromJson(Activity from, String feedJson, boolean autoFocus){
        CommunityBean feedBean = JsonUtils.gson.fromJson(feedJson, CommunityBean.class);
        Bundle bundle = new Bundle();
        bundle.putString("autoFocus", "" + autoFocus);
        bundle.putString("rootClass", "communityDetail");
        bundle.putString("feed", feedJson);
        bundle.putString("userInfoUtil", buildUserInfoJson());
        bundle.putString("feedId", feedBean.feedId);
        bundle.putString("wallId", feedBean.wallId);
        bundle.putBoolean("userFollow", feedBean.isFollowed);
        bundle.putBoolean("feedLike", feedBean.agree != 0);
        startSelf(from, ComicCommunityDetailActivity.class, bundle);
    }

    /**
     * Holds the same fields as makeUserInfoWritableMap, but as a JSON string for the launch
     * bundle. With no user info it falls back to level 0 and not a monthly member. A JSONException
     * is logged, and the fields written so far are still returned.
     */
    public static String buildUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isLogin", UserUtils.isLogin());
            jsonObject.put("userId", UserUtils.getUserId());
            jsonObject.put("userIcon", UserUtils.getUserIcon());
            jsonObject.put("userName", UserUtils.getUserName());
            AcgUserInfo userInfo = UserInfoManager.getUserInfo();
            if (userInfo != null) {
                jsonObject.put("userLevel", userInfo.userLevel);
                jsonObject.put("isMonthlyMember", userInfo.monthlyMember);
            } else {
                jsonObject.put("userLevel", 0);
                jsonObject.put("isMonthlyMember", false);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * Holds the same user fields as buildUserInfoJson, built as a React Native map so sendEvent
     * can pass it to the script.
     */
    public static WritableMap makeUserInfoWritableMap() {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putBoolean("isLogin", UserUtils.isLogin());
        writableMap.putString("userId", UserUtils.getUserId());
        writableMap.putString("userIcon", UserUtils.getUserIcon());
        writableMap.putString("userName", UserUtils.getUserName());
        AcgUserInfo userInfo = UserInfoManager.getUserInfo();
        if (userInfo != null) {
            writableMap.putInt("userLevel", userInfo.userLevel);
            writableMap.putBoolean("isMonthlyMember", userInfo.monthlyMember);
        } else {
            writableMap.putInt("userLevel", 0);
            writableMap.putBoolean("isMonthlyMember", false);
        }
        return writableMap;
    }

    /**
     * These CommunityDetailView callbacks update the values that onBackPressed puts into
     * FeedActionEvent.
     */
    @Override
    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    @Override
    public void setFeedLiked(boolean feedLiked) {
        this.feedLiked = feedLiked;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void incrementCommentCount() {
        commentCount++;
    }

    @Override
    public void resetCommentCount() {
        // Sets the count to 0, so a later FeedActionEvent reports zero comments.
        commentCount = 0;
    }
}
