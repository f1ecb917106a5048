/*
 * Bottom-anchored dialog that hosts a channel list built in code as a ChannelPanelView. Once the
 * activity is created, it loads channels for the studio id in its arguments and posts
 * NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED with true; it posts false when the view is destroyed.
 * Picking a channel is broadcast as NID_MULTI_CHANNEL_SWITCHED, and the panel's hide timeout
 * dismisses the dialog. The window height comes from the message limit in LiveRoomDataManager. It
 * is recomputed on NID_BOTTOM_HEIGHT_CHANGED, which is observed only between onResume and onPause.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.TabCallback;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ChannelPanelDialogFragment extends BaseDialogFragment implements TabCallback, NotificationCenter.NotificationObserver {

    private ChannelPanelView panelView;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * One listener instance is kept for the fragment's life and handed to every loadChannels call.
     */
    private final ChannelPanelView.ChannelSelectionListener panelListener = new ChannelPanelView.ChannelSelectionListener() {
        @Override
        public void onChannelSelected(ChannelInfo info) {
            NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_SWITCHED, info);
        }

        @Override
        public void onHideTimeout() {
            // The state-loss variant avoids the exception a plain dismiss throws when the timeout
            // fires after the fragment's state was saved.
            dismissAllowingStateLoss();
        }
    };


    @Override
    public boolean canPraise() {
        return true;
    }

    private void postListVisibility(boolean isVisible) {
        NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED, isVisible);
    }

    public static ChannelPanelDialogFragment newInstance(long studioId) {
        ChannelPanelDialogFragment fragment = new ChannelPanelDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onActivityCreated. A fragment made without these
        // arguments loads no channels but still posts visibility.
        args.putLong("liveroom_studioid", studioId);
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshPanel() {
        if (panelView != null) {
            ViewUtils2.setAlpha(panelView, 0.f);
            panelView.refreshTheme();
        }
    }

    void loadChannels(long studioId) {
        // Does nothing until onCreateView has created the panel. onActivityCreated runs after it,
        // so the call made there reaches the panel.
        if (panelView != null) {
            panelView.loadChannels(studioId, false, panelListener);
        }
    }


    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_BOTTOM_HEIGHT_CHANGED) {
            // Each guard returns quietly when the dialog, its window or its attributes are not
            // there.
            if (getDialog() == null) {
                return;
            }
            if (getDialog().getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            if (windowParams == null) {
                return;
            }
            // This is the same formula as in onConfigWindow, so both must change together. A
            // message limit of 1000 with dp(40.5f) giving 81 yields 919, and a limit of 0 or less
            // falls back to dp(457).
            windowParams.height = LiveRoomDataManager.getInstance()
                    .getMessageLimit() > 0 ? LiveRoomDataManager.getInstance().getMessageLimit() - DensityUtils.dp(40.5f) : DensityUtils.dp(457);
            getDialog().getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadChannels(bundle.getLong("liveroom_studioid"));
        }
        postListVisibility(true);
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = LiveRoomDataManager.getInstance()
                .getMessageLimit() > 0 ? LiveRoomDataManager.getInstance().getMessageLimit() - DensityUtils.dp(40.5f) : DensityUtils.dp(457);
        params.dimAmount = 0.f;
        // Touches outside the window go to the windows behind it. With no dim and outside-cancel
        // off, the content behind stays visible and usable without closing the panel.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getContentViewID() {
        // No layout resource is given; the content view is the ChannelPanelView returned from
        // onCreateView.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panelView = new ChannelPanelView(getContext(), true);
        refreshPanel();
        return panelView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViews(View contentView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the true posted in onActivityCreated.
        postListVisibility(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The listener set through setOnDismissListener runs after the base handling and
            // receives the same dialog.
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removal pairs with the add in onResume, so height changes are not applied while the
        // fragment is paused.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_BOTTOM_HEIGHT_CHANGED);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_BOTTOM_HEIGHT_CHANGED);
    }

    void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
