/*
 * A bottom-anchored dialog that shows the achievement task list, with its height taken from
 * LiveRoomDataManager's message limit. findViews sets the title from the shared task data and
 * wires the embedded AchieveDetailView. A task tap sends a click pingback, dismisses the dialog,
 * then passes the task to the listener given through setItemClickListener2. initView wires the
 * rule and close icons, and onResume sends a show pingback on every resume. Layout and window
 * attributes come from the BaseDialogFragment overrides getContentViewID and onConfigWindow.
 */
package com.velreren.zt.live.room.liveroom.achieve;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

public class AchieveDetailFragment extends BaseDialogFragment {
    /**
     * Stays null until setItemClickListener2 is called; a tap without it still logs and dismisses.
     */
    private AchieveDetailListener listener = null;

    /**
     * The argument Bundle is empty; all content is read from LiveRoomDataManager when the views
     * are set up.
     */
    public static AchieveDetailFragment newInstance() {
        AchieveDetailFragment fragment = new AchieveDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void findViews(View mRootView) {
        TextView tv1 = (TextView) findViewById(R.id.tv_title);
        // The title is read once from the manager's current task data and is not refreshed by
        // later updates.
        tv1.setText(LiveRoomDataManager.getInstance().getAchievementTaskData().title);
        ViewUtils2.applyTitleStyle(tv1);

        //任务相关
        AchieveDetailView achieveDetailView = mRootView.findViewById(R.id.achieve_view);
        achieveDetailView.setItemClickListener(new AchieveDetailListener() {
            @Override
            public void onTaskClick(AchievementTask task) {
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setPage("half_screen");
                builder.setBlock("achievement_task");
                builder.setSeat("boost_achievement");
                // The task id, turned into a string, becomes the pingback item id.
                builder.setItemId(String.valueOf(task.id));
                Analytics.sendClickPingback(builder.build());

                // Dismissal is requested before the listener runs, so the listener acts while the
                // dialog is already closing.
                dismiss();

                if (listener != null) {
                    listener.onTaskClick(task);
                }
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_achieve_detail_fragment;
    }

    @Override
    protected void initView() {
        //成就榜规则，说明
        findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchieveRuleDialog dialog = new AchieveRuleDialog();
                // Shown with the fragment manager that hosts this fragment, under the tag
                // achieve_dialog, while this dialog stays open.
                dialog.show(getFragmentManager(), "achieve_dialog");
            }
        });

        //关闭
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewUtils2.applyBackground(findViewById(R.id.ll_achieve_root), 15.0F);
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is not a wrap or match constant but whatever value getMessageLimit returns.
        params.height = LiveRoomDataManager.getInstance().getMessageLimit();
        // Uses the platform's input-method window animation for showing and hiding.
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // ADJUST_NOTHING means a soft keyboard neither resizes nor pans this window.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the no-title style and
        // theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
        builder.setPage("half_screen");
        builder.setBlock("achievement_task");
        Analytics.sendShowPingback(builder.build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Either the dialog or its window may be missing, and both are checked before use.
        if (getDialog() != null && getDialog().getWindow() != null) {
            View decorView = getDialog().getWindow()
                                        .getDecorView();
            // Lets the content lay out behind the status bar while keeping the insets stable.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void setItemClickListener2(AchieveDetailListener listener) {
        this.listener = listener;
    }

}
