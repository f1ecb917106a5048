/*
 * Mask layer that covers the player with buying options and turns taps on its controls into
 * numeric event codes for the presenter. initView inflates the layout, swallows every touch on the
 * container and routes all five controls to one click handler. The presenter calls renderWithData
 * with a BuyInfo: login state and coupon fields decide whether the login row, the coupon row or
 * neither is shown, and a promotion tip is placed so it starts at the horizontal centre of the buy
 * VIP button. show and hide attach and detach the container on the parent view, with mIsShowing
 * tracking whether it is attached. renderWithData uses the view fields without null checks, so
 * initView must have run with a non-null context first.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerFunBuyInfoLayer extends AbsPlayerMaskLayer implements PlayerFunBuyInfoContract$IView, View.OnClickListener {

    private TextView mBuyVip;
    private TextView mBuyFun;
    private LinearLayout mLogin;
    private LinearLayout mUseCoupon;
    private TextView mUseCouponText;
    private TextView mPromotionTip;
    private AbsPlayerMaskPresenter mPresenter;


    public PlayerFunBuyInfoLayer(ViewGroup viewGroup) {
        super(viewGroup, null);
    }

    @Override
    public void initView() {
        // With no context nothing is inflated and the view fields stay unset.
        if (mContext == null) {
            return;
        }

        // Inflating with a null root drops the XML root's layout params, so show supplies
        // MATCH_PARENT params when it adds the container.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_fun_buy_info_layer, null);
        mBuyVip = (TextView) mViewContainer.findViewById(R.id.buy_vip);
        mBuyFun = (TextView) mViewContainer.findViewById(R.id.buy_fun);
        mLogin = (LinearLayout) mViewContainer.findViewById(R.id.login_linear);
        // mBackImg is an inherited field, filled here like the others.
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.back);
        mUseCoupon = (LinearLayout) mViewContainer.findViewById(R.id.use_coupon_linear);
        mUseCouponText = (TextView) mViewContainer.findViewById(R.id.use_coupon);
        mPromotionTip = (TextView) mViewContainer.findViewById(R.id.promotion_tip);

        // Consume all touches so they don't pass through the mask layer.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // All five controls share onClick, which tells them apart by view id.
        mBuyVip.setOnClickListener(this);
        mBuyFun.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mUseCoupon.setOnClickListener(this);
    }

    @Override
    public PlayerFunBuyInfoContract$IView getIView() {

        return this;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaching first means a second show call re-adds the container instead of adding a view
        // that already has a parent, which Android rejects with an exception.
        hide();
        super.show();
        // mIsShowing becomes true only when a parent actually received the container.
        if (mParentView != null) {
            mParentView.addView(this.mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Removes the container only when this layer attached it, so calling hide twice or before
        // show does nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(this.mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        super.onScreenSizeChanged(isFullScreen, width, height);

        // The buy VIP button's position and width can change with the new size, so the tip's
        // margin is recomputed.
        updatePromotionTextPosition();
    }


    public void updatePromotionTextPosition() {

        if (mBuyVip != null && mPromotionTip != null) {

            // Posting defers the read until after layout, so getLeft and getWidth hold current
            // values; for example, left 200 and width 160 give a leftMargin of 200 + 80 = 280.
            mPromotionTip.post(new Runnable() {

                @Override
                public void run() {
                    int x = mBuyVip.getLeft();
                    int w = mBuyVip.getWidth() / 2;

                    ViewGroup.LayoutParams lp = mPromotionTip.getLayoutParams();
                    // The margin is applied only when the tip's params are RelativeLayout params;
                    // otherwise its position is left alone.
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) lp).leftMargin = x + w;
                        mPromotionTip.setLayoutParams(lp);
                    }
                }
            });

        }
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {

        // When logged out the login row always wins, whatever buyInfo holds, and the coupon row is
        // hidden.
        if (!PlayerPassportUtils.isLogin()) {
            mLogin.setVisibility(View.VISIBLE);
            mUseCoupon.setVisibility(View.GONE);
        } else if (null != buyInfo && buyInfo.supportVodCoupon.equals("1") && buyInfo.couponType.equals("2")) {
            mLogin.setVisibility(View.GONE);
            mUseCoupon.setVisibility(View.VISIBLE);
            // The remaining coupon count from leftCoupon is formatted into the string resource.
            mUseCouponText.setText(mContext.getString(R.string.player_fun_use_coupon,buyInfo.leftCoupon));
        } else {
            mLogin.setVisibility(View.GONE);
            mUseCoupon.setVisibility(View.GONE);
        }

        // The tip becomes visible whenever newPromotionTips is present, even if no new text is set
        // below, in which case it keeps its earlier text.
        if (null != buyInfo && null != buyInfo.newPromotionTips) {
            mPromotionTip.setVisibility(View.VISIBLE);
            BuyInfo.NewPromotionTips data = buyInfo.newPromotionTips;
            if (data == null) {
                return;
            }
            // Text is set only when the code contains "A00000" (a substring match, not equality)
            // and a cover exists.
            if (data.code.contains("A00000")) {
                if (data.cover == null) {
                    return;
                }

                mPromotionTip.setText(data.cover.text1);
                updatePromotionTextPosition();
            }
        } else {
            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            mPromotionTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before setPresenter are ignored.
        if (mPresenter == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.buy_vip) {
            // Codes are forwarded unchanged: 18 buy VIP, 28 buy, 19 login, 1 back, 20 use coupon.
            mPresenter.onClickEvent(18);
        } else if (id == R.id.buy_fun) {
            mPresenter.onClickEvent(28);
        } else if (id == R.id.login_linear) {
            //登录
            mPresenter.onClickEvent(19);
        } else if (id == R.id.back) {
            //退出
            mPresenter.onClickEvent(1);
        } else if (id == R.id.use_coupon_linear) {
            //现在使用
            mPresenter.onClickEvent(20);
        }
    }

    @Override
    public void onInPipShow() {

        // After the base picture-in-picture handling, the tip text is replaced with the VIP
        // purchase message, if the base created a text view.
        super.onInPipShow();

        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(R.string.player_pip_vip_buy_tips);
        }
    }
}
