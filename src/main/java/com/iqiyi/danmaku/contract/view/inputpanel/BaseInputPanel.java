/*
 * Bottom-anchored popup that holds a text box and a send button for writing danmaku. Subclasses
 * supply the layout, sendBullet and onInputClicked. Each edit runs through the text watcher into
 * updateCountdown, which enables sending and shows the remaining length. A send click passes
 * sendDanmaku's network, rate, empty and length checks before it reaches sendBullet. Tip bubbles
 * are queued as delayed handler messages, shown through one shared ConventionSkillTip and
 * auto-hidden after five seconds. Any dismissal runs the dismiss listener, which notifies the
 * presenter and the submit callback and hides the keyboard and both tips.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.ISendDanmakuContract.IPresenter;
import com.iqiyi.danmaku.contract.SendDanmakuView;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.PortraitCommentEditText;
import com.iqiyi.danmaku.contract.view.inputpanel.convention.ConventionSkillTip;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.NetworkUtils2;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹幕输入面板
 **/
public abstract class BaseInputPanel extends PopupWindow implements SendDanmakuView, View.OnClickListener {
    /**
     * Default cap on the trimmed text length; sendDanmaku checks it and the countdown uses it.
     * setMaxLength replaces it.
     */
    private static final int DEFAULT_MAX_LENGTH = 70;
    /**
     * Message code that handleMessage routes to showBlockRuleTip. setPlaceholder posts it and
     * hideBlockRuleTip removes it.
     */
    private static final int HANDLE_HINT_TIPS_MSG = 1;
    /**
     * Message code that handleMessage routes to showHintTip. postHintTipCheck posts it and
     * hideHintTip removes it.
     */
    private static final int HANDLE_DRAFTS_TIPS_MSG = 2;
    private static final long DELAY = 800; // 隔800毫秒展示tips
    private static final long AUTO_HIDE_DELAY = 5 * 1000; // tips自动隐藏时间为5秒
    /**
     * Set through setPresenter. Each use in these panels checks for null, so the panel runs
     * without one.
     */
    public ISendDanmakuContract.IPresenter presenter;
    @Nullable
    protected DanmakuPlayerInfo videoInfo;
    protected Activity activity;
    /**
     * Inflated from layoutRes in initView and set as the popup content; show() animates it.
     */
    private View rootView;
    private ViewGroup parentView;
    private PortraitCommentEditText commentEditText;
    private TextView sendButton;
    private TextView countdownView;
    /**
     * Receives the current text on every dismissal, not only after a send.
     */
    private InputSubmitCallback submitCallback;
    /**
     * Time in milliseconds of the last accepted send attempt. A value of 0 lets the first attempt
     * through.
     */
    private long lastSendTime = 0;
    private int maxLength = DEFAULT_MAX_LENGTH;

    /**
     * Substitutions applied after validation and before sendBullet. Keys are matched literally,
     * because String.replace is used rather than a regex.
     */
    private HashMap<String, String> replacements = new HashMap<>();

    @LayoutRes
    private int layoutRes = R.layout.layout_danmaku_vertical_send_panel;

    /**
     * One helper shows both kinds of tip. It is built last in initView because it needs
     * inputContainer.
     */
    private ConventionSkillTip conventionHelper;
    /**
     * These flags record which tip is on screen, so each hide method calls conventionHelper.hide
     * only for the tip it owns.
     */
    private boolean blockTipShowing;
    private boolean hintTipShowing;
    private View inputContainer;
    /**
     * Carries both the delayed show messages and the auto-hide runnables, so the hide methods can
     * cancel both through one object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_HINT_TIPS_MSG:
                    showBlockRuleTip((String) msg.obj);
                    break;
                case HANDLE_DRAFTS_TIPS_MSG:
                    showHintTip((String) msg.obj);
                    break;
            }
        }
    };
    // 输入框back键监听
    private PortraitCommentEditText.OnImeBackListener imeBackListener = new PortraitCommentEditText.OnImeBackListener() {
        @Override
        public boolean onImeBack() {
            dismiss();
            hideBlockRuleTip();
            hideHintTip();
            return true;
        }
    };
    /**
     * Runs on every dismissal, whatever path led to it, including subclass dismiss overrides that
     * call super.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (presenter != null) {
                presenter.onSendDanmakuPanelHide();
            }
            if (submitCallback != null) {
                submitCallback.onSubmit(commentEditText.getText().toString());
            }
            // Closes the keyboard that show() opened with toggleKeyboard.
            KeyboardUtils.hideKeyboard(commentEditText);

            hideBlockRuleTip();
            hideHintTip();
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, including the setText calls in setHintText, showError and
            // resetState, so the counter always follows the editor.
            updateCountdown(s);
        }
    };
    /**
     * Kept as fields so that removeCallbacks can cancel exactly these posts.
     */
    private Runnable hideBlockTipTask = new Runnable() {
        @Override
        public void run() {
            hideBlockRuleTip();
        }
    };

    private Runnable hideHintTipTask = new Runnable() {
        @Override
        public void run() {
            hideHintTip();
        }
    };

    /**
     * initView runs inside the constructor, before any subclass field initializers.
     */
    public BaseInputPanel(Activity activity, @NonNull ViewGroup parentView, DanmakuPlayerInfo videoInfo) {
        this.activity = activity;
        this.parentView = parentView;
        this.videoInfo = videoInfo;
        initView();
    }

    public BaseInputPanel(Activity activity, @NonNull ViewGroup parentView, @LayoutRes int layoutRes, DanmakuPlayerInfo videoInfo) {
        this.activity = activity;
        this.parentView = parentView;
        this.layoutRes = layoutRes;
        this.videoInfo = videoInfo;
        initView();
    }

    /**
     * 展示规则提示气泡
     */
    private void showBlockRuleTip(String tip) {
        // Nothing happens unless the tip is non-empty and showSkill reports it was shown. Only
        // then are the flag, the counter, the auto-hide and the pingbacks applied.
        if (conventionHelper != null && !TextUtils.isEmpty(tip) && conventionHelper.showSkill(tip)) {
            blockTipShowing = true;

            DanmakuSPUtils.addRiteSkillShowTimes();

            if (handler != null) {
                handler.postDelayed(hideBlockTipTask, AUTO_HIDE_DELAY);
            }

            // Both pingbacks need the video ids, so they are skipped when videoInfo is null.
            if (videoInfo != null) {
                String ptag = DanmakuPingbackHelper.getPlaySourceTag(videoInfo);
                DanmakuPingbackHelper.sendPlayFullPingback(
                        ptag,
                        "block_rule_tips",
                        "",
                        "",
                        "" + videoInfo.getCid(),
                        videoInfo.getAlbumId(),
                        videoInfo.getTvId());

                PingbackHelper.sendPagePingback(
                        ptag,
                        "block_rule_tips",
                        "",
                        videoInfo.getTvId());
            }
        }
    }

    private void initConventionHelper() {
        conventionHelper = new ConventionSkillTip(activity, inputContainer, videoInfo);
    }

    /**
     * Builds the content once. It wires the click and text listeners, sets the window properties,
     * and runs an initial countdown so the button and counter match the starting text. It then
     * attaches the dismiss listener and the tip helper.
     */
    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(layoutRes, null);
        commentEditText = rootView.findViewById(R.id.keyword_input);

        sendButton = rootView.findViewById(R.id.keyword_add);
        // Starts disabled; updateCountdown enables it once any text exists.
        sendButton.setEnabled(false);
        countdownView = rootView.findViewById(R.id.keywords_input_countdown);

        inputContainer = rootView.findViewById(R.id.input_text_container);

        commentEditText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        commentEditText.addTextChangedListener(textWatcher);

        setContentView(rootView);
        setupWindow();
        commentEditText.setOnEditTextImeBackListener(imeBackListener);
        updateCountdown(commentEditText.getText());

        setOnDismissListener(dismissListener);

        initConventionHelper();
    }

    private void sendDanmaku() {
        // The checks run in order: network, rate, empty, length. The first check that fails shows
        // its prompt and stops the send.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            PromptUtils.showKeyboardPromptText(videoInfo, activity.getString(R.string.danmaku_send_no_net));
            return;
        }

        long curTime = System.currentTimeMillis();
        // A send less than 5000 ms after the last accepted attempt is refused. The time is stored
        // before the empty and length checks, so a rejected empty attempt at t=1000 blocks a real
        // one at t=4000; the next send passes at t=6000.
        if (curTime - lastSendTime < 5000) {
            PromptUtils.showKeyboardPromptText(videoInfo, activity.getString(R.string.danmaku_send_too_fast));
            return;
        } else {
            lastSendTime = curTime;
        }

        // The text is trimmed before the checks. Whitespace-only input therefore counts as empty,
        // and outer spaces don't count toward maxLength: with maxLength 70, 72 characters that
        // include 2 outer spaces pass.
        String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            PromptUtils.showKeyboardPromptText(videoInfo, activity.getString(R.string.spitslot_input_empty));
            return;
        }
        if (content.length() > maxLength) {
            PromptUtils.showKeyboardPromptText(videoInfo, activity.getString(R.string.danmaku_content_length_limit));
            return;
        }

        // Replacements run after the length check, so the text handed to sendBullet can end up
        // longer than maxLength.
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            content = content.replace(replacement.getKey(), replacement.getValue());
        }

        sendBullet(content);
    }

    /**
     * 发送弹幕内容
     */
    public abstract void sendBullet(String content);

    /**
     * Sets the window to full width and content height. A background together with
     * setOutsideTouchable lets an outside touch dismiss it. Focusable with INPUT_METHOD_NEEDED
     * lets the editor take keyboard input, and ADJUST_RESIZE lets the window resize around the
     * keyboard.
     */
    private void setupWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public DanmakuInfo buildDanmaku(@NonNull String text) {
        DanmakuInfo danmaku = new DanmakuInfo();
        return danmaku;
    }

    @Override
    public void setPresenter(ISendDanmakuContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateLayout() {
        // Only clears the hint.
        commentEditText.setHint("");
    }

    @Override
    public void setPlaceholder(String hint) {
        // The text is not set as a hint. It is shown as a block rule tip 800 ms later, and a
        // hideBlockRuleTip call within that delay cancels it.
        Message msg = Message.obtain();
        msg.what = HANDLE_HINT_TIPS_MSG;
        msg.obj = hint;
        // 隔800毫秒展示tips
        handler.sendMessageDelayed(msg, DELAY);
    }

    @Override
    public void setDraftText(String hint) {
        commentEditText.setHint(hint);
    }

    @Override
    public void setHintText(CharSequence text) {
        // Replaces the editor text rather than the hint, then puts the cursor at the end. Null or
        // empty text gives position 0.
        commentEditText.setText(text);
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        commentEditText.setSelection(length);
    }

    /**
     * Takes effect on the next edit or send; the counter is not refreshed here.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showUserLevel(UserThemeLevelBean level) {

    }

    @Override
    public void showThemes(List<ThemeOfTv.MetaBean.ThemeListBean> items) {

    }

    @Override
    public void showAvatars(List<AvatarOfTvs.AvatarInTvs.Avatar> avatars) {

    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showSendResult(boolean isSuccess, String reason) {

    }

    @Override
    public void showTip(int sendType, int tabSelect, Object... args) {

    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void hide() {
        // The isShowing guard keeps a hidden panel from doing the dismiss work again.
        if (isShowing()) {
            dismiss();
            hideBlockRuleTip();
            hideHintTip();
        }
    }

    @Override
    public void showError(String error) {
        // Shows the error as editor text with the cursor at its end, which also updates the
        // countdown.
        if (commentEditText != null) {
            commentEditText.setText(error);
            commentEditText.setSelection(error.length());
        }
    }

    @Override
    public void show() {
        // Needs a parent view to anchor the popup to.
        if (parentView == null) {
            return;
        }

        if (rootView != null) {
            // The panel starts transparent and moved down by its own height, then slides up and
            // fades in over 200 ms after a 100 ms delay. For example, a 300 px panel starts at
            // translationY 300 and ends at 0.
            rootView.setAlpha(0);
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            commentEditText.requestFocus();
            KeyboardUtils.toggleKeyboard(activity);
            rootView.setTranslationY(rootView.getHeight());
            rootView.animate().translationYBy(-rootView.getHeight()).alpha(1).setDuration(200).setStartDelay(100);
        }
    }

    /**
     * 展示提示气泡
     */
    private void showHintTip(String skillText) {
        if (conventionHelper != null && !TextUtils.isEmpty(skillText) && conventionHelper.showSkill(skillText)) {
            hintTipShowing = true;
            if (handler != null) {
                handler.postDelayed(hideHintTipTask, AUTO_HIDE_DELAY);
            }
        }
    }

    public void postHintTipCheck(String skillText) {
        // Shows the hint tip 800 ms later unless hideHintTip runs first. Each call queues another
        // message.
        Message msg = Message.obtain();
        msg.what = HANDLE_DRAFTS_TIPS_MSG;
        msg.obj = skillText;
        // 隔800毫秒展示tips
        handler.sendMessageDelayed(msg, DELAY);
    }

    @Override
    public void clearInput() {

    }

    @Override
    public void clearFocus() {

    }

    @Override
    public void resetSettingLocation() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void focusInput() {

    }

    @Override
    public void resetState() {
        // Clearing the text also resets the countdown and disables the send button.
        commentEditText.setText("");
    }

    @Override
    public void onEventReceived(int event, int flags, Object... paramObjs) {
        // Shows the panel for any event; the arguments are not read.
        show();
    }

    @Override
    public void release() {
        // Hides before clearing activity, because the subclass dismiss overrides read activity
        // through setWindowAlpha.
        hide();
        activity = null;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onActivityPause() {
        hide();
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void setCountdown(long countdown) {

    }

    public CharSequence getInputText() {
        Editable text = commentEditText.getText();
        // Falls back to an empty string when the editor has no text object.
        return text != null ? text : "";
    }

    public void hideHintTip() {
        // Hides the bubble only if the hint tip was shown. It always cancels the auto-hide and any
        // queued show message, so a call during the 800 ms delay stops the tip from appearing.
        if (conventionHelper != null && hintTipShowing) {
            conventionHelper.hide();
            hintTipShowing = false;
        }

        if (handler != null) {
            handler.removeCallbacks(hideHintTipTask);
            handler.removeMessages(HANDLE_DRAFTS_TIPS_MSG);
        }
    }

    public void hideBlockRuleTip() {
        // Works the same way for the block rule tip: the bubble is hidden only if it was shown,
        // and the pending runnable and message are always removed.
        if (conventionHelper != null && blockTipShowing) {
            conventionHelper.hide();
            blockTipShowing = false;
        }

        if (handler != null) {
            handler.removeCallbacks(hideBlockTipTask);
            handler.removeMessages(HANDLE_HINT_TIPS_MSG);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the editor goes to the subclass hook; the send button starts the checked send.
        if (v == commentEditText) {
            onInputClicked();
        } else if (v == sendButton) {
            sendDanmaku();
        }
    }

    public abstract void onInputClicked();

    public void setSubmitCallback(InputSubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    private void updateCountdown(Editable s) {
        // Counts the raw length, so spaces alone enable the button even though sendDanmaku rejects
        // them after trimming.
        int length = s == null ? 0 : s.length();
        if (length > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }

        // With maxLength 70, 75 characters give -5, shown in the error color; 70 characters give 0
        // in the normal color.
        int remain = maxLength - length;
        if (remain < 0) {
            countdownView.setTextColor(activity.getResources().getColor(R.color.player_danmaku_input_countdown_hint_error));
        } else {
            countdownView.setTextColor(activity.getResources().getColor(getHintTextColorRes()));
        }
        countdownView.setText(String.valueOf(remain));
    }

    /**
     * Subclasses return their own color resource for the non-error counter.
     */
    public int getHintTextColorRes() {
        return R.color.comment_edittext_color;
    }

    /**
     * 输入结束回调
     */
    public interface InputSubmitCallback {

        void onSubmit(String curInput);
    }
}
