/*
 * Builds a full-size unlock overlay with a back button, an unlock button and a tip text, and
 * reports its display as a statistics pingback. initView inflates the layout, fills the tip from
 * the error message manager or a string resource, and routes clicks to the presenter with codes 1
 * for back and 36 for unlock. The container consumes every touch so nothing beneath reacts. A
 * pingback is sent once in initView when the context is an Activity and again on each screen size
 * change, with a block value chosen by orientation.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import java.util.HashMap;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;

public class PlayerUnlockLayer extends AbsPlayerMaskLayer implements PlayerUnlockContract.IView {
    /**
     * Receiver of click codes; the presenter's constructor sets it through setPresenter.
     */
    private AbsPlayerMaskPresenter mPresenter;

    public PlayerUnlockLayer(ViewGroup container) {
        super(container, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_unlock, null);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_buy_info_back);
        TextView unlockText = (TextView) mViewContainer.findViewById(R.id.unlock_text);
        TextView unlockTips = (TextView) mViewContainer.findViewById(R.id.unlock_tips);
        // A lookup result that is null or empty falls back to the bundled unlock description
        // string.
        String tips = PlayErrorMessageMgr.getInstance().getErrorMsgByV2ErrCode("1-3-A00000-512");
        if (TextUtils.isEmpty(tips)) {
            unlockTips.setText(mContext.getString(R.string.player_unlock_desc));
        } else {
            unlockTips.setText(tips);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: back click
                mPresenter.onClickEvent(1);
            }
        });
        unlockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 36: unlock click
                mPresenter.onClickEvent(36);
            }
        });
        
        // Returning true consumes each touch on the overlay, so gestures do not reach the player
        // views underneath while it is shown.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截事件传递
                return true;
            }
        });

        // Orientation is read from an Activity; with any other context no pingback is sent at
        // initialization.
        if(mContext instanceof Activity) {
            sendShowPingback(ScreenOrienUtils.isLandscape((Activity) mContext));
        }

    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaches any earlier attachment so repeated show calls do not add the container twice.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Guarded by mIsShowing so hiding an already hidden layer does nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int viewportWidth, int viewportHeight) {
        super.onScreenSizeChanged(isLandscape, viewportWidth, viewportHeight);
        // Every size change sends another show pingback, even when the orientation stays the same.
        sendShowPingback(isLandscape);
    }

    /**
     * 解锁layer展示
     */
    private void sendShowPingback(boolean isLandscape){
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "21");
        // Landscape and portrait use different block values, so the two orientations are counted
        // separately.
        map.put("block", isLandscape ? "911071_Player_UnlockTask2" : "911071_Player_UnlockTask1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
    }

    @Override
    public Object getIView() {
        return (PlayerUnlockContract.IView) this;
    }
}
