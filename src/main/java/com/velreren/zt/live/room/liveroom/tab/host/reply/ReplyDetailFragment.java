/*
 * Shows the replies under one host comment as a dialog: a full-height panel on the right in
 * landscape, or a bottom sheet in portrait. The comment ids arrive through the arguments bundle
 * written by the two factories and are read in onCreate, which also samples the screen mode once
 * into landscape. Content layout, window params, background and dismiss handling all follow that
 * one flag afterwards. The dialog registers for orientation-change notifications in onCreate and
 * unregisters in onDestroy, closing itself on any change instead of rebuilding its layout. The ids
 * reach the content view in initView.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.host.DialogBackListener;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.Map;

public class ReplyDetailFragment extends BaseDialogFragment implements NotificationCenter.NotificationObserver {

    private long hostCommentId;
    /**
     * Stays 0 when the dialog is opened through newInstance, because onCreate reads it only when
     * its key is present.
     */
    private long targetCommentId;
    private ReplyDetailView detailView;
    /**
     * Fixed in onCreate and never updated, so it must be set before the base class asks for the
     * content layout or window params.
     */
    private boolean landscape;

    DialogBackListener hostController;

    /**
     * Landscape paints a translucent solid color over the player, while portrait uses the shared
     * ViewUtils2 background; the divider is tinted in both cases.
     */
    private void updateLayout() {
        if (landscape) {
            findViewById(R.id.ll_reply_container).setBackgroundColor(getResources().getColor(R.color.color_86000000));
        } else {
            ViewUtils2.applyBackground(findViewById(R.id.ll_reply_container), 0.0F);
        }
        ViewUtils2.applyLineColor(findViewById(R.id.v_divider));
    }

    public static ReplyDetailFragment newInstanceWithTarget(long hostCommentId, long targetCommentId) {

        ReplyDetailFragment fragment = new ReplyDetailFragment();
        Bundle args = new Bundle();
        args.putLong("data_host_comment_id", hostCommentId);
        args.putLong("data_target_comment_id", targetCommentId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReplyDetailFragment newInstance(long hostCommentId) {
        ReplyDetailFragment fragment = new ReplyDetailFragment();
        Bundle args = new Bundle();
        args.putLong("data_host_comment_id", hostCommentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Any orientation change closes the dialog, since its layout, gravity and size were all
        // chosen from the orientation sampled in onCreate.
        if (id == R.id.NID_ON_ORIENTATION_CHANGED) {
            dismiss();
        }
    }

    @Override
    protected void findViews(View root) {
        detailView = root.findViewById(R.id.frd_content);
    }

    @Override
    protected int getContentViewID() {
        return landscape ? R.layout.zt_reply_detail_dialog_landscape : R.layout.zt_reply_detail_dialog;
    }

    @Override
    protected void initView() {

        findViewById(R.id.iv_reply_clse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the landscape layout has a close area beside the panel; tapping it dismisses just
        // like the close icon.
        if (landscape) {
            findViewById(R.id.close_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        updateLayout();
        detailView.setHostCommentId(hostCommentId, targetCommentId);
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        // Landscape docks to the right with full height; portrait docks to the bottom with its
        // height taken from the room's message limit.
        params.gravity = landscape ? Gravity.RIGHT : Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = !landscape ? LiveRoomDataManager.getInstance().getMessageLimit() : ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // Keeps the dialog from resizing or panning when the soft keyboard opens.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through one
        // of the factories.
        hostCommentId = getArguments().getLong("data_host_comment_id");
        if (getArguments().containsKey("data_target_comment_id")) {
            targetCommentId = getArguments().getLong("data_target_comment_id");
        }

        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
        landscape = LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE;

        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The host controller is told only about landscape dismissals, and is cleared so it is
        // notified at most once.
        if (hostController != null && landscape) {
            hostController.onDialogDismiss();
            hostController = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from the background logs another page show.
        Analytics.PingbackBuilder pingback = new Analytics.PingbackBuilder();
        pingback.setPage("replay_details");
        Analytics.sendPageShow(pingback.build());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            Window win = getDialog().getWindow();
            // Hides the status bar for the dialog window, and the flags below let the layout
            // extend under it.
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //布局延伸到状态栏下方
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setHostController(DialogBackListener controller) {
        this.hostController = controller;
    }
}
