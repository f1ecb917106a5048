/*
 * Turns a press-and-hold gesture on the inner record layout into start and stop callbacks for
 * recording, with a short scale and fade animation for each. A touch must pass the enabled gate
 * and then the permission gate before handleTouch sees it. A down event stores its time and may
 * fire onRecordStart. An up or cancel goes through stopRecording, which stores the release time
 * and fires onRecordStop. Those two timestamps drive both the disabled-state gate and the 500 ms
 * check.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

public class VoiceRecordButton extends RelativeLayout{

    private View lineView;
    private View bgView;
    private ImageView recordImage;
    private TextView actionText;
    private RelativeLayout recordLayout;

    private Context context;
    private VoiceRecordActionListener actionListener;
    /**
     * Set when onRecordStart has fired for the current press and cleared by stopRecording; while
     * it is set, a down event skips the zoom-in animation.
     */
    private boolean longPressFired = false;
    private float scaleMax = 1.1f;
    private float scaleMin = 1.0f;
    private ValueAnimator scaleAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * Wall-clock times of the last down event and the last stop, both starting at 0;
     * pressStartTime greater than pressEndTime means a press is still held.
     */
    private long pressStartTime;
    private long pressEndTime;

    private boolean recordEnabled = true;
    /**
     * Starts false, so until permission is granted every touch only shows a toast.
     */
    private boolean hasPermission = false;

    public VoiceRecordButton(Context context) {
        this(context, null);
    }

    /**
     * 有权限才响应按住录音
     */
    public void setHasRecordPermisson(boolean hasPermisson) {
        this.hasPermission = hasPermisson;
    }

    public interface VoiceRecordActionListener{
        void onRecordStop();
        void onRecordStart();
    }

    public void setVoiceRecordActionInterface(VoiceRecordActionListener listener) {
        this.actionListener = listener;
    }

    public VoiceRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.view_record_btn, this);
        recordLayout = view.findViewById(R.id.rl_record);
        lineView = view.findViewById(R.id.line_view);
        bgView = view.findViewById(R.id.bg_view);
        recordImage = view.findViewById(R.id.img_record);
        actionText = view.findViewById(R.id.tv_record_action);

        // Returning false on a down event means the layout gets no further events of that gesture,
        // while returning true keeps the whole press flowing into handleTouch.
        recordLayout.setOnTouchListener((v, event) -> {
            if (!recordEnabled) {
                int action = event.getAction();
                // When recording was disabled in the middle of a press, that press's release is
                // still handled so the recording stops; every other event while disabled is
                // ignored.
                if (pressStartTime > pressEndTime
                        && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    handleTouch(event);
                }
                return false;
            }
            if (!hasPermission) {
                ToastHelper.showToast(context, "请到设置-应用-权限中开启录音储权限");
                return false;
            }
            handleTouch(event);
            return true;
        });
    }

    /**
     * Builds fresh animators on every call: zoom in scales lineView from 1.0 to 1.1 and fades
     * bgView out, zoom out runs the reverse, both over 250 ms.
     */
    private void playAnimation(boolean zoomIn) {
        if(zoomIn){
            scaleAnimator = ValueAnimator.ofFloat(scaleMin, scaleMax);
            alphaAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 1, 0);
        } else {
            scaleAnimator = ValueAnimator.ofFloat(scaleMax, scaleMin);
            alphaAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0, 1);
        }
        scaleAnimator.setDuration(250);
        alphaAnimator.setDuration(250);
        scaleAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            lineView.setScaleX(value);
            lineView.setScaleY(value);
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bgView.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After zooming in, only the line shows with the recording label; after zooming
                // out, the line is gone and the background and idle label return.
                lineView.setVisibility(zoomIn ? VISIBLE : GONE);
                bgView.setVisibility(zoomIn ? GONE : VISIBLE);
                actionText.setText(zoomIn ? "录音中" : "按住录音");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scaleAnimator.start();
        alphaAnimator.start();
    }

    public VoiceRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                if(!longPressFired){
                    playAnimation(true);
                }
                // Fires onRecordStart only if more than 500 ms passed since the last stop.
                // Example: stop at 10000 and press at 10300 give 300, so the animation plays but
                // no start fires and longPressFired stays false. The first press compares against
                // 0 and passes.
                if(pressStartTime - pressEndTime > 500){
                    if(actionListener != null){
                        actionListener.onRecordStart();
                    }
                    longPressFired = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel always stop, even when this press never fired onRecordStart.
                stopRecording();
                break;
        }

    }

    /**
     * Restores the enabled idle look and hides the line without animating; the permission flag and
     * timestamps are left as they are.
     */
    public void reset() {
        recordEnabled = true;
        bgView.setVisibility(VISIBLE);
        bgView.setAlpha(1f);
        bgView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_record_normal));
        recordImage.setImageResource(R.drawable.ic_record_btn_normal);
        actionText.setTextColor(ContextCompat.getColor(context, R.color.white));
        actionText.setText("按住录音");
        lineView.setVisibility(INVISIBLE);
    }

    /**
     * Always plays the zoom-out animation and fires onRecordStop, whether or not a recording is
     * running, which lets the pop view force a stop.
     */
    public void stopRecording() {
        pressEndTime = System.currentTimeMillis();
        longPressFired = false;
        playAnimation(false);
        if(actionListener != null){
            actionListener.onRecordStop();
        }
    }

    /**
     * Changes only the enabled flag and the background, icon and text colour; the label text is
     * kept. Alpha is reset to 1 because a zoom-in may have faded bgView out.
     */
    public void setRecordEnabled(boolean enabled) {
        AcgLog2.verboseObject("record:  changeRecordEnableStatus  " + enabled);
        recordEnabled = enabled;
        bgView.setAlpha(1f);
        bgView.setBackground(ContextCompat.getDrawable(context, enabled ? R.drawable.bg_record_normal : R.drawable.bg_record_forbid));
        recordImage.setImageResource(enabled ? R.drawable.ic_record_btn_normal : R.drawable.ic_record_btn_forbid);
        actionText.setTextColor(ContextCompat.getColor(context, enabled ? R.color.white : R.color.c66ffffff));
    }
}
