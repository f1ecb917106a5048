/*
 * Draws one day cell of a seven-day free-task strip, using a server DailyTaskBean. bindItem
 * reduces the consecutive-day count modulo 7 to find the current position in the week and takes
 * this day's reward from fuliTrDetailList. Days already passed get the done icon, and other days
 * get the reward's labelUrl image. When the user is logged in, the current day is highlighted and
 * later days are dimmed. Cell sizing matches the four-per-row grid with a double-width day 7, so
 * the view must already sit in a LinearLayout.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskUtils;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public class GeneralFreeTaskItemView extends RelativeLayout{
    private Context context;
    private TextView titleView;
    private SimpleDraweeView iconView;
    private TextView descriptionView;
    private ImageView nextRewardView;

    private int itemWidth;
    private int itemMargin;

    public GeneralFreeTaskItemView(Context context) {
        this(context, null);
    }

    public GeneralFreeTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralFreeTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int width = DensityUtils.getScreenWidth(getContext());
        itemWidth =  width * 83 / 375;
        itemMargin = (width - itemWidth * 4) / 5;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_general_free_task, this);
        titleView = findViewById(R.id.continuous_task_item_title_txt);
        iconView = findViewById(R.id.continuous_task_item_img);
        descriptionView = findViewById(R.id.continuous_task_item_description_txt);
        nextRewardView = findViewById(R.id.general_free_task_next_reward);
    }

    public void bindItem(int day, UserPointTask.DataBean.DailyTaskBean dailyTaskBean) {
        // For example, 9 consecutive days gives 2, so days 1–2 count as done and day 3 is current;
        // 7 gives 0.
        int consecutiveDays = dailyTaskBean.getConsecutive_days() % 7;
        // A count that is a multiple of 7 with complete_num 1 marks a finished week. The icon
        // check below then shows days 2–7 as done, while day 1 falls through to the label image.
        boolean isFinalDayComplete = (consecutiveDays == 0) && dailyTaskBean.getComplete_num() == 1;
        boolean lastDayForAllFreeTask = AcgTaskManager.INSTANCE.isLastDayForAllFreeTask();
        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
        lp.width = day == 7 ? itemWidth * 2 + itemMargin : itemWidth;
        lp.leftMargin = (day == 1 || day == 5) ? 0 : itemMargin;
        setLayoutParams(lp);
        String title = getResources().getString(R.string.general_free_task_item_title, day);
        String description = "";

        UserPointTask.DataBean.ContinuousItemBean continuousItemBean = null;
        if (dailyTaskBean.fuliTrDetailList != null) {
            // Guards the list index. A day with no list entry gets no title, text or icon image.
            if (day - 1 < dailyTaskBean.fuliTrDetailList.size()) {
                continuousItemBean = dailyTaskBean.fuliTrDetailList.get(day - 1);
            }
        }

        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(day == 7 ? 110.0f : 40.0f);
        iconView.setLayoutParams(layoutParams);

        if (continuousItemBean != null) {
            String name = TextUtils.isEmpty(continuousItemBean.shortName) ? continuousItemBean.itemName : continuousItemBean.shortName;
            // A count above 1 is appended, for example "name+3"; a count of 1 or less shows the
            // name alone. shortName is used when it is non-empty, and itemName otherwise.
            if (continuousItemBean.itemCount > 1) {
                description = name + "+" + continuousItemBean.itemCount;
            } else {
                description = name;
            }
            if (day <= consecutiveDays || (day != 1 && isFinalDayComplete)) {
                Uri uri = Uri.parse("res://com.iqiyi.acg.task/" + R.drawable.icon_general_free_task_done);
                iconView.setImageURI(uri);
            } else {
                if (!TextUtils.isEmpty(continuousItemBean.labelUrl)) {
                    TaskUtils.loadImage(iconView, continuousItemBean.labelUrl);
                }
            }
            titleView.setText(title);
            descriptionView.setText(description);
        }

        if (UserInfoModule.isLogin()) {
            // The current day is the one after the completed days; for example, 2 consecutive days
            // makes day 3 current.
            boolean isCurrentDay = day == consecutiveDays + 1;

            // When isLastDayForAllFreeTask is true, no day is highlighted.
            if (isCurrentDay && !lastDayForAllFreeTask) {
                titleView.setTextColor(getResources().getColor(R.color.task_continuous_item_title_done));
                descriptionView.setTextColor(getResources().getColor(R.color.task_continuous_item_title_done));
                nextRewardView.setVisibility(dailyTaskBean.getComplete_num() == 1 ? View.VISIBLE : View.GONE);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.task_continuous_duration_tip));
                descriptionView.setTextColor(getResources().getColor(R.color.task_continuous_duration_tip));
                nextRewardView.setVisibility(View.GONE);
            }
            // Days up to the current one keep full opacity and later days drop to 0.6. On the last
            // free-task day the current cell is dimmed as well. Logged-out users keep the layout's
            // default colors and opacity.
            iconView.setAlpha((day <= consecutiveDays + 1 && !(lastDayForAllFreeTask && day == consecutiveDays + 1)) ? 1.0f : 0.6f);
        }

        invalidate();
    }
}
