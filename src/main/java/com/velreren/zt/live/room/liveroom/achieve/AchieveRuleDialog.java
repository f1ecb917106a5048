package com.velreren.zt.live.room.liveroom.achieve;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;

/** The achievement tasks' rules: the room's rule text, closed by its button. */
public class AchieveRuleDialog extends BaseDialogFragment {

    @Override
    protected int getContentViewID() {
        return R.layout.zt_achieve_rule_dialog;
    }

    @Override
    protected void findViews(View view) {
        TextView ruleView = view.findViewById(R.id.tv_rule);
        ruleView.setText(LiveRoomDataManager.getInstance().getAchievementTaskData().rule);
        ViewUtils2.applyContentStyle(ruleView);
        ViewUtils2.applyBackground(view, DensityUtils.dp(8.0F));
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dp(280.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
