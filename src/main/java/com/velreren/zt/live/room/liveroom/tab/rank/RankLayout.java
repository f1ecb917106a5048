/*
 * A pull-to-refresh container whose content is a CoordinatorLayout built from a layout resource. A
 * coloured header view is added only when refresh is enabled. The caller decides whether pulling
 * down or up is allowed through a PullCallback; with no callback set, both directions are refused.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.ptr.header.HeaderWithSkin;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;

public class RankLayout extends PtrAbstractLayout<CoordinatorLayout> {

    public RankLayout(Context context) {
        super(context);
        init();
    }
    public RankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The refresh header is set up before the content. initRefreshView returns at once when
     * enableRefresh is false, leaving no header.
     */
    private void init() {
        initRefreshView();
        initContentView();
    }

    private void initContentView() {
        CoordinatorLayout contentView = new CoordinatorLayout(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_rank_refresh_view, contentView, true);
        // The value passed is 10 in PORTRAIT_FULL screen mode and 0 otherwise. It is read once at
        // construction, so a later change of screen mode is not reflected here.
        ViewUtils2.applyBackground(contentView,  LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL ? 10 :  0);
        setContentView(contentView);
    }

    private void initRefreshView() {
        if (!enableRefresh) {
            return;
        }

        HeaderWithSkin headerCommon = new HeaderWithSkin(getContext());
        headerCommon.setAnimColor(
                getContext().getResources().getColor(R.color.color_00cc36));
        headerCommon.setLayoutParams(new PtrAbstractLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                headerCommon.getOriginHeight()));
        setRefreshView(headerCommon);
        // The indicator's header height is set to the header view's own original height, so pull
        // distances are measured against that header.
        mPtrIndicator.setHeaderHeight(headerCommon.getOriginHeight());
    }

    private PullCallback mPullCallback = null;

    public void setPullCallback(PullCallback callback) {
        mPullCallback = callback;
    }

    @Override
    protected boolean canPullDown() {

        // Returns false until setPullCallback has been called, so the pull-down gesture is blocked
        // by default.
        if (mPullCallback != null) {
            return mPullCallback.canPullDown();
        }
        return false;
    }

    @Override
    protected boolean canPullUp() {
        if ( mPullCallback != null) {
            // canPullUp is answered by the callback's canPullUp2 method.
            return mPullCallback.canPullUp2();
        }
        return false;
    }

    public interface PullCallback {
        boolean canPullUp2();
        boolean canPullDown();
    }
}
