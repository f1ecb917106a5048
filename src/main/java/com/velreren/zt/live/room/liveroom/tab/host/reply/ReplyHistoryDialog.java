/*
 * Shows the user's reply history as a dialog and opens a reply detail for a tapped item. The
 * landscape flag, read once in onCreate, picks the layout, gravity, height, the extra close area
 * and the header background. Any orientation-change notification dismisses the dialog instead of
 * re-laying it out; the observer is added in onCreate and removed in onDestroy. Tapping an item
 * hides this dialog, shows ReplyDetailFragment, and shows the dialog again when the fragment
 * reports its dismissal.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryItem;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.host.DialogBackListener;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.Map;

public class ReplyHistoryDialog extends BaseDialogFragment implements NotificationCenter.NotificationObserver {
    /**
     * Fixed when the dialog is created; an orientation change dismisses the dialog instead of
     * updating this flag.
     */
    private boolean isLandscape;
    DialogBackListener hostListener;
    private ReplyHistoryMsgView historyView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
        isLandscape = LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE;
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
        // The host listener is told only in landscape, and is cleared so it fires at most once.
        if (hostListener != null && isLandscape) {
            hostListener.onDialogDismiss();
            hostListener = null;
        }
    }

    public void setHostListener(DialogBackListener listener) {
        this.hostListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Fullscreen window flags and a stable fullscreen layout apply each time the dialog
            // starts.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> param) {
        if (id == R.id.NID_ON_ORIENTATION_CHANGED) {
            dismiss();
        }
    }

    @Override
    protected void findViews(View rootView) {
        historyView = (ReplyHistoryMsgView) rootView.findViewById(R.id.history_view);
        historyView.setOnMsgClickCallback(new ReplyHistoryMsgAdapter.OnMsgClickCallback() {
            @Override
            public void onMsgClick(ReplyHistoryItem item) {
                // Requires SimpleLiveRoomActivity because its support fragment manager shows the
                // detail fragment.
                if (item != null && getActivity() != null &&
                    getActivity() instanceof SimpleLiveRoomActivity) {
                    // The content ID arrives as a string; Long.parseLong throws
                    // NumberFormatException if it is not a number.
                    final ReplyDetailFragment fragment = ReplyDetailFragment.newInstanceWithTarget(item.getRootCommentId(), Long.parseLong(item.getContentId()));
                    if (getDialog() != null) {
                        // The dialog is hidden rather than dismissed, so it keeps its state and
                        // can be shown again.
                        getDialog().hide();
                    }
                    fragment.setHostController(new DialogBackListener() {
                        @Override
                        public void onDialogShow() {

                        }

                        @Override
                        public void onDialogDismiss() {
                            // Brings the history back when the detail closes, provided the dialog
                            // still exists.
                            if (getDialog() != null) {
                                getDialog().show();
                            }
                        }
                    });
                    fragment.show(((SimpleLiveRoomActivity) getActivity()).getSupportFragmentManager(),
                        "ReplyDetailFragment");
                }
            }
        });
    }

    @Override
    protected int getContentViewID() {
        // Landscape and portrait use separate layouts, so the view IDs used below must exist in
        // both, except close_area, which only landscape looks up.
        return isLandscape ? R.layout.zt_reply_history_dialog_landscape : R.layout.zt_reply_history_dialog;

    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_reply_clse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (isLandscape) {
            findViewById(R.id.close_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        setupHeader();
        // Headers are styled before the history request starts.
        historyView.loadHistory();
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = isLandscape ? Gravity.RIGHT : Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Portrait height comes from the room's message limit; landscape fills the full height at
        // the right edge.
        params.height = isLandscape ? WindowManager.LayoutParams.MATCH_PARENT
            : LiveRoomDataManager.getInstance().getMessageLimit();
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    private void setupHeader() {
        ViewUtils2.applyTitleStyle((TextView) findViewById(R.id.tv_title));
        if (isLandscape) {
            findViewById(R.id.layout_container).setBackgroundColor(getResources().getColor(R.color.color_86000000));
        } else {
            ViewUtils2.applyBackground(findViewById(R.id.layout_container), 0f);
        }
        ViewUtils2.applyLineColor(findViewById(R.id.divider));
    }
}
