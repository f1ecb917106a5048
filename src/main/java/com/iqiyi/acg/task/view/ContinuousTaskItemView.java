/*
 * Draws one cell of a seven-day sign-in grid: the day title, a reward icon, the reward text and a
 * received mark. The constructor sizes cells from the screen width so that four cells and five
 * margins span a row. bindItem lays days 1–4 in one row and days 5–7 in the next, with day 7
 * spanning two cells. Each day's icon and reward text are fixed in bindItem, and only the received
 * flag switches between done and undone styles. bindItem must run after the view has been added to
 * a LinearLayout, because it casts the existing layout params.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.task.R;

public class ContinuousTaskItemView extends RelativeLayout{
    private Context context;
    private TextView titleView;
    private ImageView iconView;
    private TextView descriptionView;
    private ImageView statusView;

    /**
     * itemWidth is 83/375 of the screen width, and itemMargin is what remains after four cells,
     * split five ways.
     */
    private int itemWidth;
    private int itemMargin;


    public ContinuousTaskItemView(Context context) {
        this(context, null);
    }

    public ContinuousTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int width = DensityUtils.getScreenWidth(getContext());
        // For example, a 1080 px screen gives itemWidth 239 and itemMargin (1080 − 956) / 5 = 24.
        // Day 7 is then 239·2 + 24 = 502, so both rows measure 1028 px.
        itemWidth =  width * 83 / 375;
        itemMargin = (width - itemWidth * 4) / 5;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_continuous_task, this);
        titleView = findViewById(R.id.continuous_task_item_title_txt);
        iconView = findViewById(R.id.continuous_task_item_img);
        descriptionView = findViewById(R.id.continuous_task_item_description_txt);
        statusView = findViewById(R.id.continuous_task_item_status_img);
    }

    public void bindItem(int day, boolean isReceived) {
        // This needs LinearLayout.LayoutParams already in place, meaning the view must be added to
        // a LinearLayout parent before bindItem is called.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
        // Days 1 and 5 begin a row, so they get no left margin.
        lp.leftMargin = (day == 1 || day == 5) ? 0 : itemMargin;
        lp.width = day == 7 ? itemWidth * 2 + itemMargin : itemWidth;
        setLayoutParams(lp);
        String title = getResources().getString(R.string.continuous_task_item_title, day);
        String description = "";
        Drawable drawable = null;
        // A day outside 1–7 matches no case, so it keeps a null icon and empty text while still
        // getting a title.
        switch (day){
            case 1:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_chapter_done : R.drawable.icon_continuous_task_chapter_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_chapter) + "+1";
                break;
            case 2:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_fun_done : R.drawable.icon_continuous_task_fun_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_fun_1) + "+1";
                break;
            case 3:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_energy_done : R.drawable.icon_continuous_task_energy_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_energy) + "+20";
                break;
            case 4:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_chapter_done : R.drawable.icon_continuous_task_chapter_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_chapter) + "+3";
                break;
            case 5:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_fun_done : R.drawable.icon_continuous_task_fun_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_fun_2) + "+1";
                break;
            case 6:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_energy_done : R.drawable.icon_continuous_task_energy_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_energy) + "+10";
                break;
            case 7:
                drawable = getResources().getDrawable(isReceived ? R.drawable.icon_continuous_task_fun3_done : R.drawable.icon_continuous_task_fun3_undone);
                description = getResources().getString(R.string.continuous_task_item_reward_fun_3) + "+1";
                break;
        }
        titleView.setTextColor(getResources().getColor(isReceived ? R.color.task_continuous_item_title_done : R.color.task_continuous_item_undone));
        titleView.setText(title);
        descriptionView.setTextColor(getResources().getColor(isReceived ? R.color.task_continuous_item_description_done : R.color.task_continuous_item_undone));
        descriptionView.setText(description);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // The icon is 100 dp wide for the double-width day 7 and 55 dp for every other day.
        layoutParams.width = DensityUtils.dip2px(day == 7 ? 100.0f : 55.0f);
        iconView.setLayoutParams(layoutParams);
        iconView.setBackground(drawable);
        // The status image appears only once the reward has been received.
        int visible = isReceived ? VISIBLE : View.GONE;
        statusView.setVisibility(visible);
        invalidate();
    }
}
