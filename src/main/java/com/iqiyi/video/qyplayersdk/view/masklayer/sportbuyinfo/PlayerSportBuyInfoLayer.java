/*
 * Builds a full-size mask view offering to buy, or log in for, a sports membership, and forwards
 * each tap to its presenter as a numeric event code. initView inflates the layout and wires the
 * listeners, so it must run before show; until then show does nothing. setPresenter must be called
 * before any tap, because the listeners call the presenter directly. show attaches the container
 * to fill the parent and hide detaches it, with mIsShowing recording whether it is attached.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerSportBuyInfoLayer extends AbsPlayerMaskLayer implements PlayerSportBuyInfoContract$IView {

    private AbsPlayerMaskPresenter mPresenter;

    public PlayerSportBuyInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mViewContainer = (RelativeLayout) inflater.inflate(R.layout.qiyi_sdk_player_mask_layer_sport_buyinfo, null);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_msg_layer_buy_info_back);

        RelativeLayout buy_sport_vip = (RelativeLayout) mViewContainer.findViewById(R.id.buy_sport_vip);
        RelativeLayout login_sport_vip = (RelativeLayout) mViewContainer.findViewById(R.id.login_sport_vip);
        // When the user is already logged in, only the buy row stays visible; a GONE view takes no
        // clicks, so the login listener below cannot fire.
        if(PlayerPassportUtils.isLogin()){
            login_sport_vip.setVisibility(View.GONE);

        }

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends 1, the buy row sends 30 and the login row sends 19; the presenter's
                // listener interprets these codes.
                mPresenter.onClickEvent(1);
            }
        });
        buy_sport_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(30);
            }
        });
        login_sport_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(19);
            }
        });
        // Consuming every touch keeps taps from passing through the mask to the player views
        // beneath it.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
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
        // Detaching first keeps the container from being added while it still has a parent, which
        // Android rejects with an exception.
        hide();
        //show主界面
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // The mIsShowing check makes hide a no-op when the view is not attached, so repeated calls
        // are harmless.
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
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null)
            mPipViewContextTxt.setText(R.string.player_pip_vip_buy_tips);
    }

    @Override
    public PlayerSportBuyInfoContract$IView getIView() {
        return this;
    }
}
