/*
 * Builds a mask layer that covers the player, swallows every touch and turns taps into numeric
 * click ids for its presenter. show does nothing until initView has inflated mViewContainer. show
 * removes any earlier copy, adds the container to the parent at full size and then sends a display
 * pingback; hide removes it only while mIsShowing says it is attached. Taps on the know text or
 * the container send 32 and the cast-detail text sends 33, each through the presenter given to
 * setPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import org.velreren.basecore.utils.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;

public class QimoAdBlockLayer extends AbsPlayerMaskLayer implements QimoAdBlockContract$IView {
    private TextView mKnowText;
    private TextView mTvCastDetailText;
    /**
     * Set by setPresenter; every click handler checks it for null, so taps before it is set are
     * dropped.
     */
    private AbsPlayerMaskPresenter mPresenter;

    public QimoAdBlockLayer(ViewGroup parentView) {
        // mContext, mParentView, mViewContainer and mIsShowing are inherited from the base layer
        // rather than declared here.
        super(parentView, null);
    }

    @Override
    public QimoAdBlockContract$IView getIView() {
        // Returns itself so the presenter can reach renderWithData through the view contract.
        return this;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, mViewContainer stays null and a later show
        // returns at once.
        if (mContext == null) {
            return;
        }
        // Inflated with no root, so the layout params used are the ones show passes to addView.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_qimo_ad, null);
        mKnowText = (TextView)mViewContainer.findViewById(R.id.player_msg_layer_qimo_ad_blocked_know);
        mTvCastDetailText = (TextView) mViewContainer.findViewById(R.id.player_msg_player_qimo_ad_block_tv_cast);
        // Returning true consumes every touch, so none reaches the player below. This runs for
        // each MotionEvent of a gesture, not once per tap; only the up event sends 32.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mPresenter != null) {
                    mPresenter.onClickEvent(32);
                }
                return true;
            }
        });
        // The know text sends the same 32 as a tap elsewhere on the mask; the presenter then hides
        // the layer and forwards the id.
        mKnowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(32);
                }
            }
        });

        // The cast-detail text is the only control that sends 33.
        mTvCastDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(33);
                }
            }
        });

    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removing first stops a second show from adding a container that already has a parent,
        // which addView would reject.
        hide();
        super.show();
        // mIsShowing becomes true only when the container was really added; with no parent it
        // stays false, yet the pingback below is still sent.
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
        sendDisplaykPingback();

    }

    @Override
    public void hide() {
        // The flag guard lets hide be called any number of times; only the first call after a show
        // removes the view.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        // Reflects only this layer's own add and remove calls.
        return mIsShowing;
    }

    /**
     * Reports that the mask was shown: block is cast_ad, rpage is full_ply in landscape and
     * half_ply otherwise, and t is the string 21, all sent with the LONGYUAN url type.
     */
    private void sendDisplaykPingback() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("block", "cast_ad");
        if (ScreenTool.isLandScape(mContext)) {
            map.put("rpage", "full_ply");
        } else {
            map.put("rpage", "half_ply");
        }
        map.put("t", String.valueOf(21));
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);

    }
}
