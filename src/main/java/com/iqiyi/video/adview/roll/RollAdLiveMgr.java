/*
 * Shows a live-stream roll ad as a banner over the player, or falls back to the plain ad text
 * view. setAd binds the creative's texts and icon and posts showDelayTask on the player handler
 * after the creative's delay. When that task runs, showBanner picks banner or text view from the
 * mode and play status; later, updateVisibility re-decides as mode or status change. Taps either
 * send a follow/subscribe request through LiveFollowManager, logging in first when needed, or go
 * to the listener. Results come back through followListener, which updates button text,
 * backgrounds and toasts; release and onPlaybackStop dismiss everything through reset.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.live.follow.LiveAdInfo;
import com.iqiyi.video.adview.live.follow.LiveFollowManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.adapter.CupidAdHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidAdDeliver;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.ui.ScreenUtils2;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.velreren.financesdk.forpay.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class RollAdLiveMgr {
    private Context context;
    private ViewGroup container;
    private RollAdListener listener;
    private LiveFollowManager liveManager;
    private PlayerHandler player;

    private CupidAD<PreAD> cupidAd;
    private RelativeLayout bannerLayout;
    private RelativeLayout animationLayout;
    private TextView appNameView;
    private TextView subTitleView;
    private LottieAnimationView liveIconView;
    private TextView liveIconCorner;
    private TextView detailButton;
    private TextView adTextView;

    /**
     * Set by a successful follow/subscribe result and read by the button text, background, toast
     * and the next action code.
     */
    private boolean isFollowed;
    /**
     * isDelayElapsed, isDismissed and isBound together gate updateVisibility: it acts only after
     * the delay ran, before reset, and once data is bound.
     */
    private boolean isDismissed = false;
    private boolean isDelayElapsed = false;
    private boolean isBound = false;

    private boolean isBannerMode;

    private int playStatus;

    /**
     * Posted by setAd and cancelled by hideBanner; the flag is set first because showBanner
     * returns early without it.
     */
    private final Runnable showDelayTask = new Runnable() {
        @Override
        public void run() {
            isDelayElapsed = true;
            showBanner();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cupidAd == null) {
                return;
            }
            String contentSource;
            int entrance;
            // The detail button reports entrance 12 and "play_button_banner"; a tap anywhere else
            // on the banner reports 13 and "play_graphic_banner".
            if (v.getId() == R.id.live_banner_detail) {
                entrance = 12;
                contentSource = "play_button_banner";
            } else {
                entrance = 13;
                contentSource = "play_graphic_banner";
            }

            // 2: subscribe, 3: follow
            int followState = cupidAd.getLiveFollowState();
            // Follow/subscribe ads are handled here with their own click pingback; any other state
            // hands the click to the listener with the chosen source and entrance.
            if (followState == 2 || followState == 3) {
                onFollowClick(followState);
                CupidAdPingbackParams params = CupidAdPingbackParams.getParams(
                        context,
                        cupidAd
                );
                CupidAdDeliver.deliverClickPingback(cupidAd.getAdId(), contentSource, params);
            } else {
                if (listener != null) {
                    listener.onAdClick(contentSource, entrance);
                }
            }
        }
    };

    private LiveFollowManager.LiveFollowListener followListener = new LiveFollowManager.LiveFollowListener() {
        @Override
        public void onSuccess(int type, LiveAdInfo info) {
            if (info == null || cupidAd == null) {
                return;
            }

            // Drops results meant for another ad, such as a reply that arrives after setAd
            // replaced cupidAd.
            if (info.adId != cupidAd.getAdId()) {
                return;
            }

            // 100 and 102 are the subscribe and follow actions, so a successful cancel (101 or
            // 103) clears the flag.
            isFollowed = (type == 100 || type == 102);

            String buttonText = getButtonText();
            if (detailButton != null) {
                setTextOrHide(detailButton, buttonText);
            }

            if (adTextView != null) {
                adTextView.setText(buttonText);
            }
            updateButtonBackground();
            // Must run after isFollowed is updated, since getToastMessage picks its text from it.
            CupidAdHelper.showToast(context, getToastMessage(true));
        }

        @Override
        public void onFailure(int type, LiveAdInfo info, String errorMessage) {
            // A failure leaves isFollowed and the button unchanged and only shows the generic
            // failure toast.
            CupidAdHelper.showToast(context, getToastMessage(false));
        }
    };

    public RollAdLiveMgr(@NonNull Context context, @NonNull ViewGroup hostContainer,
                         @NonNull TextView adView, @NonNull PlayerContext playerContext,
                         boolean banner, RollAdListener listener) {
        this.context = context;
        this.container = hostContainer;
        this.adTextView = adView;
        this.isBannerMode = banner;
        this.player = playerContext.getPlayerHandler();
        // The manager reports every request result to followListener.
        this.liveManager = new LiveFollowManager(followListener);
        this.listener = listener;
        // The banner is added to the host container at once; it stays in the view tree and is only
        // shown or hidden afterwards.
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, then added with WRAP_CONTENT params aligned to the
        // bottom-right. The banner and its detail button share clickListener, which tells them
        // apart by view id.
        bannerLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.qiyi_sdk_player_module_ad_live_banner_layout, null);
        animationLayout = bannerLayout.findViewById(R.id.animation_layout);
        appNameView = bannerLayout.findViewById(R.id.live_banner_title);
        subTitleView = bannerLayout.findViewById(R.id.live_banner_sub_title);
        detailButton = bannerLayout.findViewById(R.id.live_banner_detail);
        liveIconView = bannerLayout.findViewById(R.id.live_ad_icon_lottie);
        liveIconCorner = bannerLayout.findViewById(R.id.live_ad_icon_corner);
        bannerLayout.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(bannerLayout, p);
    }

    /**
     * Sizes the banner to 290x70 dp and sets margins so its bottom-right corner sits on the ad
     * text view's on-screen bottom-right. For example, screen width 1080 and rect.right 1040 give
     * rightMargin 40.
     */
    private void updateBannerLayout() {
        if (adTextView == null || bannerLayout == null) {
            return;
        }
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerLayout.getLayoutParams();
        params.width = DensityUtils.dipToPx(QyContext.getAppContext(), 290.0f);
        params.height = DensityUtils.dipToPx(QyContext.getAppContext(), 70.0f);
        Rect rect = new Rect();
        // Needs a laid-out view to give a real rect, which is why showBanner calls this inside
        // adTextView.post.
        adTextView.getGlobalVisibleRect(rect);
        params.rightMargin = screenWidth - rect.right;
        params.bottomMargin = screenHeight - rect.bottom;
        bannerLayout.setLayoutParams(params);
    }

    private void bindAdData() {
        if (cupidAd == null) {
            return;
        }
        loadLiveIcon(cupidAd);
        setTextOrHide(appNameView, cupidAd.getCreativeObject().getAppName());
        setTextOrHide(subTitleView, cupidAd.getCreativeObject().getTitle());
        setTextOrHide(detailButton, cupidAd.getCreativeObject().getButtonTitle());
        setTextOrHide(liveIconCorner, cupidAd.getCreativeObject().getLiveIcon());
        // updateVisibility will not touch visibility until this is set.
        isBound = true;
    }

    /**
     * With no ad this returns an empty LiveAdInfo rather than null.
     */
    private LiveAdInfo buildLiveInfo() {
        LiveAdInfo info = new LiveAdInfo();
        if (cupidAd != null) {
            info.adId = cupidAd.getAdId();
            info.liveRoomQipuId = cupidAd.getLiveRoomQipuId();
            info.liveProgramQipuId = cupidAd.getLiveProgramQipuId();
            info.liveAnchorId = cupidAd.getLiveAnchorId();
        }
        return info;
    }

    /**
     * Returns the creative's button title unless a follow succeeded; then state 2 gives the
     * subscribed text and state 3 the followed text. Returns "" when there is no button or ad.
     */
    private String getButtonText() {
        if (detailButton == null || cupidAd == null) {
            return "";
        }
        String buttonText = cupidAd.getCreativeObject().getButtonTitle();
        int followType = cupidAd.getLiveFollowState();
        if (!isFollowed) {
            return buttonText;
        }
        if (followType == 2) {
            return context.getString(R.string.player_roll_ad_live_subscribe_done);
        } else if (followType == 3) {
            return context.getString(R.string.player_roll_ad_live_follow_done);
        }
        return buttonText;
    }

    private boolean hasLiveBanner() {
        // Only a positive delay counts here; a delay of 0 returns false.
        return cupidAd != null
                && cupidAd.getCreativeObject().getLiveBanner() > 0;
    }

    private void reset() {
        // isDismissed blocks later updateVisibility calls until setAd clears it; hideBanner also
        // cancels any pending delayed show.
        isDismissed = true;
        isDelayElapsed = false;
        isBound = false;
        isFollowed = false;
        hideBanner();
        if (liveManager != null) {
            liveManager.release();
        }
    }

    private void showBanner() {
        // Both checks must pass; setPlayStatus and updateVisibility supply the status,
        // showDelayTask the delay flag.
        if (CupidAdUtils.shouldHideBanner(playStatus)) {
            return;
        }

        if (!isDelayElapsed) {
            return;
        }

        // Deferred to the view's message queue so the text view's on-screen rect is known when the
        // banner is placed.
        adTextView.post(new Runnable() {
            @Override
            public void run() {
                // Banner mode replaces the text view with the animated banner; otherwise only the
                // text view shows.
                if (isBannerMode) {
                    updateBannerLayout();
                    playShowAnimation();
                    adTextView.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                    adTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both buttons switch together between the followed drawable and the green detail one.
     */
    private void updateButtonBackground() {
        if (detailButton != null) {
            detailButton.setBackgroundResource(isFollowed ?
                    R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
        if (adTextView != null) {
            adTextView.setBackgroundResource(isFollowed ?
                    R.drawable.qiyi_sdk_player_ad_live_subscried_bg : R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        }
    }

    /**
     * Scales the banner from 0 to 1 over 1000 ms with an accelerating curve. The inner
     * animationLayout stays invisible until the scale ends, then fades in over 500 ms.
     */
    private void playShowAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bannerLayout, "scaleX", 0, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bannerLayout, "scaleY", 0, 1);
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(animationLayout, "alpha", 0, 1);
        animator3.setDuration(500);

        // Pivot at 290x70 dp, the size set in updateBannerLayout, so the banner grows out of its
        // bottom-right corner where the ad text view sits.
        bannerLayout.setPivotX(DensityUtils.dipToPx(QyContext.getAppContext(), 290.0f));
        bannerLayout.setPivotY(DensityUtils.dipToPx(QyContext.getAppContext(), 70.0f));
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(animator).with(animator2);
        // Hidden before start so the inner content is not seen while the scale begins at 0.
        animationLayout.setVisibility(View.INVISIBLE);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationLayout.setVisibility(View.VISIBLE);
                animator3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    void release() {
        reset();
    }

    public void setAd(CupidAD<PreAD> ad) {
        // An ad with no creative is ignored, and the previous ad and its schedule stay as they
        // were.
        if (ad == null || ad.getCreativeObject() == null) {
            return;
        }

        isFollowed = false;

        cupidAd = ad;
        // Hides the previous banner and cancels its pending show before the new one is scheduled.
        hideBanner();
        int liveDelay = cupidAd.getCreativeObject().getLiveBanner();
        // For a negative delay nothing is bound or scheduled, so this ad never shows a banner; a
        // delay of 3000 shows it after 3 seconds.
        if (liveDelay >= 0) {
            isDelayElapsed = false;
            isDismissed = false;
            bindAdData();
            player.postDelayed(showDelayTask, liveDelay);
        }

        // Run after isFollowed was reset, so a new ad starts with the unfollowed background.
        updateButtonBackground();
    }

    /**
     * The state argument is ignored; any stop dismisses the banner.
     */
    void onPlaybackStop(int state) {
        reset();
    }

    private void loadLiveIcon(@NonNull final CupidAD<PreAD> ad) {
        // Stores the creative's app icon string as the view's tag before the image load.
        liveIconView.setTag(ad.getCreativeObject().getAppIcon());
        ImageLoader.loadImage(liveIconView, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String s) {
                // Loads the live_icon.json Lottie animation with endless repeats and supplies each
                // image asset as the loaded bitmap, rounded and scaled to the asset's size.
                liveIconView.setAnimation("live_icon.json");
                liveIconView.setRepeatCount(-1);
                liveIconView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Nullable
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        Bitmap de = BitmapUtil.toRoundBitmap(bitmap);
                        return Bitmap.createScaledBitmap(de, asset.getWidth(), asset.getHeight(), true);
                    }
                });

                // Stops any running animation before deciding; the icon animates only when the
                // creative's flag is "1", otherwise it holds frame 0.
                liveIconView.cancelAnimation();
                if (TextUtils.equals(ad.getCreativeObject().getLiveIconAnimation(), "1")) {
                    liveIconView.playAnimation();
                } else {
                    liveIconView.setFrame(0);
                }
            }

            // On error the icon view is left as it was.
            @Override
            public void onErrorResponse(int i) {
            }
        });
    }

    private String getToastMessage(boolean followSuccess) {
        if (followSuccess) {
            // Reads cupidAd without a null check; the only caller, the success callback, has
            // already checked it. States other than 2 and 3 give an empty message.
            int followType = cupidAd.getLiveFollowState();
            if (followType == 2) {
                return isFollowed ? context.getString(R.string.player_toast_live_subscribe_success) :
                        context.getString(R.string.player_toast_live_subscribe_cancelled);
            } else if (followType == 3) {
                return isFollowed ? context.getString(R.string.player_roll_ad_live_follow_done) :
                        context.getString(R.string.player_toast_live_follow_cancelled);
            } else {
                return "";
            }
        }
        return context.getString(R.string.player_toast_live_operation_failed);
    }

    /**
     * Only stored; it is read the next time showBanner runs.
     */
    void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    void updateVisibility(boolean banner, int playStatus) {
        this.isBannerMode = banner;
        this.playStatus = playStatus;
        boolean statusBlocked = CupidAdUtils.shouldHideBanner(playStatus);

        // Before the delay elapses, after reset or before binding, this only records mode and
        // status for the coming showBanner.
        if (isDelayElapsed && !isDismissed && isBound) {
            // Any blocking status, text mode or a non-positive banner delay falls back to the
            // plain text view.
            if (statusBlocked || !isBannerMode || !hasLiveBanner()) {
                bannerLayout.setVisibility(View.GONE);
                adTextView.setVisibility(View.VISIBLE);
            } else {
                showBanner();
            }
        }
    }

    void hideBanner() {
        bannerLayout.setVisibility(View.GONE);
        // Also cancels the pending delayed show so an old schedule cannot reopen the banner.
        player.removeCallbacks(showDelayTask);
    }

    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so an empty field keeps its space in the layout.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void onFollowClick(int type) {
        // 100/101: subscribe/cancel subscribe, 102/103: follow/cancel follow
        int actionType = isFollowed ? 101 : 100;
        if (type == 3) {
            actionType = isFollowed ? 103 : 102;
        }

        if (liveManager != null) {
            // Logged-in users request at once; otherwise a passport callback is registered to send
            // the same request after login, and then the lite login page opens.
            if (PlayerPassportUtils.isLogin()) {
                liveManager.requestFollow(actionType, buildLiveInfo());
            } else {
                // Final copy so the anonymous callback can use the computed action.
                final int finalActionType = actionType;
                PassportExBean passportExBean = PassportExBean.obtain(220);
                ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        PlayerLog.log("{RollAdLiveMgr}", "login success");
                        liveManager.requestFollow(finalActionType, buildLiveInfo());
                    }
                });
                QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
                qyIntent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(context, qyIntent);
            }
        }
    }
}
