package com.velreren.zt.live.room.liveroom.channel;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

/**
 * The channel the room plays: the one last chosen in a channel panel. As the room's channel
 * controller it opens the channel panel (the dialog at the screen's bottom) on each toggle and
 * closes it on the next one.
 */
public class ChannelHelper implements ChannelController, NotificationCenter.NotificationObserver {
    private static final String TAG = "channel_panel";
    private static long currentStudioId;
    private static String currentLiveTrackId;

    private final FragmentActivity activity;
    private ChannelDismissListener dismissListener;

    public ChannelHelper(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_CHANNEL_TOGGLE);
    }

    @Override
    public void setDismissListener(ChannelDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id != R.id.NID_MULTI_CHANNEL_TOGGLE) {
            return;
        }
        if (findPanel() != null) {
            dismiss();
            return;
        }
        // The room's key is its studio id (a switched channel's studio id opens as the room id).
        ChannelPanelDialogFragment panel = ChannelPanelDialogFragment.newInstance(
                NumberUtils.parseLong(LiveRoomDataManager.getInstance().getRoomKey(), 0L));
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        panel.show(activity.getSupportFragmentManager(), TAG);
    }

    private ChannelPanelDialogFragment findPanel() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof ChannelPanelDialogFragment ? (ChannelPanelDialogFragment) fragment : null;
    }

    @Override
    public void dismiss() {
        ChannelPanelDialogFragment panel = findPanel();
        if (panel != null) {
            panel.dismissAllowingStateLoss();
        }
    }

    @Override
    public void release() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_CHANNEL_TOGGLE);
        dismiss();
    }

    public static void setCurrentChannel(long studioId, String liveTrackId) {
        currentStudioId = studioId;
        currentLiveTrackId = liveTrackId;
    }

    public static boolean isCurrentChannel(ChannelInfo info) {
        return info != null && info.getStudioId() == currentStudioId
                && TextUtils.equals(info.getLiveTrackId(), currentLiveTrackId);
    }
}
