/*
 * Builds and fills the pay-per-view purchase mask shown over the player. initView inflates the
 * layout, looks up each view and wires every clickable one to the presenter's onClickEvent with a
 * fixed code; it must run before renderWithData, whose bindings read these fields. renderWithData
 * stores the BuyInfo for later click pingbacks and picks a binding family by
 * QYContextUtil.isTaiwanMode(). Each family splits into not-logged-in, logged-in VIP and logged-in
 * non-VIP variants based on mPassportAdapter. When a type-0 purchase entry exists, each variant
 * sets the title, the buy text (mirrored into the bottom tip), the VIP offer and the login row,
 * then reports a panel-show statistic. addCustomView lets callers place an extra view into a
 * dedicated container.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import android.content.Context;
import android.text.Html;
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

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 点播购买蒙层
 */
public class PlayerVipDianboAllLayer extends AbsPlayerVipMaskLayer {

    /** 小鹿图片提示 */
    private ImageView  mPlayerBuyVipImpXiaolu;
    /**
     * 第一行tip展示
     */
    private TextView mPlayerMsgLayerBuyInfoTip;
    /**
     * 退出投屏按钮
     */
    private Button mPlayerVideoBuyExitCastBtn;
    /**
     * 购买按钮，用于直接购买点播的
     */
    private Button mPlayBuyVideoButton;
    /**
     * 购买Vip按钮
     */
    private Button mPlayVipButton;
    /**
     * 购买vip按钮布局
     */
    private RelativeLayout mPlayVipButtonLayout;
    private LinearLayout mPlayBuyButtonArea;
    /**
     * 会员折扣等tips
     */
    private TextView mPromotionTip;
    /**
     * 登录提示文案
     */
    private TextView mVipLoginTip;
    /**
     * 登录提示图标
     */
    private ImageView mLoginVipTipIcon;
    /**
     * 登录按钮
     */
    private LinearLayout mLoginLinerlayout;
    private RelativeLayout mPlayerBuyInfoParentView;
    /**
     * 蒙层底部提示
     */
    private TextView mBottomVipBuyTip;
    /**
     * 底部蒙层父布局
     */
    private LinearLayout mBottomVipBuyTipLayout;
    /**
     * 当前渲染的购买信息
     */
    private BuyInfo   mBuyInfo;
    /**
     * add custom view
     */
    private RelativeLayout mCustomViewLayout;

    public PlayerVipDianboAllLayer(ViewGroup parantView, ILandScapePolicy iLandScapePolicy) {
        super(parantView, iLandScapePolicy);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated and every view field stays null, so the binding
        // methods depend on this method having run to completion.
        if (mContext == null) {
            return;
        }
        // The layout is inflated with a null parent, so this call does not attach it to any view
        // group.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_dianbo_all, null);
        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    // 返回
                    mPresenter.onClickEvent(1);
                }
            }
        });

        mPlayerMsgLayerBuyInfoTip = (TextView)findViewById("player_msg_layer_buy_info_tip");
        mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu");

        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    // 退出投屏
                    mPresenter.onClickEvent(17);
                }
            }
        });

        mPlayBuyVideoButton = (Button)findViewById("play_buy_video_button");
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    //营销打点
                    if (mBuyInfo != null	&& mBuyInfo.newPromotionTips != null	&& mBuyInfo.newPromotionTips.cover != null) {
                        // The marketing click pingback needs the mBuyInfo stored by the last
                        // renderWithData and fires only when a promotion cover is present; here it
                        // is sent before the click event, while the VIP button sends it after.
                        sendMarketingClickPingback(mBuyInfo, getMarketingButtonPingbackBlock(mBuyInfo.contentCategory), getMarketingButtonPingbackRseat(mBuyInfo.contentCategory));
                    }
                    // 购买视频
                    mPresenter.onClickEvent(14);
                }
            }
        });

        mPlayVipButton = (Button)findViewById("play_vip_button");
        mPlayVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    // 购买vip
                    mPresenter.onClickEvent(18);
                    //营销打点
                    if (mBuyInfo != null	&& mBuyInfo.newPromotionTips != null	&& mBuyInfo.newPromotionTips.cover != null) {
                        sendMarketingClickPingback(mBuyInfo, getMarketingButtonPingbackBlock(mBuyInfo.contentCategory), getMarketingButtonPingbackRseat(mBuyInfo.contentCategory));
                    }
                }
            }
        });
        // Found by the id play_buy_button_layout; the binding methods toggle this layout
        // separately from mPlayVipButton itself.
        mPlayVipButtonLayout = (RelativeLayout)findViewById("play_buy_button_layout");

        mPlayBuyButtonArea = (LinearLayout)findViewById("play_buy_button_area");
        mPromotionTip = (TextView) findViewById("promotion_tip");
        mVipLoginTip = (TextView)findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView)findViewById("login_vip_tip_icon");
        mLoginLinerlayout = (LinearLayout)findViewById("login_linerlayout");
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter){
                    // 登录
                    mPresenter.onClickEvent(19);
                }
            }
        });

        mPlayerBuyInfoParentView = (RelativeLayout) findViewById("player_buy_info_parent_view");
        mBottomVipBuyTip = (TextView) findViewById("play_buy_video_tv");
        mBottomVipBuyTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");
        // The bottom tip row raises the same code as mPlayBuyVideoButton but sends no marketing
        // click pingback.
        mBottomVipBuyTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    // 购买视频
                    mPresenter.onClickEvent(14);
                }
            }
        });

        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");

        //rootView的onTouch，避免点击在播放器上
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        // A null BuyInfo leaves the panel and the stored mBuyInfo exactly as the last render left
        // them.
        if (null == buyInfo) {
            return;
        }
        this.mBuyInfo = buyInfo;
        // In Taiwan mode the image tip and audio step is skipped; only the exit-cast call at the
        // end runs in both modes.
        if (QYContextUtil.isTaiwanMode()) {
            bindViewDataForTW(mBuyInfo);
        } else {
            bindViewData(mBuyInfo);
            showImageTipAndPlayAudio(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, mBuyInfo);
        }
        // Runs last, after the bindings have set the buy views' visibility, and receives the
        // exit-cast button, the buy button and the bottom tip row.
        showOrHiddenDLanEixtButton(mPlayerVideoBuyExitCastBtn, mPlayBuyVideoButton, mBottomVipBuyTipLayout);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        // If initView did not run, the container is null and the view is dropped.
        if (mCustomViewLayout == null) {
            return;
        }
        // 检测和清理view
        if ((view != null) && (view.getParent() != null)) {
            // A view already in the container is left as is, since re-adding it would throw; a
            // view held by another parent is detached first because ViewGroup.addView rejects a
            // child that still has a parent.
            if (view.getParent() == mCustomViewLayout) {
                return;
            } else {
                ViewGroup parent = (ViewGroup)view.getParent();
                parent.removeView(view);
            }
        }
        // Without params, addView(view) keeps the view's own layout params or generates the
        // container's defaults.
        if (params != null) {
            mCustomViewLayout.addView(view, params);
        } else {
            mCustomViewLayout.addView(view);
        }
    }

    public void bindViewData(BuyInfo buyInfo) {
        if (null != buyInfo) {
            // When checkAreaMode fails, only the area tip is written; no buttons, login row or
            // pingbacks are touched.
            if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
                //地区限播的视频
                initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
                return;
            } else {
                //其他3种类型
                if (mPassportAdapter.isLogin()) {
                    if (mPassportAdapter.isVip()) {
                        profromVipLogin(buyInfo);
                    } else {
                        profromCommomLogin(buyInfo);
                    }
                } else {
                    profromNotLogin(buyInfo);
                }
            }
        }
    }

    private void profromNotLogin(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_all_user_buy_video);

        //2.购买按钮
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        // The buy button is already visible at this point, so a missing type-0 entry returns with
        // it shown, its previous text kept, and no statistic sent.
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (bdVideo == null) return;
        // Button and bottom tip share one string, so both always show the same price.
        String strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(bdVideo.price));
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);

        //3.vip购买按钮
        int price = bdVideo.price;
        int vipPrice = bdVideo.vipPrice;
        // Example: price 500 with vipPrice 300 shows the VIP offer at the formatted 300; price 300
        // with vipPrice 300 hides only the button, leaving mPlayVipButtonLayout as a previous
        // render set it.
        if (price <= vipPrice) {
            mPlayVipButton.setVisibility(View.GONE); //vip价格不更便宜，不需要开通vip
        } else {
            String priceStr = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_vip_discount_buyvideo, BuyInfoUtils.fromatPrice(vipPrice));
            mPlayVipButton.setText(priceStr);
            mPlayVipButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
        }

        //4.登录按钮
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        // The login hint resource is parsed as HTML, so markup in it renders as styled text.
        mVipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_panel_had_buy_video_tip)));
        mLoginVipTipIcon.setVisibility(View.VISIBLE);

        // The show statistic goes out before the marketing show pingback, whose block is derived
        // from the content category.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");
        //虚拟价格上报
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
    }

    private void profromVipLogin(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_all_user_buy_video);

        //2.购买按钮
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (bdVideo == null) return;
        String strBuy = "";
        // Example: price 300 with originPrice 500 uses the two-price text; 500 with 500 uses the
        // plain price text; a price above originPrice leaves strBuy empty, so both buy labels are
        // blanked.
        if (bdVideo.price < bdVideo.originPrice) {
            strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_tryseetip_dialog_vip_consume_info, BuyInfoUtils.fromatPrice(bdVideo.price), BuyInfoUtils.fromatPrice(bdVideo.originPrice));
        } else if (bdVideo.price == bdVideo.originPrice) {
            strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(bdVideo.price));
        }
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);

        //3.vip购买按钮
        mPlayVipButtonLayout.setVisibility(View.GONE);

        //4 登陆按钮
        mLoginLinerlayout.setVisibility(View.GONE);

        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");
        //虚拟价格上报
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));

    }

    private void profromCommomLogin(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_all_user_buy_video);

        //2.购买按钮
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        // Here the buy button is made visible only after a type-0 entry is found, so a missing
        // entry leaves its visibility unchanged.
        if (bdVideo == null) return;
        String strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(bdVideo.price));
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);

        //3.vip购买按钮
        int price = bdVideo.price;
        int vipPrice = bdVideo.vipPrice;
        // Unlike the logged-out path, this also hides the whole VIP layout, not just the button.
        if (price <= vipPrice) {
            //vip价格不更便宜，不需要开通vip
            mPlayVipButtonLayout.setVisibility(View.GONE);
        } else {
            String priceStr = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_vip_discount_buyvideo, BuyInfoUtils.fromatPrice(vipPrice));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(priceStr);
            mPlayVipButton.setVisibility(View.VISIBLE);
        }

        //4.登录按钮
        mLoginLinerlayout.setVisibility(View.GONE);

        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");
        //虚拟价格上报
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
    }

    public void bindViewDataForTW(BuyInfo buyInfo) {
        if (null != buyInfo) {
            // The Taiwan bindings skip the area-mode check that bindViewData performs.
            if (mPassportAdapter.isLogin()) {//登录状态
                if (mPassportAdapter.isVip()) {//登录vip
                    profromVipLoginTW(buyInfo);
                } else {//登录非vip
                    profromCommomLoginTW(buyInfo);
                }
            } else {//非登录状态
                profromNotLoginTW(buyInfo);
            }
        }
    }

    private void profromNotLoginTW(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题 【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_all_use_buy);

        //2.购买按钮
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (bdVideo == null) return;
        String strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog, BuyInfoUtils.fromatPrice(bdVideo.price));
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);
        // The default VIP text and left drawable are set first; the discount check below then
        // either replaces the text or hides the button, while the drawable stays.
        mPlayVipButton.setText(R.string.tw_player_buyinfo_tip_buy_vip);
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setVisibility(View.VISIBLE);

        // Example: halfPrice 250 with originPrice 500 shows the discount text, formatted from
        // discountPrice rather than halfPrice; halfPrice 0, or halfPrice equal to 500, hides the
        // button. mPlayVipButtonLayout is not touched in this variant.
        if (bdVideo.halfPrice > 0 && bdVideo.halfPrice != bdVideo.originPrice) {
            String priceStr = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treeseetip_buy_video_discount_dialog, BuyInfoUtils.fromatPrice(bdVideo.discountPrice));
            mPlayVipButton.setText(priceStr);
            mPlayVipButton.setVisibility(View.VISIBLE);
        } else {
            mPlayVipButton.setVisibility(View.GONE);
        }

        //3.登录按钮
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        mLoginVipTipIcon.setVisibility(View.VISIBLE);
        mVipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_panel_use_coupon_login_vip_tip)));
        // Unlike the other five variants, this one sends no marketing show pingback after the
        // statistic.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");
    }

    private void profromVipLoginTW(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_all_use_buy);

        //2.购买按钮
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (bdVideo == null) return;
        // There is no price comparison here: the two-price text is always used, even when price
        // equals originPrice.
        String strBuy = PlayerGlobalStatus.playerGlobalContext.getString(
                R.string.tw_player_treseetip_vip_buy_coupon_price_dialog,
                BuyInfoUtils.fromatPrice(bdVideo.price), BuyInfoUtils.fromatPrice(bdVideo.originPrice));
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);

        //3.vip购买按钮
        mPlayVipButtonLayout.setVisibility(View.GONE);

        //4.登陆按钮
        mLoginLinerlayout.setVisibility(View.GONE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");

        //虚拟价格上报
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
    }

    private void profromCommomLoginTW(BuyInfo buyInfo){
        if (buyInfo == null) {
            return;
        }
        //1.大标题【全部用户都可观看】
        mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_all_use_buy);

        //2.购买按钮
        BuyData bdVideo = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (bdVideo == null) return;
        String strBuy = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                BuyInfoUtils.fromatPrice(bdVideo.price));
        mPlayBuyVideoButton.setText(strBuy);
        mBottomVipBuyTip.setText(strBuy);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);

        // Both branches hide mPlayVipButtonLayout, so they differ only in the button's own text
        // and visibility.
        if (bdVideo.halfPrice > 0 && bdVideo.halfPrice != bdVideo.originPrice) {
            String priceStr = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treeseetip_buy_video_discount_dialog,
                    BuyInfoUtils.fromatPrice(bdVideo.discountPrice));
            mPlayVipButton.setText(priceStr);
            mPlayVipButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.GONE);
        } else {
            mPlayVipButton.setVisibility(View.GONE);
            mPlayVipButtonLayout.setVisibility(View.GONE);
        }

        //3.登陆按钮
        mLoginLinerlayout.setVisibility(View.GONE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_vipff");
        //虚拟价格上报
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
    }
}
