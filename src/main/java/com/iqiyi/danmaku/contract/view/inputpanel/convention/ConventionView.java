/*
 * Shows a full-screen popup that makes the user wait out a countdown before its send button
 * unlocks. show disables the button, displays the popup and starts a CountDownTimer whose ticks
 * rewrite the button label. When the timer finishes, it clears the saved treaty, records the tip
 * count, switches the label to send and enables the button. Taps on send, close or the blank
 * backdrop each hide the popup and send a click pingback. Only send notifies the listener. Close
 * and backdrop may also ask a paused player to resume.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.convention;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerControlEvent;

public class ConventionView implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private ImageView closeButton;
    private Button sendButton;
    private View blankView;
    private SpannableString countDownText;
    private String countDownFormat;
    /**
     * A new timer is created on every show. hide cancels it, so onFinish does not run after the
     * popup is dismissed.
     */
    private ConventionCountDown countDownTimer;
    private ViewGroup anchorView;
    private ConventionListener listener;

    private DanmakuPlayerInfo danmakuInfo;

    public ConventionView(Context context, ViewGroup anchorView, DanmakuPlayerInfo danmakuInfo, ConventionListener listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.danmakuInfo = danmakuInfo;
        this.listener = listener;

        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_danmaku_convention, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(false);

        closeButton = (ImageView) contentView.findViewById(R.id.im_close);
        sendButton = (Button) contentView.findViewById(R.id.btn_send);
        blankView = contentView.findViewById(R.id.layout_blank);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        blankView.setOnClickListener(this);

        countDownFormat = context.getResources().getString(R.string.danmaku_convention_count_down);
        // Fills the button label with a count of 3 before show starts the timer, so the first
        // frame already shows a number.
        updateCountDown(3, false);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Send passes false, so hide does not post the resume event for this tap.
            hide(false);
            sendClickStatistics("block_rule_newhand", "newhand_senddm");
            if (listener != null) {
                listener.onSendClick();
            }
        } else if(v == closeButton) {
            hide(true);
            sendClickStatistics("block_rule_newhand", "newhand_crossout");
        } else if(v == blankView) {
            hide(true);
            sendClickStatistics("block_rule_newhand", "newhand_scout");
        }
    }

    private void updateCountDown(int countDown, boolean isSend) {
        if (isSend) {
            String send = context.getResources().getString(R.string.danmaku_convention_send);
            sendButton.setText(send);
        } else {
            // countDownFormat must accept a single integer argument, such as the remaining
            // seconds.
            countDownText = new SpannableString(String.format(countDownFormat, countDown));
            int color = context.getResources().getColor(R.color.danmaku_convention_count_down);
            // Colors characters 2 and 3 of the formatted text, so the formatted string must be at
            // least four characters long, or setSpan throws. Which characters get the color
            // depends on the format resource.
            countDownText.setSpan(new ForegroundColorSpan(color), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sendButton.setText(countDownText);
        }
    }

    public void show() {
        if (sendButton != null) {
            // 倒计时中“发送”按钮不可用
            sendButton.setEnabled(false);
        }
        popupWindow.showAsDropDown(anchorView);
        // Runs for 3500 ms at a 1000 ms interval. Ticks arrive with about 3500, 2500 and 1500 ms
        // left, which onTick shows as 3, 2 and 1. The last 500 ms passes without a tick, and then
        // onFinish runs.
        countDownTimer = new ConventionCountDown(3500, 1000);
        countDownTimer.start();
        sendShowStatistics("block_rule_newhand");
        DanmakuLog.debug("[danmaku][convention]", "showConvention end");
    }

    /**
     * 隐藏弹窗
     */
    public void hide(boolean isResumePlay) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The event with code 235 is posted only when the caller asks to resume and the player
            // is not currently playing.
            if (danmakuInfo != null && isResumePlay && !danmakuInfo.isPlaying()) {
                PlayerControlEvent controlEvent = new PlayerControlEvent(235);
                danmakuInfo.postEvent(controlEvent);
            }
            DanmakuLog.debug("[danmaku][convention]", "hideConvention end");
        }
        // 停止倒计时
        if (countDownTimer != null) {
            // The timer is cancelled even when the popup was not showing, so a stale countdown
            // cannot later unlock the button.
            countDownTimer.cancel();
        }
    }

    private void sendClickStatistics(String block, String rSeat) {
        if (danmakuInfo != null) {
            String tag = DanmakuPingbackHelper.getPlaySourceTag(danmakuInfo);
            DanmakuPingbackHelper.sendSeatAliasPingback(tag, block, rSeat, danmakuInfo.getCid() + "",
                    danmakuInfo.getTvId(), danmakuInfo.getAlbumId());
        }
    }

    private void sendShowStatistics(String block) {
        if (danmakuInfo != null) {
            String tag = DanmakuPingbackHelper.getPlaySourceTag(danmakuInfo);
            DanmakuPingbackHelper.sendPlayFullPingback(tag, block, "", "", danmakuInfo.getCid()+"", danmakuInfo.getAlbumId(), danmakuInfo.getTvId());
        }
    }

    class ConventionCountDown extends CountDownTimer {

        public ConventionCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // These preference writes happen only if the countdown runs to the end. Hiding early
            // cancels the timer and skips them.
            DanmakuSPUtils.removeConventionTreaty();
            // 倒计时结束，将提示时间置为1
            DanmakuSPUtils.saveAntiSpamTipsCount(1);
            // Passing true replaces the countdown text with the plain send label, so the count
            // value 0 is not used.
            updateCountDown(0, true);
            // 倒计时结束，“发送”按钮可用
            sendButton.setEnabled(true);
            DanmakuLog.debug("[danmaku][convention]", "onFinish end");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2499 ms left shows as 2.
            int countDown = (int) (millisUntilFinished / 1000);
            DanmakuLog.debug("[danmaku][convention]", "onTick countDown=%d", countDown);
            updateCountDown(countDown, false);
        }
    }
}
