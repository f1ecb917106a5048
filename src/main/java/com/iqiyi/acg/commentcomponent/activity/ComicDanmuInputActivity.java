/*
 * Shows a translucent input screen over a comic page and sends the typed text as a comment, as a
 * community reply, or as a danmu tied to a reading progress value. onCreate reads the launch
 * extras once and wires the embedded input view, whose listener routes each send to a local check
 * chain (login, network, ban state, minimum cleaned length). The nested presenter then issues the
 * request and calls back into onSendSuccess, onError, onComplete or onAuthenticationRequired.
 * Those callbacks close the loading dialog, show toasts, optionally set a result and finish. The
 * static draft pair and the static weak reference to the launching activity are shared by every
 * instance of this screen.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.ComicDanmuInputView;
import com.iqiyi.acg.commentcomponent.widget.PublishDanmuTipDialog;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.SoftInputAdjuster;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comicbarrage.ComicPublishBarrage;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.utils.FeedCommentGuidesManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * The activity keeps its own typed presenter field, returned by getPresenter, while some send
 * paths go through the inherited mPresenter; both must refer to the same DanmuInputPresenter for
 * the callbacks to reach this screen.
 */
public class ComicDanmuInputActivity extends AcgBaseCompatMvpActivity<ComicDanmuInputActivity.DanmuInputPresenter> {
    public static final String KEY_COMIC_ID = "key_comic_id";
    public static final String KEY_IS_COMMUNITY = "key_is_community";
    public static final String KEY_IS_FAKE = "key_is_fake";
    public static final String KEY_REPLY_UID = "key_reply_uid";
    public static final String KEY_REPLY_NICKNAME = "key_reply_nickname";
    public static final String KEY_ENTITY_ID = "key_entity_id";
    public static final String KEY_FEED_ID = "key_feed_id";
    public static final String KEY_COMMENT_FEED_ID = "key_comment_feed_id";
    public static final String KEY_COMMENT_CONTENT = "key_comment_content";
    public static final String KEY_SOURCE_PAGE = "key_source_page";
    public static final String KEY_SHORT_LENGTH = "key_short_length";
    public static final String KEY_LONG_LENGTH = "key_long_length";
    public static final String KEY_IS_EMOTION = "key_is_emotion";
    public static final String KEY_DANMU_PROGRESS = "KEY_DANMU_PROGRESS";
    public static final String KEY_DEFAULT_DANMU = "KEY_DEFAULT_DANMU";
    public static final String KEY_HINT_CONTENT = "key_hint_content";
    /**
     * Static draft holder shared across openings; only the second element is read or rebuilt in
     * this class, and the first is copied through unchanged. onCreate resets it to (null, null)
     * right after initView has used it.
     */
    public static Pair<String, String> sContentPair = new Pair<>(null, null);
    public static final String KEY_SOURCE_ID = "key_source_id";
    public static final String KEY_AT_INFOS = "key_at_infos";
    public static final String RPAGE_INPUT = "comment_input";

    protected DanmuInputPresenter presenter;
    protected ComicDanmuInputView inputView;
    protected boolean isCommunity;
    /**
     * Starts from the launch extra, but the danmu path overwrites it with the cloud config flag
     * before publishing. It picks the success toast text and decides whether a result Intent is
     * set in onSendSuccess.
     */
    protected boolean isFake;
    protected String feedId;
    protected String comicId;
    protected String replyNickname;
    protected String replyUid;
    public String entityId;
    /**
     * Selects the pingback rpage and block in generatePingbackParams; the default 0 matches no
     * case there.
     */
    protected int sourcePage;
    protected LoadingDialog2 mLoadingDialog;
    protected boolean isEmotion;
    /**
     * Sent as the danmu's verticalAxis; a negative value makes publishDanmu2 return without
     * sending anything.
     */
    private int progress;
    /**
     * The input mode the screen was opened in; finish compares it with the view's current mode to
     * decide whether to broadcast a switch.
     */
    private boolean mDefaultDanmu;

    private String mRPage;
    private String mBlock;

    private String sHint;

    private UGCCloudConfigController mCloudConfigController;

    public String sourceId;

    /**
     * Static so it outlives this instance; only start assigns it, and onSendSuccess reads it to
     * report the comment behaviour against the launching activity, if that activity has not been
     * collected.
     */
    protected static WeakReference<Activity> mSourceActivity;
    /**
     * Minimum cleaned length for a comment and the maximum passed to the input view; the intent
     * can override both in initView.
     */
    int shortLength = 3;
    int longLength = 5000;

    /**
     * Opens the screen in the reader context: source page 2 maps to the readerMg pingback page,
     * and the limits are fixed at 3 and 5000. The weak reference is stored before launching, and
     * request code 0 lets the caller receive result code 10001 or 10011 from onSendSuccess.
     */
    public static void start(Activity activity, String comicId, String sourceId, int progress, boolean defaultDanmu, boolean isFack) {
        Intent intent = new Intent(activity, ComicDanmuInputActivity.class);
        intent.putExtra(KEY_COMIC_ID, comicId);
        intent.putExtra(KEY_SOURCE_ID, sourceId);
        intent.putExtra(KEY_SOURCE_PAGE, 2);
        intent.putExtra(KEY_DANMU_PROGRESS, progress);
        intent.putExtra(KEY_SHORT_LENGTH, 3);
        intent.putExtra(KEY_LONG_LENGTH, 5000);
        intent.putExtra(KEY_DEFAULT_DANMU, defaultDanmu);
        intent.putExtra(KEY_IS_FAKE, isFack);
        mSourceActivity = new WeakReference<>(activity);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void finish() {
        // inputView can still be null here because onCreate calls finish before initView when
        // comicId is empty. The March broadcast fires only when the user left the view in a
        // different mode than mDefaultDanmu.
        super.finish();
        if (inputView != null && mDefaultDanmu != inputView.isDanmuMode()) {
            //切换了模式，同步其他的界面
            March.newRequest("Acg_Comic_Component", AppGlobals.appContext, "ACTION_SWITCH_CREADER_INPUT_STATE")
                    .extra("CREADER_INPUT_STATE", inputView.isDanmuMode())
                    .build().execute();
        }
    }

    /**
     * Maps sourcePage to the pingback page and block used by the comment send pingback, for
     * example 3 gives halfPlay with block hddc0102. Any value outside 1 to 8 leaves both fields
     * null.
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
                mBlock = "hddc0102";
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

            case 8:
                mRPage = "video_detail";
                mBlock = "hdvf0112";
                break;
        }
    }

    /**
     * Missing extras fall back to source page 0, lengths 3 and 5000, progress 0 and non-fake,
     * non-community mode. This must run before initView, which reads comicId and the length
     * limits.
     */
    private void initIntent() {
        comicId = getIntent().getStringExtra(KEY_COMIC_ID);
        isCommunity = getIntent().getBooleanExtra(KEY_IS_COMMUNITY, false);
        isFake = getIntent().getBooleanExtra(KEY_IS_FAKE, false);
        feedId = getIntent().getStringExtra(KEY_FEED_ID);
        sourceId = getIntent().getStringExtra(KEY_SOURCE_ID);
        entityId = getIntent().getStringExtra(KEY_ENTITY_ID);
        replyUid = getIntent().getStringExtra(KEY_REPLY_UID);
        replyNickname = getIntent().getStringExtra(KEY_REPLY_NICKNAME);
        sourcePage = getIntent().getIntExtra(KEY_SOURCE_PAGE, 0);
        shortLength = getIntent().getIntExtra(KEY_SHORT_LENGTH, 3);
        longLength = getIntent().getIntExtra(KEY_LONG_LENGTH, 5000);
        isEmotion = getIntent().getBooleanExtra(KEY_IS_EMOTION, false);
        progress = getIntent().getIntExtra(KEY_DANMU_PROGRESS, 0);
        mDefaultDanmu = getIntent().getBooleanExtra(KEY_DEFAULT_DANMU, false);
        sHint = getIntent().getStringExtra(KEY_HINT_CONTENT);

        generatePingbackParams();
    }

    private void initView() {
        inputView = (ComicDanmuInputView) findViewById(R.id.comic_input_view);
        inputView.setComicId(comicId);
        inputView.setLimitLenght(shortLength, longLength);
        // When the guide manager's default flag is set, the popped guide comment replaces any
        // draft. Otherwise it is appended to the draft, with a null or empty draft treated as "".
        // For example, a draft "abc" plus a popped "d" gives "abcd".
        if (FeedCommentGuidesManager.getInstance().getDefaultCommentFlag()) {
            sContentPair = new Pair<>(sContentPair.first, FeedCommentGuidesManager.getInstance().popComment());
        } else {
            String preContent = sContentPair.second;
            if (TextUtils.isEmpty(sContentPair.second)) {
                preContent = "";
            }
            sContentPair = new Pair<>(sContentPair.first, preContent + FeedCommentGuidesManager.getInstance().popComment());
        }

        // Seeds the editor with the rebuilt draft before onCreate clears the static pair.
        inputView.setContentStr(sContentPair.second);

        if (!TextUtils.isEmpty(sHint)) {
            inputView.setHint(sHint);
        }

        // The view's two send callbacks split here: onSendContent goes to the danmu path and
        // onSend to the comment path.
        inputView.setInputEventListener(new ComicDanmuInputView.InputEventListener() {
            @Override
            public void onSendContent(String show_barrage) {
                innerSendDanmu(show_barrage);
            }

            @Override
            public void onInputStateChanged(int statu) {
                // Input state 1 and 2 each send their own block pingback; any other state value
                // sends nothing.
                if (statu == 1) {
                    ComicDanmuInputActivity.this.presenter.sendBlockPingback(RPAGE_INPUT, "hdci0101");
                } else if (statu == 2) {
                    ComicDanmuInputActivity.this.presenter.sendBlockPingback(RPAGE_INPUT, "hdci0201");
                }
            }

            @Override
            public void onStatEvent(String block, String rseat, String itemId) {
                // The extras map is built only when an item id is given, so a null map selects the
                // Map overload of sendClickPingBack and adds nothing to the common params.
                Map<String, String> extras = null;
                if (!TextUtils.isEmpty(itemId)) {
                    extras = new HashMap<>();
                    extras.put("itemid", itemId);
                }
                presenter.sendClickPingBack(RPAGE_INPUT, block, rseat, sourceId, extras);
            }

            @Override
            public void onSend(String content, ImageItem imageItem, Set<AtInfo> atInfos) {
                innderSendComment(content);
            }
        });

        // Applies the launch mode to the view; finish later compares the view's mode against this
        // same starting value.
        inputView.refreshDanmuMode(mDefaultDanmu);
    }

    /**
     * Checks run in a fixed order: empty text, click pingback, login, network, ban, then cleaned
     * length. Each failing check stops the send with a toast or the login screen.
     */
    private void innderSendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Sent before the login and network checks, so a click is recorded even when the send is
        // then blocked; with this overload comicId and feedId fill the two id slots.
        getPresenter().sendClickPingBack(mRPage, mBlock, "comment_send", comicId, feedId);

        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接,请检查网络设置");
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_publish_comment);
            return;
        }
        // Length is measured after cleaning, so raw text can pass the first empty check and still
        // fail here. For example, with shortLength 3, a cleaned result "ab" shows the too-short
        // toast naming 3.
        content = TextCleaner.cleanText(content, true, true);
        if (TextUtils.isEmpty(content) || content.length() < shortLength) {
            ToastHelper.showToast(this, "没有" + shortLength + "个字，还想打发我(¬､¬)");
            return;
        }
        // The dialog shown here is closed by onComplete, onError or onSendSuccess when the
        // presenter reports back.
        showPublishLoadingView();
        // The first attempt carries no verification data and verify 0; if the server answers
        // K00001, onAuthenticationRequired repeats the call with verify 1.
        if (isCommunity) {
            getPresenter().publishCommunity(feedId, entityId, replyUid,
                    content, null, null, 0, null, 0, null);
        } else {
            getPresenter().publishComment(comicId, sourceId, content,
                    null, null, 0, null, 0, null);
        }
    }

    /**
     * The danmu click pingback is sent before any check, including for empty text. Network
     * availability is checked before login here, the reverse of the comment path.
     */
    private void innerSendDanmu(final String content) {
        mPresenter.sendClickPingBack(RPageRegistry.readerMg, "500100", "brsend", "" + comicId, "" + sourceId);
        if (TextUtils.isEmpty(content))
            return;

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接,请检查网络设置");
            return;
        }

        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_send_barrage);
            return;
        }
        // A danmu only needs one character after cleaning, unlike comments, which use shortLength.
        String cleanedcontent = TextCleaner.cleanText(content, true, true);
        if (TextUtils.isEmpty(cleanedcontent) || cleanedcontent.length() < 1) {
            ToastHelper.showToast(this, "没有1个字，还想打发我(¬､¬)");
            return;
        }
        // When the stored user id differs from the current user, this send only shows the tip
        // dialog and records the user; nothing is published until the user sends again and reaches
        // the else branch.
        PluginSettings mPluginSettings = PluginSettings.getInstance(AppGlobals.appContext);
        // the tip dialog is shown once per user before the first danmu is sent
        if (!TextUtils.equals(UserInfoModule.getUserId(), mPluginSettings.getString("pubish_danmu_user"))) {
            final PublishDanmuTipDialog dialog = new PublishDanmuTipDialog();
            dialog.showAllowingStateLoss(getSupportFragmentManager(), "danmu");
            mPluginSettings.putString("pubish_danmu_user", UserInfoModule.getUserId());
            mPresenter.sendBlockPingback(RPageRegistry.readerMg, "hdbr0201");
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DanmuInputPresenter)mPresenter).sendClickPingBack(RPageRegistry.readerMg, "hdbr0201",
                            "igetit_br", comicId+"", sourceId+"");
                }
            });
        } else {
            // The loading dialog appears before the cloud config fetch. In its callback a null
            // config bean sets isFake to false, and the publish starts only after isFake is
            // updated, so onSendSuccess reads the new value.
            showPublishLoadingView();
            mCloudConfigController.fetchCloudConfig("comment_acgn",
                    getRPageSource(),
                    cloudConfigBean -> {
                        isFake = cloudConfigBean != null
                                && cloudConfigBean.isFakeWriteEnable();
                        getPresenter().publishDanmu2(comicId, sourceId, progress, cleanedcontent);
                    }
            );
        }

    }

    /**
     * Handles the K00001 reply from either publish path by opening a verification web view through
     * March. On a SUCCESS result it resends the same content with the server's request id,
     * fallback data and verify 1. The token comes from the result's "token" entry when the result
     * is a Map, else from the model. A null model, a null response or a non-success result leaves
     * the send abandoned.
     */
    private void onAuthenticationRequired(final SendCommentlModel model, final boolean isCommunity,
                                          final String comicId,
                                          final String sourceId, final String content, final String feedId,
                                          final String entityId, final String replyUid, final Set<AtInfo> atInfos) {
        if (model == null) {
            return;
        }
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(model.getFallback()))
                .extra("fallbackInfo", model.getFallbackInfo())
                .extra("requestId", model.getRequestId())
                .extra("token", model.getToken())
                .build().execute(marchResponse -> {
            if (marchResponse == null) {
                return;
            }
            MarchResult result = marchResponse.getMarchResult();
            if (result == null) {
                return;
            }
            if (result.getResultType() == MarchResult.ResultType.SUCCESS) {
                if (mPresenter != null) {
                    String token = model.getToken();
                    if (result.getResult() instanceof Map) {
                        token = String.valueOf(((Map) result.getResult()).get("token"));
                    }
                    // isCommunity, the ids and the content come from the captured parameters, not
                    // the activity fields, so the retry targets exactly what the failed request
                    // used.
                    if (isCommunity) {
                        mPresenter.publishCommunity(feedId, entityId, replyUid,
                                content,
                                model.getRequestId(),
                                token,
                                model.getFallback(),
                                model.getFallbackInfo(),
                                1, atInfos);
                    } else {
                        mPresenter.publishComment(comicId, sourceId, content,
                                model.getRequestId(),
                                token,
                                model.getFallback(),
                                model.getFallbackInfo(),
                                1, atInfos);
                    }
                }
            }
        });
    }


    /**
     * Protected so a subclass can swap the layout, which must still contain comic_input_view for
     * initView.
     */
    protected int getInflateLayoutId() {
        return R.layout.activity_comic_danmu_input;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getPresenter already returns this presenter while the
        // base class runs its own creation steps.
        presenter = new DanmuInputPresenter(this);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_80)));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(getInflateLayoutId());

        // Swipe-back is turned off so horizontal gestures on the input screen don't close it.
        getSwipeBackLayout().setEnableGesture(false);

        // The soft input adjuster is attached only above API level 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            SoftInputAdjuster.attachWithFlag(this, true);
        }

        initIntent();
        // Leaving here skips initView and the cloud config controller, which is why finish
        // tolerates a null inputView.
        if (TextUtils.isEmpty(comicId)) {
            AcgLog2.debug(ComicDanmuInputActivity.class.getSimpleName(), "finish --> comicId is empty");
            this.finish();
            return;
        }

        initView();

        // Clears the shared draft once initView has placed it in the editor, so a later opening
        // starts from (null, null) unless something sets the pair again.
        sContentPair = new Pair<>(null, null);

        presenter.sendPagePingback(RPAGE_INPUT);
        // Created last; it is only used by the danmu send path, which needs the view set up first.
        mCloudConfigController = new UGCCloudConfigController();
    }

    @Override
    public DanmuInputPresenter getPresenter() {
        return presenter;
    }

    protected void onComplete() {
        hidePublishLoadingView();
    }

    /**
     * ApiException codes pick the message. E00032 leaves the tip null, so no toast appears. K00002
     * and K00003 show the risk message, and any other code shows the exception message. An empty
     * code or a non-ApiException falls back to the generic retry text. A null or empty tip is
     * never shown.
     */
    protected void onError(Throwable t) {
        hidePublishLoadingView();
        String errorTip = null;
        if (t instanceof ApiException) {
            String errorCode = ((ApiException) t).getErrorCode();
            if (!TextUtils.isEmpty(errorCode)) {
                switch (errorCode) {
                    case "E00032":
                        break;
                    case "K00002":
                        errorTip = getResources().getString(R.string.risk_status_failed);
                        break;
                    case "K00003":
                        errorTip = getResources().getString(R.string.risk_status_failed);
                        break;
                    default:
                        errorTip = t.getMessage();
                        break;
                }
            } else {
                errorTip = "发布失败，请稍后重试";
            }

        } else {
            errorTip = "发布失败，请稍后重试";
        }

        if (!TextUtils.isEmpty(errorTip)) {
            ToastHelper.showToast(this, errorTip);
        }
    }

    /**
     * Comment and reply callers use this overload, which always reports a non-danmu success.
     */
    protected void onSendSuccess(String showFeedId, String content, Set<AtInfo> atInfos) {
        onSendSuccess(showFeedId, content, false, atInfos);
    }


    /**
     * The toast depends on both flags: a fake-enabled comment shows the fake-enabled string, and a
     * fake-enabled danmu shows a fixed success text. With isFake false, both kinds show the
     * fake-disabled string.
     */
    protected void onSendSuccess(String showFeedId, String content, boolean isDanmu, Set<AtInfo> atInfos) {
        if (!isDanmu) {
            ToastHelper.showToast(this, getString(isFake ? R.string.feed_publish_fake_enabled_toast : R.string.feed_publish_fake_disabled_toast));
        } else {
            ToastHelper.showToast(this,
                    isFake ? "弹幕发布成功" : getString(R.string.feed_publish_fake_disabled_toast));
        }

        if (mSourceActivity != null && mSourceActivity.get() != null) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    ComicDanmuInputActivity.mSourceActivity.get(),
                    ComicDanmuInputActivity.mSourceActivity.get().getClass().getSimpleName(),
                    "BEHAVIOR_COMMENT_FEED", null);
        }

        // Reports task completion on every successful send, independent of isFake.
        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_kjap4")
                .build().execute();


        // A result is set only in fake mode, carrying the new id and context so the caller can
        // insert the item locally. Danmu uses 10011 and comments 10001, and @ infos are added as
        // JSON only when present.
        if (isFake) {
            Intent intent = new Intent();
            intent.putExtra(KEY_COMMENT_FEED_ID, showFeedId);
            intent.putExtra(KEY_ENTITY_ID, entityId);
            intent.putExtra(KEY_REPLY_NICKNAME, replyNickname);
            intent.putExtra(KEY_COMMENT_CONTENT, content);
            intent.putExtra(KEY_FEED_ID, feedId);
            intent.putExtra(KEY_COMIC_ID, comicId);
            intent.putExtra(KEY_IS_COMMUNITY, isCommunity);
            if (!CollectionUtils.isEmpty(atInfos)) {
                intent.putExtra(KEY_AT_INFOS, JsonUtils.toJson(atInfos));
            }
            setResult(isDanmu ? 10011 : 10001, intent);
        }

        // The editor is cleared before finish. finish then compares modes and may broadcast a
        // switch.
        inputView.setContentStr("");
        hidePublishLoadingView();
        finish();
    }

    /**
     * The dialog is created once and reused by later sends on the same screen.
     */
    void showPublishLoadingView() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    /**
     * Safe to call repeatedly; several callbacks on one request path may each call it.
     */
    void hidePublishLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Holds one disposable per request kind, so a comment, a reply and a danmu subscription are
     * tracked separately. Every callback reaches the activity through mAcgView, and most check its
     * type first.
     */
    public static class DanmuInputPresenter extends AcgBaseMvpModulePresenter<IAcgView> {
        protected CommentFeedService mApiCommentServer;
        protected ComicApi mApiCartoonServer;

        protected Disposable mObserveDisposable;
        protected Disposable replyDisposable;
        protected Disposable mDanmuDisposable;

        /**
         * Two Retrofit clients share the base URL and a 5-second setting for each of the three
         * HttpConfig values. The comment client builds request params from the application
         * context, and the danmu client uses the default param builder.
         */
        public DanmuInputPresenter(Context ctx) {
            super(ctx);
            mApiCommentServer = AcgApiFactory.createApiWithConfig(CommentFeedService.class, PlayerConfigHelper.getBaseUrl(), new HttpConfig(
                    ApiHelper.buildInterceptors(v -> AcgHttpUtil.buildRequestParams(ctx.getApplicationContext(), v), true), 5L, 5L, 5L));
            //for danmu
            mApiCartoonServer = AcgApiFactory.createApiWithConfig(ComicApi.class, PlayerConfigHelper.getBaseUrl(), new HttpConfig(
                    ApiHelper.buildInterceptors(AcgHttpUtil::buildDefaultRequestParams, true), 5L, 5L, 5L
            ));
        }

        /**
         * Disposes all three subscriptions before the base release, so a late network reply can't
         * call back into a finished activity.
         */
        @Override
        public void onRelease() {
            cancelDisposable(mObserveDisposable);
            RxUtils.dispose(replyDisposable);
            RxUtils.dispose(mDanmuDisposable);
            super.onRelease();
        }

        /**
         * Sends a plain comment under comicId as parentId. The verification fields go in the
         * extras, with empty strings in place of null or empty values.
         */
        void publishComment(final String comicId, final String sourceId,
                            final String content,
                            final String requestId,
                            final String token,
                            final int fallback,
                            final String fallbackInfo,
                            final int mcfdVerify,
                            final Set<AtInfo> atInfos) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Any earlier comment request is disposed, so a new send replaces one still in flight.
            // The reply and danmu paths instead ignore a new send while one is running.
            RxUtils.dispose(mObserveDisposable);
            Map<String, String> extras = getCommonRequestParam(mContext);
            extras.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
            extras.put("token", TextUtils.isEmpty(token) ? "" : token);
            extras.put("fallback", String.valueOf(fallback));
            extras.put("fallbackInfo", TextUtils.isEmpty(fallbackInfo) ? "" : fallbackInfo);
            extras.put("verify", String.valueOf(mcfdVerify));
            extras.put("agentType", "204");

            Map<String, String> map = new HashMap<>();
            map.put("parentId", comicId);
            map.put("content", "" + content);
            map.put("sourceId", sourceId);

            // callWithResult yields a Pair of model and ApiException instead of erroring on server
            // codes. A null pair or a null model is reported as an empty-response error, even when
            // an exception is present in the second slot.
            AcgHttpUtil.callWithResult(mApiCommentServer.publishCommentLegacy(map, extras)).compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mObserveDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<SendCommentlModel, ApiException> response) {
                            // A view that is not this activity, including null, makes every
                            // callback a no-op.
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                if (response != null && response.first != null) {
                                    final SendCommentlModel model = response.first;
                                    final ApiException error = response.second;
                                    if (error == null) {
                                        ((ComicDanmuInputActivity) mAcgView).onSendSuccess(model.getFeedId(), content, atInfos);
                                    } else {
                                        // K00001 starts verification with isCommunity false, so
                                        // the retry goes back through publishComment with the same
                                        // comic and source ids.
                                        if (TextUtils.equals("K00001", error.getErrorCode())) {
                                            ((ComicDanmuInputActivity) mAcgView).onAuthenticationRequired(model,
                                                    false, comicId, sourceId, content, null, null, null, atInfos);
                                        } else {
                                            ((ComicDanmuInputActivity) mAcgView).onError(error);
                                        }
                                    }
                                } else {
                                    ((ComicDanmuInputActivity) mAcgView).onError(new Throwable("response empty error"));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onError(t);
                            }

                            cancelDisposable(mObserveDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onComplete();
                            }

                            cancelDisposable(mObserveDisposable);
                        }
                    });
        }

        /**
         * Sends a reply into a community feed; toUid, entityId and feedId identify the target. The
         * verification extras follow the same rules as publishComment.
         */
        public void publishCommunity(final String replyFeedId, final String replyEntityId, final String toUser, final String content,
                                     final String requestId,
                                     final String token,
                                     final int fallback,
                                     final String fallbackInfo,
                                     final int verify,
                                     final Set<AtInfo> atInfos) {
            // Returns silently when the feed id, content or target user is empty. The loading
            // dialog opened by the caller then stays visible.
            if (TextUtils.isEmpty(replyFeedId)
                    || TextUtils.isEmpty(content)
                    || TextUtils.isEmpty(toUser)
                    || (TextUtils.isEmpty(replyFeedId) && TextUtils.isEmpty(replyEntityId))) {
                return;
            }
            // A reply still in flight blocks a second one instead of being replaced.
            if (RxUtils.isNotDisposed(replyDisposable)) {
                return;
            }
            Map<String, String> extras = getCommonRequestParam(mContext);
            extras.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
            extras.put("token", TextUtils.isEmpty(token) ? "" : token);
            extras.put("fallback", String.valueOf(fallback));
            extras.put("fallbackInfo", TextUtils.isEmpty(fallbackInfo) ? "" : fallbackInfo);
            extras.put("verify", String.valueOf(verify));
            extras.put("agentType", "204");

            Map<String, String> map = new HashMap<>();
            map.put("toUid", toUser);
            map.put("entityId", replyEntityId);
            map.put("content", content);
            map.put("feedId", replyFeedId);
            // @ infos are serialized to JSON and added only when the set is non-empty.
            if (!CollectionUtils.isEmpty(atInfos)) {
                map.put("atInfos", JsonUtils.toJson(atInfos));
            }

            AcgHttpUtil.callWithResult(mApiCommentServer.publishComment(extras, map))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            replyDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<SendCommentlModel, ApiException> response) {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                if (response != null && response.first != null) {
                                    final SendCommentlModel model = response.first;
                                    final ApiException error = response.second;
                                    if (error == null) {
                                        ((ComicDanmuInputActivity) mAcgView).onSendSuccess(model.getFeedId(), content, atInfos);
                                    } else {
                                        // On K00001 the retry carries the reply target ids and the
                                        // @ infos, and leaves the comic ids null.
                                        if (TextUtils.equals("K00001", error.getErrorCode())) {
                                            ((ComicDanmuInputActivity) mAcgView).onAuthenticationRequired(model,
                                                    true, null, null, content,
                                                    replyFeedId, replyEntityId, toUser, atInfos);
                                        } else {
                                            ((ComicDanmuInputActivity) mAcgView).onError(error);
                                        }
                                    }
                                } else {
                                    ((ComicDanmuInputActivity) mAcgView).onError(new Throwable("response empty error"));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onError(e);
                            }

                            RxUtils.dispose(replyDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onComplete();
                            }

                            RxUtils.dispose(replyDisposable);
                        }
                    });
        }

        /**
         * Older danmu sender that runs the Retrofit call synchronously inside Observable.create
         * and inspects the wrapped server code itself. It has the same argument checks and
         * in-flight guard as publishDanmu2.
         */
        public void publishDanmu(final String episodeId, final String comicId,
                                 final int progress, final String content) {
            if (TextUtils.isEmpty(episodeId) || TextUtils.isEmpty(comicId)
                    || TextUtils.isEmpty(content) || progress < 0) {
                return;
            }
            if (RxUtils.isNotDisposed(mDanmuDisposable)) {
                return;
            }

            // The body is JSON with the text, progress as verticalAxis, the two ids and a fixed
            // white colour.
            Observable.create((ObservableEmitter<ComicServerBean<ComicPublishBarrage>> observableEmitter) -> {
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                map.put("verticalAxis", "" + progress);
                map.put("workId", episodeId);
                map.put("episodeId", comicId);
                map.put("color", "#FFFFFF");
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map));
                Response<ComicServerBean<ComicPublishBarrage>> response = mApiCartoonServer.publishBarrage(body, AcgHttpUtil.getCommonParams()).execute();
                // Stops without emitting if the subscriber disposed while the blocking call ran.
                if (observableEmitter.isDisposed()) {
                    return;
                }
                if (response != null && response.body() != null && !observableEmitter.isDisposed()) {
                    observableEmitter.onNext(response.body());
                    observableEmitter.onComplete();
                } else if (response != null) {
                    observableEmitter.onError(new Exception("Publish danum unknown exception : http code = " + response.code()));
                } else {
                    observableEmitter.onError(new Exception("Publish danum unknown exception : Response = null"));
                }
            })
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<ComicServerBean<ComicPublishBarrage>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDanmuDisposable = d;
                        }

                        @Override
                        public void onNext(ComicServerBean<ComicPublishBarrage> response) {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                // Only code "A00000" with non-null data counts as success. Other
                                // replies show the server message, or the generic text when it is
                                // empty.
                                if ("A00000".equals(response.code)
                                        && response.data != null) {
                                    ((ComicDanmuInputActivity) mAcgView).onSendSuccess(response.data.barrageId, content, true, null);
                                } else {
                                    if (TextUtils.isEmpty(response.msg)) {
                                        ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "发布失败，请稍后重试");
                                    } else {
                                        ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "" + response.msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // onError already shows a toast for the failure, and a second
                            // network-dependent toast follows it.
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onError(t);
                                if (NetUtils.isNetworkAvailable()) {
                                    ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "发布失败，请稍后重试");
                                } else {
                                    ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "网络未连接，请检查网络设置");
                                }
                            }

                            RxUtils.dispose(mDanmuDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onComplete();
                            }

                            RxUtils.dispose(mDanmuDisposable);
                        }
                    });
        }

        /**
         * Current danmu sender, called from innerSendDanmu after the cloud config fetch.
         * toObservable unwraps the server envelope, so onNext receives the barrage directly and
         * server failures arrive as errors.
         */
        public void publishDanmu2(final String episodeId, final String comicId,
                                  final int progress, final String content) {
            if (TextUtils.isEmpty(episodeId) || TextUtils.isEmpty(comicId)
                    || TextUtils.isEmpty(content) || progress < 0) {
                return;
            }

            // A danmu still in flight blocks a new one; the loading dialog the caller opened stays
            // up until that first request ends.
            if (RxUtils.isNotDisposed(mDanmuDisposable)) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            map.put("verticalAxis", "" + progress);
            map.put("workId", episodeId);
            map.put("episodeId", comicId);
            map.put("color", "#FFFFFF");
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map));
            // The common query params come from the application context rather than mContext.
            AcgHttpUtil.toObservable(mApiCartoonServer.publishBarrage(body, getCommonRequestParam(AppGlobals.appContext)))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<ComicPublishBarrage>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDanmuDisposable = d;
                        }

                        @Override
                        public void onNext(ComicPublishBarrage barrage) {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onSendSuccess(barrage.barrageId, content, true, null);
                            }
                        }

                        // The loading dialog is hidden first. An ApiException goes through the
                        // activity's code mapping, and other failures get a toast chosen by
                        // current network state.
                        @Override
                        public void onError(Throwable t) {

                            ((ComicDanmuInputActivity) mAcgView).hidePublishLoadingView();
                            if (t instanceof ApiException) {
                                ((ComicDanmuInputActivity) mAcgView).onError(t);
                            } else if (NetUtils.isNetworkAvailable()) {
                                ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "发布失败，请稍后重试");
                            } else {
                                ToastHelper.showToast(((ComicDanmuInputActivity) mAcgView), "网络未连接，请检查网络设置");
                            }

                            RxUtils.dispose(mDanmuDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (mAcgView instanceof ComicDanmuInputActivity) {
                                ((ComicDanmuInputActivity) mAcgView).onComplete();
                            }

                            RxUtils.dispose(mDanmuDisposable);
                        }
                    });
        }

        /**
         * Merges extras over the common pingback params, so an extras key replaces a common key of
         * the same name; nothing is sent without a pingback module.
         */
        public void sendClickPingBack(String rpage, String block, String rseat, String sourceId, Map<String, String> extras) {
            if (mPingbackModule != null) {
                Map<String, String> map = getCommonPingbackParam(mContext);
                if (extras != null) {
                    map.putAll(extras);
                }

                mPingbackModule.sendClick(map, RPageRegistry.clickType, rpage,
                        block, rseat, sourceId);
            }
        }

        /**
         * Passes both ids as separate arguments to sendClickWithIds, with no extra params; like
         * the other overload it is a no-op when the pingback module is null.
         */
        public void sendClickPingBack(String rpage, String block, String rseat, String comicId, String sourceId) {
            if (mPingbackModule != null) {
                mPingbackModule.sendClickWithIds(getCommonPingbackParam(mContext), RPageRegistry.clickType, rpage,
                        block, rseat, comicId, sourceId);
            }
        }
    }
}
