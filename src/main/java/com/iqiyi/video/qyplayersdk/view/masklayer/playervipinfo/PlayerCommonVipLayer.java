/*
 * Default VIP mask layer: it inflates the VIP info layout, wires its buttons to the presenter and
 * fills the controls from a BuyInfo. Clicks on the back image, exit-cast button, buy button, login
 * row and cast button each forward a fixed event id through mPresenter.onClickEvent, which
 * AbsPlayerVipMaskPresenter hands to its click listener. renderWithData either shows only an area
 * tip or sets up the login, buy and promotion controls. Cast-button visibility is set through
 * PlayerCommonVipPresenter.updateCastIcon, and both show and updateCastIcon call
 * mExpandPresenter.onCastBtnShow when the button is visible on a shown layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 普通vip mask layer的默认实现
 */
public class PlayerCommonVipLayer extends AbsPlayerVipMaskLayer {
    private RelativeLayout mPlayerBuyInfoParentView;
    private Button mPlayBuyButton;

    private ImageView mChoseVideo;

    private TextView mPlayerMsgLayerBuyInfoTip;
    private ImageView mPlayerBuyVipImpXiaolu;
    private Button mPlayerVideoBuyExitCastBtn;
    private RelativeLayout mPlayBuyButtonLayout;
    private RelativeLayout mCustomViewLayout;


    private LinearLayout mPlayBuyButtonArea;
    private TextView mPromotionTip;

    private LinearLayout mLoginLinerlayout;
    private TextView mVipLoginTip;
    private ImageView mLoginVipTipIcon;



    public PlayerCommonVipLayer(ViewGroup layerContainer, ILandScapePolicy landScapePolicy) {
        super(layerContainer, landScapePolicy);
    }

    @Override
    public void initView() {
        // With no context nothing is inflated and every view field stays null.
        if (mContext == null) return;
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_info, null);
        // Views are looked up by string name through findViewById rather than by R.id constants.
        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // Each listener checks mPresenter, so clicks arriving while no presenter is
                    // set are ignored.
                    mPresenter.onClickEvent(1);
                }
            }
        });

        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu");
        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(17);
                }
            }
        });
        mPlayBuyButton = (Button) findViewById("play_vip_button");
        mPlayBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(18);
                }
            }
        });

        mPlayBuyButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");

        mPlayBuyButtonArea = (LinearLayout)findViewById("play_buy_button_area");
        mPromotionTip = (TextView) findViewById("promotion_tip");
        mVipLoginTip = (TextView) findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
        mLoginLinerlayout = (LinearLayout) findViewById("login_linerlayout");
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(19);
                }
            }
        });

        mPlayerBuyInfoParentView = (RelativeLayout)findViewById("player_buy_info_parent_view");

        mChoseVideo = (ImageView) findViewById("btn_choose_video");
        mBtnCast = (ImageView) findViewById("btn_cast");
        mBtnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide is removed before the event is forwarded, and the pingback below is
                // sent even when no presenter is set.
                directRemoveCastBtnFirstShowGuide();
                if (mPresenter != null) {
                    mPresenter.onClickEvent(25);
                }
                /**
                 * 投屏按钮的点击事件
                 */
                QYPlayerSDKPingBackTool.onCastBtnInVipMaskClick();
            }
        });
        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");
        //防止touch到下层视图
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true marks each event handled, so the gesture stops at this container
                // instead of reaching views beneath it.
                return true;
            }
        });
    }

    @Override
    public void onScreenSizeChanged(boolean isPortrait, int width, int height) {
        super.onScreenSizeChanged(isPortrait, width, height);
        // After a size change the guide is removed and the promotion tip is placed again against
        // the resized button area.
        directRemoveCastBtnFirstShowGuide();
        setPromotionTextPosition(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
    }


    @Override
    public void show() {
        super.show();
        /**
         * 此时才展示出了投屏按钮
         */
        if (mBtnCast.getVisibility() == View.VISIBLE) {
            if (mExpandPresenter != null) {
                mExpandPresenter.onCastBtnShow();
            }
        }
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        if (buyInfo == null) return;
        // An area mismatch shows only the area tip and returns, leaving the login, buy and
        // promotion controls as they were.
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
            return;
        }

        // The login row is visible only to users who are not logged in; GONE also removes its
        // space from the layout.
        if (mPassportAdapter.isLogin()) {
            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            mLoginLinerlayout.setVisibility(View.VISIBLE);
        }


        mPlayBuyButton.setText(R.string.player_sdk_buy_vip);
        mPlayBuyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayBuyButton.setCompoundDrawablePadding(6);
        mPlayBuyButtonLayout.setVisibility(View.VISIBLE);

        if (buyInfo.newPromotionTips != null) {
            mPromotionTip.setVisibility(View.VISIBLE);
            setPromotionTipText(mPromotionTip, mPlayBuyButton, buyInfo);
            setPromotionTextPosition(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the buy area does not shift
            // when there is no promotion.
            mPromotionTip.setVisibility(View.INVISIBLE);
        }

        showImageTipAndPlayAudio(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, buyInfo);
        showOrHiddenDLanEixtButton(mPlayerVideoBuyExitCastBtn, null, null);
    }


    /**
     * Package-private entry point for PlayerCommonVipPresenter. onCastBtnShow fires only when a
     * button that was not visible turns visible while mIsShowing is set; a button that is already
     * visible reports nothing, and on a hidden layer the report is left to show.
     */
    void updateCastIcon(boolean enableDlan) {
        if (mBtnCast != null) {
            if (enableDlan) {
                if (mBtnCast.getVisibility() != View.VISIBLE) {
                    /**
                     * 显示的时候进行借口上报
                     */
                    if (mIsShowing) {
                        if (mExpandPresenter != null) {
                            mExpandPresenter.onCastBtnShow();
                        }
                    }
                }
                mBtnCast.setVisibility(View.VISIBLE);
            } else {
                mBtnCast.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCastBtnFirstShowGuide() {
        actualShowCastBtnFirstShowGuide(mBtnCast);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        if (mCustomViewLayout == null) {
            return;
        }
        // A view already inside the custom container is left alone; one attached elsewhere is
        // detached first, since Android refuses to add a view that already has a parent.
        if ((null != view) && (null != view.getParent())) {
            if (view.getParent() == mCustomViewLayout) {
                return;
            }
            ViewGroup vG = (ViewGroup) view.getParent();
            vG.removeView(view);
        }
        // Null params fall back to addView's default layout parameters.
        if (null != params) {
            mCustomViewLayout.addView(view, params);
        } else {
            mCustomViewLayout.addView(view);
        }
    }

}
