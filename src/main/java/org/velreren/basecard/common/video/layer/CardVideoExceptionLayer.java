/*
 * Shows an overlay on the card video for exception states: no network, a mobile-data cost prompt,
 * playback errors and account errors, and hides it when later player events make it unneeded.
 * onVideoStateEvent routes each player action code to one of these paths. The two tip layouts come
 * from ViewStubs inflated on first use, and resetLayouts shows one and hides the other. Account
 * errors arrive as JSON text and are parsed for a code; for known codes the matching text and
 * links are fetched through the error-code fetcher, and views change only after that result comes
 * back. Buttons either open a web page through performEvent or go to onClick, which retries
 * playback.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.CardErrorCodeInfo;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.widget.QiyiDraweeView;

public class CardVideoExceptionLayer extends AbsVideoLayerView implements View.OnClickListener {
    private static final String TAG = "CardVideoExceptionLayer";

    /**
     * Used by the concurrent-login button when the fetched error info has no entity_url.
     */
    private static final String DEFAULT_PWD_H5_URL = "http://passport.example/pages/secure/password/modify_pwd" +
            ".action";

    /**
     * Both stubs are inflated lazily, and only once; until then the roots and text views declared
     * below stay null.
     */
    private ViewStub mSizeLayout;
    private ViewStub mDefLayout;

    /**
     * Visible only in landscape (see afterOrientationChanged); tapping it asks the video view to
     * return to portrait.
     */
    private ImageView back;

    /**
     * Root of the mobile-data prompt and its children; all are null until inflateSizeTip runs.
     */
    protected ViewGroup mSizeStyleRoot;
    protected QiyiDraweeView mCover;
    protected TextView mFlowTipView;
    protected TextView mSizeTip;
    protected TextView mContinuePlay;

    /**
     * Root of the default tip layout with one message and up to three buttons; all are null until
     * inflateDefView runs.
     */
    protected ViewGroup mVideoTipRoot;
    protected TextView mTipView;
    protected TextView mBtnView;
    protected TextView mBtnView2;
    protected TextView mBtnView3;

    public CardVideoExceptionLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_exception_layer;
    }

    @Override
    protected void initViews(View root) {
        // Views come from getLayoutId's layout; the stubs are looked up here but inflated only
        // when a tip is first needed.
        back = (ImageView) root.findViewById(R.id.video_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    mVideoView.requestChangeWindow(CardVideoWindowMode.PORTRAIT, v, 1);
                }
            }
        });

        mDefLayout = (ViewStub) root.findViewById(R.id.card_video_def_tip);
        mSizeLayout = (ViewStub) root.findViewById(R.id.card_video_size_tip);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // For 762 the network type comes from action.arg1, not the current network; a connected
        // network that is not mobile changes nothing.
        if (action.what == 762) {
            if (!NetworkUtils.connected(action.arg1)) {
                showOfflineTip();
            } else if (NetworkUtils.isMobileNetwork(action.arg1)) {
                showSizeLayout();
            }
        } else if (action.what == 7611
                || action.what == 763
                || action.what == 769) {
            // These codes simply hide the whole layer, whichever layout was showing.
            setViewVisibility(View.GONE);
        } else if (action.what == 76101) {
            // Unlike 762, this branch asks CardContext for the current network, so an error that
            // arrives while offline shows the offline tip instead of the error text.
            if (!NetworkUtils.connected(CardContext.currentNetwork())) {
                showOfflineTip();
            } else {
                onError(action);
            }
        } else if (action.what == 76105) {
            onNetworkChange();
        } else if (action.what == 76104) {
            afterOrientationChanged(action);
        }
    }

    private void afterOrientationChanged(CardVideoPlayerAction action) {
        // Any action other than one whose obj is LANDSCAPE, including null, hides the back button.
        if (action != null && action.obj == CardVideoWindowMode.LANDSCAPE) {
            visibileView(back);
        } else {
            goneView(back);
        }
    }

    private void inflateDefView() {
        // On first use the root being toggled is still null, because inflation happens after this
        // call.
        resetLayouts(false);

        // The null check on mVideoTipRoot keeps the stub from being inflated twice; a ViewStub can
        // be inflated only once, since inflating removes it from its parent.
        if (mDefLayout != null && mVideoTipRoot == null) {
            mVideoTipRoot = (ViewGroup) mDefLayout.inflate();
            mTipView = (TextView) mVideoTipRoot.findViewById(R.id.player_exception_tip);
            mBtnView = (TextView) mVideoTipRoot.findViewById(R.id.player_exception_button1);
            mBtnView2 = (TextView) mVideoTipRoot.findViewById(R.id.player_exception_button2);
            mBtnView3 = (TextView) mVideoTipRoot.findViewById(R.id.player_exception_button0);
        }
    }

    private void inflateSizeTip() {
        resetLayouts(true);

        // Same one-time inflation guard as inflateDefView, keyed on mSizeStyleRoot.
        if (mSizeLayout != null && mSizeStyleRoot == null) {
            mSizeStyleRoot = (ViewGroup) mSizeLayout.inflate();
            mContinuePlay = (TextView) mSizeStyleRoot.findViewById(R.id.play_continue);
            mFlowTipView = (TextView) mSizeStyleRoot.findViewById(R.id.play_flow_order);
            mSizeTip = (TextView) mSizeStyleRoot.findViewById(R.id.size_tip);
            mCover = (QiyiDraweeView) mSizeStyleRoot.findViewById(R.id.video_cover);
        }
    }

    /**
     * 显示本层，并在流量提示布局和默认异常布局之间切换：显示其中一个，隐藏另一个
     *
     * @param shouldShowSizeStyle 为true时显示流量提示布局
     */
    private void resetLayouts(boolean shouldShowSizeStyle) {
        setViewVisibility(View.VISIBLE);

        if (shouldShowSizeStyle) {
            goneView(mVideoTipRoot);
            visibileView(mSizeStyleRoot);
        } else {
            visibileView(mVideoTipRoot);
            goneView(mSizeStyleRoot);
        }
    }

    protected void showOfflineTip() {
        inflateDefView();

        // mBtnView3 is the only button kept; its click goes to onClick, which retries playback
        // once the network is connected.
        goneViews(mBtnView, mBtnView2);
        mTipView.setText(R.string.tip_network_offline);
        mBtnView3.setVisibility(View.VISIBLE);
        mBtnView3.setOnClickListener(this);
    }

    protected void showSizeLayout() {
        inflateSizeTip();
        // The poster sits behind the prompt when the video data has a non-empty poster URL;
        // otherwise the cover is left as it was.
        loadLayoutBg();

        // When showOrder is true the prompt gets an order link and the flow-specific tip text;
        // otherwise the link is hidden and the plain size tip is used.
        if (showOrder()) {
            mFlowTipView.setVisibility(View.VISIBLE);
            mFlowTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchOrderWeb(CardVideoDataUtils.getFlowOrderPageUrl());
                }
            });
            mSizeTip.setText(getResources().getString(R.string.card_video_size_flow_tip));
        } else {
            mFlowTipView.setVisibility(View.GONE);
            mSizeTip.setText(getResources().getString(R.string.card_video_size_tip));
        }

        // Continue goes to onClick, which marks the mobile-traffic tip as shown before resuming.
        mContinuePlay.setOnClickListener(this);

        // Fired every time the prompt is shown; onClick fires 11749 when the user chooses to
        // continue.
        performEvent(11748, null, null);
    }

    private void loadLayoutBg() {
        CardVideoData data = getVideoData();
        if (mCover != null && data != null && !TextUtils.isEmpty(data.getPosterUrl())) {
            mCover.setImageURI(data.getPosterUrl());
        }
    }

    private boolean showOrder() {
        // All three must hold: the data-flow business is available, no data-flow order exists yet,
        // and CardContext.isTaiwan() is false.
        return CardVideoDataUtils.isCPDataFlowBusinessAvailable()
                && !CardVideoDataUtils.hasOrderDataFlow() && !CardContext.isTaiwan();
    }

    protected void onNetworkChange() {
        // Local playback does not use the network, so network changes leave the layer alone.
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            // 本地播放视频
            return;
        }

        if (NetworkUtils.isWIFINetwork(CardContext.currentNetwork())) {
            onChangeToWiFi();
        } else if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                && !CardVideoDataUtils.hasBuyCPDataFlow()
                && !CardVideoDataUtils.hasShowMobileTrafficTip()) {
            pauseVideo();
            showSizeLayout();
        }
    }

    protected void onChangeToWiFi() {
        ICardVideoPlayer player = getVideoPlayer();
        // The layer is hidden only if the player is paused; a playing player leaves the layer as
        // it is.
        if (player != null && player.isPaused()) {
            setViewVisibility(View.GONE);
        }
    }

    protected void onError(CardVideoPlayerAction action) {
        if (action == null) {
            return;
        }

        inflateDefView();

        // Clears buttons left over from an earlier error; each branch below then shows only the
        // ones it sets up.
        goneViews(mBtnView, mBtnView2, mBtnView3);

        // A CardVideoError object means a player error; any other obj, including null, is treated
        // as a logic or account error.
        if (action.obj instanceof CardVideoError) {
            onPlayError((CardVideoError) action.obj);
        } else {
            onLogicError(action);
        }
    }

    protected void onPlayError(CardVideoError error) {
        if (error == null) {
            return;
        }

        // For code 3401 with a non-empty data-flow text, that text and mBtnView (which retries
        // through onClick) are shown, and the generic text below is skipped; with an empty text it
        // falls through to the desc or hint.
        if (error.errorCode == 3401) {
            String errText = CardVideoDataUtils.getDataFlowPlayErrorText();
            if (!TextUtils.isEmpty(errText)) {
                mTipView.setText(errText);
                mBtnView.setVisibility(View.VISIBLE);
                mBtnView.setOnClickListener(this);
                return;
            }
        }
        if (!TextUtils.isEmpty(error.desc)) {
            mTipView.setText(error.desc);
        } else {
            // The hint string is formatted with the numeric error code as text and the server
            // code, in that order.
            String string = getContext().getString(R.string.card_video_play_error_hint);
            String value = String.format(string, Integer.toString(error.errorCode), error.serverCode);
            mTipView.setText(value);
        }
    }

    protected void onLogicError(CardVideoPlayerAction action) {
        // A null obj or one whose string form is empty goes to the default concurrent message; any
        // other text is treated as an account error payload.
        String value = action.obj == null ? "" : String.valueOf(action.obj);
        if (TextUtils.isEmpty(value)) {
            onDefaultLogicError(action.arg1);
        } else {
            onAccountError(value);
        }
    }

    protected void onDefaultLogicError(int arg1) {
        // arg1 equal to 1 picks the _ben variant of the concurrent message; any other value picks
        // the plain one.
        mTipView.setText((arg1 == 1) ? R.string.card_video_play_error_concurrent_ben : R.string
                .card_video_play_error_concurrent);
        pauseVideo();
    }

    protected void onAccountError(String message) {
        CardLog.e(TAG, message);
        String code = "";
        String msg = "";
        // Example: if message is not JSON the parse throws, code and msg stay empty, and the ban
        // tip is shown below. If the top level has no "code", "server_json" is read; when it is
        // absent, String.valueOf gives "null", the inner parse throws, and the top-level msg is
        // kept.
        try {
            JSONObject json = new JSONObject(message);
            code = json.optString("code");
            msg = json.optString("msg");
            if (TextUtils.isEmpty(code)) {
                Object jsonServerInfoObj = json.opt("server_json");
                JSONObject jsonServerInfo = new JSONObject(String.valueOf(jsonServerInfoObj));
                code = jsonServerInfo.optString("code");
                msg = jsonServerInfo.optString("msg");
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }

        if (!TextUtils.isEmpty(code)) {
            if (code.equals("A10001")
                    || code.equals("Q00501")) {
                // The video is paused right away, before the error info is fetched.
                pauseVideo();
                // 可能存在的单帐号并发登录错误
                final String final_code = code;
                // With a worker handler the fetch starts there and async=true makes the result be
                // re-posted through mHandler before views change; without one the fetch runs on
                // this thread and the result is applied directly.
                IHandler handler = CardWorkerThreadManager.getCardWorkHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAccountConcurrentError(final_code, true);
                        }
                    });
                } else {
                    // 拿不到工作线程时直接获取帐号错误信息
                    onAccountConcurrentError(code, false);
                }
            } else if (code.equals("A10002")
                    || code.equals("Q00311")
                    || code.equals("A10004")
                    || code.equals("Q00312")) {
                // 可能存在的单帐号或者设备临时或永久锁定问题
                pauseVideo();
                // Same worker-handler pattern as the concurrent branch, with onAccountLockedError
                // choosing temporary or permanent handling by code.
                final String final_code = code;
                IHandler handler = CardWorkerThreadManager.getCardWorkHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAccountLockedError(final_code, true);
                        }
                    });
                } else {
                    // 拿不到工作线程时直接获取帐号错误信息
                    onAccountLockedError(code, false);
                }
            }
        } else {
            // No code was found: the parsed msg is shown if present, else the generic ban tip, and
            // playback is paused.
            if (TextUtils.isEmpty(msg)) {
                mTipView.setText(getStringResource(R.string.card_video_play_ban_tips));
            } else {
                mTipView.setText(msg);
            }
            pauseVideo();
        }
    }

    protected void onAccountConcurrentError(String code, final boolean async) {
        CardContext.getCardVideoContext().getErrorCodeInfoFetcher()
                .getCorrespondingErrorCodeInfo(code, new IQueryCallBack<CardErrorCodeInfo>() {

            @Override
            public void onResult(Exception e, final CardErrorCodeInfo cardErrorCodeInfo) {
                // When the fetch was started from the worker handler, the result is passed through
                // mHandler rather than updating views from the callback's thread.
                if (async) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAccountConcurrentErrorResult(cardErrorCodeInfo);
                        }

                    });
                } else {
                    onAccountConcurrentErrorResult(cardErrorCodeInfo);
                }
            }
        });
    }

    /**
     * 当前帐号可能因为临时或者永久因素被锁, 获取对应文案并展示
     *
     * @param code  code
     * @param async async
     */
    protected void onAccountLockedError(String code, final boolean async) {

        // A10002 and Q00311 take the temporary-lock result, Q00312 and A10004 the permanent-lock
        // one; any other code fetches nothing.
        if ("A10002".equals(code)
                || "Q00311".equals(code)) {
            CardContext.getCardVideoContext().getErrorCodeInfoFetcher()
                    .getCorrespondingErrorCodeInfo(code, new IQueryCallBack<CardErrorCodeInfo>() {

                @Override
                public void onResult(Exception e, final CardErrorCodeInfo cardErrorCodeInfo) {
                    if (async) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAccountTemporaryLockedErrorResult(cardErrorCodeInfo);
                            }
                        });
                    } else {
                        onAccountTemporaryLockedErrorResult(cardErrorCodeInfo);
                    }

                }
            });
        } else if ("Q00312".equals(code) || "A10004".equals(code)) {
            CardContext.getCardVideoContext().getErrorCodeInfoFetcher()
                    .getCorrespondingErrorCodeInfo(code, new IQueryCallBack<CardErrorCodeInfo>() {

                @Override
                public void onResult(Exception e, final CardErrorCodeInfo cardErrorCodeInfo) {
                    if (async) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAccountForeverLockedErrorResult(cardErrorCodeInfo);
                            }
                        });
                    } else {
                        onAccountForeverLockedErrorResult(cardErrorCodeInfo);
                    }
                }
            });

        }
    }

    protected void onAccountConcurrentErrorResult(CardErrorCodeInfo errorCodeInfo) {
        String tip = "";
        String button_name = "";
        String entity_url = "";
        String url_new = "";
        String button_name_new = "";

        // When CardContext.isTaiwan() is true the traditional-text fields of the error info are
        // used instead of the plain ones.
        boolean isMainland = !CardContext.isTaiwan();

        if (errorCodeInfo != null) {
            tip = (isMainland) ? errorCodeInfo.proper_title : errorCodeInfo.proper_title_traditional;

            entity_url = errorCodeInfo.entity_url;
            url_new = errorCodeInfo.url_new;

            // A button label is taken from the info only when its matching URL is present; with an
            // empty entity_url the default change-password label is used.
            if (!TextUtils.isEmpty(errorCodeInfo.entity_url)) {
                button_name = (isMainland) ? errorCodeInfo.button_name : errorCodeInfo.button_name_traditional;
            }

            if (!TextUtils.isEmpty(errorCodeInfo.url_new)) {
                button_name_new = (isMainland) ? errorCodeInfo.button_name_new : errorCodeInfo.button_name_new_traditional;
            }
        }

        // Each empty field falls back to a local string, so this screen always shows a tip and a
        // visible first button, even for null info.
        if (TextUtils.isEmpty(tip)) {
            mTipView.setText(getStringResource(R.string.card_video_play_concurrent_tips));
        } else {
            mTipView.setText(tip);
        }

        if (TextUtils.isEmpty(button_name)) {
            mBtnView.setText(getStringResource(R.string.card_video_play_change_password));
        } else {
            mBtnView.setText(button_name);
        }

        mBtnView.setVisibility(View.VISIBLE);
        final String link1 = TextUtils.isEmpty(entity_url) ? DEFAULT_PWD_H5_URL : entity_url;
        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWeb(link1);
            }
        });

        // The second button appears only when both its URL and its label are non-empty; otherwise
        // it stays hidden from onError.
        if (!TextUtils.isEmpty(url_new) && !TextUtils.isEmpty(button_name_new)) {
            mBtnView2.setText(button_name_new);
            mBtnView2.setVisibility(View.VISIBLE);

            final String link2 = url_new;
            mBtnView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchWeb(link2);
                }
            });
        }
    }

    protected void onAccountTemporaryLockedErrorResult(CardErrorCodeInfo errorCodeInfo) {
        // Null info leaves the layer as onError left it: buttons hidden, tip text unchanged.
        if (errorCodeInfo == null) {
            return;
        }

        boolean isMainland = !CardContext.isTaiwan();
        String tip = (isMainland) ? errorCodeInfo.proper_title : errorCodeInfo.proper_title_traditional;
        String buttonName = (isMainland) ? errorCodeInfo.button_name : errorCodeInfo.button_name_traditional;
        String entrance_url = errorCodeInfo.entity_url;
        final String actionUrl = entrance_url;

        // An empty tip keeps whatever text mTipView already has.
        if (!TextUtils.isEmpty(tip)) {
            mTipView.setText(tip);
        }

        boolean isVipVideo = false;
        if (mVideoView != null) {
            ICardVideoPlayer videoPlayer = getVideoPlayer();
            if (videoPlayer != null) {
                isVipVideo = videoPlayer.isVipVideo();
            }
        }

        if (!TextUtils.isEmpty(buttonName)) {
            mBtnView.setText(buttonName);
            mBtnView.setVisibility(View.VISIBLE);
        }

        // VIP videos get no retry button; for others mBtnView2 retries playback through onClick.
        if (isVipVideo) {
            mBtnView2.setVisibility(View.GONE);
        } else {
            mBtnView2.setText(getStringResource(R.string.dialog_nonwifi_ok_1));
            mBtnView2.setVisibility(View.VISIBLE);
            mBtnView2.setOnClickListener(this);
        }
        // The listener is set even when mBtnView stays hidden; with an empty entity_url a tap does
        // nothing.
        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(actionUrl)) {
                    launchWeb(actionUrl);
                }
            }
        });
    }

    protected void onAccountForeverLockedErrorResult(CardErrorCodeInfo errorCodeInfo) {
        if (errorCodeInfo == null) {
            return;
        }

        boolean isMainland = !CardContext.isTaiwan();
        String tip = (isMainland) ? errorCodeInfo.proper_title : errorCodeInfo.proper_title_traditional;
        String entrance_url = errorCodeInfo.entity_url;
        final String actionUrl = entrance_url;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                launchWeb(actionUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
                ds.clearShadowLayer();
                ds.setColor(0xFF0BBE06);
            }
        };

        // The clickable span covers the four characters before the last one: for a 20-character
        // tip it spans indices 15 to 19, exclusive, so characters 15 to 18 open the link.
        if (!TextUtils.isEmpty(tip)) {
            SpannableString spanString = new SpannableString(tip);
            spanString.setSpan(clickableSpan, spanString.length() - 5, spanString.length() - 1, SpannableString
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipView.setText(spanString);

            // A fully transparent highlight means no highlight box appears when the span is
            // pressed; the LinkMovementMethod is what routes taps to the ClickableSpan.
            mTipView.setHighlightColor(0x00000000);
            mTipView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        boolean isVipVideo = false;
        if (mVideoView != null) {
            ICardVideoPlayer videoPlayer = getVideoPlayer();
            if (videoPlayer != null) {
                isVipVideo = videoPlayer.isVipVideo();
            }
        }
        // Here the link lives in the tip text, so mBtnView2 is always hidden and mBtnView serves
        // as the retry button for non-VIP videos.
        mBtnView2.setVisibility(View.GONE);
        if (isVipVideo) {
            mBtnView.setVisibility(View.GONE);
        } else {
            mBtnView.setText(getStringResource(R.string.dialog_nonwifi_ok_1));
            mBtnView.setVisibility(View.VISIBLE);
            mBtnView.setOnClickListener(this);
        }
    }

    private void launchOrderWeb(String url) {
        // An empty order URL does nothing; otherwise the URL is sent with tracking extras block,
        // rseat and mcnt.
        if (!TextUtils.isEmpty(url)) {
            Bundle arg = new Bundle();
            arg.putString("block", "lltx");
            arg.putString("rseat", "order_vplay");
            arg.putString("mcnt", getPingbackmcnt());

            performEvent(11726, url, arg);
        }
    }

    private String getPingbackmcnt() {
        if (mVideoView == null) {
            return "";
        }
        // A null video view gives "", portrait gives "bp", and any other window mode gives "qp".
        return (mVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) ? "bp" : "qp";
    }

    private void launchWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Same event as launchOrderWeb but without extras; an empty or null URL is ignored.
            performEvent(11726, url, null);
        }
    }

    private void pauseVideo() {
        ICardVideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.pause(7003);
        }
    }

    private CardVideoData getVideoData() {
        return mVideoView != null ? mVideoView.getVideoData() : null;
    }

    @Override
    public void onClick(View v) {
        // Every click routed here retries playback; only the continue button also records that the
        // mobile-traffic tip was shown and fires its own event.
        if (mContinuePlay != null && v.getId() == mContinuePlay.getId()) {
            CardVideoDataUtils.setShowMobileTrafficTip(true);
            performEvent(11749, null, null);
        }

        playVideo();
    }

    private void playVideo() {
        // Offline, nothing happens; the layer stays as it is.
        if (NetworkUtils.connected(CardContext.currentNetwork())) {
            ICardVideoPlayer player = getVideoPlayer();

            // A paused player is resumed; otherwise, when there is a video view, a fresh play is
            // started.
            if (player != null && player.isPaused()) {
                player.resume(7004);
            } else if (mVideoView != null) {
                ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();

                // 有 viewHolder 时由它发起播放，否则直接用播放器播放
                if (viewHolder != null) {
                    viewHolder.play(17);
                } else if (player != null) {
                    player.play(mVideoView.getVideoData(), 1, null);
                }
            }
        }
    }

    @Override
    public void init() {
        // The layer starts hidden until a player event shows one of the tips.
        setViewVisibility(View.GONE);
    }

}
