/*
 * A full-height side panel used in landscape. It inflates its own layout, shows the shared task
 * title and embeds AchieveDetailView. A task tap sends a full_screen click pingback, passes the
 * task to the callback, then closes the DialogSheet given through setDialogSheet. The close area
 * closes the same sheet, and the rule icon opens AchieveRuleDialog. Attaching to a window sends a
 * show pingback. Both callback and sheet are optional and are checked for null where they are
 * used.
 */
package com.velreren.zt.live.room.liveroom.achieve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;

public class AchieveDetailPanel extends LinearLayout implements View.OnClickListener {
    private AchieveDetailListener callback;
    private DialogSheet dialogSheet;

    public AchieveDetailPanel(Context context) {
        this(context, null);
    }

    public AchieveDetailPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchieveDetailPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                      .inflate(R.layout.zt_achieve_detail_panel, this, true);
        // setupViews runs inside the constructor, so the title is read from LiveRoomDataManager at
        // creation and never refreshed.
        setupViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sent on every attach, not once per panel instance.
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
        builder.setPage("full_screen");
        builder.setBlock("achievement_task");
        Analytics.sendShowPingback(builder.build());
    }


    private void closeSheet() {
        // Does nothing until setDialogSheet has been called.
        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_area) {
            closeSheet();
        } else if (v.getId() == R.id.iv_rule) {
            AchieveRuleDialog dialog = new AchieveRuleDialog();
            // Needs the panel's context to be a FragmentActivity; any other context makes this
            // cast throw.
            dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "achieve_dialog");
        }
    }

    public void setupViews() {
        //设置背景
        setBackgroundResource(R.drawable.bg_achieve_panel);

        //设置标题
        TextView tv1 = findViewById(R.id.tv_title);
        tv1.setText(LiveRoomDataManager.getInstance().getAchievementTaskData().title);

        //成就榜规则，说明
        findViewById(R.id.iv_rule).setOnClickListener(this);
        //关闭
        findViewById(R.id.close_area).setOnClickListener(this);

        //任务相关
        AchieveDetailView achieveDetailView = findViewById(R.id.achieve_view);
        achieveDetailView.setItemClickListener(new AchieveDetailListener() {
            @Override
            public void onTaskClick(AchievementTask task) {
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setPage("full_screen");
                builder.setBlock("achievement_task");
                builder.setSeat("boost_achievement");
                builder.setItemId(String.valueOf(task.id));
                Analytics.sendClickPingback(builder.build());

                // The callback runs before the sheet closes, the reverse of AchieveDetailFragment,
                // which dismisses first.
                if (callback != null) {
                    callback.onTaskClick(task);
                }

                //关闭侧边窗
                closeSheet();
            }
        });
    }


    public void setCallback(AchieveDetailListener callback) {
        this.callback = callback;
    }


    /**
     * Without this, task taps and the close area leave the sheet open.
     */
    public void setDialogSheet(DialogSheet dialogSheet) {
        this.dialogSheet = dialogSheet;
    }

}
