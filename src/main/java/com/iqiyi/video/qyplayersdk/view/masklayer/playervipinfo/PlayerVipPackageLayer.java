/*
 * Builds the pay-wall mask for videos sold through a package plan, with a single buy button whose
 * label and click code depend on the type-2 BuyData. initView inflates and caches the views.
 * renderWithData, which needs those views, stores the BuyInfo in mBuyInfo so that the button's
 * click handler can read packageType again at tap time. The isTaiwanMode path renders the same way
 * through bindViewData. Custom views go into a dedicated container, and resizes re-place the
 * promotion text.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import android.text.TextUtils;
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

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 付费遮罩层，点播，包月
 */
public class PlayerVipPackageLayer extends AbsPlayerVipMaskLayer {

    //提示文字
    private TextView mPlayerMsgLayerBuyInfoTip;
    //右上角，跳出投屏的按钮
    private Button mPlayerVideoBuyExitCastBtn;
    //底部，购买包月的按钮
    private Button mPlayVipButton;
    //底部，按钮的布局
    private RelativeLayout mPlayBuyButtonLayout;
    //按钮区域的线形布局
    private LinearLayout mPlayBuyButtonArea;
    /**
     * Promotion text; setPromotionTextPosition places it relative to mPlayBuyButtonLayout inside
     * mPlayBuyButtonArea.
     */
    private TextView mPromotionTip;
    //放置custom view的布局
    private RelativeLayout mCustomViewLayout;

    /**
     * The last BuyInfo that passed the area check. The buy button's click handler reads it and
     * ignores taps while it is null.
     */
    private BuyInfo mBuyInfo;

    public PlayerVipPackageLayer(ViewGroup viewGroup, ILandScapePolicy iLandScapePolicy) {
        super(viewGroup, iLandScapePolicy);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_package, null);

        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(1);
                }
            }
        });

        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null) {
                    mPresenter.onClickEvent(17);
                }
            }
        });

        mPlayVipButton = (Button) findViewById("play_vip_button");
        mPlayVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until renderWithData has stored mBuyInfo. A packageType of 3 on
                // the type-2 BuyData sends code 35, anything else sends 22, which matches the
                // label choice in bindViewData.
                if(mPresenter != null && mBuyInfo != null) {
                    BuyData buyData = BuyInfoUtils.getBuyDataByType(2, mBuyInfo);
                    if(buyData != null && buyData.packageType == 3) {//packageType为3时，购买星钻
                        mPresenter.onClickEvent(35);
                    } else {
                        mPresenter.onClickEvent(22);
                    }
                }
            }
        });

        mPlayBuyButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
        mPromotionTip = (TextView) findViewById("promotion_tip");
        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");

        //拦截触摸事件，防止点到下面的view
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch that reaches the container itself; buttons still get their
                // own clicks first.
                return true;
            }
        });
    }

    @Override
    public void onScreenSizeChanged(boolean isPortrait, int width, int height) {
        super.onScreenSizeChanged(isPortrait, width, height);

        setPromotionTextPosition(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        //不是地区限制的模式时，展示地区提示
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            // Unlike the on-demand layer there is no separate null check, so a null BuyInfo goes
            // straight to checkAreaMode.
            initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
            return;
        }

        // Stored only after the area check passes, so an area-restricted BuyInfo leaves the
        // previous mBuyInfo in place for the click handler.
        mBuyInfo = buyInfo;

        if(QYContextUtil.isTaiwanMode()) {
            bindViewDataForTW(buyInfo);
        } else {
            bindViewData(buyInfo);
        }

        //根据投屏状态显示或隐藏退出投屏按钮
        showOrHiddenDLanEixtButton(mPlayerVideoBuyExitCastBtn, null, null);
    }

    @Override
    public void addCustomView(View child, RelativeLayout.LayoutParams layoutParams) {
        // Same placement rules as the on-demand layer: detach from any other parent, leave the
        // view alone if it is already in the container, and use the default params when none are
        // given.
        if (mCustomViewLayout == null) {
            return;
        }

        if (child != null && child.getParent() != null) {
            if (child.getParent() == mCustomViewLayout) {
                return;
            } else {
                ((ViewGroup) child.getParent()).removeView(child);
            }
        }

        if (layoutParams != null) {
            mCustomViewLayout.addView(child, layoutParams);
        } else {
            mCustomViewLayout.addView(child);
        }
    }

    private void bindViewDataForTW(BuyInfo buyInfo) {
        bindViewData(buyInfo);
    }

    private void bindViewData(BuyInfo buyInfo) {
        // The tip text is set even when buyInfo is null; the null check below only guards the
        // promotion fields.
        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_package);

        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            mPromotionTip.setVisibility(View.VISIBLE);

            setPromotionTipText(mPromotionTip, mPlayVipButton, buyInfo);//设置促销文字信息
            setPromotionTextPosition(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);//设置促销文字的位置
        } else {
            mPromotionTip.setVisibility(View.INVISIBLE);
        }

        mPlayBuyButtonLayout.setVisibility(View.VISIBLE);
        mPlayVipButton.setVisibility(View.VISIBLE);

        // Label rules: packageType 3 with a name becomes "购买" followed by that name, so the name
        // "X" gives "购买X". packageType 3 without a name uses player_buyinfo_buy_star. Any other
        // case, including a missing type-2 BuyData, uses player_buyinfo_buy_plan.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
        if(buyData != null && buyData.packageType == 3) {
            if(!TextUtils.isEmpty(buyData.name)) {
                mPlayVipButton.setText("购买" + buyData.name);
            } else {
                mPlayVipButton.setText(R.string.player_buyinfo_buy_star);
            }
        } else {
            mPlayVipButton.setText(R.string.player_buyinfo_buy_plan);
        }
    }
}
