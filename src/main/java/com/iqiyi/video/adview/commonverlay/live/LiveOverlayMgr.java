/*
 * Builds and drives a live-room ad overlay. createView inflates the layout, binds title, subtitle,
 * button text and badge from the creative, and routes clicks from both the detail button and the
 * whole root to one listener. Button clicks on ads whose follow state is 2 or 3 go through
 * handleFollowClick, which logs the user in first if needed and asks LiveFollowManager for a
 * follow or subscribe action; all other clicks request the ad through CupidAdLoader, and each
 * click on a non-null ad sends a pingback. Follow results come back through the LiveFollowListener
 * field, which flips the subscribed flag and restyles the button. setPlayMode and setBannerEnabled
 * resize views through updateLayout and need createView to have run first.
 */
package com.iqiyi.video.adview.commonverlay.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.base.AdListener;
import com.iqiyi.video.adview.feature.follow.LiveAdInfo;
import com.iqiyi.video.adview.feature.follow.LiveFollowManager;
import com.iqiyi.video.adview.feature.follow.LiveFollowManager.LiveFollowListener;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.adapter.CupidAdHelper;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdListener;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdLoader;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CreativeObject;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidAdDeliver;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.velreren.financesdk.forpay.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LiveOverlayMgr {

    private Context context;
    private ViewGroup rootView;
    private RelativeLayout iconLayout;
    private LottieAnimationView lottieIcon;
    private TextView cornerIcon;
    private TextView titleView;
    private TextView subTitleView;
    private TextView detailButton;
    private ImageView adBadge;
    private ViewGroup countDownTimerView;

    /**
     * Raw banner flag; the effective state also depends on playMode, see isBannerEnabled.
     */
    private boolean bannerEnabled;
    private CupidAD<CreativeObject> ad;
    private LiveFollowManager liveFollowManager;
    private PlayerContext playerContext;
    /**
     * Local follow state. It starts false and changes only on a successful follow result for this
     * ad; it selects the next action code as well as the button text and background.
     */
    private boolean subscribed;
    private int playMode;
    private CupidAdListener cupidAdListener;

    public LiveOverlayMgr(Context context, ViewGroup countDownTimerView, boolean bannerEnabled, CupidAD<CreativeObject> ad, AdListener adListener, PlayerContext playerContext, int playMode, CupidAdListener cupidAdListener) {
        this.context = context;
        this.countDownTimerView = countDownTimerView;
        this.bannerEnabled = bannerEnabled;
        this.ad = ad;
        // this.adListener is the LiveFollowListener field, not the AdListener parameter of the
        // same name; field initializers run before the constructor body, so it is already non-null
        // here.
        this.liveFollowManager = new LiveFollowManager(this.adListener);
        this.playerContext = playerContext;
        this.playMode = playMode;
        this.cupidAdListener = cupidAdListener;
    }

    /**
     * Returns empty text before createView has set detailButton, or when ad is null. Otherwise it
     * starts from the creative's button text and, only while subscribed, swaps in the
     * subscribe-done string for follow state 2 or the follow-done string for state 3; any other
     * state keeps the creative text.
     */
    private String getButtonText() {
        if (detailButton == null || ad == null) {
            return "";
        }
        String buttonText = ad.getCreativeObject().getButtonText();
        int followType = ad.getLiveFollowState();
        if (subscribed) {
            if (followType == 2) {
                buttonText = context.getString(R.string.player_roll_ad_live_subscribe_done);
            } else if (followType == 3) {
                buttonText = context.getString(R.string.player_roll_ad_live_follow_done);
            }
        }
        return buttonText;
    }

    private boolean isBannerEnabled() {
        // Both the flag and a play mode accepted by CupidAdUtils for live are required;
        // bannerEnabled true with an unsupported mode still gives the compact layout.
        return bannerEnabled && CupidAdUtils.isLiveModeSupported(playMode);
    }

    private boolean isLiveType() {
        return ad != null && ad.getCreativeObject().getType() == 5;
    }

    /**
     * Dereferences ad and the inflated views without checks, so it needs a non-null ad and must
     * run after inflation; createView is its only caller.
     */
    private void refreshContent() {
        titleView.setText(ad.getCreativeObject().getTitle());
        subTitleView.setText(ad.getCreativeObject().getSubTitle());
        if (detailButton != null) {
            detailButton.setText(getButtonText());
        }
        adBadge.setVisibility(ad.getCreativeObject().hasAdBadge() ? View.VISIBLE : View.GONE);
    }

    private void updateButtonBackground() {
        if (detailButton != null) {
            detailButton.setBackgroundResource(subscribed ?
                    R.drawable.qiyi_sdk_player_pause_ad_live_subscribed_bg : R.drawable.pause_ad_banner_detail_btn_bg);
        }
    }

    public ViewGroup createView() {
        // Inflated with a null parent, so the layout root's own layout_ attributes are ignored and
        // the caller supplies layout params when attaching it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_live, null);
        iconLayout = rootView.findViewById(R.id.live_banner_icon_layout);
        lottieIcon = rootView.findViewById(R.id.live_banner_icon);
        cornerIcon = rootView.findViewById(R.id.live_ad_icon_corner);
        titleView = rootView.findViewById(R.id.live_banner_title);
        subTitleView = rootView.findViewById(R.id.live_banner_sub_title);
        detailButton = rootView.findViewById(R.id.live_banner_detail_btn);
        adBadge = rootView.findViewById(R.id.live_banner_ad_badge);
        // The button and the root share clickListener, which tells them apart by view id.
        detailButton.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        // Only texts and badge visibility are bound here; sizes, icon, corner label and button
        // visibility wait for updateLayout.
        refreshContent();
        return rootView;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        // A mode change relays out only creatives of type 5; updateLayout touches the inflated
        // views, so createView must already have run.
        if (isLiveType()) {
            updateLayout(isBannerEnabled());
        }
    }

    /**
     * A missing ad yields a LiveAdInfo with default field values rather than null.
     */
    private LiveAdInfo buildAdParams() {
        LiveAdInfo info = new LiveAdInfo();
        if (ad != null) {
            info.adId = ad.getAdId();
            info.liveRoomQipuId = ad.getLiveRoomQipuId();
            info.liveProgramQipuId = ad.getLiveProgramQipuId();
            info.liveAnchorId = ad.getLiveAnchorId();
        }
        return info;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ad == null) {
                return;
            }
            // Pingback clickType is "button" for the detail button and "graphic" for any other
            // view, i.e. the root.
            boolean isButtonClick = v.getId() == R.id.live_banner_detail_btn;
            String clickType = isButtonClick ? "button" : "graphic";
            int followType = ad.getLiveFollowState();
            // Only button clicks with follow state 2 or 3 take the follow path; a button click
            // with any other state falls through to the ad request, like a root click.
            if (isButtonClick && (followType == 2 || followType == 3)) {
                //处理关注
                handleFollowClick(followType);
            } else {
                PlayerCupidAdParams cupidAdParams =
                        CupidAdUtils.createAdParams(ad, playerContext != null ? playerContext.getPlayerInfo() : null);
                CupidAdLoader.requestAd(org.teldetix.video.mode.PlayerGlobals.appContext, cupidAdParams, cupidAdListener);
            }
            // Sent after either branch, so follow clicks are reported as clicks too.
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, ad);
            CupidAdDeliver.sendClickPingback(ad.getAdId(), clickType, params);
        }
    };


    private LiveFollowListener adListener = new LiveFollowListener() {
        @Override
        public void onFollowSuccess(int action, LiveAdInfo info) {
            // Results for a different adId, or arriving while this overlay has no ad, leave this
            // button untouched.
            if (info == null || ad == null || info.adId != ad.getAdId()) {
                return;
            }
            // Actions 101 and 103 are the codes handleFollowClick sends while already subscribed,
            // so a success on those clears the flag and each success toggles the state.
            subscribed = action == 100 || action == 102; //已关注 或 已订阅
            String text = getButtonText();
            if (detailButton != null) {
                detailButton.setText(text);
            }
            updateButtonBackground();
            // getToastText reads the new subscribed value, so it must come after the assignment
            // above.
            CupidAdHelper.showToast(context, getToastText(true));
        }

        @Override
        public void onFollowFailed(int action, LiveAdInfo info, String errCode) {
            // A failure keeps subscribed and the button as they were and does not check which ad
            // the result belongs to.
            CupidAdHelper.showToast(context, getToastText(false));
        }
    };

    /**
     * Success text depends on follow state and the already-updated subscribed flag. State 2 gives
     * subscribe success or subscribe cancelled, state 3 gives follow done or follow cancelled, and
     * any other state gives an empty string. The success path reads ad unchecked because
     * onFollowSuccess has already ensured it is set.
     */
    private String getToastText(boolean isSuccess) {
        if (!isSuccess) {
            return context.getString(R.string.player_toast_live_operation_failed);
        } else {
            int followType = ad.getLiveFollowState();
            if (followType == 2) {
                return subscribed ?
                        context.getString(R.string.player_toast_live_subscribe_success) :
                        context.getString(R.string.player_toast_live_subscribe_cancelled);
            } else if (followType == 3) {
                return subscribed ? context.getString(R.string.player_roll_ad_live_follow_done) :
                        context.getString(R.string.player_toast_live_follow_cancelled);
            }
        }
        return "";
    }

    /**
     * Applies one of two size sets, in dp. The banner set is a 24x13 badge, a 65 square icon,
     * title 14 and subtitle 11, with the button shown. Otherwise it uses 12x7, 40, 8 and 8, with
     * the button gone. Each call also restarts the icon load, and ad must be non-null.
     */
    private void updateLayout(boolean isBannerEnabled) {
        loadIcon(ad);
        detailButton.setVisibility(isBannerEnabled ? View.VISIBLE : View.GONE);
        // adbadge
        ViewGroup.LayoutParams params = adBadge.getLayoutParams();
        int adBadgeWidth = isBannerEnabled ? 24 : 12;
        int adBadgeHeight = isBannerEnabled ? 13 : 7;
        params.width = DensityUtils.dpToPx(context, adBadgeWidth);
        params.height = DensityUtils.dpToPx(context, adBadgeHeight);
        adBadge.setLayoutParams(params);
        //icon
        ViewGroup.LayoutParams iconParams = iconLayout.getLayoutParams();
        int onVideoLength = DensityUtils.dpToPx(context, 65.0F);
        int pauseAdLength = DensityUtils.dpToPx(context, 40.0F);
        iconParams.width = isBannerEnabled ? onVideoLength : pauseAdLength;
        iconParams.height = isBannerEnabled ? onVideoLength : pauseAdLength;
        iconLayout.setLayoutParams(iconParams);
        //title
        int onVideoTitleSize = 14;
        int pauseAdTitleSize = 8;
        int subTitleSize = isBannerEnabled ? 11 : 8;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isBannerEnabled ? onVideoTitleSize : pauseAdTitleSize);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleSize);

    }

    public void setBannerEnabled(boolean enable) {
        this.bannerEnabled = enable;
        // Unlike setPlayMode, this relays out for any creative type.
        updateLayout(isBannerEnabled());
    }

    /**
     * 处理返回可用关注类型 （关注，订阅）
     */
    public void handleFollowClick(int followType) {
        // Action codes pair up by follow state: state 3 sends 102, or 103 when already subscribed;
        // every other state, including 2, sends 100 or 101. For example, subscribed false with
        // state 2 gives 100, and its success sets subscribed to true.
        int actionType = subscribed ? 101 : 100;
        if (followType == 3) {
            actionType = subscribed ? 103 : 102;
        }

        if (liveFollowManager != null) {
            if (PlayerPassportUtils.isLogin()) {
                liveFollowManager.requestFollow(actionType, buildAdParams());
            } else {
                // Copied into a final local because actionType is reassigned above and the
                // anonymous callback can capture only effectively final values.
                final int finalActionType = actionType;
                // When not logged in, a passport callback is registered before the login page
                // opens; the follow request is made only from onSuccess, with ad params built at
                // that later moment.
                ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        PlayerLog.log("{LiveOverlayMgr}", "login success");
                        liveFollowManager.requestFollow(finalActionType, buildAdParams());
                    }
                });
                QYIntent intent = new QYIntent("iqiyi://router/passport/lite");// 注册登陆页
                intent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(context, intent);
            }
        }
    }

    private void loadIcon(@NonNull final CupidAD<CreativeObject> ad) {
        // The icon image is fetched first, and the Lottie animation is set up only on success, so
        // a failed load leaves lottieIcon as it was and is only logged.
        ImageLoader.loadImage(context, ad.getCreativeObject().getIconUrl(), new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                PlayerLog.log("PLAY_SDK_AD_OVERLAY", "{LiveOverlayMgr}", "loadLiveIconLottie onErrorResponse. errorCode:", errorCode, "");
            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, String url) {
                lottieIcon.setAnimation("live_icon.json");
                lottieIcon.setRepeatCount(ValueAnimator.INFINITE);
                // Each image asset of the animation gets the loaded icon cut round and scaled to
                // that asset's width and height; a new bitmap is made on every fetch.
                lottieIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Nullable
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                        Bitmap roundBitmap = BitmapUtil.toRoundBitmap(bitmap);
                        return Bitmap.createScaledBitmap(roundBitmap, lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), true);
                    }
                });
                // Stops any earlier run before choosing: autoPlay "1" plays in an endless loop,
                // and any other value shows frame 0 still.
                lottieIcon.cancelAnimation();
                if (TextUtils.equals(ad.getCreativeObject().getAutoPlay(), "1")) {
                    lottieIcon.playAnimation();
                } else {
                    lottieIcon.setFrame(0);
                }


            }
        });

        // Runs at once, before the image callback, and reads the field ad, which updateLayout also
        // passes in as the parameter. The corner label needs the effective banner state and
        // non-empty corner text; otherwise it is hidden.
        if (isBannerEnabled() && !StringUtils.isEmpty(this.ad.getCreativeObject().getCornerText())) {
            cornerIcon.setText(this.ad.getCreativeObject().getCornerText());
            cornerIcon.setVisibility(View.VISIBLE);
        } else {
            cornerIcon.setVisibility(View.GONE);
        }
    }

}
