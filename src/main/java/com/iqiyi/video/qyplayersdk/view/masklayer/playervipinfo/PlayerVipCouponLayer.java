/*
 * Builds and fills a mask layer over the player that offers buying a single video, buying VIP or
 * using a coupon. initView inflates the layout, looks up its views by string id and routes each
 * button tap to the presenter as a numeric event. It must run before renderWithData, because the
 * fill methods use those views without null checks. renderWithData stores the buy info and shows
 * only an area tip when the area check fails. Otherwise it picks a Taiwan-mode or mainland path,
 * and within that path one of three fill methods by login and VIP state. Each fill method sets
 * texts, visibility and button icons from the type 0 BuyData entry, sends marketing show pingbacks
 * and then a panel-show statistic; addCustomView places an extra view in a dedicated container.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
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

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Relies on inherited state and helpers: mContext, mPresenter, mExpandPresenter, mPassportAdapter,
 * mViewContainer, findViewById, the pingback helpers and the area and image tip methods.
 */
public class PlayerVipCouponLayer extends AbsPlayerVipMaskLayer {
    private RelativeLayout mPlayVipButtonLayout;
    /**
     * Receives the same price text as mPlayBuyVideoButton wherever that text is set, so both buy
     * entry points read alike.
     */
    private TextView mBottomVipBuyTip;
    private LinearLayout mBottomVipBuyTipLayout;
    private TextView mPlayBuyTicketInfo;
    /**
     * Serves as both the use-coupon button and the buy-VIP button. Each fill path sets its text
     * and left icon, and its tap handler picks event 20 or 18 from the current coupon state.
     */
    private Button mPlayVipButton;
    private Button mPlayBuyVideoButton;
    /**
     * Holds the coupon text built from vodCouponCount, and is shown in the paths that offer buying
     * VIP.
     */
    private TextView mCouponInfo;
    private TextView mPlayerMsgLayerBuyInfoTip;
    private ImageView mPlayerBuyVipImpXiaolu;
    private Button mPlayerVideoBuyExitCastBtn;
    //login begin
    private LinearLayout mPlayBuyButtonArea;
    private TextView mVipLoginTip;
    private ImageView mLoginVipTipIcon;
    private LinearLayout mLoginLinerlayout;
    //login end
    private RelativeLayout mPlayerBuyInfoParentView;

    /**
     * Container that receives the views passed to addCustomView.
     */
    private RelativeLayout mCustomViewLayout;

    /**
     * Last non-null buy info passed to renderWithData. The VIP button's tap handler reads it only
     * to decide whether to send the marketing click pingback.
     */
    private BuyInfo mBuyInfo;

    /**
     * Passes the container and landscape policy to the base class; views are not created until
     * initView runs.
     */
    public PlayerVipCouponLayer(ViewGroup parentContainer,  ILandScapePolicy landScapePolicy) {
        super(parentContainer, landScapePolicy);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated and every view field stays null, so rendering must
        // not follow in that state.
        if (mContext == null) {
            return;
        }
        // Inflated with no parent. Every lookup below assumes its id exists in this layout, since
        // the results are used without null checks.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_coupon, null);

        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // back
                    mPresenter.onClickEvent(1);
                }
            }
        });
        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayBuyTicketInfo = (TextView) findViewById("play_buy_ticket_info");
        mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu");

        // Whether the cast exit button shows is decided later in renderWithData, through
        // showOrHiddenDLanEixtButton.
        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    // exit cast
                    mPresenter.onClickEvent(17);
                }
            }
        });

        mPlayBuyVideoButton = (Button) findViewById("play_buy_video_button");
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // buy video
                    mPresenter.onClickEvent(14);
                }
            }
        });
        mPlayVipButton = (Button) findViewById("play_vip_button");
        mPlayVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is sent until the expand presenter is attached.
                if (mExpandPresenter == null) {
                    return;
                }
                // The marketing click pingback fires only when the last rendered buy info carries
                // a promotion cover. The block and rseat values come from its content category.
                if (mBuyInfo != null && mBuyInfo.newPromotionTips != null && mBuyInfo.newPromotionTips.cover != null) {
                    sendMarketingClickPingback(mBuyInfo, getMarketingButtonPingbackBlock(mBuyInfo.contentCategory), getMarketingButtonPingbackRseat(mBuyInfo.contentCategory));
                }
                // use coupon when one is available, otherwise buy vip
                if (mExpandPresenter.getBuyInfo() != null && mExpandPresenter.getBuyInfo().hasValidCoupon) {
                    // Coupon state is read from the expand presenter's buy info, not from
                    // mBuyInfo. For example, hasValidCoupon true sends 20, while false or a null
                    // buy info sends 18.
                    mPresenter.onClickEvent(20);
                } else {
                    mPresenter.onClickEvent(18);
                }
            }
        });
        mPlayVipButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
        mCouponInfo = (TextView) findViewById("coupon_info");

        mVipLoginTip = (TextView) findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
        mLoginLinerlayout = (LinearLayout) findViewById("login_linerlayout");
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // login
                    mPresenter.onClickEvent(19);
                }
            }
        });
        mPlayerBuyInfoParentView = (RelativeLayout) findViewById("player_buy_info_parent_view");
        mBottomVipBuyTip = (TextView) findViewById("play_buy_video_tv");

        mBottomVipBuyTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");

        // The bottom tip row sends the same buy-video event 14 as mPlayBuyVideoButton, giving two
        // tap targets for one action.
        mBottomVipBuyTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // buy video
                    mPresenter.onClickEvent(14);
                }
            }
        });

        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");

        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the layer, so touches are not passed on
                // to views behind it.
                return true;
            }
        });
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        // A null buy info leaves the current content and mBuyInfo unchanged.
        if (buyInfo == null) {
            return;
        }
        // Stored before the area check, so the VIP button's click pingback sees the latest data
        // even when only the area tip is shown.
        mBuyInfo = buyInfo;
        // When the area check fails only the area tip is filled. The early return also skips the
        // cast exit button handling at the end.
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
            return;
        }
        // Taiwan mode fills the views without the image tip and audio that the mainland path adds.
        if (QYContextUtil.isTaiwanMode()) {
            bindViewDataForTW(buyInfo);
        } else {
            bindViewData(buyInfo);
            showImageTipAndPlayAudio(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, buyInfo);
        }
        // Runs for both regions after the fill, and sets the cast exit button against the
        // buy-video button and the bottom tip row.
        showOrHiddenDLanEixtButton(mPlayerVideoBuyExitCastBtn, mPlayBuyVideoButton, mBottomVipBuyTipLayout);
    }

    /**
     * 添加定制区域的view
     */
    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams lp) {
        // Calls made before initView, or after it ran without a context, are ignored because the
        // container was never found.
        if (mCustomViewLayout == null) {
            return;
        }
        // A view owned by another parent is detached first so that addView below can accept it.
        if (view != null && view.getParent() != null) {
            // A view already in this container is left as is. Android allows a view only one
            // parent, so adding it again would throw.
            if (view.getParent() == mCustomViewLayout) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Without layout params, the container's default params apply.
        if (lp != null) {
            mCustomViewLayout.addView(view, lp);
        } else {
            mCustomViewLayout.addView(view);
        }
    }



    /**
     * 台湾模式下的购买信息填充
     */
    private void bindViewDataForTW(BuyInfo buyInfo) {

        // Login state is checked first, and VIP status only for logged-in users, giving three
        // exclusive fill paths.
        if (!mPassportAdapter.isLogin()) {
            preformUnLoginTW(buyInfo);

        } else {
            if (mPassportAdapter.isVip()) {
                preformVipLoginTW(buyInfo);

            } else {
                preformCommonLoginTW(buyInfo);
            }
        }

    }

    /**
     * 台湾未登录的购买信息填充
     */
    private void preformUnLoginTW(BuyInfo buyInfo) {
        mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo);
        // The buy button is made visible before the buy data lookup, so it stays shown with
        // whatever text it had even when no type 0 entry exists.
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);

        // A missing type 0 entry ends the fill here, which also skips the panel-show statistic at
        // the end.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null) {
            return;
        }

        String buyText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog, BuyInfoUtils.fromatPrice(buyData.price));
        mPlayBuyVideoButton.setText(buyText);
        mBottomVipBuyTip.setText(buyText);

        mPlayVipButton.setText(R.string.tw_player_buyinfo_tip_buy_vip);
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setCompoundDrawablePadding(6);
        mPlayVipButton.setVisibility(View.VISIBLE);
        // Show pingback for the VIP button block, sent after the button is made visible.
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));

        // vodCouponCount is compared as a string. Exactly "0" picks the text without a count, and
        // any other value, such as "5", is formatted into the coupon text.
        if (buyInfo.vodCouponCount.equals("0")) {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
        } else {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons, buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        // Second show pingback, this time for the coupon text block.
        sendMarketingShowPingback(buyInfo, getMarketingQpPingbackBlock(buyInfo.contentCategory));

        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        // The login tip resource is parsed as HTML, so markup in the string renders as styled
        // text.
        mVipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_panel_use_coupon_login_vip_tip)));
        mLoginVipTipIcon.setVisibility(View.VISIBLE);

        // Reports the panel show with mHashCode and the current orientation.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * 台湾Vip登录的购买信息填充
     */
    private void preformVipLoginTW(BuyInfo buyInfo) {
        // With a valid coupon the tip gets a second line with leftCoupon. Unlike the no-coupon
        // branch, a missing buy data entry does not end the method, so the coupon button and the
        // statistic still appear.
        if (buyInfo.hasValidCoupon) {
            String leftCoupon = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_left, buyInfo.leftCoupon);
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo)
                    + "\n" + leftCoupon);

            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData != null) {
                // Formats both price and originPrice, so the text carries the current price next
                // to the original one.
                String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treseetip_vip_buy_coupon_price_dialog, BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
                mPlayBuyVideoButton.setText(text);
                mBottomVipBuyTip.setText(text);
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);

            }

            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(R.string.tw_player_use_coupon);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));

            // The coupon icon replaces the VIP icon. Because it is set by resource id, the
            // drawable keeps its intrinsic bounds.
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_usecoupon_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);
            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            // Without a valid coupon only buying the video is offered: the VIP button area is
            // hidden and the buy button is restyled.
            String leftCoupon = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_over);
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo) + "\n" +
                    leftCoupon);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treseetip_vip_buy_coupon_price_dialog, BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            // This background and text color are set only in this branch; no other fill method
            // resets them when the layer is filled again.
            mPlayBuyVideoButton.setBackgroundResource(R.drawable.qiyi_sdk_player_video_buyinfo_button_bg);
            mPlayBuyVideoButton.setTextColor(Color.parseColor("#5F2a00"));
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);

            mPlayVipButtonLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the coupon text's space in the layout.
            mCouponInfo.setVisibility(View.INVISIBLE);
            mLoginLinerlayout.setVisibility(View.GONE);
        }
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * 台湾普通登录的购买信息填充
     */
    private void preformCommonLoginTW(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // Logged in without VIP but holding a valid coupon, the VIP button becomes the use-coupon
        // button. No left icon is set here, so it keeps whatever icon it had.
        if (buyInfo.hasValidCoupon) {
            String leftCoupon = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_left, buyInfo.leftCoupon);
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo)
                    + "\n" + leftCoupon);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            // Only the current price is formatted here, unlike the Taiwan VIP path, which also
            // formats originPrice.
            String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                    BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);

            mPlayVipButton.setText(R.string.tw_player_use_coupon);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);

            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            // Without a coupon, this path offers buying VIP with the coupon count text and hides
            // the login row.
            mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                    BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(text);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mBottomVipBuyTip.setText(text);
            mPlayVipButton.setText(R.string.tw_player_buyinfo_tip_buy_vip);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);

            if (buyInfo.vodCouponCount.equals("0")) {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
            } else {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons, buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingQpPingbackBlock(buyInfo.contentCategory));

            mLoginLinerlayout.setVisibility(View.GONE);
        }
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * 大陆模式下的购买信息填充
     */
    private void bindViewData(BuyInfo buyInfo) {
        // Same three-way split as the Taiwan path, but each mainland fill method uses the mainland
        // strings.
        if (!mPassportAdapter.isLogin()) {
            preformUnLogin(buyInfo);

        } else {
            if (mPassportAdapter.isVip()) {
                preformVipLogin(buyInfo);

            } else {
                preformCommonLogin(buyInfo);
            }
        }
    }

    /**
     * 未登录的购买信息填充
     */
    private void preformUnLogin(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);

        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null) {
            return;
        }
        // Formatted with fromatPrice, while the mainland VIP path formats the current price with
        // fromatPriceNew.
        String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price));
        mPlayBuyVideoButton.setText(text);
        mBottomVipBuyTip.setText(text);

        mPlayVipButton.setText(R.string.player_sdk_buy_vip);
        //设置左边图片
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setCompoundDrawablePadding(6);
        // Unlike the Taiwan logged-out path, the VIP button layout is also made visible explicitly
        // here.
        mPlayVipButtonLayout.setVisibility(View.VISIBLE);
        mPlayVipButton.setVisibility(View.VISIBLE);
        sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));

        if (buyInfo.vodCouponCount.equals("0")) {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
        } else {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons, buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        sendMarketingShowPingback(buyInfo, getMarketingQpPingbackBlock(buyInfo.contentCategory));
        // Logged-out users also see the login row with its HTML tip and icon; every logged-in
        // mainland path hides it.
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        mVipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_panel_use_coupon_login_vip_tip)));
        mLoginVipTipIcon.setVisibility(View.VISIBLE);

        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }


    /**
     * Vip登录的购买信息填充
     */
    private void preformVipLogin(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }

        // VIP with a valid coupon: the buy button shows a discounted or normal price, and the VIP
        // button becomes the use-coupon button with the remaining ticket count.
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            // Stays empty when price exceeds originPrice, because neither condition below matches.
            String text = "";
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            // With price 6 and originPrice 12, the discount text is used with both values. With
            // price 12 and originPrice 12, the normal text is used with one value. With price 15
            // and originPrice 12, the buttons are left with empty text.
            if (buyData.price < buyData.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_vip_discout_buy_video,
                        BuyInfoUtils.fromatPriceNew(buyData.price),
                        BuyInfoUtils.fromatPrice(buyData.originPrice));
            } else if (buyData.price == buyData.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video,
                        BuyInfoUtils.fromatPriceNew(buyData.price));
            }
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));

            // setCompoundDrawables needs bounds already set on the drawable, so they are set to
            // its minimum width and height first.
            Drawable couponDrawable = ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext, R.drawable.qiyi_sdk_player_btn_usecoupon_left);
            couponDrawable.setBounds(0, 0, couponDrawable.getMinimumWidth(), couponDrawable.getMinimumHeight());
            mPlayVipButton.setCompoundDrawables(couponDrawable, null, null, null);
            mPlayVipButton.setCompoundDrawablePadding(6);
            mPlayVipButton.setText(R.string.player_sdk_use_coupon_watch);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            // leftCoupon is formatted into the ticket count text.
            mPlayBuyTicketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_ticket_count, buyInfo.leftCoupon));
            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            // VIP without a valid coupon: same price choice, a no-ticket line, and a VIP button
            // that offers continuing VIP next to the coupon count text.
            mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);
            String text = "";
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            if (buyData.price < buyData.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_vip_discout_buy_video,
                        BuyInfoUtils.fromatPriceNew(buyData.price),
                        BuyInfoUtils.fromatPrice(buyData.originPrice));
            } else if (buyData.price == buyData.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video,
                        BuyInfoUtils.fromatPriceNew(buyData.price));
            }

            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(R.string.player_buyinfo_no_ticket);

            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
            mPlayVipButton.setText(R.string.player_continue_buy_vip);
            //设置左边图片
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);

            if (buyInfo.vodCouponCount.equals("0")) {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
            } else {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons, buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingQpPingbackBlock(buyInfo.contentCategory));
            mLoginLinerlayout.setVisibility(View.GONE);
        }
        // Sent only when the branch taken got past its buy data lookup.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * 普通登录的购买信息填充
     */
    private void preformCommonLogin(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // Non-VIP with a valid coupon: the ticket count is set before the buy data lookup, so it
        // remains visible even when the lookup fails.
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_ticket_count, buyInfo.leftCoupon));
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            // Non-VIP users see the plain price through fromatPrice, without the price comparison
            // of the VIP path.
            String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(R.string.player_sdk_use_coupon_watch);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
            // Same bounded coupon icon as the mainland VIP path, since setCompoundDrawables uses
            // the bounds given here.
            Drawable couponDrawable = ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext, R.drawable.qiyi_sdk_player_btn_usecoupon_left);
            couponDrawable.setBounds(0, 0, couponDrawable.getMinimumWidth(), couponDrawable.getMinimumHeight());
            mPlayVipButton.setCompoundDrawables(couponDrawable, null, null, null);
            mPlayVipButton.setCompoundDrawablePadding(6);
            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(text);
            mBottomVipBuyTip.setText(text);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            // The no-ticket line takes the place of the ticket count when no valid coupon exists.
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(R.string.player_buyinfo_no_ticket);

            mPlayVipButton.setText(R.string.player_sdk_buy_vip);
            //设置左边图片
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingButtonPingbackBlock(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);

            if (buyInfo.vodCouponCount.equals("0")) {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
            } else {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons, buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            sendMarketingShowPingback(buyInfo, getMarketingQpPingbackBlock(buyInfo.contentCategory));
            mLoginLinerlayout.setVisibility(View.GONE);
        }
        // Reached only when the buy data lookup found a type 0 entry; both branches return early
        // otherwise.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }
}
