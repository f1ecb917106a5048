/*
 * Shows a comment input screen over the calling page and sends the typed text either as a comic
 * comment or as a community reply. start records the calling activity and packs the extras.
 * onCreate reads the origin and server choice before base setup, then reads the rest, fills the
 * input view and restores any stored draft. The input view's send callback reaches send, which
 * calls one of the presenter's publish methods. The presenter's observers then call back
 * onSendSuccess, onAuthenticationRequired, onError or onComplete on this activity. Drafts and
 * mention sets live in static pairs keyed by comic id, so they carry over from one instance to the
 * next.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.SoftInputAdjuster;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModelV2;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.utils.FeedCommentGuidesManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComicCommentInputActivity extends AcgBaseCompatMvpActivity<ComicCommentInputActivity.CommentInputPresenter> {

    /**
     * Weak so that this static does not keep the launching page alive after it is gone; start sets
     * it and onSendSuccess reads it to trigger the comment-behavior task on that page.
     */
    public static WeakReference<Activity> mSourceActivity;
    /**
     * Draft text keyed by comic id: first holds the comic id and second the text. onPause writes
     * it, and initView restores it only when first matches the current comic.
     */
    public static Pair<String, String> sContentPair = new Pair<>(null, null);
    /**
     * Mention set keyed by comic id in the same way; onPause writes it and initView applies it
     * only for a matching comic. Unlike the draft pair, onCreate does not reset it.
     */
    public static Pair<String, Set<AtInfo>> sAtInfoPair = new Pair<>(null, null);
    /**
     * Read from key_hint_content; when null or empty, initView leaves the layout's own hint in
     * place.
     */
    private String sHint;

    protected ComicCommentInputView inputView;

    protected boolean isCommunity; //是社区入口
    protected boolean isFake; //是否伪发送
    protected String feedId; //社区feedId
    protected String mParentId; //漫画comicId
    public String entityId; //评论或回复的id
    public String sourceId;
    public int pageOrigin;
    public String mOriginStr;
    public String mOriginExt;
    protected String replyUid; //被回复的用户id
    protected String replyNickname; //被回复的用户昵称
    protected int sourcePage; //跳转页面，决定埋点的 rpage 与 block
    protected boolean isEmotion; //是否表情回复
    protected boolean showAt;
    /**
     * Default lower limit; initIntent replaces both limits from key_short_length and
     * key_long_length (falling back to 3 and 5000), and initView passes them to the input view.
     */
    private int shortLength = 3; //最短字符数
    private int longLength = 5000; //最长字符数
    /**
     * Decides which presenter class getPresenter builds; handleIntent sets it before base setup so
     * the choice is known in time.
     */
    protected boolean useV2Server = false;

    protected LoadingDialog2 mLoadingDialog;

    private String mBlock;
    private String mRPage;
    /**
     * Stays false until initIntent completes, so getOriginRpage returns "" before that, and also
     * when initIntent finishes early for lack of a comic id.
     */
    private boolean hasRPage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        handleIntent();
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1A000000")));
        setSwipeBackEnable(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_comic_comment_input);

        // The soft-input adjuster is attached only on versions above LOLLIPOP_MR1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            SoftInputAdjuster.attachWithFlag(this, true);
        }

        // initIntent may call finish when the comic id is empty, but onCreate still goes on to
        // initView afterwards.
        initIntent();
        initView();
        // This clears the pair that initView just filled. The static draft
        // stays empty until onPause stores the current text again.
        sContentPair = new Pair<>(null, null);
    }

    @Override
    public String getOriginRpage() {
        // Once hasRPage is set this returns mRPage as is, which is null when sourcePage matched no
        // case in generatePingbackParams.
        if(hasRPage) {
            return mRPage;
        } else {
            return "";
        }
    }

    /**
     * Maps sourcePage to the page and block names used by stat events; for example, sourcePage 3
     * gives halfPlay with "publish_comment". A value outside 1 to 8, including the default 0,
     * matches no case and leaves both fields null.
     */
    private void generatePingbackParams() {
        switch (sourcePage) {
            case 1:
                mRPage = RPageRegistry.acnCmInfo;
                mBlock = "nrci06";
                break;
            case 2:
                mRPage = RPageRegistry.readerMg;
                mBlock = "nrcr03";
                break;
            case 3:
                mRPage = RPageRegistry.halfPlay;
                mBlock = "publish_comment";
                break;
            case 4:
                mRPage = RPageRegistry.novelIf;
                mBlock = "hdni0101";
                break;
            case 5:
                mRPage = RPageRegistry.readerNovel;
                mBlock = "hdrn0101";
                break;
            case 6:
                mRPage = "v-viewer";
                mBlock = "hdvv0104";
                break;
            case 7:
                mRPage = "player_v";
                mBlock = "hddc0101";
                break;
            case 8: // 视频详情页：video_detail
                mRPage = "video_detail";
                mBlock = "publish_comment";
                break;
        }
    }

    /**
     * Starts a stat builder carrying the page from getOriginRpage, the given block and the comic
     * id as parent; callers add the seat and click type.
     */
    private PingbackManager2.PingbackBuilder getBuilder(String block) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock(block);
        builder.setParentId(mParentId);
        return builder;
    }

    /**
     * Runs before super.onCreate, so it reads only the origin extras and the server choice the
     * presenter needs. Everything else is read in initIntent, after the layout exists.
     */
    private void handleIntent() {
        // Read again in initIntent with the same key and default, so both reads give the same
        // value.
        useV2Server = getIntent().getBooleanExtra("key_use_v2_server", false);
        pageOrigin = getIntent().getIntExtra("ext_origin", 0);
        // The origin page name goes into the publish click event sent from initView's send
        // callback.
        mOriginStr = ShortVideoPingback.getPageName(pageOrigin);
        mOriginExt = getIntent().getStringExtra("key_origin_ext");
    }

    private void initIntent() {
        mParentId = getIntent().getStringExtra("key_comic_id");
        // No comic id means no draft key and no target for a comic comment, so the screen closes
        // and none of the other extras are read.
        if (TextUtils.isEmpty(mParentId)) {
            AcgLog2.debug(ComicCommentInputActivity.class.getSimpleName(), "finish --> comicId is empty");
            finish();
            return;
        }
        isCommunity = getIntent().getBooleanExtra("key_is_community", false);
        isFake = getIntent().getBooleanExtra("key_is_fake", false);
        feedId = getIntent().getStringExtra("key_feed_id");
        sourceId = getIntent().getStringExtra("key_source_id");
        entityId = getIntent().getStringExtra("key_entity_id");
        replyUid = getIntent().getStringExtra("key_reply_uid");
        replyNickname = getIntent().getStringExtra("key_reply_nickname");
        sourcePage = getIntent().getIntExtra("key_source_page", 0);
        shortLength = getIntent().getIntExtra("key_short_length", 3);
        longLength = getIntent().getIntExtra("key_long_length", 5000);
        isEmotion = getIntent().getBooleanExtra("key_is_emotion", false);
        // Defaults to true, unlike the other flags read here.
        showAt = getIntent().getBooleanExtra("key_show_at", true);
        sHint = getIntent().getStringExtra("key_hint_content");
        useV2Server = getIntent().getBooleanExtra("key_use_v2_server", false);

        // Must come after sourcePage is read; hasRPage is set afterwards so getOriginRpage starts
        // returning the page chosen here.
        generatePingbackParams();
        hasRPage = true;
    }

    private void initView() {
        inputView = findViewById(R.id.cciv_input_comment);
        inputView.setLimitLength(shortLength, longLength);
        inputView.setShowAt(showAt);
        // The starting text is the pending guide, which is used up here, else the draft saved in
        // onPause for this comic.
        String guide = FeedCommentGuidesManager.getInstance().popComment();
        // Example: the user typed "abc" on comic A and left, so the pair holds (A, "abc").
        // Reopening A with no pending guide restores "abc"; opening comic B instead uses the
        // guide, which here is empty.
        sContentPair = new Pair<>(mParentId,
                TextUtils.isEmpty(guide) && TextUtils.equals(mParentId, sContentPair.first)
                        ? sContentPair.second : guide);
        inputView.setContentStr(sContentPair.second);
        // Mentions come back only when they were stored for this same comic; otherwise the view
        // keeps its own empty state.
        if (TextUtils.equals(mParentId, sAtInfoPair.first)) {
            inputView.setAtInfos(sAtInfoPair.second);

        }
        if (!TextUtils.isEmpty(sHint)) {
            inputView.setHint(sHint);
        }
        inputView.setInputEventListener(new ComicCommentInputView.InputEventListener() {
            @Override
            public void onSend(String content, ImageItem item, Set<AtInfo> atInfos) {
                // The request starts first; the click event then records the entity id, the origin
                // page name and the origin extra.
                send(content, item, atInfos);
                ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + mOriginStr,
                        "publish", "comment", entityId, mOriginExt);
            }

            @Override
            public void onStatEvent(String part, String rSeat, String itemId) {
                // Adds the item id only when one is given; the seat and click type "20" come from
                // the view's event.
                PingbackManager2.PingbackBuilder builder = getBuilder(mBlock);
                if(!TextUtils.isEmpty(itemId)) {
                    builder.put("itemid", itemId);
                }
                builder.setRseat(rSeat);
                builder.setClickType("20");
            }

            @Override
            public void onInputStateChanged(int inputViewState) {
                // Only state 1 builds an event, with seat "0" and click type "21"; every other
                // state is ignored here.
                if(inputViewState == 1) {
                    PingbackManager2.PingbackBuilder builder = getBuilder(mBlock);
                    builder.setRseat("0");
                    builder.setClickType("21");
                }
            }
        });

    }

    // 风控校验通过后携带 token 重新发布
    private void onAuthenticationRequired(SendCommentlModel model, boolean isCommunityComment, String comicId, String commentSourceId,
            String msgContent, String communityFeedId, String communityEntityId, String toUid, Set<AtInfo> atInfos) {
        // Without the model there is no request id, token or fallback data for the verification
        // page, so no retry happens.
        if (model == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fallback", String.valueOf(model.getFallback()));
        bundle.putString("fallbackInfo", model.getFallbackInfo());
        bundle.putString("requestId", model.getRequestId());
        bundle.putString("token", model.getToken());
        // Opens the verification web page through March; the callback below resubmits only if that
        // page reports success.
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG").setParams(bundle).build().execute(response -> {
            if (response == null) {
                return;
            }
            MarchResult marchResult = response.getMarchResult();
            if (marchResult == null) {
                return;
            }
            // Failure, cancel or a missing presenter ends the flow silently; the loading dialog
            // from send is not touched here.
            if (marchResult.getResultType() == MarchResult.ResultType.SUCCESS && mPresenter != null) {
                String token = model.getToken();
                // When the result is a Map, the token in its "token" entry replaces the one from
                // the first response.
                if (marchResult.getResult() instanceof Map) {
                    token = String.valueOf(((Map) marchResult.getResult()).get("token"));
                }
                // Resubmits the same content with the original request id and fallback data, now
                // with verify set to 1 instead of the 0 used by send.
                if (isCommunityComment) {
                    mPresenter.publishCommunity(communityFeedId, communityEntityId, toUid, msgContent, model.getRequestId(), token,
                            model.getFallback(), model.getFallbackInfo(), 1, atInfos);
                } else {
                    mPresenter.publishComment(comicId, commentSourceId, msgContent, model.getRequestId(), token,
                            model.getFallback(), model.getFallbackInfo(), 1, atInfos);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An emotion reply switches to input state 2 after 100 ms; the check inside skips the
        // switch if the view is gone or the screen is closing by then.
        if (isEmotion) {
            // 延迟切换到表情面板
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputView != null && !isFinishing()) {
                        inputView.setInputState(2, false);
                    }
                }
            }, 100L);
        } else {
            inputView.toggleInputState();
        }
    }

    private void send(String content, ImageItem item, Set<AtInfo> atInfos) {
        // The dialog is shown before the request; onSendSuccess, onError and onComplete each hide
        // it.
        showPublishLoadingView();
        if(isCommunity) {
            // Community path: feed id, entity id and replied-user id, no token or fallback data,
            // verify 0.
            mPresenter.publishCommunity(feedId, entityId, replyUid, content, null, null, 0, null, 0, atInfos);
        }
        else {
            // Comic path: the comic id and source id go to whichever presenter class getPresenter
            // built, which decides the endpoint.
            mPresenter.publishComment(mParentId, sourceId, content, null, null, 0, null, 0, atInfos);
        }
    }

    /**
     * Called by the presenters on success; treats the send as a plain comment, not a danmaku.
     */
    protected void onSendSuccess(String feedId, String content, Set<AtInfo> atInfos, String location) {
        onSendSuccess(feedId, content, false, atInfos, location);
    }

    /**
     * Shows a toast picked by isSendDanmaku and isFake, triggers the comment task on the launching
     * page if it still exists, asks the task component to complete the task, sets a result in fake
     * mode, then clears the input and closes.
     */
    protected void onSendSuccess(String feedId, String content, boolean isSendDanmaku, Set<AtInfo> atInfos, String location) {
        if (!isSendDanmaku) {
            ToastHelper.showToast(this, getString(isFake ? R.string.feed_publish_fake_enabled_toast : R.string.feed_publish_fake_disabled_toast));
        } else {
            ToastHelper.showToast(this, isFake ? "弹幕发布成功" : getString(R.string.feed_publish_fake_disabled_toast));
        }

        if (mSourceActivity != null && mSourceActivity.get() != null) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    mSourceActivity.get(),
                    mSourceActivity.get().getClass().getSimpleName(),
                    "BEHAVIOR_COMMENT_FEED",
                    null);
        }

        // Uses channel code "CM_kjap4", one of the two codes onMessageEvent accepts for the reward
        // toast.
        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_kjap4")
                .build()
                .start();
        if(isFake) {
            Intent intent = new Intent();
            // The feedId parameter is the id the server returned for the new comment, while
            // key_feed_id below carries the community feed id of this screen.
            intent.putExtra("key_comment_feed_id", feedId);
            intent.putExtra("key_entity_id", entityId);
            intent.putExtra("key_reply_nickname", replyNickname);
            intent.putExtra("key_comment_content", content);
            intent.putExtra("key_comment_location", location);
            intent.putExtra("key_feed_id", this.feedId); //社区feedId
            intent.putExtra("key_comic_id", mParentId); //comicId
            intent.putExtra("key_is_community", isCommunity);
            if (!CollectionUtils.isEmpty(atInfos)) {
                intent.putExtra("key_at_infos", JsonUtils.toJson(atInfos));
            }
            // Result code 10011 after a danmaku, 10001 otherwise; without fake mode no result is
            // set at all.
            setResult(isSendDanmaku ? 10011 : 10001, intent);
        }
        // Clearing before finish makes onPause store an empty draft, so the sent text is not
        // restored the next time the screen opens.
        inputView.setContentStr("");
        hidePublishLoadingView();
        finish();
    }

    /**
     * Same steps as the five-argument version, except that no location extra goes into the result
     * intent.
     */
    protected void onSendSuccess(String feedId, String content, boolean isSendDanmaku, Set<AtInfo> atInfos) {
        if (!isSendDanmaku) {
            ToastHelper.showToast(this, getString(isFake ? R.string.feed_publish_fake_enabled_toast : R.string.feed_publish_fake_disabled_toast));
        } else {
            ToastHelper.showToast(this, isFake ? "弹幕发布成功" : getString(R.string.feed_publish_fake_disabled_toast));
        }

        if (mSourceActivity != null && mSourceActivity.get() != null) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    mSourceActivity.get(),
                    mSourceActivity.get().getClass().getSimpleName(),
                    "BEHAVIOR_COMMENT_FEED",
                    null);
        }

        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_kjap4")
                .build()
                .start();
        if(isFake) {
            Intent intent = new Intent();
            intent.putExtra("key_comment_feed_id", feedId);
            intent.putExtra("key_entity_id", entityId);
            intent.putExtra("key_reply_nickname", replyNickname);
            intent.putExtra("key_comment_content", content);
            intent.putExtra("key_feed_id", this.feedId); //社区feedId
            intent.putExtra("key_comic_id", mParentId); //comicId
            intent.putExtra("key_is_community", isCommunity);
            if (!CollectionUtils.isEmpty(atInfos)) {
                intent.putExtra("key_at_infos", JsonUtils.toJson(atInfos));
            }
            setResult(isSendDanmaku ? 10011 : 10001, intent);
        }
        inputView.setContentStr("");
        hidePublishLoadingView();
        finish();
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    void showPublishLoadingView() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public CommentInputPresenter getPresenter() {
        CommentInputPresenter presenter;
        // Depends on useV2Server, which handleIntent sets at the very start of onCreate; both
        // presenter classes are given this activity through onInit.
        if(useV2Server) {
            presenter = new CommentInputPresenterV2(this);
        } else {
            presenter = new CommentInputPresenter(this);
        }
        presenter.onInit(this);
        return presenter;
    }

    /**
     * Records the caller in mSourceActivity and passes the comic id as both comic id and feed id.
     * Length limits, emotion mode, the show-at flag, source id and reply nickname are not set
     * here, so initIntent falls back to its defaults for them.
     */
    public static void start(Activity context, String comicId, String entityId, String replyUid, int sourcePage, boolean isFake, String hint, boolean isCommunity, int origin, String originExt) {
        mSourceActivity = new WeakReference<>(context);
        Intent intent = new Intent(context, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_feed_id", comicId)
                .putExtra("key_entity_id", entityId)
                .putExtra("key_reply_uid", replyUid)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_hint_content", hint)
                .putExtra("key_is_community", isCommunity)
                .putExtra("key_is_fake", isFake)
                .putExtra("ext_origin", origin)
                .putExtra("key_origin_ext", originExt);
        context.startActivityForResult(intent, 0);
        context.overridePendingTransition(-1, -1);
    }

    public static void start(Activity context, String comicId, String entityId, String replyUid, int sourcePage, boolean isFake, String hint, boolean isCommunity) {
        // Same launch with origin 0 and no origin extra.
        start(context, comicId, entityId, replyUid, sourcePage, isFake, hint, isCommunity, 0, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape closes the input screen; other changes keep it open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    /**
     * Picks the toast text. Example: an ApiException with code "K00002" shows the risk-status
     * string, "E00032" shows nothing, any other code shows the exception message, and an empty
     * code or a non-API error keeps the default text.
     */
    protected void onError(Throwable throwable) {
        hidePublishLoadingView();
        String tips = "发布失败，请稍后重试";
        if (throwable instanceof ApiException) {
            String errorCode = ((ApiException) throwable).getErrorCode();
            if (!TextUtils.isEmpty(errorCode)) {
                switch (errorCode) {
                    case "E00032":
                        tips = null;
                        break;
                    case "K00002":
                    case "K00003":
                        tips = getResources().getString(R.string.risk_status_failed);
                        break;
                    default:
                        tips = throwable.getMessage();
                        break;
                }
            }
        }
        // A null or empty text, as with "E00032" or an exception without a message, shows no
        // toast.
        if (!TextUtils.isEmpty(tips)) {
            ToastHelper.showToast(this, tips);
        }
    }

    protected void onComplete() {
        hidePublishLoadingView();
    }

    void hidePublishLoadingView() {
        // Dismisses only a dialog that exists and is showing, so the several callers may run in
        // any order.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        if (holder == null) return;
        switch (holder.code) {
            // Event 80 leads to a reward toast only for a CompleteTaskResult with one of the two
            // channel codes below; any other payload does nothing.
            case 80:
                // 任务完成，弹出奖励
                Object payload = holder.payload;
                if(payload instanceof CompleteTaskResult) {
                    CompleteTaskResult completeTaskResult = (CompleteTaskResult)payload;
                    if(TextUtils.equals("CM_kjz3a", completeTaskResult.getChannelCode()) || TextUtils.equals("CM_kjap4", completeTaskResult.getChannelCode())) {
                        RewardUtil.INSTANCE.questRewardToast(this, completeTaskResult);
                    }
                }
                break;
            default:
                // Codes other than 80 go to the base class unchanged.
                super.onMessageEvent(holder);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // inputView is set in initView, which onCreate always reaches, even after an early finish.
        inputView.removeTextWatcher();
    }

    @Override
    protected void onPause() {
        // Clears the transition animation before the base pause runs.
        overridePendingTransition(0, 0);
        super.onPause();
        // Stores the current text and mentions keyed by comic id for the next instance; after a
        // successful send the text has already been cleared.
        sContentPair = new Pair<>(mParentId, inputView.getContentStr());
        sAtInfoPair = new Pair<>(mParentId, inputView.getAtInfos());
    }

    /**
     * Legacy presenter holding the comic-comment and community-reply requests, reporting each
     * outcome back to the activity.
     */
    public static class CommentInputPresenter extends AcgBaseMvpModulePresenter<IAcgView> {

        /**
         * Tracks the running community reply; publishCommunity refuses a new reply while it is
         * still active.
         */
        protected Disposable replyDisposable;
        protected CommentFeedService mApiCommentServer;
        protected ComicApi mApiCartoonServer;

        /**
         * Tracks the running comic comment; a new publishComment disposes it and starts over.
         */
        protected Disposable mObserveDisposable;
        protected Disposable mDanmuDisposable;

        public CommentInputPresenter(Context context) {
            super(context);
            // The same id string serves as base URL for both services; the comment service
            // decrypts with the application context, the comic service with decryptDefault.
            String mHostUrl = PlayerConfigHelper.getPlayerCoreId();
            HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(
                    str -> AcgHttpUtil.decrypt(context.getApplicationContext(), str), true), 5L, 5L, 5L);
            mApiCommentServer = AcgApiFactory.createApiWithConfig(CommentFeedService.class, mHostUrl, httpConfig);

            mHostUrl = PlayerConfigHelper.getPlayerCoreId();
            httpConfig = new HttpConfig(ApiHelper.buildInterceptors(AcgHttpUtil::decryptDefault, true), 5L, 5L, 5L);
            mApiCartoonServer = AcgApiFactory.createApiWithConfig(ComicApi.class, mHostUrl, httpConfig);
        }

        @Override
        public void onRelease() {
            // Disposes all three tracked subscriptions before the base release.
            cancelDisposable(mObserveDisposable);
            RxUtils.dispose(replyDisposable);
            RxUtils.dispose(mDanmuDisposable);

            super.onRelease();
        }

        void publishComment(final String comicId, String sourceId, final String msgContent, String requestId, String token, int fallback, String fallbackInfo, final int verify, final Set<AtInfo> atInfos) {
            // Empty content returns without a request, so no callback reaches the activity.
            if (TextUtils.isEmpty(msgContent)) {
                return;
            }
            // Any earlier comic-comment request is dropped, so the latest send wins, unlike
            // publishCommunity, which keeps the earlier one.
            RxUtils.dispose(mObserveDisposable);
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            // Missing values become "", and fallback and verify are sent as text: 0 on the first
            // send and 1 on the retry after verification.
            params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
            params.put("token", TextUtils.isEmpty(token) ? "" : token);
            params.put("fallback", String.valueOf(fallback));
            params.put("fallbackInfo", TextUtils.isEmpty(fallbackInfo) ? "" : fallbackInfo);
            params.put("verify", String.valueOf(verify));
            params.put("agentType", "204");

            // The mention set is not put in this body; it only travels on to onSendSuccess.
            Map<String, String> body = new HashMap<>();
            body.put("parentId", comicId);
            body.put("content", "" + msgContent);
            body.put("sourceId", sourceId);
            AcgHttpUtil.callWithResult(mApiCommentServer.publishCommentLegacy(body, params))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mObserveDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<SendCommentlModel, ApiException> pair) {
                            // Results are dropped unless the attached view is this activity.
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                if (pair == null || pair.first == null) {
                                    ((ComicCommentInputActivity) mAcgView).onError(new Throwable("response empty error"));
                                    return;
                                }
                                SendCommentlModel model = pair.first;
                                ApiException e = pair.second;
                                // Three outcomes: no error means success, "K00001" starts
                                // verification and a retry, and any other code goes to onError.
                                if (e == null) {
                                    ((ComicCommentInputActivity) mAcgView).onSendSuccess(model.getFeedId(), msgContent, atInfos, model.getLocation());
                                } else {
                                    String errorCode = e.getErrorCode();
                                    if (TextUtils.equals("K00001", errorCode)) {
                                        ((ComicCommentInputActivity) mAcgView).onAuthenticationRequired(model, false, comicId, sourceId, msgContent, null, null, null, atInfos);
                                    } else {
                                        ((ComicCommentInputActivity) mAcgView).onError(e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onError(e);
                            }
                            // Stream errors reach the activity first, then the subscription is
                            // cancelled.
                            cancelDisposable(mObserveDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onComplete();
                            }
                            cancelDisposable(mObserveDisposable);
                        }
                    });
        }

        public void publishCommunity(final String feedId, String entityId, String replyUid, final String msgContent, String requestId, String token, int fallback, String fallbackInfo, final int verify, final Set<AtInfo> atInfos) {
            // Feed id, content and replied-user id are all required; a missing one returns before
            // any request.
            if (TextUtils.isEmpty(feedId)
                    || TextUtils.isEmpty(msgContent)
                    || TextUtils.isEmpty(replyUid)
                    || (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(entityId))) {
                return;
            }
            // While a reply is still in flight a second send is ignored.
            if (RxUtils.isNotDisposed(replyDisposable)) {//网络未返回，不能重复操作
                return;
            }
            Map<String, String> params = AcgHttpUtil.getCommonParams();

            params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
            params.put("token", TextUtils.isEmpty(token) ? "" : token);
            params.put("fallback", String.valueOf(fallback));
            params.put("fallbackInfo", TextUtils.isEmpty(fallbackInfo) ? "" : fallbackInfo);
            params.put("verify", String.valueOf(verify));
            params.put("agentType", "204");

            Map<String, String> body = new HashMap<>();
            body.put("toUid", replyUid);
            body.put("entityId", entityId);
            body.put("content", msgContent);
            body.put("feedId", feedId); //社区feedId
            // Mentions are sent as JSON only when the set is not empty.
            if (!CollectionUtils.isEmpty(atInfos)) {
                body.put("atInfos", JsonUtils.toJson(atInfos));
            }
            Observable<Pair<SendCommentlModel, ApiException>> observable = AcgHttpUtil.callWithResult(mApiCommentServer.publishComment(params, body));
            observable.compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            replyDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<SendCommentlModel, ApiException> responsePair) {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                if (responsePair == null || responsePair.first == null) {
                                    ((ComicCommentInputActivity) mAcgView).onError(new Throwable("response empty error"));
                                    return;
                                }
                                SendCommentlModel responseEntity = responsePair.first;
                                ApiException e = responsePair.second;
                                if (e == null) {
                                    ((ComicCommentInputActivity) mAcgView).onSendSuccess(responseEntity.getFeedId(), msgContent, atInfos, responseEntity.getLocation());
                                } else {
                                    String errorCode = e.getErrorCode();
                                    // Same handling as the comic path, but the retry goes through
                                    // the community publish with feed, entity and user ids.
                                    if (TextUtils.equals("K00001", errorCode)) {
                                        ((ComicCommentInputActivity) mAcgView).onAuthenticationRequired(responseEntity, true, null, null, msgContent, feedId, entityId, replyUid, atInfos);
                                    } else {
                                        ((ComicCommentInputActivity) mAcgView).onError(e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onError(e);
                            }
                            RxUtils.dispose(replyDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onComplete();
                            }
                            RxUtils.dispose(replyDisposable);
                        }
                    });
        }
    }

    /**
     * Presenter for the V2 server; only the comic-comment path differs, and community replies use
     * the inherited method.
     */
    public static class CommentInputPresenterV2 extends CommentInputPresenter {

        public CommentInputPresenterV2(Context context) {
            super(context);
        }

        @Override
        void publishComment(final String comicId, String sourceId, final String msgContent, String requestId, String token, int fallback, String fallbackInfo, final int verify, final Set<AtInfo> atInfos) {
            if (TextUtils.isEmpty(msgContent)) {
                return;
            }
            // As in the legacy path, a newer send replaces any request still running.
            RxUtils.dispose(mObserveDisposable);

            // Only request id, verify and agent type go as query parameters; token and fallback
            // data are not sent here.
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
            params.put("verify", String.valueOf(verify));
            params.put("agentType", "204");

            Map<String, String> body = new HashMap<>();
            body.put("parentId", comicId);
            body.put("content", "" + msgContent);
            body.put("sourceId", sourceId);
            AcgHttpUtil.callWithResult(mApiCommentServer.publishCommentV2(body, params))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Pair<SendCommentlModelV2, ApiException>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mObserveDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<SendCommentlModelV2, ApiException> pair) {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                if (pair == null || pair.first == null) {
                                    ((ComicCommentInputActivity) mAcgView).onError(new Throwable("response empty error"));
                                    return;
                                }
                                SendCommentlModelV2 model = pair.first;
                                ApiException e = pair.second;
                                // There is no "K00001" branch, so every error code goes straight
                                // to onError; on success the id and location fields of the V2
                                // model are used.
                                if (e == null) {
                                    ((ComicCommentInputActivity) mAcgView).onSendSuccess(model.id, msgContent, atInfos, model.location);
                                } else {
                                    ((ComicCommentInputActivity) mAcgView).onError(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onError(e);
                            }
                            // Stream errors reach the activity first, then the subscription is
                            // cancelled.
                            cancelDisposable(mObserveDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) mAcgView).onComplete();
                            }
                            cancelDisposable(mObserveDisposable);
                        }
                    });
        }
    }
}
