/*
 * Runs a full-screen voice danmaku session. show resets the view to INIT, records the playback
 * position, sends a show pingback and wakes the voice recognizer, dismissing at once if wake-up
 * fails. changeVoiceState switches the layout between listening, recognised text, countdown, error
 * and success. On VOICE_DONE with at most 70 characters, a three-second CountDownTimer sends
 * automatically, while the send button sends at once. sendDanmaku checks the network, empty text
 * and the 70-character limit before asking SendDanmakuPresenter to send, and success plays a fade
 * animation that dismisses a second later. Tapping the text or the keyboard button hands the text
 * to the presenter's send panel instead.
 */
package com.iqiyi.danmaku.contract.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.constants.VoiceViewState;
import com.iqiyi.danmaku.contract.DanmakuMarker;
import com.iqiyi.danmaku.contract.presenter.SendDanmakuPresenter;
import com.iqiyi.danmaku.contract.util.DanmakuVoiceManager;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.mask.MaskByteUtils;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.NetworkUtils2;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 语音弹幕占屏 dialog
 */
public class VoiceSendDialog extends Dialog {
    private static final String TAG = "VoiceSendDialog";

    private Context context;

    private DanmakuVoiceManager recognizer;

    private SendDanmakuPresenter presenter;
    private IDanmakuInvoker invoker;

    /**
     * Read by the text's touch listener, which opens the send panel only in VOICE_DONE or
     * VOICE_RECODING.
     */
    private VoiceViewState voiceState = VoiceViewState.INIT;
    /**
     * Playback time captured on show as the invoker position divided by 1000 (83500 becomes 83);
     * it is stamped on the sent danmaku and passed to the send panel.
     */
    private long playPosition = 0;
    private View successView, cancelButton, sendButton, voiceEditContainer, endHintContainer;
    private TextView endHintView, textCount;
    private QiyiDraweeView keyboardButton;
    private FadeEditText editText;
    private WaveVoiceView waveView;
    /**
     * Used only to post dismissRunnable; it is bound to the thread that creates the dialog.
     */
    private Handler handler = new Handler();
    private String sourceTag;

    /**
     * Created anew by each startAutoSend; the send button and dismissVoiceDialog cancel it so it
     * cannot send afterwards.
     */
    private CountDownTimer autoSendTimer;

    public VoiceSendDialog(@NonNull Context context, SendDanmakuPresenter presenter, IDanmakuInvoker invoker) {
        super(context, R.style.voiceDialogStyle);
        this.context = context;
        this.presenter = presenter;
        this.invoker = invoker;
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On KitKat and later the dialog goes full screen and immersive, hiding the status and
        // navigation bars while layout extends under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void show() {
        // A delayed dismiss left over from an earlier session is removed first; otherwise it could
        // close the newly shown dialog.
        handler.removeCallbacks(dismissRunnable);
        super.show();

        // The window is sized to fill the screen after super.show, with the decor padding removed
        // so content reaches the edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        sendVoiceBlockStatistics();

        // The position is recorded before recognition starts, and INIT resets every view the
        // previous session may have changed.
        recordPlayPosition();
        changeVoiceState(VoiceViewState.INIT);
        startRecognition();
        DanmakuLog.debug(TAG, "show!");
        if (presenter != null) {
            presenter.updateDraftsBox("");
        }
    }

    private void startAutoSend() {
        DanmakuLog.debug(TAG, "autoSend!");
        // Ticks once a second for three seconds. The first tick arrives with 3000 ms or slightly
        // less left, so l / 1000 + 1 gives 4 or 3 and Math.min caps it at 3; at 1999 ms it shows 2
        // and at 999 ms it shows 1. onFinish sends whatever the text then holds.
        autoSendTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                endHintView.setText(context.getResources().getString(R.string.danmaku_voice_send_hint, Math.min((int) (l / 1000 + 1), 3)));
            }

            @Override
            public void onFinish() {
                DanmakuLog.debug(TAG, "onTimerEnd");
                sendDanmaku();
            }
        };
        autoSendTimer.start();
    }

    private String createSessionId() {
        // Joins the id from QyContext and the current epoch milliseconds with no separator.
        long now = System.currentTimeMillis();
        String iqiyiId = QyContext.getQiyiId(context);
        String sessionId = iqiyiId + now;
        return sessionId;
    }

    //关闭语音收集
    private void cancelVoice() {
        DanmakuLog.debug(TAG, "cancelVoice");
        // Runs process before release on the recognizer, then deactivates the wave view; dismissal
        // and the SUCCESS, VOICE_DONE, TIMEOUT and NET_ERROR states all call it.
        if (recognizer != null) {
            recognizer.process();
            recognizer.release();
        }
        if (waveView != null) {
            waveView.deactivateVoice();
        }
    }

    //记录当前播放时间点
    private void recordPlayPosition() {
        // Without an invoker, playPosition keeps the value it already had, which is 0 on the first
        // show; with one, the event is posted before the position is read.
        if (invoker != null) {
            PlayerEvent pe = new PlayerEvent(231);
            invoker.postEvent(pe);
            playPosition = invoker.getCurrentPosition() / 1000;
        }
    }

    private void playSuccessAnimation() {
        // A 160 ms fade-out of the wave followed by a 160 ms fade-in of the success view.
        AnimatorSet set = new AnimatorSet();
        ValueAnimator a1 = ValueAnimator.ofFloat(1.0f, 0.0f);
        a1.setDuration(160);
        a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                waveView.setAlpha(value);
                // At the end of the fade-out the listening views are hidden and their alpha reset
                // to 1, so INIT can later show them fully opaque; the success view becomes visible
                // but transparent, ready for the second phase.
                if (value <= 0.0f) {
                    waveView.setVisibility(View.GONE);
                    waveView.setAlpha(1.0f);
                    voiceEditContainer.setVisibility(View.GONE);
                    voiceEditContainer.setAlpha(1.0f);
                    endHintContainer.setVisibility(View.GONE);
                    endHintContainer.setAlpha(1.0f);
                    cancelButton.setVisibility(View.GONE);
                    cancelButton.setAlpha(1.0f);
                    successView.setAlpha(0.0f);
                    successView.setVisibility(View.VISIBLE);
                }
            }
        });

        ValueAnimator a2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        a2.setDuration(160);
        a2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                successView.setAlpha(value);
                // The final frame of the fade-in schedules dismissal one second later.
                if (value >= 1.0f) {
                    dismissAfterDelay(1000);
                }
            }
        });
        // before() makes a2 start only once a1 has ended.
        set.play(a1).before(a2);
        set.start();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setContentView(R.layout.layout_voice_send);
        waveView = findViewById(R.id.voice_wave);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sendButton = findViewById(R.id.send);
        voiceEditContainer = findViewById(R.id.voice_edit_container);
        textCount = findViewById(R.id.text_count);
        keyboardButton = findViewById(R.id.danmaku_voice_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString();
                // Hands the recognised text to the send panel with the cursor at its end,
                // content.length(), together with the recorded playPosition, then closes this
                // dialog.
                presenter.showSendDanmakuPanel(true, content, 0, 0, content, content.length(), playPosition, sourceTag);
                sendClickStatistics("voice_btn");
                dismissVoiceDialog();
            }
        });
        endHintView = findViewById(R.id.voice_end_hint);
        endHintContainer = findViewById(R.id.end_hint_continer);
        editText = findViewById(R.id.voice_et);
        // The text's max width is the screen width minus 174 dp here; changeVoiceState narrows it
        // to minus 218 dp or minus 243 dp as more controls appear.
        editText.setMaxWidth(MaskByteUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 174));
        findViewById(R.id.voice_empty).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any ACTION_DOWN on the empty area dismisses, and returning true consumes the
                // whole gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    DanmakuLog.debug(TAG, "touch dismiss");
                    dismissVoiceDialog();
                }
                return true;
            }
        });
        cancelButton = findViewById(R.id.voice_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DanmakuLog.debug(TAG, "click cancel");
                sendClickStatistics("voice_cancel");
                dismissVoiceDialog();
            }
        });
        successView = findViewById(R.id.voice_success);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DanmakuLog.debug(TAG, "click send");
                if (autoSendTimer != null) {
                    autoSendTimer.cancel();
                }
                sendClickStatistics("voice_send");
                sendDanmaku();
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DanmakuLog.debug(TAG, "touch content, state is %s", voiceState.toString());
                // Only VOICE_DONE and VOICE_RECODING react; in other states the touch is still
                // consumed because the listener returns true.
                if (voiceState == VoiceViewState.VOICE_DONE || voiceState == VoiceViewState.VOICE_RECODING) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        String content = editText.getText().toString();
                        // Estimates the cursor index from the tap, using the average character
                        // width and taking the text's end to be the view's right edge. With 10
                        // characters measuring 300 px, charWidth is 30; in a 400 px view a tap at
                        // x = 250 leaves 150 px, which is 5 characters, so length is 5. Taps left
                        // of the text give negative values, which are clamped to 0.
                        float charWidth = editText.getPaint().measureText(content) / content.length();
                        int length = (int) (content.length() - ((editText.getWidth() - motionEvent.getX()) / charWidth));
                        if (length < 0) {
                            length = 0;
                        }
                        presenter.showSendDanmakuPanel(true, content, 0, 0, content, length, playPosition, sourceTag);
                        sendClickStatistics("voice_word");
                        dismissVoiceDialog();
                    }
                }
                return true;
            }
        });
        // Keeps the soft keyboard from appearing when editText gains focus, which changeVoiceState
        // requests for VOICE_RECODING.
        disableSoftInput();
    }

    private void sendVoiceBlockStatistics() {
        // Each id falls back to "0" without an invoker; the pingback takes them in cid, album id,
        // tv id order.
        String s1 = invoker == null ? "0" : invoker.getCid() + "";
        String s2 = invoker == null ? "0" : invoker.getTvId() + "";
        String s3 = invoker == null ? "0" : invoker.getAlbumId() + "";
        DanmakuPingbackHelper.sendShowPingback(PingbackConstants.fullPlayTag, "voice_block", s1, s3, s2);
    }

    //3秒内点击，直接发送弹幕
    private void sendDanmaku() {
        DanmakuLog.debug(TAG, "sendDanmaku!");
        // After the presenter check, each failed check shows a keyboard prompt and returns with
        // the dialog still open; empty text is also cleared from the field.
        if (presenter == null) return;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            PromptUtils.showKeyboardPromptResource(invoker, R.string.danmaku_send_no_net, true);
            return;
        }
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            PromptUtils.showKeyboardPromptResource(invoker, R.string.spitslot_input_empty, true);
            editText.setText("");
            return;
        }

        //弹幕长度超过70
        if (content.length() > 70) {
            PromptUtils.showKeyboardPromptResource(invoker, R.string.danmaku_content_length_limit, true);
            return;
        }
        DanmakuInfo info = presenter.getDanmakuShowConfig(content);
        info.setTimestamp(playPosition);
        info.setTitle(sourceTag);
        // Only an accepted request refreshes the input panel; the state moves to SUCCESS whatever
        // requestSendDanmaku returns.
        if (presenter != null && presenter.requestSendDanmaku(info)) {
            presenter.refreshInputPanel();
        }
        DanmakuLog.info(TAG, "send voice danmaku.");
        changeVoiceState(VoiceViewState.SUCCESS);
    }

    private void startRecognition() {
        // Each show builds a new session id; if wakeUp returns false, the dialog closes at once
        // from inside show.
        String tvId = invoker != null ? invoker.getTvId() : "";
        recognizer = DanmakuVoiceManager.getInstance(context, createSessionId(), tvId);
        boolean ret = recognizer.wakeUp(context, new DanmakuMarker() {});
        if (!ret) {
            //启动唤醒失败
            dismissVoiceDialog();
        }
    }

    public void dismissVoiceDialog() {
        DanmakuLog.debug(TAG, "dismissWithResumeOpreation");
        // Steps run in this order: drop a pending delayed dismiss, stop the recognizer and the
        // wave, dismiss the window, cancel the timer so it cannot call sendDanmaku afterwards,
        // tell the presenter the panel is hidden, then stop wave recording if it is still running.
        handler.removeCallbacks(dismissRunnable);
        cancelVoice();
        dismiss();
        if (autoSendTimer != null) {
            autoSendTimer.cancel();
        }
        if (presenter != null) {
            presenter.onHideVoiceSendPanel();
        }
        if (waveView != null && waveView.isRecording()) {
            waveView.stopRecording();
        }
    }

    public void disableSoftInput() {
        DanmakuLog.debug(TAG, "disableShowInput");
        int currentapiVersion = Build.VERSION.SDK_INT;
        // API 21 and later use the public setter. Older versions call setSoftInputShownOnFocus by
        // reflection, and any failure there is only logged, which leaves the default keyboard
        // behaviour in place.
        if (currentapiVersion >= 21) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    //显示错误信息
    private void showErrorText(String message) {
        // Shows the message in the text field, hides the send, count and keyboard controls, and
        // closes the dialog after one second.
        editText.setText(message);
        editText.clearFocus();
        sendButton.setVisibility(View.GONE);
        textCount.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        dismissAfterDelay(1000);
    }

    private void sendClickStatistics(String rseat) {
        // rseat names the control that was tapped: "voice_btn", "voice_cancel", "voice_send" or
        // "voice_word" from the listeners in initViews. The ids fall back to "0" as in
        // sendVoiceBlockStatistics.
        String s1 = invoker == null ? "0" : invoker.getCid() + "";
        String s2 = invoker == null ? "0" : invoker.getTvId() + "";
        String s3 = invoker == null ? "0" : invoker.getAlbumId() + "";
        DanmakuPingbackHelper.sendClickPingback(PingbackConstants.fullPlayTag, "voice_block", rseat, s1, s3, s2);
    }

    private void changeVoiceState(VoiceViewState state) {
        // The field is set before the switch so the touch listener sees the new state at once.
        voiceState = state;
        DanmakuLog.debug(TAG, "changeVoiceState! %s", state.toString());
        switch (state) {
            case SUCCESS:
                cancelVoice();
                playSuccessAnimation();
                break;
            case VOICE_RECODING:
                editText.requestFocus();
                // Shows the send and keyboard buttons with a 14 dp gap before the keyboard button,
                // and narrows the text to the screen width minus 218 dp.
                sendButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keyboardButton.getLayoutParams();
                lp.leftMargin = DensityUtils.dpToPx(context, 14);
                keyboardButton.setLayoutParams(lp);
                editText.setMaxWidth(MaskByteUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 218));
                break;
            case VOICE_DONE:
                cancelVoice();
                String content = editText.getText().toString();
                waveView.setVisibility(View.GONE);
                endHintContainer.setVisibility(View.VISIBLE);
                // remain is 70 minus the untrimmed length. With 65 characters remain is 5, so the
                // hint starts at 3 and auto-send begins. With 75 characters remain is -5, shown in
                // textCount beside an overflow hint, with no auto-send and the text narrowed to
                // the screen width minus 243 dp.
                int remain = 70 - content.length();
                if (remain >= 0) {
                    endHintView.setText(context.getResources().getString(R.string.danmaku_voice_send_hint, 3));
                    startAutoSend();
                } else {
                    textCount.setText(String.valueOf(remain));
                    endHintView.setText(context.getResources().getString(R.string.danmaku_voice_send_overflow));
                    textCount.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardButton.getLayoutParams();
                    params.leftMargin = DensityUtils.dpToPx(context, 8);
                    keyboardButton.setLayoutParams(params);
                    editText.setMaxWidth(MaskByteUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 243));
                    editText.updateFadeGradient();
                }
                break;
            case TIMEOUT:
                // TIMEOUT and NET_ERROR differ only in their message; both close the dialog one
                // second later through showErrorText.
                cancelVoice();
                showErrorText(context.getResources().getString(R.string.danmaku_voice_time_out));
                editText.clearFocus();
                break;
            case NET_ERROR:
                cancelVoice();
                showErrorText(context.getResources().getString(R.string.danmaku_voice_net_error));
                editText.clearFocus();
                break;
            case INIT:
                // Restores the listening layout: the wave is active, the hint text is in the
                // field, and the send, count, keyboard, end-hint and success views are hidden.
                waveView.setVisibility(View.VISIBLE);
                waveView.activateVoice();
                voiceEditContainer.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                textCount.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
                endHintContainer.setVisibility(View.GONE);
                editText.setText(context.getResources().getString(R.string.danmaku_voice_hint));
                editText.updateFadeGradient();
                editText.clearFocus();
            default:
                break;
        }

    }

    private void dismissAfterDelay(int ms) {
        // Several posts may queue up; removeCallbacks in show and dismissVoiceDialog clears every
        // one of them.
        handler.postDelayed(dismissRunnable, ms);
    }

    /**
     * A single shared instance, so that removeCallbacks can find every post of it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissVoiceDialog();
        }
    };
}
