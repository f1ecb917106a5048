/*
 * Shows an achievement task that is reached in one step. The constructor pins contentLayout to the
 * parent's right edge with wrap width and a 5dp left margin, and lays progressView out to the left
 * of the view with id container_progress_rate. bindTask then fills contentLayout with one rate
 * item for the task's target value and preview icon, always highlighted. The status label and mark
 * are set only when the task has a non-empty effectWebp, and only for statuses 1, 2 and 3.
 */
package com.velreren.zt.live.room.liveroom.achieve.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 一次到位
 */
public class AchieveDetailSingleHolder extends AchieveDetailHolder {
    public AchieveDetailSingleHolder(@NonNull View itemView, boolean darkMode) {
        super(itemView, darkMode);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = DensityUtils.dp(5);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams pakLp = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        pakLp.addRule(RelativeLayout.LEFT_OF, R.id.container_progress_rate);
    }

    @Override
    public void bindTask(AchievementTask task) {
        super.bindTask(task);
        // Clearing first means a repeated bind leaves one rate item instead of adding another.
        contentLayout.removeAllViews();

        // With a non-null root, View.inflate attaches the layout and returns that root, so
        // rateView is contentLayout itself and the lookups below find the item just added.
        View rateView = View.inflate(context, R.layout.zt_achieve_rate_item_single, contentLayout);
        TextView rateTextView = rateView.findViewById(R.id.tv_rate);
        SimpleDraweeView rateIcon = rateView.findViewById(R.id.iv_rate);

        rateTextView.setText(formatValue(task.taskValue));
        rateIcon.setImageURI(task.previewUrl);
        applyHighlight(rateIcon);

        if (!TextUtils.isEmpty(task.effectWebp)) {
            switch (task.status) {
                case 1:
                    statusView.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.VISIBLE);
                    statusView.setTextColor(Color.WHITE);
                    statusView.setText(R.string.zt_achieve_status_prepared);
                    break;
                case 2:
                    statusView.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.GONE);
                    statusView.setTextColor(Color.BLACK);
                    statusView.setText(R.string.zt_achieve_status_ing);
                    break;
                case 3:
                    statusView.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.VISIBLE);
                    statusView.setTextColor(Color.WHITE);
                    statusView.setText(R.string.zt_achieve_status_end);
                    break;
                default:
                    break;
            }
        }
    }
}
