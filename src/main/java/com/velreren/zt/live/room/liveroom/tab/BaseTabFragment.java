/*
 * Base for live-room tab fragments that runs the subclass's initData at most once per instance, as
 * soon as the view exists and the tab is shown. That happens at onViewCreated if the visible hint
 * is already set, in setUserVisibleHint when it turns true later, or when the
 * NID_TAB_INIT_VIEW_AND_DATA notification arrives while the view is alive, with hasInitViewAndData
 * guarding all three paths. It also builds overlay containers on top of the root view, but only
 * when that root is a RelativeLayout or FrameLayout; otherwise both container getters return null.
 */
package com.velreren.zt.live.room.liveroom.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public abstract class BaseTabFragment extends Fragment implements TabContainer, NotificationCenter.NotificationObserver {
    /**
     * Set in onViewCreated and never cleared, so setUserVisibleHint can initialise only once a
     * view has existed.
     */
    private boolean hasCreateView = false;
    /**
     * Never reset, not even in onDestroyView, so initData runs once per instance even if the view
     * is recreated.
     */
    private boolean hasInitViewAndData = false;

    private LinearLayout mPreCustomParent;
    private RelativeLayout mWebPluginParent;
    private View mRootView;

    protected LiveRoomManager mLiveRoomManager = null;

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // No view check is needed here, because the observer is registered in onViewCreated and
        // removed in onDestroyView, so this only fires while a view exists.
        if (id == R.id.NID_TAB_INIT_VIEW_AND_DATA) {
            if (!hasInitViewAndData) {
                initData();
                hasInitViewAndData = true;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /// implement TabContainer
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public RelativeLayout getContainer() {
        // Built lazily as a full-size transparent layer added last to the root, so it draws above
        // the root's other children; returns null when support() is false.
        if (support()) {
            if (null == mWebPluginParent) {
                mWebPluginParent = new RelativeLayout(getContext());
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mWebPluginParent.setLayoutParams(param);
                mWebPluginParent.setBackgroundColor(Color.TRANSPARENT);
                ((ViewGroup) mRootView).addView(mWebPluginParent);
            }
        }
        return mWebPluginParent;
    }

    @Override
    public LinearLayout getPreCustomContainer() {
        if (support()) {
            if (null == mPreCustomParent) {
                // mLiveRoomManager is dereferenced here, so setLiveRoomManager must be called
                // first; the manager's container is preferred and the fallback below is built only
                // when it returns null.
                mPreCustomParent = mLiveRoomManager.getPreCustomContainer(this);
            }
            if (null == mPreCustomParent) {
                mPreCustomParent = new LinearLayout(getContext());
                mPreCustomParent.setOrientation(LinearLayout.VERTICAL);
                mPreCustomParent.setGravity(Gravity.RIGHT);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pinned top-right inside the plugin layer with a 10dp right and 1dp top margin;
                // getContainer() creates that layer first if it does not exist yet.
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.rightMargin = DensityUtils.dp2px(10.0F);
                param.topMargin = DensityUtils.dp2px(1.0F);
                mPreCustomParent.setLayoutParams(param);
                getContainer().addView(mPreCustomParent);
            }
        }
        return mPreCustomParent;
    }

    public void dispatchMsg(List<MsgInfo> msgs) {
        // 空实现，接入业务方如果需要接收被动监听列表信息的话覆写就好了。
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);
        // Both containers belonged to the destroyed view; clearing them makes the getters build
        // fresh ones for the next view.
        mWebPluginParent = null;
        mPreCustomParent = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        hasCreateView = true;
        // Covers a tab that is already visible when its view is created; setUserVisibleHint covers
        // the opposite order.
        if (getUserVisibleHint()) {
            initData();
            hasInitViewAndData = true;
        }
        NotificationCenter.getInstance().addObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);
    }

    public abstract void initData();

    public void setLiveRoomManager(LiveRoomManager liveRoomManager) {
        mLiveRoomManager = liveRoomManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasCreateView) {
            if (!hasInitViewAndData) {
                initData();
                hasInitViewAndData = true;
            }
        }
    }

    public boolean support() {
        return (mRootView instanceof RelativeLayout) || (mRootView instanceof FrameLayout);
    }
}
