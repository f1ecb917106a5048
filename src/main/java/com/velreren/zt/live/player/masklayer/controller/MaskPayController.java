/*
 * Builds a purchase mask from a BuyInfo carried in the mask bean's bundle: viewing and asset tips,
 * up to two purchase buttons with optional coupon bubbles, and a login entry. getView inflates the
 * layout once and caches its child views. renderView keeps the controller view and bean, takes out
 * the BuyInfo and calls updateBuyInfoUi, which sets every visibility and text from scratch.
 * onScreenChanged repeats that update with the stored BuyInfo. Clicks either forward the tagged
 * purchase info or start login through the controller view stored by renderView, so renderView
 * must run before any click.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskPayBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.LoginHelper;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

public class MaskPayController implements IMaskController<MaskPayBean>, View.OnClickListener {
    private View mViewRoot = null;
    private TextView mTvViewingTip = null;//同时多少人在线观看
    private TextView mTvAssetTip = null;//剩余资产信息
    private View mContainerBuy = null;
    private TextView mTvPurchaseLeft = null;
    private TextView mTvCouponLeft = null;
    private TextView mTvPurchaseRight = null;
    private TextView mTvCouponRight = null;
    private View mContainerLogin = null;
    private TextView mTvLoginTip = null;
    private Activity mActivity = null;
    /**
     * The last BuyInfo found in a bundle, kept so a screen change can redraw, and passed along
     * with the clicked purchase info.
     */
    private BuyInfo mBuyInfo = null;
    /**
     * Set by renderView; onClick relies on it being set.
     */
    private AbsControllerView mControllerView = null;
    private MaskPayBean mMaskBean = null;

    public MaskPayController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getMaskType() {
        return 264;
    }

    @Override
    public int getViewHierarchy(ScreenMode screenMode, MaskPayBean maskBean) {
        return 0;
    }

    @Override
    public void handleCutout(int offset) {

    }

    @Override
    public boolean showBackBtn() {
        return true;
    }

    @Override
    public View getView() {
        // Child views are looked up once, and updateBuyInfoUi and onClick use these cached
        // references, so getView must come before them.
        if (mViewRoot == null) {
            mViewRoot = LayoutInflater.from(mActivity).inflate(R.layout.zt_layout_mask_pay, null);
            mTvViewingTip = mViewRoot.findViewById(R.id.tv_viewing_tip);
            mTvAssetTip = mViewRoot.findViewById(R.id.tv_asset_tip);
            mContainerBuy = mViewRoot.findViewById(R.id.container_buy_button);

            mTvPurchaseLeft = mViewRoot.findViewById(R.id.tv_left_purchase);
            // Only the two purchase buttons and the login container get this listener; the coupon
            // bubbles do not.
            mTvPurchaseLeft.setOnClickListener(this);
            mTvCouponLeft = mViewRoot.findViewById(R.id.tv_left_coupon);
            mTvPurchaseRight = mViewRoot.findViewById(R.id.tv_right_purchase);
            mTvPurchaseRight.setOnClickListener(this);
            mTvCouponRight = mViewRoot.findViewById(R.id.tv_right_coupon);
            mContainerLogin = mViewRoot.findViewById(R.id.container_login);
            mContainerLogin.setOnClickListener(this);
            mTvLoginTip = mViewRoot.findViewById(R.id.tv_login_tip);
        }
        return mViewRoot;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_purchase || id == R.id.tv_right_purchase) {
            // The tag is the QYPurchaseInfo set by renderPurchaseButton; a button with no such
            // tag, or a controller view with no live player, does nothing.
            if (v.getTag() != null && v.getTag() instanceof QYPurchaseInfo && mControllerView.getLivePlayer() != null) {
                QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) v.getTag();
                mControllerView.getLivePlayer().processCommonBuyInfo(purchaseInfo, mBuyInfo);
                // Set after starting the buy or login flow so that playback is refreshed when the
                // activity resumes.
                mControllerView.setRefreshPlayOnResume(true);
            }
        } else if (id == R.id.container_login) {
            LoginHelper.toLogin(mActivity);
            mControllerView.setRefreshPlayOnResume(true);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode newScreenMode, int newCutoutWidth, int cutoutHeight) {
        // Redraws from the stored BuyInfo; nothing happens until getView has run and a renderView
        // has found a BuyInfo.
        if (mViewRoot != null && mBuyInfo != null) {
            updateBuyInfoUi(mBuyInfo);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public MaskPayBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskPayBean maskBean) {
        mControllerView = controllerView;
        mMaskBean = maskBean;
        // A bundle without a BuyInfo under this key leaves the previous mBuyInfo and the views as
        // they were.
        if (maskBean.getBundle() != null) {
            Serializable buyInfo = maskBean.getBundle().getSerializable("key_iqiyi_buy_info");
            if (buyInfo != null && buyInfo instanceof BuyInfo) {
                mBuyInfo = (BuyInfo) buyInfo;
                updateBuyInfoUi(mBuyInfo);
            }
        }
    }

    private void updateBuyInfoUi(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }

        boolean isTkCloud = false;
        QiyiComBuyData qiyiComBuyData = null;
        // TkCloud data takes priority when present, and isTkCloud then selects the ticket
        // background and a different asset-tip colour.
        if (buyInfo.mTkCloudBuyData != null) {
            qiyiComBuyData = buyInfo.mTkCloudBuyData;
            isTkCloud = true;
        } else {
            qiyiComBuyData = buyInfo.mQiyiComBuyData;
            isTkCloud = false;
        }

        // With neither data set, the method returns before touching any view, so earlier content
        // stays shown.
        if ((qiyiComBuyData == null)) return;
        mViewRoot.setBackgroundResource(isTkCloud ? R.drawable.player_loading_bg_vip_ticket : R.drawable.player_loading_bg_vip);

        String tipViewing = qiyiComBuyData.getHeadViewingTip();
        if (!TextUtils.isEmpty(tipViewing)) {
            mTvViewingTip.setVisibility(View.VISIBLE);
            mTvViewingTip.setText(tipViewing);
        } else {
            mTvViewingTip.setVisibility(View.GONE);
        }
        String tipAsset = qiyiComBuyData.getHeadAssetTip();
        String headSubHeading = qiyiComBuyData.getHeadSubheading();
        // An empty asset tip falls back to the subheading; if both are empty the tip view is
        // hidden.
        if (TextUtils.isEmpty(tipAsset)) {
            tipAsset = headSubHeading;
        }

        mTvAssetTip.setTextColor(Color.parseColor(isTkCloud ? "#A8FFFFFF" : "#FFFF5300"));
        if (!TextUtils.isEmpty(tipAsset)) {
            mTvAssetTip.setVisibility(View.VISIBLE);
            mTvAssetTip.setText(tipAsset);
        } else {
            mTvAssetTip.setVisibility(View.GONE);
        }

        // All buttons and bubbles start hidden, so a list shorter than the previous one leaves no
        // stale button visible.
        mTvPurchaseLeft.setVisibility(View.GONE);
        mTvPurchaseRight.setVisibility(View.GONE);
        mTvCouponLeft.setVisibility(View.GONE);
        mTvCouponRight.setVisibility(View.GONE);

        List<QYPurchaseInfo> purchaseInfos = qiyiComBuyData.getPurchaseData();
        // The first entry goes to the right button and the second to the left, and entries beyond
        // two are ignored. A null entry leaves its button hidden. For example, a one-item list
        // shows only the right button.
        if (purchaseInfos != null && purchaseInfos.size() > 0) {
            if (purchaseInfos.get(0) != null) {
                mTvPurchaseRight.setVisibility(View.VISIBLE);
                renderPurchaseButton(mTvPurchaseRight, mTvCouponRight, purchaseInfos.get(0));
            }

            if (purchaseInfos.size() > 1) {
                QYPurchaseInfo info = purchaseInfos.get(1);
                if (info != null) {
                    mTvPurchaseLeft.setVisibility(View.VISIBLE);
                    renderPurchaseButton(mTvPurchaseLeft, mTvCouponLeft, info);
                }
            }
        }

        String tipLogin = qiyiComBuyData.getLoginTip();
        // The login entry is shown only when there is login tip text.
        if (TextUtils.isEmpty(tipLogin)) {
            mContainerLogin.setVisibility(View.GONE);
        } else {
            mContainerLogin.setVisibility(View.VISIBLE);
            mTvLoginTip.setText(tipLogin);
        }
    }

    private void renderPurchaseButton(final TextView tvBuy, final TextView tvCoupon, QYPurchaseInfo info) {
        tvBuy.setText(info.getButtonText());
        tvBuy.setTag(info);
        String bubble = info.getButtonBubble();
        // Without bubble text the coupon stays hidden, as updateBuyInfoUi already hid it.
        if (TextUtils.isEmpty(bubble)) {
            tvCoupon.setVisibility(View.GONE);
        } else {
            tvCoupon.setText(bubble);
            // Posted so the button has been laid out and has a width. The bubble's left margin is
            // then set to the button's centre, measured from the buy container's parent: width
            // 200, button left 40 and container left 16 give 100 + 40 + 16 = 156. If the width is
            // still zero, the margin is left unchanged but the bubble is shown anyway.
            tvBuy.post(new Runnable() {
                @Override
                public void run() {
                    int width = tvBuy.getWidth();
                    if (width > 0) {
                        // The cast assumes the bubble sits inside a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvCoupon.getLayoutParams();
                        if (params != null) {
                            params.leftMargin = width / 2 + tvBuy.getLeft() + mContainerBuy.getLeft();
                            tvCoupon.setLayoutParams(params);
                        }
                    }
                    tvCoupon.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
