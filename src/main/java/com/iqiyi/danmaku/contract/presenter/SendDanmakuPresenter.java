/*
 * Drives danmaku sending for one player: it lazily builds one of four input panels, checks login
 * and an anti-spam word list before sending, echoes the comment locally and submits a
 * SendDanmakuJob. The send response can start a keyword lottery (draw request,
 * LotteryResultRunnable animation, winning dialog), an egg animation or a red packet hand-off.
 * Showing the text or voice panel records in playerWasPlaying whether playback was running and may
 * post control event 234. Control event 235 follows only when playerWasPlaying is set and both
 * pending flags are clear. onBizEvent maps business event codes onto show, hide, reset, pause,
 * resume and release.
 */
package com.iqiyi.danmaku.contract.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.ChannelInfo;
import com.iqiyi.acg.growth.task.ChannelTaskStatus;
import com.iqiyi.acg.growth.task.TaskScore;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuPanelView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizcenter.BizMetaInputGuide;
import com.iqiyi.danmaku.config.DanmakuSettingConfigHelp;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.config.bean.DanmakuVplayBean;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.contract.SendDanmakuView;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.contract.job.SendDanmakuJob;
import com.iqiyi.danmaku.contract.model.bean.AntiSpamBean;
import com.iqiyi.danmaku.contract.model.bean.CondType;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.presenter.request.RequestHelper;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.VoiceSendDialog;
import com.iqiyi.danmaku.contract.view.inputpanel.DanmakuSendPanel;
import com.iqiyi.danmaku.contract.view.inputpanel.HalfPlayerInputPanel;
import com.iqiyi.danmaku.contract.view.inputpanel.LongVideoInputPanel;
import com.iqiyi.danmaku.contract.view.inputpanel.PlainInputPanel;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.BizDataSendThemeLoader;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.danmaku.parser.android.AvatarDanmakuSource;
import com.iqiyi.danmaku.growth.GrowthConfig;
import com.iqiyi.danmaku.growth.MedalManager;
import com.iqiyi.danmaku.lottie.AnimationCallback;
import com.iqiyi.danmaku.lottie.LottieOverlay;
import com.iqiyi.danmaku.permission.DanmakuPermissionUtil;
import com.iqiyi.danmaku.permission.PermissionCallback;
import com.iqiyi.danmaku.redpacket.contract.presenter.RedPacketPresenter;
import com.iqiyi.danmaku.redpacket.dialog.WinningDialog;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.redpacket.model.RewardItem;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.AppInfoUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.UrlBuilder;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.danmaku.bullet.DanmakuTextUtil;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import org.velreren.video.util.FileUtil;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.teldetix.video.social.DrawRequest;
import org.json.JSONObject;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QYTips;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerControlEvent;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The fields without private (activity, player, lottieView) are read directly by
 * LotteryResultRunnable and LotteryDialogListener in this package.
 */
public class SendDanmakuPresenter implements ISendDanmakuContract.IPresenter, DanmakuBizController.IDanmakuBizEventListener {
    Activity activity;
    DanmakuPlayerInfo player;
    /**
     * Set through setDanmakuLottieView. checkAndShowLottery and showEggLottie return early while
     * it is null.
     */
    LottieOverlay lottieView;
    private RelativeLayout container;
    private DanmakuPanelView sendListener;
    private DanmakuComponentProvider bizContext;
    private AvatarDanmakuSource avatarSource;
    private BizDataSendThemeLoader themeLoader;
    /**
     * Theme cache for the current video. A non-empty list lets getThemeData show it without
     * reloading; an empty list makes the next call load again.
     */
    private List<ThemeOfTv.MetaBean.ThemeListBean> themeList = new ArrayList<>();
    /**
     * null means not loaded yet. An empty list means loaded with no roles, so getRoles will not
     * request again. reset and release set it back to null.
     */
    private List<AvatarOfTvs.AvatarInTvs.Avatar> avatars;
    /**
     * Four panels, each created on first need by getInputPanel and kept until release nulls them.
     * onUpdateHint and reset touch every one that exists.
     */
    private SendDanmakuView voicePanel;
    private SendDanmakuView defaultPanel;
    private SendDanmakuView smallVideoPanel;
    private SendDanmakuView textOnlyPanel;
    /**
     * Created on the first granted voice permission and reused for later voice sends.
     */
    private VoiceSendDialog voiceDialog;
    private boolean voiceSendEnabled;
    private LottieSyncHelper lottieSync;
    /**
     * Set by setResumeShowSendPanel; resumeShowSendPanel consumes it once.
     */
    private boolean resumeShowPanel = false;
    /**
     * Stays null until fetchGrowthInfo finds the matching point entry. While it is null,
     * hasSendAuth refuses score-gated roles.
     */
    private TaskScore growthLevel;//成长体系信息
    /**
     * Filled from the cloud-control response (an empty bean on failure). clearExpiredTheme drops
     * it, and so does handleSentDanmaku after a themed send with one use left.
     */
    private UserThemeLevelBean userThemeLevel;
    private DanmakuController dataSource;
    /**
     * Holds the cloud-control bean only when its status was 2. The send response later writes its
     * join flag and danmaku id.
     */
    private PunchlineBean punchline;
    /**
     * Kept from the last successful cloud-control response and used by showRightWebViewPanel to
     * build the side page address.
     */
    private long eventId;
    private String resId;
    /**
     * true only after a cloud-control response with status 2 outside multi-view mode. Treaty tips
     * are shown only while it is false.
     */
    private boolean punchlineValid = false;
    /**
     * One draft per user type, so switching user type keeps each draft apart. Nothing is stored
     * while the user type is null.
     */
    private Map<DanmakuUserEnum, CharSequence> drafts = new HashMap<>();
    /**
     * Set once by release. The theme and avatar load callbacks check it and return early.
     */
    private boolean released;
    /**
     * The send type from the last showSendDanmakuPanel call. Type 3 adds a rank toast after the
     * next send.
     */
    private int sendType = 0;
    /**
     * The two pending flags say which panel (voice or text) is still open after it paused
     * playback. Each hide callback clears its own flag and checks the other one.
     */
    private boolean voicePanelPending = false;
    private boolean sendPanelPending = false;
    private boolean playerWasPlaying = false;

    /**
     * Only stores collaborators and creates the two loaders; panels and lists are built later, on
     * demand.
     */
    public SendDanmakuPresenter(Activity activity, @NonNull RelativeLayout container, DanmakuPlayerInfo player,
                                DanmakuPanelView sendListener, DanmakuComponentProvider bizContext, DanmakuController dataSource) {
        this.activity = activity;
        this.container = container;
        this.player = player;
        this.sendListener = sendListener;
        this.bizContext = bizContext;
        avatarSource = new AvatarDanmakuSource();
        themeLoader = new BizDataSendThemeLoader();
        this.dataSource = dataSource;
    }

    /**
     * A failed load leaves the cache empty and shows nothing, so the next call tries again.
     */
    @Override
    public void getThemeData() {
        if (!CollectionUtils.isNullOrEmpty(themeList)) {
            getInputPanel().showThemes(themeList);
            return;
        }
        // The list is filtered for this video's tv and album ids before it is cached.
        themeLoader.loadFile(new CDNFileLoader.IOnLoadedListener<List<ThemeOfTv>>() {
            @Override
            public void onLoaded(List<ThemeOfTv> data) {

                if (released) {
                    return;
                }

                // Display goes through runOnUiThread so the panel is updated on the UI thread,
                // whichever thread the loader calls back on.
                themeList = themeLoader.getThemeList(player.getTvId(), player.getAlbumId(), data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInputPanel().showThemes(themeList);
                    }
                });
            }

            @Override
            public void onFailed(int httpCode, Object data) {
            }
        });
    }

    /**
     * Shows the loading state after the request starts; the callback then replaces it with the
     * roles.
     */
    @Override
    public void getRoles() {
        if (avatars != null) {
            getInputPanel().showAvatars(avatars);
            return;
        }

        avatarSource.requestAvatars(new AvatarLoadCallback() {
            @Override
            public void onAvatarsLoaded(AvatarOfTvs avatarsList) {

                //View已经销毁
                if (released) {
                    return;
                }

                avatars = avatarSource.getActorList(player.getTvId(), player.getAlbumId(), avatarsList);
                // A null result is cached as an empty list, so the next call shows "no roles"
                // instead of requesting again.
                if (avatars == null) avatars = Collections.emptyList();

                getInputPanel().showAvatars(avatars);
            }
        });
        getInputPanel().showLoading();
    }

    @Override
    public void hideSendDanmakuPanel() {
        if (getInputPanel() == null) return ;
        getInputPanel().hide();
    }

    /**
     * Empty or null text is stored as "", so a cleared box reads back as "" rather than null.
     */
    @Override
    public void updateDraftsBox(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if(bizContext.getUserType() != null) {
            drafts.put(bizContext.getUserType(), text);
        }
    }

    /**
     * Returns null for a user type that never stored a draft. With no user type it returns "".
     */
    @Override
    public CharSequence getDrafts() {
        if(bizContext.getUserType() != null) {
            return drafts.get(bizContext.getUserType());
        }
        return "";
    }

    /**
     * Parses the player's extra JSON into DanmakuVplayBean. It is true only when themeExist is 1;
     * missing extra info or JSON that will not parse gives false.
     */
    @Override
    public boolean isThemeExist() {
        DanmakuVplayBean danmakuVplayBean = null;
        JSONObject jsonObject = player != null ? player.getExtraInfo() : null;
        if (jsonObject != null) {
            try {
                danmakuVplayBean = new Gson().fromJson(jsonObject.toString(), DanmakuVplayBean.class);
            } catch (JsonSyntaxException e) {
                return false;
            }
        }
        return jsonObject != null &&
                danmakuVplayBean != null && danmakuVplayBean.getThemeExist() == 1;
    }

    /**
     * Checks the avatar's condition type: free roles pass, score roles compare against
     * growthLevel, member roles need login, and medal roles need a matching medal.
     */
    @Override
    public boolean hasSendAuth(AvatarOfTvs.AvatarInTvs.Avatar avatar) {
        if (avatar.getCond() == CondType.FREE_ROLE.type()) {
            return true;
        } else if (avatar.getCond() == CondType.SCORE_ROLE.type()) {
            if (growthLevel == null) {
                return false;
            }
            // A role passes when its score is at most the user's total. For example, role score
            // 100 passes with a total of 100 and fails with 99.
            return !(avatar.getScore() > growthLevel.getTotalScore());
        } else if (avatar.getCond() == CondType.MEMBER_ROLE.type()) {
            return PassportUtils.isLoggedIn();
        } else if (avatar.getCond() == CondType.MEDAL_ROLE.type()) {
            // An empty medal list refuses the role. Otherwise one medal whose name or code matches
            // is enough.
            List<ChannelTaskStatus> medals = MedalManager.getInstance().getMedals();
            if (medals.size() == 0) {
                return false;
            } else {
                for (ChannelTaskStatus status : medals) {
                    ChannelInfo medal = status;
                    if (medal.getChannelName().equals(avatar.getMedalName()) ||
                            medal.getChannelCode().equals(avatar.getMedalCode())) {
                        return true;
                    }
                }
                return false;
            }
        }
        // A condition type not listed above is allowed.
        return true;
    }

    /**
     * Returns false when the send is blocked (not logged in, or an anti-spam hit) and true once it
     * is handed off. The real send happens in handleSentDanmaku, only when the passport request
     * succeeds.
     */
    @Override
    public boolean requestSendDanmaku(DanmakuInfo config) {

        if (!PassportUtils.isAutoLogin()) {
            String string = activity.getString(R.string.danmaku_unlogin_tip);
            PromptUtils.showToastText(activity, string);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "User is not logged in\uff0cFailed to send");
            return false;
        }

        // The word check runs only while the saved tip count is 0. The first hit shows the
        // convention tip and saves 1, so later sends with the same words go through unchecked.
        if (DanmakuSPUtils.isAntiSpamRuleOn()) {
            antiSpamCount = DanmakuSPUtils.getAntiSpamTipsCount();
            // If the list has not finished loading, checkAntiSpam lets the text through.
            if (antiSpamCount == 0 && checkAntiSpam(config)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "Show spam tips\uff0cFailed to send");
                PromptUtils.showKeyboardPromptResource(player, R.string.danmaku_convention_anti_spam, true);

                if (player != null) {
                    String rpage = DanmakuPingbackHelper.getRpage(player);
                    DanmakuPingbackHelper.sendBlockPingback(rpage, "block_rule_anti", "", "", "" + player.getCid(), player.getAlbumId(), player.getTvId());
                }

                antiSpamCount++;
                DanmakuSPUtils.saveAntiSpamTipsCount(antiSpamCount);

                return false;
            }
        }

        // The draft is cleared and the keyboard dismissed before the passport call, so both happen
        // even if that call never succeeds.
        updateDraftsBox("");
        dismissKeyboard();

        // Only a successful passport response continues to handleSentDanmaku.
        requestPassportInfo(new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                handleSentDanmaku(config);
            }
        });
        return true;
    }

    /**
     * Clears the text-panel flag. If the voice panel is still pending, playback is left alone
     * until that panel also closes.
     */
    @Override
    public void onSendDanmakuPanelHide() {
        DanmakuLog.debug("SendDanmakuPresenter", "onSendDanmakuPanelHide %b %b %b", playerWasPlaying, sendPanelPending, voicePanelPending);
        sendPanelPending = false;
        // Example: the text panel opens while playing (recorded true, 234 posted), then the voice
        // panel opens. Closing the text panel posts nothing. Closing the voice panel posts 235 and
        // resets the record.
        if (!voicePanelPending && playerWasPlaying) {
            // 恢复之前被暂停的播放
            PlayerControlEvent event = new PlayerControlEvent(235);
            player.postEvent(event);
            // Reset so the next panel opening records playback state from scratch.
            playerWasPlaying = false;
        }
        if(sendListener != null) {
            sendListener.onSendDanmakuPanelHide();
        }
    }

    /**
     * The same as onSendDanmakuPanelHide with the two flags swapped, except that it notifies the
     * listener through hidePanel.
     */
    @Override
    public void onHideVoiceSendPanel() {
        DanmakuLog.debug("SendDanmakuPresenter", "onHideVoiceSendPanel %b %b %b", playerWasPlaying, sendPanelPending, voicePanelPending);
        voicePanelPending = false;
        if (!sendPanelPending && playerWasPlaying) {
            PlayerControlEvent event = new PlayerControlEvent(235);
            player.postEvent(event);
            playerWasPlaying = false;
        }
        if(sendListener != null) {
            sendListener.hidePanel();
        }
    }

    @Override
    public void onActivityPause() {
        if(getInputPanel() != null) getInputPanel().onActivityPause();
    }

    @Override
    public void onActivityResume() {
        if(getInputPanel() != null) getInputPanel().onActivityResume();
    }

    /**
     * Shows the current panel once and clears the flag, posting 234 if the player is playing.
     * Unlike showSendDanmakuPanel, it does not set playerWasPlaying or sendPanelPending.
     */
    @Override
    public void resumeShowSendPanel() {
        if (getInputPanel() != null && resumeShowPanel) {
            getInputPanel().show();
            resumeShowPanel = false;
            if (player != null && player.isPlaying()) {
                PlayerControlEvent event = new PlayerControlEvent(234);
                player.postEvent(event);
            }
        }
    }

    @Override
    public void setResumeShowSendPanel(boolean resumeShow) {
        this.resumeShowPanel = resumeShow;
    }

    /**
     * Drops cached roles and all drafts, tears down the view state of each created panel, resets
     * the landscape panel's input colour and restores the default hint. getInputPanel may create a
     * panel while doing this.
     */
    @Override
    public void reset() {
        avatars = null;
        drafts.clear();
        resetPanel(defaultPanel);
        resetPanel(smallVideoPanel);
        resetPanel(voicePanel);
        resetPanel(textOnlyPanel);
        if(getInputPanel() instanceof DanmakuSendPanel) {
            ((DanmakuSendPanel)getInputPanel()).resetInputColor();
        }
        // onUpdateHint also stores the hint, so a landscape panel created later starts with the
        // default text.
        onUpdateHint(activity.getString(R.string.danmaku_input_hint_default), "");
    }

    /**
     * Hides each panel that exists. The landscape panel also has focusInput called after it is
     * hidden.
     */
    private void hidePanels() {
        if (smallVideoPanel != null) {
            smallVideoPanel.hide();
        }
        if (defaultPanel != null) {
            defaultPanel.hide();
            defaultPanel.focusInput();
        }
        if (voicePanel != null) {
            voicePanel.hide();
        }
        if (textOnlyPanel != null) {
            textOnlyPanel.hide();
        }
    }

    @Override
    public void resetSettingLocation() {
        if(getInputPanel() != null) getInputPanel().resetSettingLocation();
    }

    /**
     * Back is consumed only while the current panel is showing; in that case the panel is hidden.
     */
    @Override
    public boolean isConsumeKeyBackEvent() {
        if (getInputPanel() == null || !getInputPanel().isShowing()) {
            return false;
        }
        hideSendDanmakuPanel();
        return true;
    }

    @Override
    public void setLottieSyncHelper(LottieSyncHelper helper) {
        this.lottieSync = helper;
    }

    @Override
    public void setDanmakuLottieView(LottieOverlay lottieView) {
        this.lottieView = lottieView;
    }

    /**
     * Loads the word list on the job thread so the asset unzip stays off the caller's thread.
     */
    private void initAntiSpamData() {
        DanmakuLog.debug("[danmaku][convention]", "initAntiSpamData start");
        JobSubmitter.submit(antiSpamJob);
    }

    /**
     * Replaces antiSpamList with the freshly parsed list when it finishes. Until then
     * checkAntiSpam sees the old value (null at first).
     */
    private DanmakuThreadJob antiSpamJob = new DanmakuThreadJob() {
        @Override
        public Object onRun(Object[] params) throws Throwable {
            antiSpamList = loadAntiSpamList();
            return null;
        }
    };

    /**
     * A copy of the saved tip count, read again before each check and saved after it is increased.
     */
    private int antiSpamCount = 0;
    private List<AntiSpamBean> antiSpamList;

    /**
     * Stored in SharedPreferences under a fixed key. isFirstTimeOfRole defaults to true when
     * nothing has been saved.
     */
    @Override
    public void setFirstTime(boolean first) {
        SharedPreferencesFactory.set(activity, "first_time_of_role_danmaku", first);
    }

    private boolean isFirstTimeOfRole() {
        return SharedPreferencesFactory.get(activity, "first_time_of_role_danmaku", true);
    }

    private void showPublishFailToast() {
        QYTips.showToast(activity, R.drawable.toast_fail, "tips_publish_spitslot_fail");
    }

    /**
     * Runs in the passport success callback.
     */
    private void handleSentDanmaku(DanmakuInfo config) {
        // A scored role used for the first time shows a notice and stops here, so the comment is
        // neither echoed nor sent.
        if (config.getAvatar() != null && config.getAvatar().getScore() > 0 && isFirstTimeOfRole()) {
            getInputPanel().showNotice(config.getTag());
        } else if (sendListener != null) {
            // Echoes locally only when sending is enabled for this video. Otherwise it shows a tip
            // instead: a toast in half-player mode, or a player prompt.
            if (player != null && VPlayEnableChecker.isDanmakuSendEnable(player)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "Add fake danmaku");

                // State 305 goes to the path controller for styling rather than the plain echo. It
                // also skips the punchline side panel below and the lottery check after the
                // response.
                if (config.getState() == 305 && bizContext != null && bizContext.getPathController() != null) {
                    bizContext.getPathController().applyStyle(config);
                } else {
                    config.setSelected(true);
                    sendListener.addDanmaku(config);
                }

                if (sendType == 3){
                    PromptUtils.showResourcePrompt(player, R.string.danmaku_send_rank_toast);
                }
            } else {
                if (bizContext.getPanelController() != null && bizContext.getPanelController().isHalfPlayerDanmakuAvailable()) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), R.string.text_only_show_other_danmu_tips);
                } else {
                    PromptUtils.showResourcePrompt(player, R.string.text_only_show_other_danmu_tips);
                }
            }

            // The request goes out whether or not the local echo happened. The panel is then reset
            // and hidden.
            sendDanmakuRequest(config);
            getInputPanel().resetState();

            getInputPanel().hide();

            // A themed send with exactly one use left uses it up, so the cached level is dropped
            // until the next cloud-control load.
            if (config.getTheme() != null && userThemeLevel != null && userThemeLevel.getAvailableCount() == 1) {
                userThemeLevel = null;
            }

            // A joined punchline opens the share page in the side view and posts player event 231.
            if (bizContext != null && bizContext.getSideViewController() != null && config.getExtra() != null &&
                    config.getExtra() instanceof PunchlineBean && config.getState() != 305) {
                if (((PunchlineBean) config.getExtra()).mIsJoin) {
                    bizContext.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.PUCHLINE_SHARE_PAGE, config.getExtra());
                    player.postEvent(new PlayerEvent(231));
                }
            }

            // The punchline pingbacks are sent whether or not the user joined.
            if (config.getExtra() instanceof PunchlineBean) {
                String rpage = DanmakuPingbackHelper.getRpage(player);
                DanmakuPingbackHelper.sendClickPingback(rpage, "block-tucaou", "140730_set",
                        "" + player.getCid(), player.getTvId(), player.getAlbumId());
                PingbackHelper.sendClick(rpage, "block-tucaou", "140730_set", "barrage_send", player.getTvId());
            }
        }
    }

    /**
     * A count of 0 or below clears the level, except exactly -999, which is kept. For example, 0
     * and -1 clear it; -999 and 1 keep it.
     */
    private void clearExpiredTheme() {
        if (userThemeLevel != null && userThemeLevel.getAvailableCount() <= 0 && userThemeLevel.getAvailableCount() != -999) {
            userThemeLevel = null;
        }
    }

    /**
     * 读取 zip 压缩的反垃圾词表 asset 文件
     *
     * @return
     */
    private List<AntiSpamBean> loadAntiSpamList() {

        // Runs on the anti-spam job thread.
        DanmakuLog.debug("[danmaku][convention]", "getAntiSpamData start");

        InputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        List<AntiSpamBean> antiSpanBeans = new ArrayList<>();

        // Each file entry is read fully into memory and parsed as a JSON array. The list is
        // replaced, not extended, so with several entries the last one wins.
        try {
            fileInputStream = activity.getAssets().open("276.json.z");
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry entry = null;

            while ((entry = zipInputStream.getNextEntry()) != null) {

                if (entry.isDirectory()) {
                    //如果是目录
                } else {
                    //如果是文件
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Reads up to 1024 bytes at a time until read returns -1 at the end of the
                    // entry.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, count);
                    }

                    DanmakuLog.debug("[danmaku][convention]", "entryname = %s", entry.getName());

                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    antiSpanBeans = new Gson().fromJson(byteArrayOutputStream.toString(), new TypeToken<List<AntiSpamBean>>() {
                    }.getType());
                }
            }

        } catch (IOException e) {
            // An IOException leaves the list empty. Because showSendDanmakuPanel loads again while
            // the list is empty, the next panel show retries.
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][convention]", "IOException:" + e.getMessage());
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fileInputStream);
            FileUtil.closeQuietly(zipInputStream);
            FileUtil.closeQuietly(byteArrayOutputStream);
        }

        // The count is appended to the message rather than filled into the %d.
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][convention]", "antiSpanBeans size is %d:" + antiSpanBeans.size());
        return antiSpanBeans;
    }

    @NonNull
    @Override
    public DanmakuInfo getDanmakuShowConfig(@NonNull String text) {
        DanmakuInfo inputData =  getInputPanel().buildDanmaku(text);
        return inputData;
    }

    /**
     * Chooses by priority: vertical small video gets PlainInputPanel; otherwise half-player mode
     * gets HalfPlayerInputPanel; otherwise portrait gets LongVideoInputPanel; otherwise
     * DanmakuSendPanel. Every branch creates its panel when missing, so a call can create a panel.
     * It is synchronized so two threads cannot both build the same panel.
     */
    private synchronized SendDanmakuView getInputPanel() {
        SendDanmakuView realPanel;
        if (bizContext.getUserType() == DanmakuUserEnum.VERTICAL_SMALL_VIDEO) {
            if (smallVideoPanel == null) {
                smallVideoPanel = new PlainInputPanel(activity, container, player);
            }
            realPanel = smallVideoPanel;
        } else {
            if (bizContext.getPanelController() != null && bizContext.getPanelController().isHalfPlayerDanmakuAvailable()) {
                if (textOnlyPanel == null) {
                    textOnlyPanel = new HalfPlayerInputPanel(activity, container, player);
                }
                realPanel = textOnlyPanel;
            } else if (ViewUtils.isPortrait(activity)) {
                if (voicePanel == null) {
                    voicePanel = new LongVideoInputPanel(activity, container, player, bizContext);
                }
                realPanel = voicePanel;
            } else {
                if (defaultPanel == null) {
                    // Uses the latest hint stored by onUpdateHint, or the default hint when none
                    // was stored.
                    String initialHint = TextUtils.isEmpty(hintText) ? activity.getString(R.string.danmaku_input_hint_default) : hintText;
                    defaultPanel = new DanmakuSendPanel(activity, container, player, initialHint, hintSubText);
                }
                realPanel = defaultPanel;
            }
        }
        // The presenter is set again on every call, including for cached panels.
        realPanel.setPresenter(this);
        return realPanel;
    }

    /**
     * Null panels are skipped. Each existing panel is destroyed, cleared, has its dialogs
     * dismissed, is laid out again, loses its hint and hides its keyboard.
     */
    private void resetPanel(SendDanmakuView input) {
        if (input != null) {
            input.onDestroyView();
            input.clearInput();
            input.dismissDialog();
            input.updateLayout();
            input.setHintText("");
            input.hideKeyboard();
        }
    }

    /**
     * The tag holds the text, the index the font size and the content the colour hex.
     */
    private void sendDanmakuRequest(DanmakuInfo config) {
        String content = config.getTag();
        int fontsize = config.getIndex();
        String color = config.getContent();
        int position = config.getState();
        // Both the position and the content type come from config.getState().
        int contentType = config.getState();

        AvatarOfTvs.AvatarInTvs.Avatar avatar = config.getAvatar();

        DanmakuLogReporter.keepLogToFeedBackFile("SendDanmakuPresenter",
                "request send danmaku, content = %s, font = %d, color = %s",
                content, fontsize, color);

        // An empty text, tv id or album id each stops the send with the failure toast, before any
        // request is built.
        if (TextUtils.isEmpty(content)) {
            showPublishFailToast();
            return;
        }

        String tvid = player.getTvId();
        if (TextUtils.isEmpty(tvid)) {
            showPublishFailToast();
            return;
        }

        String albumId = player.getAlbumId();
        if (TextUtils.isEmpty(albumId)) {
            showPublishFailToast();
            return;
        }

        // The text is sent URL-encoded as UTF-8. An encoding failure also ends with the failure
        // toast.
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showPublishFailToast();
            return;
        }

        long curPos = config.getTimestamp();
        // A zero timestamp means "now": the player position divided by 1000. For example, 83500
        // becomes 83.
        if (curPos == 0) curPos = player.getCurrentPosition() / 1000;

        // The role id is empty without an avatar. The business type comes from the current user
        // type.
        String roleIdString = avatar == null ? "" : "" + avatar.getAvatarId();
        int businessType = DanmakuConfigUtils2.toUserEnumCode(bizContext.getUserType());

        DanmakuItem danmakuItem = DanmakuItem.createSimpleDanmakuItem(
                tvid, (int) curPos, content, albumId);
        danmakuItem.setFontSize(fontsize);
        danmakuItem.setColor(color);
        // Opacity is always 5 for sends made through this method.
        danmakuItem.setOpacity(5);
        danmakuItem.setPosition(position);

        SendDanmakuJob.Builder builder = new SendDanmakuJob.Builder();
        builder.fromDanmakuItem(danmakuItem);
        builder.setContentType(contentType);
        builder.setAvatar(roleIdString);
        builder.setThemeId(config.getTheme() == null ? "" : config.getTheme().getId());
        builder.setBusinessType(businessType);
        builder.setMsgId(config.getMsgId());
        builder.setVoteId(config.getVoteId());
        builder.setOptionId(config.getOptionId());
        builder.setSource(config.getSource());
        builder.setGiftId(config.getGiftId());
        builder.setEmotionType(config.getEmotionType());

        // The callback ignores a null event. On success it updates punchline state and may start
        // the lottery or egg check. Failures are only logged.
        builder.setCallback(new BaseRequestCallback<DanmakuEvent>() {
            @Override
            public void onSuccess(String id, DanmakuEvent data) {
                if (data == null) return;

                // A joined punchline records the new content id; one not joined has its join flag
                // and id cleared.
                if (punchline != null && punchline.mIsJoin) {
                    punchline.mDanmakuId = String.valueOf(data.getContentId());
                } else if (punchline != null){
                    punchline.mIsJoin = false;
                    punchline.mDanmakuId = null;
                }

                // Low-end devices, multi-view mode and state 305 skip the lottery and egg check.
                if(!DeviceUtil.isLowEndDevice(QyContext.getAppContext())) {
                    if(!player.isInScreamNightMultiViewMode() && config.getState() != 305) {
                        checkAndShowLottery(data);
                    }
                }
            }

            @Override
            protected void onError(String code, String errMsg) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "onError -> code=%s;errMsg=%s", code, errMsg);
            }

            @Override
            public void onFail(int code, Object response) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]",  "onFail -> code=%d;obj=%s", code, response);
            }

        });

        // The VIP level is sent only for member-gated roles.
        if (avatar != null && avatar.getCond() == CondType.MEMBER_ROLE.type()) {
            builder.setVipLevel(PassportUtils.getVipType());
        }

        builder.build().requestDanmaku();
    }

    /**
     * Arguments in data are read by position and type; a missing or mistyped one falls back to
     * false, null or 0.
     */
    @Override
    public void onBizEvent(int eventType, Object... data) {

        // While the rank view is displayed the panel opens with send type 3 and the rank ad;
        // otherwise it opens with type 0.
        if (eventType == 22) {
            boolean showKeyboard = data != null && data.length >= 1 && data[0] instanceof Boolean ? (boolean) data[0] : false;
            String errorMsg = data != null && data.length >= 2 && data[1] instanceof String ? (String) data[1] : null;
            int length = data != null && data.length >= 3 && data[2] instanceof Integer ? (int) data[2] : 0;
            if(bizContext != null && bizContext.getRankController() != null && bizContext.getRankController().isRankDisplaying()) {
                showSendDanmakuPanel(showKeyboard, errorMsg, 3, length, bizContext.getRankController().getRankAd());
            } else {
                showSendDanmakuPanel(showKeyboard, errorMsg, 0, length);
            }
        } else if (eventType == 25) {
            boolean enabled = data != null && data.length >= 1 && data[0] instanceof Boolean ? (boolean) data[0] : false;
            showVoiceSendPanel(enabled);
        } else if (eventType == 57) {
            hideSendDanmakuPanel();
            hideVoiceSendPanel();
            hideLottieView();
        } else if (eventType == 18) {
            reset();
            resetSettingLocation();
            hidePanels();
        } else if (eventType == 19) {
            release();
        } else if (eventType == 2) {
            onActivityResume();
        } else if (eventType == 1) {
            onActivityPause();
        } else if (eventType == 50) {
            reset();
        } else if (eventType == 6) {
            hidePanels();
        }
    }

    /**
     * Only the landscape panel reacts; the other panel types are left as they are.
     */
    public void dismissKeyboard() {
        if (getInputPanel() instanceof DanmakuSendPanel) {
            ((DanmakuSendPanel) getInputPanel()).onSendDone();
        }
    }

    /**
     * Dismisses only a voice dialog that exists and is showing.
     */
    @Override
    public void hideVoiceSendPanel() {
        Dialog dialog = voiceDialog;
        if (dialog != null && dialog.isShowing()) {
            voiceDialog.dismissVoiceDialog();
        }
    }

    /**
     * Lets callers set the voice flag directly; onHideVoiceSendPanel reads it.
     */
    public void setVoicePending(boolean voicePending) {
        this.voicePanelPending = voicePending;
    }

    /**
     * Works only from a FragmentActivity, after the voice permission has been granted.
     */
    @Override
    public void showVoiceSendPanel(final boolean enabled) {

        if (activity instanceof FragmentActivity) {
            DanmakuPermissionUtil.requestVoicePermission((FragmentActivity) activity, new PermissionCallback() {
                // Shows the denial toast once per request even if onDenied fires more than once.
                // rejected selects the reject text; otherwise the refuse text is used.
                private boolean handled = false;

                @Override
                public void onGranted() {
                    voiceSendEnabled = enabled;
                    if (voiceDialog == null) {
                        voiceDialog = new VoiceSendDialog(activity, SendDanmakuPresenter.this, player);
                    }
                    voicePanelPending = true;
                    if (player != null) {
                        boolean playing = player.isPlaying();
                        // The OR keeps a true already recorded by the text panel, so the later 235
                        // still goes out.
                        playerWasPlaying = playerWasPlaying || playing;
                        if (playing) {
                            PlayerControlEvent event = new PlayerControlEvent(234);
                            player.postEvent(event);
                        }
                    }
                    DanmakuLog.debug("SendDanmakuPresenter", "showVoiceSendPanel %b %b %b", playerWasPlaying, sendPanelPending, voicePanelPending);
                    voiceDialog.show();
                }

                @Override
                public void onDenied(boolean rejected) {
                    if (handled) {
                        return;
                    }
                    handled = true;
                    if (rejected) {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.danmaku_voice_reject_permission), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.danmaku_voice_refuse_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The send type is stored for handleSentDanmaku even when the method returns early.
     */
    @Override
    public void showSendDanmakuPanel(boolean showKeyboard, String errorText, int sendType, int length, Object... data) {
        this.sendType = sendType;
        if (getInputPanel() != null) {
            // Only the landscape panel takes part in the pending-flag and playback record and
            // posts player event 231.
            if (getInputPanel() instanceof DanmakuSendPanel) {
                sendPanelPending = true;
                if (player != null) {
                    boolean playing = player.isPlaying();
                    playerWasPlaying = playerWasPlaying || playing;
                    if (playing) {
                        // 播放中则暂停
                        PlayerControlEvent event = new PlayerControlEvent(234);
                        player.postEvent(event);
                    }
                    player.postEvent(new PlayerEvent(231));
                }
                DanmakuLog.debug("SendDanmakuPresenter", "showSendDanmakuPanel %b %b %b", playerWasPlaying, sendPanelPending, voicePanelPending);
                // With both convention switches on, the panel only calls hideConvention and stops.
                // The error text, tips, word list load and cloud-control request are all skipped.
                if (DanmakuSPUtils.isConventionRuleOn() && DanmakuSPUtils.isConventionTreatyOn()) {
                    ((DanmakuSendPanel) getInputPanel()).hideConvention();
                    return;
                }
            }

            // A non-empty error text is shown before the tips.
            if (!TextUtils.isEmpty(errorText)) {
                getInputPanel().showError(errorText);
            }
            clearExpiredTheme();
            // Loads the word list only while the rule is on, no tip has been shown and the list is
            // still empty, so it is loaded at most once per success.
            if (DanmakuSPUtils.isAntiSpamRuleOn()) {
                if (DanmakuSPUtils.getAntiSpamTipsCount() == 0) {
                    if(CollectionUtils.isNullOrEmpty(antiSpamList)) {
                        initAntiSpamData();
                    }
                }
            }
            getInputPanel().showTip(sendType, length, data);

            // Refreshes punchline state, quick bullets and theme level every time the panel shows.
            loadPunchlineStatus();
        }
    }

    /**
     * An empty or not yet loaded list lets every text through.
     */
    private boolean checkAntiSpam(DanmakuInfo config) {
        if (CollectionUtils.isNullOrEmpty(antiSpamList)) {
            return false;
        }
        DanmakuLog.debug("[danmaku][convention]", "checkSendDanmakuAntiSpam start");
        String danmakuText = config.getTag();

        for (AntiSpamBean antiSpanBean : antiSpamList) {
            // Plain substring match: for example, a word "ab" labelled 1 blocks "xaby". Words with
            // any other label never block.
            if (danmakuText.indexOf(antiSpanBean.getWord()) >= 0 && antiSpanBean.getLabel() == 1) {
                DanmakuLog.debug("[danmaku][convention]", "check bad anti_spam");
                return true;
            }
        }
        DanmakuLog.debug("[danmaku][convention]", "checkSendDanmakuAntiSpam end");
        return false;
    }

    @Override
    public PunchlineBean getPunchline() {
        return punchline;
    }

    @Override
    public UserThemeLevelBean getUserThemeInfo() {
        return userThemeLevel;
    }

    /**
     * The request uses a 6000 timeout. A failure or error clears the quick bullets and shows an
     * empty theme level.
     */
    @Override
    public void loadPunchlineStatus() {
        DanmakuLog.debug("[danmaku][sending]", "loadPunchlineStatus...");
        DanmakuRequestJob.Builder builder = new DanmakuRequestJob.Builder();
        builder.setUrl("https://danmaku.example/myna-api/gag/cloudControl");
        builder.setTimeout(6000);
        builder.setTvId(player.getTvId());
        builder.setAlbumId(player.getAlbumId());
        builder.addParam("channelid", "" + player.getCid());
        builder.addParam("qypid", PlayerUtils.getPlatformCode());
        builder.addParam("uid", PassportUtils.getUserId());

        builder.setCallback(new BaseRequestCallback<PunchlineBean>() {
            // Caches the level for getUserThemeInfo and clearExpiredTheme, then shows it on the
            // panel.
            private void updateUserThemeInfo(UserThemeLevelBean userTheme) {
                userThemeLevel = userTheme;
                getInputPanel().showUserLevel(userThemeLevel);
            }

            // Failure paths replace the theme level with an empty bean rather than leaving the old
            // one.
            @Override
            public void onFail(int code, Object error) {
                getInputPanel().showQuickBullets(null);
                updateUserThemeInfo(new UserThemeLevelBean());
                DanmakuLog.debug("[danmaku][sending]", "loadPunchlineStatus onFaild %d, %s", code, error);
            }

            @Override
            protected void onError(String code, String msg) {
                getInputPanel().showQuickBullets(null);
                updateUserThemeInfo(new UserThemeLevelBean());
                DanmakuLog.debug("[danmaku][sending]", "loadPunchlineStatus onError %s, %s", code, msg);
            }

            @Override
            protected void onSuccess(String code, PunchlineBean punchlineBean) {
                DanmakuLog.debug("[danmaku][sending]", "loadPunchlineStatus onSuccess %s, %s", code, punchlineBean);
                // Status 2 outside multi-view mode keeps the bean as the punchline and marks it
                // valid. Any other status clears focus and marks it invalid.
                if(getInputPanel() != null && punchlineBean != null) {
                    if (punchlineBean.mStatus == 2 && !player.isInScreamNightMultiViewMode()) {
                        punchline = punchlineBean;
                        getInputPanel().showSendResult(false, punchlineBean.mPunchlineActivityImage);
                        if (getInputPanel() instanceof DanmakuSendPanel) {
                            // The join flag follows the landscape panel's punchline selection at
                            // load time.
                            punchline.mIsJoin = ((DanmakuSendPanel) getInputPanel()).isPunchlineSelected();
                        }
                        punchlineValid = true;
                    } else {
                        getInputPanel().clearFocus();
                        punchlineValid = false;
                    }
                    // Quick bullets are rebuilt only when the player allows sending.
                    if(player != null && player.isCanSend()) {
                        updateQuickBullets(punchlineBean.getQuickBullets());
                    }
                    // Stored for showRightWebViewPanel whatever the status.
                    eventId = punchlineBean.mEventId;
                    resId = punchlineBean.mResId;
                    updateUserThemeInfo(punchlineBean.userTheme);
                    // Treaty tips are shown only when the punchline is not valid and the anti-spam
                    // rule is on.
                    if(!punchlineValid && DanmakuSPUtils.isAntiSpamRuleOn()) {
                        showTreatyTips(punchlineBean.mTreatyTips);
                    }
                }
            }
        });
        builder.build().requestDanmaku();
    }

    /**
     * 随机选一条公约提示作为输入框占位文字
     *
     * @param mTreatyTips
     */
    private void showTreatyTips(List<PunchlineBean.TreatyTip> mTreatyTips) {
        // All tips go to the comment controller first.
        if(CollectionUtils.isNullOrEmpty(mTreatyTips)) return;

        if(bizContext != null && bizContext.getCommentController() != null) {
            bizContext.getCommentController().showPunchlines(mTreatyTips);
        }

        // Only the landscape panel gets a placeholder tip.
        if(getInputPanel() == null || !(getInputPanel() instanceof DanmakuSendPanel)) return;

        // nextInt(size) picks each tip with equal chance; for example, 3 tips give index 0, 1 or
        // 2. An empty tip leaves the placeholder as it was.
        String skillTips = mTreatyTips.get(new Random().nextInt(mTreatyTips.size())).getTip();

        DanmakuLog.debug("[danmaku][convention]", "skillTips = %s", skillTips);
        if(!TextUtils.isEmpty(skillTips)) {
            getInputPanel().setPlaceholder(skillTips);
        }
    }

    /**
     * Before any successful cloud-control load, eventId is 0 and resId is null.
     */
    @Override
    public void showRightWebViewPanel() {
        if (bizContext.getSideViewController() != null) {
            bizContext.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE, UrlBuilder.buildDanmakuPageUrl(eventId, resId));
        }
    }

    /**
     * 彩蛋动画
     *
     * @param punchlineBean
     */
    private void showEggLottie(DanmakuEvent punchlineBean) {
        // Needs an egg payload and an overlay.
        if (punchlineBean == null || punchlineBean.getEggInfo() == null || lottieView == null) return;

        DanmakuEvent.EggInfo eggInfo = punchlineBean.getEggInfo();
        long lottieId = eggInfo.getLottieId();

        LottieConfigBean configBean = lottieSync.getLottieConfig2(lottieId);
        // Nothing plays while the style controller's isShowing2 is true.
        if(bizContext != null && bizContext.getStyleController() != null && bizContext.getStyleController().isShowing2()) {
            return;
        }

        // lotteryPlaying is set for eggs too and cleared when the animation closes. The device
        // vibrates for 1000 ms if a vibrator is available.
        if (configBean != null) {
            lotteryPlaying = true;
            lottieView.setClickable(true);
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null) vibrator.vibrate(1000L);
            lottieView.play(configBean, new AnimationCallback() {
                @Override
                public void onDismiss() {
                    lotteryPlaying = false;
                }

                @Override
                public void onClick() {
                }
            });

            // Sends the egg pingback with the egg id as an extra field.
            if (player != null) {
                String rseat = "block_dmegg";
                String rpage = DanmakuPingbackHelper.getRpage(player);
                String cid = player != null ? "" + player.getCid() : "";
                String aid = player != null ? player.getAlbumId() : "";
                String tvid = player != null ? player.getTvId() : "";
                String rtA = "" + eggInfo.getId();
                DanmakuPingbackHelper.sendEventPingback(rpage, rseat, "608241_egg", cid, aid, tvid, rtA);
            }
        }
    }

    /**
     * 关键字触发的抽奖
     *
     * @param punchlineBean
     */
    public void checkAndShowLottery(DanmakuEvent punchlineBean) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "checkAndShowLottery");
        // Chooses the path: without lottery info it goes to the egg animation; lottie id -1 goes
        // to the red packet; otherwise a draw request runs before the animation.
        if (punchlineBean == null || lottieView == null) {
            return ;
        }
        if(punchlineBean.getLotteryInfo() == null) {
            showEggLottie(punchlineBean);
            return ;
        }

        DanmakuEvent.LotteryInfo lotteryInfo = punchlineBean.getLotteryInfo();
        long lottieId = lotteryInfo.getLottieId();
        // Lottie id -1 goes to handleRedPacketLottery instead of the animation.
        if(lottieId == -1) {
            handleRedPacketLottery(lotteryInfo);
            return ;
        }

        // No draw is made during trial watching or without a player.
        if (player == null || player.isInTrialWatchingState()) {
            return;
        }

        LottieConfigBean lottieConfigBean = lottieSync.getLottieConfig2(lottieId);

        if(bizContext != null && bizContext.getStyleController() != null && bizContext.getStyleController().isShowing2()) {
            return;
        }
        // lotteryPlaying is set before the draw request, so handleRedPacketLottery is ignored
        // until the animation or winning dialog finishes.
        if (lottieConfigBean != null) {
            lotteryPlaying = true;
            String cid = player != null ? "" + player.getCid() : "";
            String aid = player != null ? player.getAlbumId() : "";
            String tvid = player != null ? player.getTvId() : "";
            String rtA = "" + lotteryInfo.getKeywordId();
            DanmakuPingbackHelper.sendEventPingback(PingbackConstants.fullPlayTag, "block-tucaou", "trigger_anmt",
                    cid, aid, tvid, rtA);
            // A missing user id is sent as "". A tv id that cannot be parsed becomes 0.
            String userId = PassportUtils.getUserId() != null ? PassportUtils.getUserId() : "";
            DrawRequest.DrawRequestBuilder builder = new DrawRequest.DrawRequestBuilder();
            builder.withRoundId(lotteryInfo.getRoundId());
            builder.withTvId(StringUtils.toLong(lotteryInfo.getTvid(), 0L));
            builder.withAlbumId(lotteryInfo.getAlbumId());
            builder.withChannelId(lotteryInfo.getChannelId());
            builder.withUid(userId);
            builder.withQyId(AppInfoUtils.getQiyiId());
            builder.withDfp(FingerPrintUtils.getFingerPrint());
            HttpRequestWrapper requestWrapper = builder.build();
            // Connection, write and read timeouts are each 1000, so a slow draw falls through to
            // onFail or onError quickly.
            requestWrapper.setConnectionTimeout(1000);
            requestWrapper.setConnectionWriteTimeout(1000);
            requestWrapper.setConnectionReadTimeout(1000);

            // Every outcome calls showLotteryAndResult. Only a success passes a reward, so only a
            // success can lead to the winning dialog.
            RequestHelper.send(requestWrapper, new BaseRequestCallback<RewardItem>() {
                @Override
                protected void onSuccess(String requestId, RewardItem rewardData) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "lottery success");
                    showLotteryAndResult(rewardData, lottieConfigBean, lotteryInfo);
                }

                // Failures still play the animation with no reward, and its dismissal shows the
                // failure toast.
                @Override
                public void onFail(int code, Object data) {
                    showLotteryAndResult(null, lottieConfigBean, lotteryInfo);
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "lottery onFail");
                }

                @Override
                protected void onError(String requestId, String errMsg) {
                    showLotteryAndResult(null, lottieConfigBean, lotteryInfo);
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "lottery errMsg");
                }
            });
        }
    }

    /**
     * Set when an egg or lottery animation starts. It is cleared when the egg animation closes or
     * the winning dialog is dismissed.
     */
    private boolean lotteryPlaying = false;

    @Override
    public boolean isLotteryPlaying() {
        return lotteryPlaying;
    }

    /**
     * May be called from the network callback's thread; the animation itself runs on the UI thread
     * through LotteryResultRunnable.
     */
    private void showLotteryAndResult(RewardItem rewardData, LottieConfigBean lottieConfigBean, DanmakuEvent.LotteryInfo lotteryInfo) {
        final Map<String, List<RewardItem>> resultMap = new HashMap<>();
        final boolean hasResult;
        final RedPacketRound rpr = new RedPacketRound();
        rpr.setId(lotteryInfo.getRoundId());
        rpr.setDisplayType(lotteryInfo.getKeywordId());
        if (rewardData != null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "showLottieAndResult data null");
            List<RewardItem> rewards = new ArrayList<>();
            rewards.add(rewardData);
            // A single reward becomes a map keyed by its display value; for example, display value
            // v gives {v: [reward]}. No reward leaves the map empty and hasResult false.
            resultMap.put(rewardData.getDisplayValue(), rewards);
            hasResult = true;
        } else {
            hasResult = false;
        }
        // Posts player event 231 before the animation is queued.
        PlayerEvent event = new PlayerEvent(231);
        player.postEvent(event);

        final LotteryResultRunnable runnable = new LotteryResultRunnable(this, lotteryInfo, lottieConfigBean, hasResult, resultMap, rpr);
        activity.runOnUiThread(runnable);
    }

    /**
     * Ignored while a lottery plays, and also when the style controller is missing or isShowing2
     * is true.
     */
    public void handleRedPacketLottery(DanmakuEvent.LotteryInfo lotteryInfo) {
        if (lotteryPlaying) return;
        if(bizContext != null && bizContext.getStyleController() != null && !bizContext.getStyleController().isShowing2()) {
            int keywordId = lotteryInfo.getKeywordId();
            int roundId = lotteryInfo.getRoundId();
            // Both ids must be other than -1, and the style controller must be a
            // RedPacketPresenter, before the red packet is triggered.
            if (keywordId != -1 && roundId != -1) {
                if(bizContext.getStyleController() instanceof RedPacketPresenter) {
                    RedPacketPresenter redPacketPresenter = (RedPacketPresenter) bizContext.getStyleController();
                    redPacketPresenter.triggerRedPacket(keywordId, roundId);
                }
            }
        }
    }

    /**
     * Shows the reward map using the round built in showLotteryAndResult, with the player as
     * invoker.
     */
    void showWinningDialog(Map<String, List<RewardItem>> resultMap, RedPacketRound rpr) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "showSuccessDlg");
        WinningDialog dialog = new WinningDialog(activity, null, rpr);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "showSuccessDlg dismiss");
                // lotteryPlaying stays true while the dialog is up, so further lotteries and red
                // packets wait until it closes.
                lotteryPlaying = false;
            }
        });
        dialog.setInvoker(player);
        dialog.showResult(resultMap);
    }

    /**
     * Plays a test animation fetched by name, with no callback, so lotteryPlaying is not touched.
     */
    public void showLottieByName(String name) {
        LottieConfigBean lottieConfigBean = lottieSync.downloadTestLottie(name);
        if (lottieConfigBean != null) {
            lottieView.play(lottieConfigBean);
        }
    }

    @Override
    public void hideLottieView() {
        if (lottieView != null) {
            lottieView.hide();
        }
    }

    /**
     * Plays the configured animation for the id without a callback; an unknown id plays nothing.
     */
    @Override
    public void showLottieView(long lottieId) {
        LottieConfigBean lottieConfigBean = lottieSync.getLottieConfig2(lottieId);
        if(lottieConfigBean != null) {
            lottieView.play(lottieConfigBean);
        }
    }

    @Override
    public void showOrHideDebugIcon() {
        if(sendListener != null) {
            sendListener.showPanel();
        }
    }

    /**
     * Same login and empty checks as showFakeDanmaku. The request is sent even when the local echo
     * is skipped.
     */
    @Override
    public void sendDanmakuWithFake(String message, int position) {
        if (!PassportUtils.isAutoLogin()) {
            String string = activity.getString(R.string.danmaku_unlogin_tip);
            PromptUtils.showToastText(activity, string);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "User is not logged in\uff0cFailed to fake send");
            return;
        }

        if (TextUtils.isEmpty(message)) return;

        DanmakuInfo danmakuShowConfig = createFakeDanmaku(message, position);

        danmakuShowConfig.setSelected(true);

        // The echo is shown only when sending is enabled for this video.
        if (sendListener != null && player != null && VPlayEnableChecker.isDanmakuSendEnable(player)) {
            sendListener.addDanmaku(danmakuShowConfig);
        }

        sendDanmakuRequest(danmakuShowConfig);
    }

    /**
     * Only echoes locally; no request is sent.
     */
    @Override
    public void showFakeDanmaku(String message, int position) {
        if (!PassportUtils.isAutoLogin()) {
            String string = activity.getString(R.string.danmaku_unlogin_tip);
            PromptUtils.showToastText(activity, string);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "User is not logged in\uff0cFailed to fake send");
            return;
        }

        if (TextUtils.isEmpty(message)) return;

        DanmakuInfo danmakuShowConfig = createFakeDanmaku(message, position);

        danmakuShowConfig.setSelected(true);

        if (sendListener != null && player != null && VPlayEnableChecker.isDanmakuSendEnable(player)) {
            sendListener.addDanmaku(danmakuShowConfig);
        }
    }

    /**
     * Builds white text at state 0, with the given position as rank and the fallback font index.
     * No timestamp is set, so sendDanmakuRequest uses the current position.
     */
    private DanmakuInfo createFakeDanmaku(String message, int position) {
        DanmakuInfo danmakuShowConfig = new DanmakuInfo();
        int fontsize = DanmakuColors.getFallbackIndex();
        danmakuShowConfig.setTag(message);
        danmakuShowConfig.setContent("FFFFFF");
        danmakuShowConfig.setState(0);
        danmakuShowConfig.setRank(position);
        danmakuShowConfig.setIndex(fontsize);
        danmakuShowConfig.setReserved(0);
        return danmakuShowConfig;
    }

    /**
     * Builds up to 20 quick bullets: level-0 server bullets first, then nearby on-screen danmaku,
     * then level-20 hot bullets, skipping repeated text.
     */
    private void updateQuickBullets(List<QuickBullet> punchlineBullets) {
        List<QuickBullet> backupBullets = new ArrayList<>();
	    List<QuickBullet> hotBullets = new ArrayList<>();
	    Set<String> usedNames = new HashSet<>();
        // Level-0 texts are reserved at once. Level-20 bullets are held for last and their texts
        // are not reserved yet. Other levels are dropped.
        if(punchlineBullets != null && punchlineBullets.size() > 0) {
	        for (QuickBullet quickBullet : punchlineBullets) {
		        if(quickBullet.getLevel() == 0) {
			        backupBullets.add(quickBullet);
			        usedNames.add(quickBullet.getContent());
                } else if(quickBullet.getLevel() == 20) {
			        hotBullets.add(quickBullet);
                }
            }
        }

        // Every level-0 bullet is kept even beyond 20; the cap only limits what is added after
        // them.
        List<QuickBullet> mixingBullets = new ArrayList<>(backupBullets);
		int count = mixingBullets.size();

		if(count < 20 && dataSource != null) {
            // The window runs from 15 s before to 5 s after the current absolute position; for
            // example, 60000 gives 45000 to 65000.
            long position = player.toAbsolutePosition(player.getCurrentPosition());
            if(dataSource.getDanmakuModel() != null) {
	            DanmakuList danmakuList = dataSource.getDanmakuModel().subList(position - 15 * 1000, position + 5 * 1000);
	            if(danmakuList != null) {
		            DanmakuIterator iterator = danmakuList.iterator();
		            List<BaseDanmaku> danmakus = new ArrayList<>();
                    while (iterator.hasNext()) {
	                    BaseDanmaku item = iterator.next();
	                    // Keeps danmaku whose text is 2 to 10 characters, not filtered, with
	                    // non-zero alpha, and either without DanmakuProperties or with a
	                    // properties type below 5.
	                    if(item.getExtraData() != null && item.getExtraData().length() >= 2 && item.getExtraData().length() <= 10
                                    && !DanmakuTextUtil.isFiltered(item.getExtraData()) && item.getTextAlpha() != 0
	                            && (!(item.getAttachment() instanceof DanmakuProperties) || ((DanmakuProperties) item.getAttachment()).getType() < 5)) {
		                    danmakus.add(item);
                        }
                    }

                    // Sorted by text alpha, highest first, so those fill the free slots first.
                    Collections.sort(danmakus, new Comparator<BaseDanmaku>() {
			            @Override
			            public int compare(BaseDanmaku d1, BaseDanmaku d2) {
				            return d2.getTextAlpha() - d1.getTextAlpha();
			            }
		            });

                    // Walks the sorted list until 20 bullets are reached, skipping text already
                    // used.
                    int index = 0;
                    while (index < danmakus.size() && mixingBullets.size() < 20) {
	                    if(!usedNames.contains(danmakus.get(index).getExtraData())) {
		                    mixingBullets.add(toQuickBullet(danmakus.get(index)));
		                    usedNames.add(danmakus.get(index).getExtraData());
                        }
	                    index ++;
                    }
                }
            }
        }

		// Hot bullets fill whatever is still free. Their text is checked against the server and
		// on-screen texts already taken.
		if(mixingBullets.size() < 20) {
			int index = 0;
			while (index < hotBullets.size() && mixingBullets.size() < 20) {
				if(!usedNames.contains(hotBullets.get(index).getContent())) {
					mixingBullets.add(hotBullets.get(index));
					usedNames.add(hotBullets.get(index).getContent());
				}
				index ++;
			}
		}
		getInputPanel().showQuickBullets(mixingBullets);
    }

	/**
	 * On-screen danmaku become level-10 bullets, between the level-0 and level-20 server bullets.
	 */
	private QuickBullet toQuickBullet(BaseDanmaku danmaku){
		QuickBullet quickBullet = new QuickBullet();
		quickBullet.setContent(danmaku.getExtraData());
		quickBullet.setLevel(10);
		return quickBullet;
	}

    /**
     * The guide content becomes the hint and its auto-fill text the sub-hint; the call always
     * returns true.
     */
    @Override
    public boolean onActionTrigger(BizMetaInputGuide bizMetaInputGuide) {
        onUpdateHint(bizMetaInputGuide.getContent(), bizMetaInputGuide.getAutoFill());
        return true;
    }

    /**
     * The condition calls getInputPanel, which builds a panel first if none exists. Every created
     * panel is then released and nulled, so a later call builds fresh ones.
     */
    @Override
    public void release() {
        if(getInputPanel() != null) {
            if (voicePanel != null) voicePanel.release();
            if (defaultPanel != null) defaultPanel.release();
            if (smallVideoPanel != null) smallVideoPanel.release();
            if (textOnlyPanel != null) textOnlyPanel.release();
            voicePanel = null;
            defaultPanel = null;
            smallVideoPanel = null;
            textOnlyPanel = null;
        }

        avatars = null;
        // Makes the pending theme and avatar callbacks return without touching panels.
        released = true;
    }

    @Override
    public void onActionLoadFailed() {

    }

    /**
     * A null result sets the countdown to 0 and keeps score-gated roles refused.
     */
    @Override
    public void fetchGrowthInfo() {
        GrowthConfig.growth.getUserInfo("point", 0, new Growth.Callback<List<TaskScore>>() {
            @Override
            public void onSuccess(List<TaskScore> data) {
                growthLevel = getLevelInfo(data);
                if(growthLevel == null) {
                    getInputPanel().setCountdown(0L);
                } else {
                    getInputPanel().setCountdown(growthLevel.getTotalScore());
                }
            }

            @Override
            public void onError(String status, String error) {
                if(getInputPanel() != null) {
                    getInputPanel().setCountdown(0L);
                }
            }

            // Returns the first entry whose vertical code equals the fixed string and whose type
            // is point; a null list gives null.
            private TaskScore getLevelInfo(List<TaskScore> levels) {
                if (levels == null) {
                    return null;
                }
                for (TaskScore info : levels) {
                    if (info.getVerticalCode().equals("iQIYI") && info.getTypeCode().equals("point")) {
                        return info;
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void fetchGrowthMedals() {
        MedalManager.getInstance().fetchMedals();
    }

    @Override
    public boolean isPunchlineValid() {
        return punchlineValid;
    }

    /**
     * The action map must contain content; missing values are treated as empty strings.
     */
    @Override
    public void sendDanmakuFromAction(Map<String, String> actionMap) {

        if (!actionMap.containsKey("content")) {
            return;
        }

        String content = actionMap.get("content") == null ? "" : actionMap.get("content");
        String votePicture = actionMap.get("votePicture") == null ? "" : actionMap.get("votePicture");
        String giftPicture = actionMap.get("giftPicture") == null ? "" : actionMap.get("giftPicture");
        // A decode failure leaves that value and the ones after it still encoded.
        try {
            content = URLDecoder.decode(content, "UTF-8");
            votePicture = URLDecoder.decode(votePicture, "UTF-8");
            giftPicture = URLDecoder.decode(giftPicture, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        final String voteId = actionMap.get("voteId");
        final String optionId = actionMap.get("optionId");
        final String playtime = actionMap.get("playTime");
        final String giftId = actionMap.get("giftId");

        // A missing or unparsable play time stays 0.
        long playTime = 0;
        if (!TextUtils.isEmpty(playtime)) {
            try {
                playTime = Long.parseLong(playtime);
                // nextInt(end + 1) adds 0 to 5. For example, "120" gives 120 to 125.
                int end = 5;
                playTime = playTime + new Random().nextInt(end + 1);
            } catch (NumberFormatException e) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "playTime parse error");
            }
        }

        // Empty text, or text longer than 70 characters after decoding, is dropped silently.
        if (TextUtils.isEmpty(content) || content.length() > 70) {
            return;
        }

        if (!PassportUtils.isAutoLogin()) {
            String string = activity.getString(R.string.danmaku_unlogin_tip);
            PromptUtils.showToastText(activity, string);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][sending]", "User is not logged in\uff0cFailed to action send");
            return;
        }

        // If danmaku is closed for this channel, it sends a pingback and calls
        // updateSendState(true, false) before sending.
        if (sendListener != null && player != null && DanmakuSettingConfigHelp.isDanmakuClosed(player.getCid())) {
            String rpage = DanmakuPingbackHelper.getRpage(player);
            DanmakuPingbackHelper.sendClickPingback(rpage, "reg_dm", "140743_opn", "" + player.getCid(), player.getTvId(), player.getAlbumId());
            sendListener.updateSendState(true, false);
        }

        DanmakuInfo config = new DanmakuInfo();
        int fontsize = DanmakuColors.getFallbackIndex();
        String color = DanmakuColors.getSelectedHex();

        config.setRank(1);
        config.setTag(content);
        config.setContent(color);
        config.setState(0);
        config.setIndex(fontsize);
        config.setReserved(0);
        // A play time of 0 leaves the timestamp unset, so the current position is used.
        if (playTime != 0) {
            config.setTimestamp(playTime);
        }

        if (!TextUtils.isEmpty(voteId)) {
            config.setVoteId(voteId);
        }
        if (!TextUtils.isEmpty(optionId)) {
            config.setOptionId(optionId);
        }


        // A vote id makes a vote danmaku with count 1. A gift id plus gift picture makes a gift
        // danmaku with count 70. Otherwise it is a normal send.
        if (!TextUtils.isEmpty(voteId)) {//投票
            reportSendType(1);
            config.setCount(1);
            if (!TextUtils.isEmpty(votePicture)) {
                config.setLinkUrl(votePicture);
            }
        } else if (!TextUtils.isEmpty(giftPicture) && !TextUtils.isEmpty(giftId)) {//夸夸弹幕
            reportSendType(2);
            config.setCount(70);
            config.setGiftId(giftId);
            config.setExtraInfo(giftPicture);
        } else {
            reportSendType(0);
        }
        if (sendListener != null && player != null && VPlayEnableChecker.isDanmakuSendEnable(player)) {
            sendListener.addDanmaku(config);
        }
        sendDanmakuRequest(config);
    }

    /**
     * Codes 0, 1 and 2 pick the seat names; any other code sends an empty seat.
     */
    private void reportSendType(int normal) {
        String rseat = "";
        switch (normal) {
            case 0:
                rseat = "normaldm_send";
                break;
            case 1:
                rseat = "votedm_send";
                break;
            case 2:
                rseat = "kuakuadm_send";
                break;
        }
        String rpage = DanmakuPingbackHelper.getRpage(player);
        DanmakuPingbackHelper.sendClickPingback(rpage, "reg_dm", rseat, "" + player.getCid(), player.getTvId(), player.getAlbumId());
        PingbackHelper.sendClick(rpage, "reg_dm", rseat, "barrage_send", player.getTvId());
    }

    public void refreshInputPanel() {
        if (getInputPanel() instanceof DanmakuSendPanel) {
            ((DanmakuSendPanel) getInputPanel()).refreshPanel();
        }
    }

    /**
     * Passport action 222; the callback receives the module's reply.
     */
    private void requestPassportInfo(Callback<Object> callback) {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(222), callback);
    }

    /**
     * The last hint and sub-hint, kept so a landscape panel created later starts with them.
     */
    private String hintText = "";
    private String hintSubText = "";
    /**
     * Stores the hint for panels created later, then updates every existing panel on the main
     * looper.
     */
    @Override
    public void onUpdateHint(final String hint, final String subhint) {
        if(getInputPanel() == null) {
            return;
        }
        hintText = hint;
        hintSubText = subhint;
        // Only the landscape panel gets the sub-hint; the other panels take just the hint.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(defaultPanel != null) {
                    ((DanmakuSendPanel)defaultPanel).updateHint(hint, subhint);
                }
                if(smallVideoPanel != null) {
                    smallVideoPanel.setHintText(hint);
                }
                if(voicePanel != null) {
                    voicePanel.setHintText(hint);
                }
                if(textOnlyPanel != null) {
                    textOnlyPanel.setHintText(hint);
                }
            }
        });
    }

    /**
     * Used by getRoles to receive the avatar response from AvatarDanmakuSource.
     */
    public interface AvatarLoadCallback {
        void onAvatarsLoaded(AvatarOfTvs avatarsList);
    }
}
