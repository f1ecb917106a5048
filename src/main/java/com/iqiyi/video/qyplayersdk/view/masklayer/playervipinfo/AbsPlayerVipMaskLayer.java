/*
 * Base mask layer that prompts the user to buy VIP access while a video is blocked, built on a
 * generic mask layer that subclasses fill with their own layouts. show and hide attach and detach
 * a full-size container in the parent view, and hide also releases any audio tip started for this
 * player. Subclasses call the protected helpers to fill promotion, image, audio and area tips from
 * a BuyInfo, place the promotion label, toggle the DLNA buttons and show the cast-button guide
 * bubble, while marketing show and click events go out as pingbacks. setPresenter must run before
 * those helpers: it supplies the VIP presenter and the video-view hash code, and until then cid,
 * album id and hash code fall back to "" and 0.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlaySDKDlnaUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerAnimationUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.bubble.Bubble;
import com.iqiyi.video.qyplayersdk.view.bubble.IBubbleAction;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import org.velreren.basecore.utils.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.utils.ScreenUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

/**
 * Implements the contract's view side; renderWithData and addCustomView are left to subclasses.
 */
public abstract class AbsPlayerVipMaskLayer extends AbsPlayerMaskLayer implements AbsPlayerVipMaskContract$IView {
    /**
     * Set only when the generic presenter's IPresenter implements the VIP contract; while null,
     * every video lookup below returns "".
     */
    protected AbsPlayerVipMaskContract$IPresenter mExpandPresenter;
    protected ImageView mBtnCast;
    protected IPassportAdapter mPassportAdapter;
    private Bubble mGuideBubbleCastBtnFirstShow;
    /**
     * Hash code of the presenter's video view taken in setPresenter, or 0 without one; it keys the
     * audio controller and the DLNA-mode check, so both stay tied to one player.
     */
    protected int mHashCode;
    protected AbsPlayerMaskPresenter mPresenter;
    /**
     * Also handed to setLandScapePolicy; isScreenLandscape answers false when it is null.
     */
    private final AbsPlayerVipMaskLayer.ILandScapePolicy mCallback;

    @Override
    public Object getIView() {
        return this.getTypedIView();
    }

    /**
     * The callback is kept here and also set as the landscape policy on the base class; the
     * passport adapter is fetched once per layer.
     */
    AbsPlayerVipMaskLayer(ViewGroup parentView, AbsPlayerVipMaskLayer.ILandScapePolicy callback) {
        super(parentView, null);
        this.mCallback = callback;
        this.setLandScapePolicy(callback);
        this.mPassportAdapter = PlayerPassportUtils.getPassportAdapter();
    }

    /**
     * Accepts any presenter, but the VIP presenter and hash code change only when its IPresenter
     * implements the VIP contract; otherwise they keep their earlier values.
     */
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        if (this.mPresenter != null && this.mPresenter.getIPresenter() instanceof AbsPlayerVipMaskContract$IPresenter) {
            this.mExpandPresenter = (AbsPlayerVipMaskContract$IPresenter)this.mPresenter.getIPresenter();
            this.mHashCode = this.mExpandPresenter.getVideoView() != null?this.mExpandPresenter.getVideoView().hashCode():0;
        }

    }

    /**
     * Does nothing until the container has been created.
     */
    public void show() {
        if(this.mViewContainer == null) {
            return;
        }

        // Hiding first detaches a container that is already attached, since adding a view that
        // still has a parent throws, and it also releases any playing tip audio.
        this.hide();
        super.show();
        // Padding is synced before the container is attached, so the cast button already matches
        // the back image when it first draws.
        this.syncPadding();
        if(this.mParentView != null) {
            // The mask fills the parent.
            this.mParentView.addView(this.mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Without a parent view the container is never attached and isShowing stays false,
            // even though super.show has run.
            this.mIsShowing = true;
        }

    }

    /**
     * Detaches only while showing, so repeat calls are harmless; the hasInstance check keeps hide
     * from creating an audio controller just to release it.
     */
    public void hide() {
        if(this.mParentView != null && this.mIsShowing) {
            this.mParentView.removeView(this.mViewContainer);
            this.mIsShowing = false;
        }

        if(SimpleAudioPlayerController.hasInstance(this.mHashCode)) {
            SimpleAudioPlayerController.getInstance(this.mHashCode).relaeas();
        }

    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

    /**
     * Resolves the id by resource name at run time and casts unchecked to the caller's type, so a
     * wrong type fails with ClassCastException at the assignment; null before the container
     * exists.
     */
    protected <T> T findViewById(String id) {
        return this.mViewContainer == null?null:(T) (View) this.mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID(id));
    }

    /**
     * Works only when the promotion label uses RelativeLayout params; the position is computed in
     * a posted runnable so it runs after layout, when getLeft and getWidth hold real values.
     */
    protected void setPromotionTextPosition(final View mPayButtonSuperParent, final View mPayButtonParent, final View mBuyPromotionText) {
        if(mBuyPromotionText != null && mPayButtonSuperParent != null && mPayButtonParent != null) {
            final ViewGroup.LayoutParams layoutParams = mBuyPromotionText.getLayoutParams();
            if(layoutParams instanceof RelativeLayout.LayoutParams) {
                mBuyPromotionText.post(new Runnable() {
                    public void run() {
                        int superLeft = mPayButtonSuperParent.getLeft();
                        int parentLeft = mPayButtonParent.getLeft();
                        int payButtonWidth = mPayButtonParent.getWidth();
                        ((RelativeLayout.LayoutParams)layoutParams).leftMargin = superLeft + parentLeft + payButtonWidth / 4 - ScreenUtils.dipToPx(6);
                        mBuyPromotionText.setLayoutParams(layoutParams);
                        // The label becomes visible only if it is a TextView with text; otherwise
                        // its visibility is left unchanged.
                        if(mBuyPromotionText instanceof TextView && !TextUtils.isEmpty(((TextView)mBuyPromotionText).getText())) {
                            mBuyPromotionText.setVisibility(View.VISIBLE);
                            DebugLog.d("AbsPlayerVipMaskLayer", "promotion text = " + ((TextView)mBuyPromotionText).getText());
                        }

                    }
                });
            }

        }
    }

    /**
     * Binds only when both code and respCode contain the marker and a cover exists; tv and button
     * must then be non-null. The show pingback fires at bind time, and each click sends a click
     * pingback and then routes the cover.
     */
    protected void setPromotionTipText(TextView tv, Button button, final BuyInfo buyInfo) {
        if(buyInfo == null) {
            return;
        }

        BuyInfo.NewPromotionTips newPromotionTips = buyInfo.newPromotionTips;
        if(newPromotionTips != null && newPromotionTips.code.contains("A00000") && newPromotionTips.respCode.contains("A00000")) {
            final BuyInfo.Cover cover = newPromotionTips.cover;
            if(cover == null) {
                return;
            }

            tv.setText(cover.text1);
            this.sendMarketingShowPingback(buyInfo, this.getPromotionTipPingbackBlock(buyInfo));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AbsPlayerVipMaskLayer.this.sendMarketingClickPingback(buyInfo, AbsPlayerVipMaskLayer.this.getPromotionTipPingbackBlock(buyInfo), AbsPlayerVipMaskLayer.this.getPromotionTipPingbackRseat(buyInfo));
                    AbsPlayerVipMaskLayer.this.onPromotionClicked(cover, "9342e1e7c5469e8b");
                }
            });
        }

    }

    /**
     * respCode must equal the marker exactly, unlike the contains checks above, and code is not
     * checked here; this gate decides both the pingback names and the bstp and mcnt fields.
     */
    private boolean promotionIsValid(BuyInfo buyInfo) {
        return buyInfo != null && buyInfo.newPromotionTips != null && "A00000".equals(buyInfo.newPromotionTips.respCode) && buyInfo.newPromotionTips.cover != null;
    }

    /**
     * Joins the three codes as interface_strategy_cover_block, e.g. "a", "b", "c" gives
     * "a_b_c_block"; null if the promotion is not valid or any code is empty.
     */
    private String getPromotionTipPingbackBlock(BuyInfo buyInfo) {
        if(this.promotionIsValid(buyInfo)) {
            BuyInfo.NewPromotionTips newPromotionTips = buyInfo.newPromotionTips;
            String interfaceCode = newPromotionTips.interfaceCode;
            String strategyCode = newPromotionTips.strategyCode;
            String coverCode = newPromotionTips.cover.coverCode;
            if(!TextUtils.isEmpty(interfaceCode) && !TextUtils.isEmpty(strategyCode) && !TextUtils.isEmpty(coverCode)) {
                return (new StringBuilder(interfaceCode)).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("block").toString();
            }
        }

        return null;
    }

    /**
     * Same scheme as the block name but ending in "_rseat", e.g. "a_b_c_rseat"; null under the
     * same conditions.
     */
    private String getPromotionTipPingbackRseat(BuyInfo buyInfo) {
        if(this.promotionIsValid(buyInfo)) {
            BuyInfo.NewPromotionTips newPromotionTips = buyInfo.newPromotionTips;
            String interfaceCode = newPromotionTips.interfaceCode;
            String strategyCode = newPromotionTips.strategyCode;
            String coverCode = newPromotionTips.cover.coverCode;
            if(!TextUtils.isEmpty(interfaceCode) && !TextUtils.isEmpty(strategyCode) && !TextUtils.isEmpty(coverCode)) {
                return (new StringBuilder(interfaceCode)).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("rseat").toString();
            }
        }

        return null;
    }

    /**
     * Show event with t "21", where the click event uses "20"; block may be null and is stored as
     * is, since HashMap accepts null values.
     */
    protected void sendMarketingShowPingback(BuyInfo buyInfo, String block) {
        if(buyInfo == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Page comes from ScreenTool's orientation, not from the landscape callback used by
        // isScreenLandscape.
        params.put("rpage", ScreenTool.isLandscape()?SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY:SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", block);
        params.put("t", "21");
        // The cover's fc and fv are added only when a cover exists.
        if(buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.cover != null) {
            params.put("v_fc", buyInfo.newPromotionTips.cover.fc);
            params.put("v_fv", buyInfo.newPromotionTips.cover.fv);
        }

        params.put("p1", "2_22_222");
        params.put("u", QyContext.getQiyiIdV2(this.mContext));
        params.put("c1", this.getCurrentPlayVideoCid());
        params.put("aid", this.getCurrentPlayVideoAlbumId());
        if(this.promotionIsValid(buyInfo)) {
            params.put("bstp", "56");
            params.put("mcnt", "qiyue_interact");
        }

        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Unlike the show pingback, nothing is sent unless the BuyInfo has promotion tips with a
     * cover.
     */
    protected void sendMarketingClickPingback(BuyInfo buyInfo, String block, String rseat) {
        if(buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.cover != null) {
            BuyInfo.Cover cover = buyInfo.newPromotionTips.cover;
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", ScreenTool.isLandscape()?SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY:SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            params.put("block", block);
            params.put("t", "20");
            params.put("rseat", rseat);
            params.put("v_fc", cover.fc);
            params.put("v_fv", cover.fv);
            params.put("p1", "2_22_222");
            params.put("u", QyContext.getQiyiIdV2(this.mContext));
            params.put("c1", this.getCurrentPlayVideoCid());
            params.put("aid", this.getCurrentPlayVideoAlbumId());
            if(this.promotionIsValid(buyInfo)) {
                params.put("bstp", "56");
                params.put("mcnt", "qiyue_interact");
            }

            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
        }

    }

    /**
     * Category id of the current video as text, or "" when there is no presenter or video view;
     * the player info passed on may itself be null.
     */
    private String getCurrentPlayVideoCid() {
        if(this.mExpandPresenter == null) {
            return "";
        } else {
            QYVideoView videoView = this.mExpandPresenter.getVideoView();
            return videoView == null?"":String.valueOf(PlayerInfoUtils.getCid(videoView.getNullablePlayerInfo()));
        }
    }

    /**
     * Album id through PlayerInfoUtils, with the same "" fallbacks as the category id.
     */
    private String getCurrentPlayVideoAlbumId() {
        if(this.mExpandPresenter == null) {
            return "";
        } else {
            QYVideoView videoView = this.mExpandPresenter.getVideoView();
            return videoView == null?"":PlayerInfoUtils.getAlbumId(videoView.getNullablePlayerInfo());
        }
    }

    /**
     * Routes by cover type: 0 opens gold VIP purchase with the album id and given rseat, 4 opens
     * cover.url in a web view, 10 starts the registration route with cover.url, 5 opens purchase
     * with the cover's fc, fv, product and auto-renew values; any other type does nothing.
     */
    private void onPromotionClicked(BuyInfo.Cover cover, String rseat) {
        if(this.mContext != null && cover != null) {
            // Taken from the player info's album info, a different path from
            // getCurrentPlayVideoAlbumId used for pingbacks.
            String albumId = this.getAlbumId();
            if(cover.type == 0) {
                PlayerPayAdapterHelper.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, "", rseat);
            } else if(cover.type == 4) {
                WebviewTool.openWebviewContainer(this.mContext, cover.url, (String)null);
            } else {
                if(cover.type == 10) {
                    PlayerRouterHelper.startWidthRegistration(this.mContext, cover.url);
                } else if(cover.type == 5) {
                    PlayerPayAdapterHelper.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, "", cover.fc, "", CouponsUtils.transferProduct(cover.vipProduct), CouponsUtils.transferAutoRenew(cover.autoRenew), cover.fv);
                }
            }
        }

    }

    /**
     * Everything depends on vipTestCode: each field counts as absent when empty or the literal
     * text "null", and without a code only the tip's vertical padding is cleared.
     */
    protected void showImageTipAndPlayAudio(TextView tipTV, ImageView tipIV, BuyInfo buyInfo) {
        if(buyInfo != null && tipIV != null && tipTV != null) {
            String copyText = buyInfo.copy;
            String imageUrl = buyInfo.pictureUrl;
            String audioUrl = buyInfo.audioUrl;
            String code = buyInfo.vipTestCode;
            if(!TextUtils.isEmpty(code) && !code.equals("null")) {
                if(!TextUtils.isEmpty(copyText) && !copyText.equals("null")) {
                    // Caps the tip width at 235dp before setting the copy text.
                    tipTV.setMaxWidth(ScreenUtils.dipToPx(235));
                    tipTV.setText(copyText);
                }

                if(!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("null")) {
                    // The URL is stored as the view's tag for ImageLoader to load.
                    tipIV.setTag(imageUrl);
                    ImageLoader.loadImage(tipIV);
                    tipIV.setVisibility(View.VISIBLE);
                    // With an image the tip text gets the bubble background; without one only its
                    // vertical padding is cleared.
                    tipTV.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.bg_vip_buy_info_tip));
                } else {
                    tipTV.setPadding(tipTV.getPaddingLeft(), 0, tipTV.getPaddingRight(), 0);
                }

                if(!TextUtils.isEmpty(audioUrl) && !audioUrl.equals("null")) {
                    // Audio plays through the controller keyed by this player's hash code, which
                    // hide releases.
                    SimpleAudioPlayerController.getInstance(this.mHashCode).playerAudio(audioUrl);
                }

                // The A/B show statistic is recorded only on the test-code branch.
                QYPlayerSDKPingBackTool.onStatisticsShowABLogic(ScreenTool.isLandScape(tipIV.getContext()), buyInfo.getTestString());
            } else {
                tipTV.setPadding(tipTV.getPaddingLeft(), 0, tipTV.getPaddingRight(), 0);
            }
        }
    }

    /**
     * In DLNA mode for this player: exit button and relogin layout shown, buy button hidden;
     * otherwise the reverse. Nothing changes when the exit button is null; the other two are
     * optional.
     */
    protected void showOrHiddenDLanEixtButton(Button mDlanExitButton, Button mBuyVipButton, LinearLayout randomReloginBtnLayout) {
        if(mDlanExitButton != null) {
            if(PlaySDKDlnaUtils.isDlanModel(this.mHashCode)) {
                mDlanExitButton.setVisibility(View.VISIBLE);
                if(mBuyVipButton != null) {
                    mBuyVipButton.setVisibility(View.GONE);
                }

                if(randomReloginBtnLayout != null) {
                    randomReloginBtnLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mDlanExitButton.setVisibility(View.GONE);
                if(mBuyVipButton != null) {
                    mBuyVipButton.setVisibility(View.VISIBLE);
                }

                if(randomReloginBtnLayout != null) {
                    randomReloginBtnLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * No-op here; a subclass overrides it and calls actualShowCastBtnFirstShowGuide with its cast
     * button as the anchor.
     */
    public void showCastBtnFirstShowGuide() {}

    /**
     * Inflated against the parent only for layout params, not attached; the Bubble places it on
     * the parent canvas next to the anchor, and the field keeps it for
     * directRemoveCastBtnFirstShowGuide.
     */
    protected void actualShowCastBtnFirstShowGuide(View anchorView) {
        View bubbleView = LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(R.layout.qiyi_sdk_guide_cast_in_vip_first_show, this.mParentView, false);
        Bubble.Builder builder = new Bubble.Builder();
        builder.setBubbleAction(new IBubbleAction() {
            public void showAction(Bubble bubble) {
                PlayerAnimationUtils.showBubble(bubble.getBubbleView(), 1, 0.9F, 1, 0.0F);
            }

            public void hideAction(final ViewGroup canvas, Bubble bubble) {
                final View bubbleView = bubble.getBubbleView();
                PlayerAnimationUtils.hideBubble(bubbleView, 1, 0.9F, 1, 0.0F, new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // The view is removed only when the hide animation ends, so it stays
                        // visible while the animation runs, and the field is cleared with it.
                        canvas.removeView(bubbleView);
                        AbsPlayerVipMaskLayer.this.mGuideBubbleCastBtnFirstShow = null;
                    }
                });
            }
        });
        builder.setAnchorView(anchorView);
        builder.setBubbleView(bubbleView);
        builder.setCanvasView(this.mParentView);
        // Display duration handed to the bubble as 3000; the bubble ends it through hideAction
        // above.
        builder.setShowDuration(3000L);
        builder.setAlignBasePoint(1);
        builder.setAlignQuadrant(2);
        // Both offsets are read from dimension resources as pixel sizes.
        builder.setBubbleXOffsetPx(PlayerGlobalStatus.playerGlobalContext.getResources().getDimensionPixelSize(R.dimen.player_mask_cast_icon_guide_margin_right));
        builder.setBubbleYOffsetPx(PlayerGlobalStatus.playerGlobalContext.getResources().getDimensionPixelSize(R.dimen.player_mask_cast_icon_guide_margin_top));
        this.mGuideBubbleCastBtnFirstShow = builder.build();
        this.mGuideBubbleCastBtnFirstShow.show();
    }

    /**
     * Releases the bubble at once, skipping the hide animation; once the field is null, later
     * calls do nothing.
     */
    public void directRemoveCastBtnFirstShowGuide() {
        if(this.mGuideBubbleCastBtnFirstShow != null) {
            this.mGuideBubbleCastBtnFirstShow.release();
            this.mGuideBubbleCastBtnFirstShow = null;
        }

    }

    /**
     * Centers the tip, clears its vertical padding and fills the area-tip string with the
     * BuyInfo's areas and region text; null arguments leave it untouched.
     */
    protected void initAreaTip(TextView tipTv, BuyInfo buyInfo) {
        if(tipTv != null && buyInfo != null) {
            String areas = buyInfo.getAreasStr();
            tipTv.setPadding(tipTv.getPaddingLeft(), 0, tipTv.getPaddingRight(), 0);
            tipTv.setGravity(Gravity.CENTER);
            tipTv.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_area_tip, new Object[]{areas, buyInfo.getRegionStr()}));
        }
    }

    /**
     * Each missing link (presenter, video view, player info, album info) yields "".
     */
    private String getAlbumId() {
        if(this.mExpandPresenter == null) {
            return "";
        } else {
            QYVideoView videoView = this.mExpandPresenter.getVideoView();
            if(videoView == null) {
                return "";
            }
            PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
            if(playerInfo == null) {
                return "";
            } else {
                PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
                return albumInfo == null?"":albumInfo.getId();
            }
        }
    }

    /**
     * False when no callback was given.
     */
    protected boolean isScreenLandscape() {
        return this.mCallback != null?this.mCallback.isScreenLandscape():false;
    }

    /**
     * In picture-in-picture the base text is replaced with the VIP purchase tip, if the text view
     * exists.
     */
    public void onInPipShow() {
        super.onInPipShow();
        if(this.mPipViewContextTxt != null) {
            this.mPipViewContextTxt.setText(R.string.player_pip_vip_buy_tips);
        }

    }

    /**
     * The back image's padding is copied again after super handles the size change.
     */
    public void onScreenSizeChanged(boolean isFull, int width, int height) {
        super.onScreenSizeChanged(isFull, width, height);
        this.syncPadding();
    }

    /**
     * Copies all four padding values from the back image to the cast button; skipped if either
     * view is missing.
     */
    private void syncPadding() {
        if(this.mBtnCast != null && this.mBackImg != null) {
            this.mBtnCast.setPadding(this.mBackImg.getPaddingLeft(), this.mBackImg.getPaddingTop(), this.mBackImg.getPaddingRight(), this.mBackImg.getPaddingBottom());
        }

    }

    /**
     * Returns this layer as the contract view; getIView hands it out through this method.
     */
    public AbsPlayerVipMaskContract$IView getTypedIView() {
        return this;
    }

    /**
     * Maps types 1 to 4 to the qy, vip, dbq and db button block names; any other type gives "".
     */
    protected String getMarketingButtonPingbackBlock(int type) {
        switch(type) {
            case 1:
                return "layerbutton_qy";
            case 2:
                return "layerbutton_vip";
            case 3:
                return "layerbutton_dbq";
            case 4:
                return "layerbutton_db";
            default:
                return "";
        }
    }

    /**
     * The same four types as the block names, each with "_click" appended; others give "".
     */
    protected String getMarketingButtonPingbackRseat(int type) {
        switch(type) {
            case 1:
                return "layerbutton_qy_click";
            case 2:
                return "layerbutton_vip_click";
            case 3:
                return "layerbutton_dbq_click";
            case 4:
                return "layerbutton_db_click";
            default:
                return "";
        }
    }

    /**
     * Same type mapping under the "layerqp_" prefix; other types give "".
     */
    protected String getMarketingQpPingbackBlock(int type) {
        switch(type) {
            case 1:
                return "layerqp_qy";
            case 2:
                return "layerqp_vip";
            case 3:
                return "layerqp_dbq";
            case 4:
                return "layerqp_db";
            default:
                return "";
        }
    }
}
