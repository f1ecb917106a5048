/*
 * Builds and fills the pay-wall mask for on-demand videos that offers both a membership purchase
 * and a single-video purchase. initView inflates the layout, caches its child views and wires each
 * button to the presenter through numeric click codes, so renderWithData has to run after initView
 * because it writes into those cached views. renderWithData shows either an area tip or the
 * login-dependent text and buttons from bindViewData or bindViewDataForTW, then places the
 * promotion text and toggles the exit-cast button. The cast button, its first-show guide and the
 * container for custom views are driven through PlayerVipDianboPresenter and the shared base
 * class.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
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

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 付费遮罩层，点播，会员、单点买片
 */
public class PlayerVipDianboLayer extends AbsPlayerVipMaskLayer {
    //提示区域的布局
    private RelativeLayout mPlayerBuyInfoParentView;
    //提示文字
    private TextView mPlayerMsgLayerBuyInfoTip;
    //提示文字前面的图标
    private ImageView mPlayerBuyVipImpXiaolu;
    //右上角，跳出投屏的按钮
    private Button mPlayerVideoBuyExitCastBtn;
    //底部，单点购买的按钮
    private Button mPlayBuyVideoButton;
    //按钮区域的线形布局
    private LinearLayout mPlayBuyButtonArea;
    //底部，购买vip的按钮
    private Button mPlayVipButton;
    //底部，vip按钮的布局
    private RelativeLayout mPlayVipButtonLayout;
    //促销文字
    private TextView mPromotionTip;
    //登录提示文字
    private TextView mVipLoginTip;
    //登录提示的图标
    private ImageView mLoginVipTipIcon;
    //与登录有关的布局
    private LinearLayout mLoginLinerlayout;
    //选择看正片
    private ImageView mChoseVideo;
    //底部，单点购买的提示文字
    private TextView mBottomVipBuyTip;
    /**
     * Parent of mBottomVipBuyTip. renderWithData makes it clickable with the same code 14 as
     * mPlayBuyVideoButton and passes both to showOrHiddenDLanEixtButton together.
     */
    private LinearLayout mBottomVipBuyTipLayout;
    //放置custom view的布局
    private RelativeLayout mCustomViewLayout;

    /**
     * Only forwards the host view group and landscape policy to the base class; every view lookup
     * happens in initView.
     */
    public PlayerVipDianboLayer(ViewGroup viewGroup, ILandScapePolicy iLandScapePolicy) {
        super(viewGroup, iLandScapePolicy);
    }

    @Override
    public void initView() {
        // Without a context no layout is inflated and all view fields stay unset.
        if (mContext == null) {
            return;
        }
        // The layout is inflated without a parent, and the findViewById calls below take the id
        // name as a string to look up children inside it.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_dianbo, null);

        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler does nothing while mPresenter is null; otherwise it forwards
                // a fixed event code, here 1 for the back image.
                if (mPresenter != null) {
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

        // Code 14 is also sent by the bottom tip layout wired in renderWithData, so both views
        // trigger the same presenter handling.
        mPlayBuyVideoButton = (Button) findViewById("play_buy_video_button");
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(14);
                }
            }
        });

        mPlayVipButton = (Button) findViewById("play_vip_button");
        mPlayVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(18);
                }
            }
        });

        mPlayVipButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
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

        mPlayerBuyInfoParentView = (RelativeLayout) findViewById("player_buy_info_parent_view");
        mChoseVideo = (ImageView) findViewById("btn_choose_video");
        mBottomVipBuyTip = (TextView) findViewById("play_buy_video_tv");
        mBottomVipBuyTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");

        mBtnCast = (ImageView) findViewById("btn_cast");
        // mBtnCast is a base-class field; its visibility is later driven by updateCastIcon.
        mBtnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时移除投屏按钮的首次引导
                directRemoveCastBtnFirstShowGuide();
                // The guide is removed before the presenter sees code 25, and the pingback is sent
                // on every tap even when no presenter is set.
                if (mPresenter != null) {
                    mPresenter.onClickEvent(25);
                }
                QYPlayerSDKPingBackTool.onCastBtnInVipMaskClick();
            }
        });

        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");

        /**
         * 拦截触摸事件，防止点到下面的view
         */
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks each touch as consumed. Child buttons still receive their
                // clicks, because Android delivers touches to a consuming child before this
                // container listener runs.
                return true;
            }
        });
    }

    @Override
    public void onScreenSizeChanged(boolean isPortrait, int width, int height) {
        super.onScreenSizeChanged(isPortrait, width, height);

        // On any size change the cast button's first-show guide is removed at once, then the
        // promotion text is re-placed for the new button layout.
        directRemoveCastBtnFirstShowGuide();

        //设置促销文字的位置，根据开通会员按钮相对的位置进行设置
        setPromotionTextPosition(mPlayBuyButtonArea, mPlayVipButtonLayout, mPromotionTip);
    }

    @Override
    public void show() {
        super.show();
        // The presenter hears about the cast button here only if it is already visible when the
        // mask shows; updateCastIcon reports it when it becomes visible later.
        if (mBtnCast.getVisibility() == View.VISIBLE && mExpandPresenter != null) {
            mExpandPresenter.onCastBtnShow();
        }
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {

        // A null BuyInfo leaves the whole mask untouched, including the exit-cast button and the
        // bottom tip listener.
        if (buyInfo == null) {
            return;
        }

        // If checkAreaMode fails, only the area tip is written and the method returns, so buttons,
        // promotion text and exit-cast handling are skipped.
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
            return;
        }

        // The isTaiwanMode branch skips the image tip with audio and the promotion handling, so
        // mPromotionTip keeps whatever visibility it had before.
        if (QYContextUtil.isTaiwanMode()) {
            bindViewDataForTW(buyInfo);
        } else {
            bindViewData(buyInfo);
            // Runs after bindViewData, which has already set the tip text and buttons for the
            // current login state.
            showImageTipAndPlayAudio(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, buyInfo);

            // Promotion text appears only when newPromotionTips is present. INVISIBLE rather than
            // GONE keeps its space reserved in the layout.
            if (buyInfo.newPromotionTips != null) {
                mPromotionTip.setVisibility(View.VISIBLE);

                // Text is set first, then positioned with the same call that onScreenSizeChanged
                // repeats on resize.
                setPromotionTipText(mPromotionTip, mPlayVipButton, buyInfo);//设置促销文字信息
                setPromotionTextPosition(mPlayBuyButtonArea, mPlayVipButtonLayout, mPromotionTip);//设置促销文字的位置
            } else {
                mPromotionTip.setVisibility(View.INVISIBLE);
            }
        }

        //根据投屏状态显示或隐藏退出投屏按钮
        showOrHiddenDLanEixtButton(mPlayerVideoBuyExitCastBtn, mPlayBuyVideoButton, mBottomVipBuyTipLayout);

        // setOnClickListener replaces any previous listener, so repeated renders do not stack
        // handlers.
        mBottomVipBuyTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(14);
                }
            }
        });
    }

    /**
     * mPassportAdapter's login state picks the path, and both paths share preformUnLogin's text
     * and button setup.
     */
    public void bindViewData(BuyInfo buyInfo) {
        if (!mPassportAdapter.isLogin()) {
            preformUnLogin(buyInfo);
        } else {
            preformCommomLogin(buyInfo);
        }
    }

    /**
     * 未登录时的展示
     *
     * @param buyInfo
     */
    private void preformUnLogin(BuyInfo buyInfo) {
        // The tip text and the single-purchase button's visibility are set even when no type-0
        // BuyData exists. Everything else, including the pingback, waits for that BuyData.
        if (buyInfo == null) {
            return;
        }

        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_vipvideo_or_buyvideo);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        // The price of the type-0 BuyData, formatted by fromatPrice, fills one format string that
        // is shared by the top button and the bottom tip.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData != null) {
            String buyInfoButtonText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyInfoButtonText);
            mBottomVipBuyTip.setText(buyInfoButtonText);

            mPlayVipButton.setText(R.string.player_sdk_buy_vip);
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
            // setCompoundDrawablePadding takes raw pixels, so this gap is 6 px and not 6 dp.
            mPlayVipButton.setCompoundDrawablePadding(6);
            mPlayVipButton.setVisibility(View.VISIBLE);
            mLoginLinerlayout.setVisibility(View.VISIBLE);
            mVipLoginTip.setVisibility(View.VISIBLE);
            mLoginVipTipIcon.setVisibility(View.VISIBLE);
            mVipLoginTip.setText(R.string.player_buy_panel_login_vip_tip);

            // Reports that the panel was shown, with the current orientation, this layer's
            // mHashCode and a fixed tag string.
            QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_db");
        }
    }

    /**
     * 普通登录，和未登录时一样，但隐藏登录入口
     *
     * @param buyInfo
     */
    private void preformCommomLogin(BuyInfo buyInfo) {
        // Order matters: the logged-out layout is built first and the login row is hidden
        // afterwards. Calling preformUnLogin again would make the row visible again.
        preformUnLogin(buyInfo);
        mLoginLinerlayout.setVisibility(View.GONE);
    }

    //台湾模式区域
    public void bindViewDataForTW(BuyInfo buyInfo) {
        // Same login split as bindViewData, routed to the TW variants.
        if (!mPassportAdapter.isLogin()) {
            preformUnLoginTW(buyInfo);
        } else {
            preformCommomLoginTW(buyInfo);
        }
    }

    /**
     * 台湾模式的未登录
     *
     * @param buyInfo
     */
    private void preformUnLoginTW(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_vipvideo_or_buyvideo);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        // Returns early when BuyData is missing. Unlike preformUnLogin, this path never changes
        // mLoginVipTipIcon's visibility; the other steps are the same.
        if (buyData == null) {
            return;
        }
        String buyInfoButtonText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price));
        mPlayBuyVideoButton.setText(buyInfoButtonText);
        mBottomVipBuyTip.setText(buyInfoButtonText);
        mPlayVipButton.setText(R.string.player_sdk_buy_vip);
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setCompoundDrawablePadding(6);
        mPlayVipButton.setVisibility(View.VISIBLE);
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        mVipLoginTip.setText(R.string.player_buy_panel_login_vip_tip);

        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_db");
    }

    /**
     * 台湾模式的普通登录，和未登录时一样，但隐藏登录入口
     *
     * @param buyInfo
     */
    private void preformCommomLoginTW(BuyInfo buyInfo) {
        // The same order rule as preformCommomLogin applies: the login row is hidden only after
        // the logged-out setup.
        preformUnLoginTW(buyInfo);
        mLoginLinerlayout.setVisibility(View.GONE);
    }

    /**
     * 更新投屏按钮的显示
     *
     * @param show
     */
    void updateCastIcon(boolean show) {
        // onCastBtnShow fires only on a change from not visible to visible while mIsShowing is
        // true, so repeated show=true calls report once. Hiding uses GONE, so the icon takes no
        // space.
        if (mBtnCast != null) {
            if (show) {
                if (mBtnCast.getVisibility() != View.VISIBLE && mIsShowing) {
                    if (mExpandPresenter != null) {
                        mExpandPresenter.onCastBtnShow();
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
        // Passes mBtnCast to the base helper as the button the guide is shown for.
        actualShowCastBtnFirstShowGuide(mBtnCast);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        // Android throws when a view that already has a parent is added. So the view is detached
        // from any other parent first, and a view already inside mCustomViewLayout is left as is,
        // which makes repeated calls no-ops.
        if (mCustomViewLayout == null) {
            return;
        }

        if (view != null && view.getParent() != null) {
            if (view.getParent() == mCustomViewLayout) {
                return;
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // Without params, the view keeps its own layout params or gets the container's defaults.
        if (params != null) {
            mCustomViewLayout.addView(view, params);
        } else {
            mCustomViewLayout.addView(view);
        }
    }
}
