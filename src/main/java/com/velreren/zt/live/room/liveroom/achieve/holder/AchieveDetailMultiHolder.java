/*
 * Shows an achievement task that is lit in several stages. bindTask sets the inherited status
 * label and mark from the task status and the stages' effect images. updateProgress clears
 * contentLayout and adds one rate item per stage, placing each one at its stage value's share of
 * progressView's measured width. Both methods return early when stageList is null. updateProgress
 * reads the inherited task field instead of taking one, so it works on whatever task the holder
 * has when it is called.
 */
package com.velreren.zt.live.room.liveroom.achieve.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 多次立灯
 */
public class AchieveDetailMultiHolder extends AchieveDetailHolder {

    public AchieveDetailMultiHolder(@NonNull View itemView, boolean darkMode) {
        super(itemView, darkMode);
        // The existing layout params are edited in place before the first layout, putting the rate
        // row 3dp under the view with id progress_view so stage items sit beneath the bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.topMargin = DensityUtils.dp(3);
        lp.addRule(RelativeLayout.BELOW, R.id.progress_view);
    }

    @Override
    public void bindTask(AchievementTask task) {
        super.bindTask(task);
        if (task.stageList == null) {
            return;
        }

        switch (task.status) {
            case 2:
                // The label appears only when the stage named by lampStageId is found and has a
                // non-empty effectWebp; otherwise nothing here changes the views left by
                // super.bindTask.
                AchievementTask.Stage currentStage = task.findStageByStageId(task.lampStageId);
                if (currentStage != null && !TextUtils.isEmpty(currentStage.effectWebp)) {
                    statusView.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.GONE);
                    statusView.setTextColor(Color.BLACK);
                    statusView.setText(R.string.zt_achieve_status_ing);
                }
                break;
            case 3:
                // One stage with an effect image is enough, and the loop stops at the first one.
                boolean needDisplayView = false;
                for (AchievementTask.Stage stage : task.stageList) {
                    if (!TextUtils.isEmpty(stage.effectWebp)) {
                        needDisplayView = true;
                        break;
                    }
                }

                if (needDisplayView) {
                    statusView.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.VISIBLE);
                    statusView.setTextColor(Color.WHITE);
                    statusView.setText(R.string.zt_achieve_status_end);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void updateProgress(float speed) {
        super.updateProgress(speed);
        if (task.stageList == null) {
            return;
        }

        switch (task.status) {
            // For status 2 the rate items are not rebuilt, so the row keeps the views it already
            // has.
            case 2:
                break;
            default:
                //End & Prepare
                contentLayout.removeAllViews();
                // Index of the first stage, in list order, whose stageValue is still above
                // task.progress, or MAX_VALUE when none is, so every icon later gets full alpha.
                // Example: progress 120 with stage values 100, 200 and 300 gives index 1.
                int currentStageIndex = Integer.MAX_VALUE;
                for (int i = 0; i < task.stageList.size(); i++) {
                    AchievementTask.Stage stage = task.stageList.get(i);
                    if (task.progress < stage.stageValue) {
                        currentStageIndex = i;
                        break;
                    }
                }

                for (int i = 0; i < task.stageList.size(); i++) {
                    AchievementTask.Stage stage = task.stageList.get(i);
                    // Inflating with a null root returns the item itself, which is added to
                    // contentLayout below with explicit params.
                    View rateView = View.inflate(context, R.layout.zt_achieve_rate_item_multi, null);
                    TextView rateTextView = rateView.findViewById(R.id.tv_rate);
                    SimpleDraweeView rateIcon = rateView.findViewById(R.id.iv_rate);
                    if (darkMode) {
                        ViewUtils2.applyTypeface(rateTextView);
                    } else {
                        rateTextView.setTextColor(Color.WHITE);
                    }

                    // The text follows the stage's own status. Status 1 shows the prepared string
                    // with highlight styling, and 3 picks the lamp variant of the end string when
                    // the stage has an effect image. Any other status shows the formatted stage
                    // value.
                    switch (stage.status) {
                        case 1:
                            rateTextView.setText(R.string.zt_achieve_stage_status_prepared);
                            if (darkMode) {
                                ViewUtils2.setHighlightStyle(rateTextView);
                            } else {
                                rateTextView.setTextColor(context.getResources().getColor(R.color.color_28eb99));
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(stage.effectWebp)) {
                                rateTextView.setText(R.string.zt_achieve_stage_status_end_lamp);
                            } else {
                                rateTextView.setText(R.string.zt_achieve_stage_status_end);
                            }
                            break;
                        default:
                            rateTextView.setText(formatValue(stage.stageValue));
                            break;
                    }
                    rateIcon.setImageURI(stage.previewUrl);
                    // In the example above, stage 0 stays opaque, stage 1 gets the highlight and
                    // stage 2 is dimmed to 0.4.
                    if (i < currentStageIndex) {
                        rateIcon.setAlpha(1.f);
                    } else if (i == currentStageIndex) {
                        //当前尚未达成的第一个阶段, 添加高亮
                        applyHighlight(rateIcon);
                    } else {
                        rateIcon.setAlpha(0.4f);
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );

                    // Centres a 40dp slot on the stage's point along the bar and clamps it inside
                    // the bar. Example: width 400, stage 50 of task 200 and dp(40) of 80 give
                    // 400*50/200 - 40 = 60. A stage at 200 gives 360, which is past the 320 limit,
                    // so it is pinned to 320 and aligned to the end. While progressView's measured
                    // width is 0, every item lands at 0 and is aligned to the start.
                    int leftMargin = (int) (progressView.getMeasuredWidth() * stage.stageValue / task.taskValue) - DensityUtils.dp(40) / 2;
                    if (leftMargin < 0) {
                        leftMargin = 0;
                        ((LinearLayout) rateView).setGravity(Gravity.START);
                        (rateTextView).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    } else if (leftMargin > progressView.getMeasuredWidth() - DensityUtils.dp(40)) {
                        leftMargin = progressView.getMeasuredWidth() - DensityUtils.dp(40);
                        ((LinearLayout) rateView).setGravity(Gravity.END);
                        (rateTextView).setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    }
                    lp.leftMargin = leftMargin;
                    contentLayout.addView(rateView, lp);
                }
                break;
        }
    }
}
