/*
 * Drives the seed widget on a personal-center page. It binds the seed, tip, base and explore views
 * from the given containers and asks the task component over March whether the viewed user holds a
 * seed. If so, it fetches that seed's info, reads its two Lottie JSON files on an io thread and
 * plays them, and it turns assist results into animations or a toast. Calls chain checkSeedAdopt,
 * fetchSeedInfo, prepareLottieContents, then SeedAdoptObserver calling loadSeedAnimation and
 * refreshSeedTip, with data passed through seedInfo and the two JSON fields. The background
 * depends on whether userId is the logged-in user.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.utils.FileReadUtils;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.seed.SeedResKeys;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PersonalCenterSeedPanel implements View.OnClickListener {
    /**
     * Prefix of the PluginSettings key that records whether the center tip was dismissed. The full
     * key appends the logged-in user id and DeviceInfo.getEmptyVersion(), so the flag is kept
     * separately for each logged-in user.
     */
    private String seedHintKeyPrefix = "SEED_HINT_CENTER_ME_";

    private ViewGroup containerView = null;
    private SimpleDraweeView avatarView;

    private ImageView seedBackBase = null;
    private ImageView seedExplore = null;
    private ImageView seedTipClick = null;
    private ViewGroup seedContainer = null;
    private AcgLottieAnimationView lottieAnimation = null;
    private AcgLottieAnimationView loveEffect = null;
    private ImageView centerTipSeed = null;
    /**
     * Id of the user whose page is shown. It is compared with UserInfoModule.getUserId() to decide
     * guest mode and is sent as KEY_USER_ID in each of the three March requests.
     */
    private String userId = "";
    /**
     * Size of the seed Lottie view as read from its layout params in the constructor;
     * shrinkAnimation snaps back to these values.
     */
    private int defaultHeight = 0;
    private int defaultWidth = 0;
    /**
     * Selected-state Lottie JSON for the current level, filled by prepareLottieContents. It stays
     * empty until a read succeeds, and loadSeedAnimation and playAdoptAnimation play it.
     */
    private String seedLottieJson = "";
    /**
     * Default-state Lottie JSON for the level, played once by playAdoptAnimation before it
     * switches to seedLottieJson.
     */
    private String seedLoveLottieJson = "";

    /**
     * Result of the last ACTION_CHECK_SEED_ADOPT request; it is reset to null at the start of
     * every checkSeedAdopt call.
     */
    private SeedStatusBean seedStatusBean = null;
    /**
     * Set only by fetchSeedInfo when the response holds both seed info and level info, and cleared
     * by checkSeedAdopt. assistSeed does nothing while it is null, and prepareLottieContents reads
     * the seed code from it.
     */
    private SeedInfo seedInfo = null;
    private ViewGroup seedAreaContainer = null;
    private TextView seedAreaTipText = null;

    /**
     * Maps a level from 0 to 4 to the selected resource key of entry levels 1 to 5; for example,
     * level 2 gives getEntryLevelKeyByLevel(3, true). loadSeedAnimation rejects levels outside 0
     * to 4, so the lookup there always finds a key.
     */
    private Map<Integer, String> lottieKeysSelected = new HashMap<Integer, String>() {
        {
            put(0, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(1, true));
            put(1, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(2, true));
            put(2, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(3, true));
            put(3, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(4, true));
            put(4, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(5, true));
        }
    };
    /**
     * Same 0 to 4 mapping with the flag set to false; prepareLottieContents reads the file for
     * this key into seedLoveLottieJson.
     */
    private Map<Integer, String> lottieKeysDefault = new HashMap<Integer, String>() {
        {
            put(0, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(1, false));
            put(1, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(2, false));
            put(2, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(3, false));
            put(3, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(4, false));
            put(4, SeedResKeys.SeedResKeysClassify.getEntryLevelKeyByLevel(5, false));
        }
    };
    /**
     * Written by hideSeedForPanel so that resumeSeedIfVisible only shows the seed again when it
     * was visible before hiding.
     */
    private volatile boolean seedWasVisible;
    /**
     * Set by setUserInfo; updateBackground uses it for a guest page and onClick uses its dress
     * suit id for avatar clicks. Until it is set, avatar clicks do nothing.
     */
    private volatile AcgUserInfo userInfo;

    /**
     * Callback through which the panel reports string events to its host. onClick sends click,
     * go_to_base and explore, fetchSeedInfo sends enable_swipe, and SeedAdoptObserver sends
     * disable_swipe.
     */
    public interface SeedClickListener {
        void onSeedClickEvent(String eventName);
    }

    /**
     * Package-private so that SeedAdoptObserver can read it directly; null means events are
     * dropped.
     */
    SeedClickListener seedClickListener;

    /**
     * Looks up the seed Lottie view, love effect and both tips inside seedContainer, the base and
     * explore buttons inside containerView, and the tip text inside seedAreaContainer. The seed,
     * love effect and center tip start hidden, and base and explore stay unclickable until
     * showSeedPanel. On a guest page userInfo is still null when updateBackground runs at the end,
     * so that page first gets the built-in image and a hidden tip area.
     */
    public PersonalCenterSeedPanel(ViewGroup containerView, SimpleDraweeView avatarView, ViewGroup seedAreaContainer, ViewGroup seedContainer, String userId) {
        this.containerView = containerView;
        this.avatarView = avatarView;
        this.seedContainer = seedContainer;
        this.userId = userId;

        this.seedAreaContainer = seedAreaContainer;

        seedAreaTipText = seedAreaContainer.findViewById(R.id.seed_area_bg_tip_text);
        lottieAnimation = seedContainer.findViewById(R.id.seed_lottie_animation);
        lottieAnimation.setVisibility(View.GONE);
        lottieAnimation.setOnClickListener(this);

        loveEffect = seedContainer.findViewById(R.id.seed_love_effect);
        loveEffect.setVisibility(View.GONE);
        loveEffect.setOnClickListener(this);

        centerTipSeed = seedContainer.findViewById(R.id.center_tip_seed);
        centerTipSeed.setVisibility(View.GONE);
        seedTipClick = seedContainer.findViewById(R.id.seed_tip_click);

        seedBackBase = containerView.findViewById(R.id.seed_back_base);
        seedBackBase.setOnClickListener(this);
        // Clickability is turned off after setOnClickListener because setOnClickListener makes a
        // view clickable again.
        seedBackBase.setClickable(false);
        seedExplore = containerView.findViewById(R.id.seed_explore);
        seedExplore.setOnClickListener(this);
        seedExplore.setClickable(false);

        // The Lottie view must sit in a RelativeLayout, because its params are cast and its size
        // is saved as the default for shrinkAnimation.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lottieAnimation.getLayoutParams();
        defaultHeight = layoutParams.height;
        defaultWidth = layoutParams.width;

        this.avatarView.setOnClickListener(this);
        updateBackground();
    }

    /**
     * Adds a temporary 200 by 200 ball image centred in seedContainer. After 500 ms it moves the
     * ball onto seedBackBase while fading it out over 1000 ms. When the fade ends, the ball is
     * removed and the base pulses from 0.9 to full scale.
     */
    private void playBallToBaseAnimation() {
        final ImageView ballView = new ImageView(seedContainer.getContext());
        ballView.setImageResource(R.drawable.pop_ball_help);

        seedContainer.addView(ballView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ballView.getLayoutParams();
        layoutParams.width = 200;
        layoutParams.height = 200;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ballView.setLayoutParams(layoutParams);

        seedContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet ballToTargetSet = new AnimatorSet();
                // Each offset is the gap between the base's and the ball's x or y, so the ball's
                // top-left corner ends on the base's top-left corner. The positions are read
                // inside the delayed runnable, after the ball has been added.
                ObjectAnimator translateX = ObjectAnimator.ofFloat(ballView, "translationX", seedBackBase.getX() - ballView.getX());
                ObjectAnimator translateY = ObjectAnimator.ofFloat(ballView, "translationY", seedBackBase.getY() - ballView.getY());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(ballView, "alpha", 1f, 0f);
                ballToTargetSet.setDuration(1000);
                ballToTargetSet.playTogether(translateX, translateY, alpha);
                ballToTargetSet.start();
                // The listener sits on the alpha animator, which ends together with the whole set
                // because all three animators share the 1000 ms duration.
                alpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        seedContainer.removeView(ballView);
                        // play base announce
                        AnimatorSet baseAnnounceSet = new AnimatorSet();
                        // The base starts slightly shrunk and returns to full size, so it reads as
                        // a short pulse when the ball arrives.
                        ObjectAnimator y = ObjectAnimator.ofFloat(seedBackBase, "scaleY", .9f, 1f);
                        ObjectAnimator x = ObjectAnimator.ofFloat(seedBackBase, "scaleX", .9f, 1f);
                        x.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                AcgLog2.warn("PersonalCenterSeedPanel", "animate goto base img");
                                baseAnnounceSet.cancel();
                            }
                        });
                        baseAnnounceSet.play(x).with(y);
                        baseAnnounceSet.start();
                    }
                });

            }
        }, 500);
    }

    /**
     * Shows the center tip only on a guest page whose tip flag is still unset; on a host page the
     * tip is always hidden. showSeedPanel writes the flag as true and then calls back here, which
     * hides the tip from then on for that logged-in user.
     */
    final void refreshSeedTip() {
        if (!isGuestMode()) {
            AcgLog2.warn("PersonalCenterSeedPanel", "host mode: 不展示提示");
            centerTipSeed.setVisibility(View.GONE);
            return;
        }

        // Same key as in showSeedPanel; a missing value defaults to false, so the tip shows until
        // the panel has been opened once.
        final boolean adoptSeedTip = PluginSettings.getInstance(AppGlobals.appContext).getBoolean(seedHintKeyPrefix + UserInfoModule.getUserId() + DeviceInfo.getEmptyVersion(), false);
        if (adoptSeedTip) {
            centerTipSeed.setVisibility(View.GONE);
            AcgLog2.warn("PersonalCenterSeedPanel", "客态且不展示提示");
        } else {
            centerTipSeed.setVisibility(View.VISIBLE);
            AcgLog2.warn("PersonalCenterSeedPanel", "客态展示提示");
        }

    }

    /**
     * Requests ACTION_GET_SEED_INFO for userId. A success without seed info or level info hides
     * the seed and tip and sends enable_swipe. Otherwise it stores the result in seedInfo and
     * starts prepareLottieContents for its level. Null responses and results that are not SeedInfo
     * are dropped, and a FAIL is only logged.
     */
    private void fetchSeedInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_SEED_INFO");
        bundle.putString("KEY_USER_ID", userId);
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(bundle)
                .build()
                .execute((MarchResponse response) -> {
                    if (response != null && response.getMarchResult() != null) {
                        Object result = response.getMarchResult().getResult();
                        if (response.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                            // A result of any other type is ignored, so nothing changes on screen.
                            if (!(result instanceof SeedInfo)) {
                                return;
                            }
                            SeedInfo mSeedInfo = (SeedInfo) response.getMarchResult().getResult();
                            if (mSeedInfo != null && mSeedInfo.getData() != null) {
                                if (mSeedInfo.getData().getSeedInfo() == null || mSeedInfo.getData().getLevelInfo() == null) {
                                    AcgLog2.warn("PersonalCenterSeedPanel", "User does not adopt seed");
                                    lottieAnimation.setVisibility(View.GONE);
                                    centerTipSeed.setVisibility(View.GONE);
                                    // field check failed
                                    if (seedClickListener != null) {
                                        seedClickListener.onSeedClickEvent("enable_swipe");
                                    }
                                } else {
                                    if (mSeedInfo.getData() != null && mSeedInfo.getData().getSeedInfo() != null) {
                                        // seedInfo is assigned before prepareLottieContents is
                                        // subscribed, because the Completable reads the seed code
                                        // from it.
                                        seedInfo = mSeedInfo;
                                        // The level is used directly as the key into both key
                                        // maps, which cover 0 to 4.
                                        final int level = mSeedInfo.getData().getSeedInfo().getLevel();

                                        AcgLog2.trace("PersonalCenterSeedPanel", "User adopt seed, lavel is: " + level);
                                        // File reads run on Schedulers.io(). SeedAdoptObserver then
                                        // runs on the main thread, so it may touch views.
                                        prepareLottieContents(level).subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SeedAdoptObserver(this, level));
                                    }
                                }
                            }
                        } else if (response.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                            // Only a String result is included in the log; any other type logs an
                            // empty reason.
                            AcgLog2.warn("PersonalCenterSeedPanel", "获取用户领取的种子信息失败：" + (result instanceof String ? String.valueOf(result) : ""));
                        }
                    }
                });
    }

    /**
     * Guest mode means userId differs from the logged-in id. equals is called on
     * UserInfoModule.getUserId(), so that id must not be null.
     */
    private boolean isGuestMode() {
        return !UserInfoModule.getUserId().equals(userId);
    }

    /**
     * Anchors the click tip above the seed Lottie view with a RelativeLayout ABOVE rule, which
     * works because both views are children of seedContainer.
     */
    private void showSeedTipClick() {
        seedTipClick.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seedTipClick.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, lottieAnimation.getId());
        seedTipClick.setLayoutParams(params);
    }

    /**
     * Sizes the love effect to 1.2 times the seed view, shows it and plays it. A one-shot listener
     * hides the effect at the end and removes itself, so repeated calls do not pile up listeners.
     */
    private void playLoveEffect() {
        loveEffect.resumeAnimation();
        RelativeLayout.LayoutParams seedParams = (RelativeLayout.LayoutParams) lottieAnimation.getLayoutParams();
        RelativeLayout.LayoutParams loveParams = (RelativeLayout.LayoutParams) loveEffect.getLayoutParams();
        // The product is truncated to int; for example, a 250 px seed gives 300 px and a 251 px
        // seed gives 301 px.
        loveParams.height = (int) (seedParams.height * 1.2);
        loveParams.width = (int) (seedParams.width * 1.2);
        loveEffect.setLayoutParams(loveParams);
        loveEffect.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loveEffect.setVisibility(View.GONE);
                loveEffect.removeAnimatorListener(this);
            }
        });
        loveEffect.setVisibility(View.VISIBLE);
        loveEffect.playAnimation();
    }

    /**
     * Pauses the seed loop and hides the click tip and love effect, but leaves the seed view's own
     * visibility unchanged.
     */
    public void pauseSeed() {
        lottieAnimation.pauseAnimation();

        seedTipClick.setVisibility(View.GONE);
        loveEffect.setVisibility(View.GONE);
    }

    /**
     * The flag is not cleared here, so repeated calls keep restoring the seed until
     * hideSeedForPanel records a new state.
     */
    public void resumeSeedIfVisible() {
        if (seedWasVisible) {
            lottieAnimation.setVisibility(View.VISIBLE);
            lottieAnimation.resumeAnimation();
        }
    }

    /**
     * Opens the panel. It makes base and explore visible and clickable, pops in the click tip with
     * its image and anchors it above the seed, then saves the tip flag and refreshes so the center
     * tip hides on a guest page.
     */
    public void showSeedPanel() {
        lottieAnimation.resumeAnimation();
        seedBackBase.setClickable(true);
        seedBackBase.setVisibility(View.VISIBLE);
        seedExplore.setClickable(true);
        seedExplore.setVisibility(View.VISIBLE);

        seedTipClick.setVisibility(View.VISIBLE);
        popInView(seedTipClick, R.drawable.bud_play_home_language_bg_02);
        showSeedTipClick();
        // 记录用户是否已经点过
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2(seedHintKeyPrefix + UserInfoModule.getUserId() + DeviceInfo.getEmptyVersion(), true);
        refreshSeedTip();
    }

    /**
     * Sends ACTION_ASSIST_SEED with the stored seed code, so it only works after fetchSeedInfo has
     * filled seedInfo. Success plays the adopt animation, shows a tip image for 2 s and plays the
     * ball-to-base animation. A FAIL containing E00098 plays the adopt animation and tip without
     * the ball. Five other codes play the adopt animation with the love effect, and any other
     * failure shows a server-error toast.
     */
    public void assistSeed() {
        if (seedInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_ASSIST_SEED");
        bundle.putString("KEY_USER_ID", userId);
        bundle.putString("KEY_SEED_CODE", seedInfo.getData().getSeedCode());
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(bundle)
                .build()
                .execute((MarchResponse response) -> {
                    if (response == null) {
                        return;
                    }
                    MarchResult result = response.getMarchResult();
                    // seedInfo is checked again here because checkSeedAdopt may have cleared it
                    // while the request was pending.
                    if (result == null || seedInfo == null || seedInfo.getData() == null) {
                        AcgLog2.warn("PersonalCenterSeedPanel", "marchResult == null || mSeedInfo == null || mSeedInfo.getData() == null");
                        return;
                    }
                    Object resultData = result.getResult();
                    if (result.getResultType() == MarchResult.ResultType.SUCCESS) {
                        if (seedInfo != null && seedInfo.getData() != null && seedInfo.getData().getSeedInfo() != null) {
                            playAdoptAnimation(seedInfo.getData().getSeedInfo().getLevel());
                            showTipBriefly(seedTipClick, R.drawable.bud_play_home_language_bg_03);

                            playBallToBaseAnimation();
                        } else {
                            AcgLog2.warn("PersonalCenterSeedPanel", "seed assist failed");
                        }
                    } else if (result.getResultType() == MarchResult.ResultType.FAIL) {
                        String res = "";
                        // A result that is not a String leaves res empty; an empty res matches no
                        // code and falls through to the toast.
                        if (resultData instanceof String) {
                            res = String.valueOf(resultData);
                        }
                        if (res.contains("E00098")) {
                            playAdoptAnimation(seedInfo.getData().getSeedInfo().getLevel());
                            showTipBriefly(seedTipClick, R.drawable.bud_play_home_language_bg_03);
                        } else if (res.contains("E00102") || res.contains("E00101")
                                || res.contains("E00100") || res.contains("E00097")
                                || res.contains("E00096")) {
                            AcgLog2.warn("PersonalCenterSeedPanel", "助力失败，错误为：" + res);
                            if (seedInfo != null && seedInfo.getData() != null && seedInfo.getData().getSeedInfo() != null) {
                                playAdoptAnimation(seedInfo.getData().getSeedInfo().getLevel());
                                AcgLog2.warn("PersonalCenterSeedPanel", "seed assist failed, only show love effect");
                                playLoveEffect();
                            } else {
                                AcgLog2.warn("PersonalCenterSeedPanel", "seed assist failed");
                            }
                        } else {
                            // Any failure text without one of the listed codes shows the generic
                            // server-error toast.
                            ToastHelper.showToastRes(seedContainer.getContext(), R.string.community_server_error);
                        }
                    }
                });
    }

    /**
     * check if user adopted a seed
     * by requesting seed list
     */
    public void checkSeedAdopt() {
        // Both beans are cleared first so that assistSeed ignores a stale seed while the new check
        // runs; any leftover love effect is hidden as well.
        seedStatusBean = null;
        seedInfo = null;
        if (loveEffect != null) {
            loveEffect.resumeAnimation();
            loveEffect.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        bundle.putString("KEY_USER_ID", userId);
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(bundle)
                .build()
                .execute((MarchResponse response) -> {
                    if (response == null) {
                        return;
                    }
                    MarchResult result = response.getMarchResult();
                    if (result == null) {
                        return;
                    }
                    Object resultData = result.getResult();
                    // On success, an empty seed code list hides the seed and tip, and a non-empty
                    // list triggers fetchSeedInfo; a FAIL is only logged.
                    if (result.getResultType() == MarchResult.ResultType.SUCCESS) {
                        if (!(resultData instanceof SeedStatusBean)) {
                            return;
                        }
                        seedStatusBean = (SeedStatusBean) resultData;
                        if (seedStatusBean.getData().getSeedCodeList().size() == 0) {
                            AcgLog2.warn("PersonalCenterSeedPanel", "用户未领取种子");
                            lottieAnimation.setVisibility(View.GONE);
                            centerTipSeed.setVisibility(View.GONE);
                        } else {
                            fetchSeedInfo();
                        }
                    } else if (result.getResultType() == MarchResult.ResultType.FAIL) {
                        AcgLog2.warn("PersonalCenterSeedPanel", "检查用户是否领取种子失败：" + (resultData instanceof String ? String.valueOf(resultData) : ""));
                    }
                });

    }


    /**
     * Maps the clicked view to a listener event: the seed hides the click tip and sends click, the
     * base sends go_to_base, and explore sends explore. The avatar opens the decorate suit detail
     * screen by class name only when userInfo is set and its dressSuitId is neither empty nor "0".
     */
    @Override
    public void onClick(View view) {
        if (view == lottieAnimation) {
            if (centerTipSeed != null) {
                seedTipClick.setVisibility(View.GONE);
            }

            if (seedClickListener != null) {
                seedClickListener.onSeedClickEvent("click");
            }
        } else if (view == this.seedBackBase) {
            if (seedClickListener != null) {
                seedClickListener.onSeedClickEvent("go_to_base");
            }
        } else if (view == this.seedExplore) {
            if (seedClickListener != null) {
                seedClickListener.onSeedClickEvent("explore");
            }
        } else if (view == this.avatarView && userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.dressSuitId) && !TextUtils.equals(userInfo.dressSuitId, "0")) {
                Intent intent = new Intent();
                // The target activity is named by a string, so it is resolved only at run time
                // inside the avatar's context.
                intent.setClassName(avatarView.getContext(), "com.iqiyi.acg.usercenter.decorate.DecorateSuitDetailActivity");
                intent.putExtra("dress_id", userInfo.dressSuitId);
                avatarView.getContext().startActivity(intent);
            }
        }
    }

    /**
     * make the seed view grow a bit bigger
     */
    public void startGrowAnimation() {
        // Each update frame adds 7 px to both sides. The total growth therefore depends on how
        // many frames fall within 250 ms, not on the animated 0 to 150 value; for example, 15
        // frames add 105 px.
        ValueAnimator growAnimation = ValueAnimator.ofInt(0, 150);
        growAnimation.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams layoutParams = lottieAnimation.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height += 7;
            ((RelativeLayout.LayoutParams) layoutParams).width += 7;
            lottieAnimation.setLayoutParams(layoutParams);
        });
        growAnimation.setTarget(lottieAnimation);
        growAnimation.setDuration(250);
        growAnimation.start();
    }

    public void hideSeedForPanel() {
        // Visibility is captured before hiding, so resumeSeedIfVisible only restores a seed that
        // was actually shown.
        seedWasVisible = (lottieAnimation != null && (lottieAnimation.getVisibility() == View.VISIBLE));
        if (seedWasVisible) {
            lottieAnimation.setVisibility(View.GONE);
            seedTipClick.setVisibility(View.GONE);
        }
    }

    public void pauseAnimation() {
        lottieAnimation.pauseAnimation();
    }

    /**
     * A host page uses the logged-in user's stored background and tip text. A guest page uses the
     * injected userInfo; until setUserInfo supplies it, empty values select the default image and
     * hide the tip area.
     */
    public void updateBackground() {
        if (TextUtils.equals(userId, UserInfoModule.getUserId())) {
            setSpaceBackground(UserInfoModule.getSpaceBdUrl(), UserInfoModule.getSpaceBdNo());
        } else {
            if (userInfo != null) {
                setSpaceBackground(userInfo.spaceBdUrl, userInfo.spaceBdNo);
            } else {
                setSpaceBackground("", "");
            }
        }
    }

    /**
     * Asks UserInfoModule to refresh community info and applies the background again on each
     * change callback, whatever the change flag says. Errors are ignored.
     */
    public void registerUserInfoListener() {
        UserInfoModule.refreshCommunityInfo(new IUserInfoUpdateListenerListener() {
            @Override
            public void onUserInfoChanged(boolean change, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
                updateBackground();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Reverses showSeedPanel for the base and explore buttons; the click tip and center tip are
     * left as they are.
     */
    public void hideSeedPanel() {
        lottieAnimation.resumeAnimation();
        seedBackBase.setClickable(false);
        seedExplore.setClickable(false);
        seedBackBase.setVisibility(View.GONE);
        seedExplore.setVisibility(View.GONE);
    }

    public void setSeedClickListener(SeedClickListener seedClickListener) {
        this.seedClickListener = seedClickListener;
    }

    /**
     * An empty url gives the built-in background. A guest page shows the url whatever the login
     * state, while the host page shows it only when logged in. The second argument becomes the
     * seed area's tip text, and an empty value hides that area; updateBackground passes spaceBdNo
     * here.
     */
    public void setSpaceBackground(String spaceBdUrl, String tipText) {
        if (TextUtils.isEmpty(spaceBdUrl)) {
            avatarView.setActualImageResource(R.drawable.hpage_topbg);
        } else if (isGuestMode()) {
            avatarView.setImageURI(spaceBdUrl);
        } else if (!UserInfoModule.isLogin()) {
            avatarView.setActualImageResource(R.drawable.hpage_topbg);
        } else {
            avatarView.setImageURI(spaceBdUrl);
        }

        if (TextUtils.isEmpty(tipText)) {
            seedAreaContainer.setVisibility(View.GONE);
        } else {
            seedAreaContainer.setVisibility(View.VISIBLE);
            seedAreaTipText.setText(tipText);
        }
    }

    /**
     * Shows the image and hides it again 2000 ms later through a delayed post on the view itself.
     */
    private void showTipBriefly(ImageView imageView, int drawableId) {
        imageView.setImageResource(drawableId);
        imageView.setVisibility(View.VISIBLE);
        imageView.postDelayed(() -> imageView.setVisibility(View.GONE), 2000);
    }

    /**
     * resume seed zone size to default value.
     */
    public void shrinkAnimation() {
        // Each frame subtracts 7 px and snaps both sides to the default size once either side
        // reaches it, so the view does not go below its default size. For example, with a 250 px
        // default, 260 becomes 253 and then 246, which snaps to 250.
        ValueAnimator shrinkAnimation = ValueAnimator.ofInt(0, 150);
        shrinkAnimation.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams layoutParams = lottieAnimation.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height -= 7;
            ((RelativeLayout.LayoutParams) layoutParams).width -= 7;

            int newHeight = ((RelativeLayout.LayoutParams) layoutParams).height;
            int newWidth = ((RelativeLayout.LayoutParams) layoutParams).width;

            if (newHeight <= defaultHeight || newWidth <= defaultWidth) {
                ((RelativeLayout.LayoutParams) layoutParams).height = defaultHeight;
                ((RelativeLayout.LayoutParams) layoutParams).width = defaultWidth;
            }

            lottieAnimation.setLayoutParams(layoutParams);

        });
        shrinkAnimation.setTarget(lottieAnimation);
        shrinkAnimation.setDuration(250);
        shrinkAnimation.start();
    }

    /**
     * load seed animation into panel
     * from prepare cache
     *
     * @param level seed level
     */
    final void loadSeedAnimation(int level) {
        // Levels outside 0 to 4 have no resource key and are ignored, as is any call made before
        // seedInfo is set.
        if (level < 0 || level > 4) return;
        if (seedInfo == null || seedInfo.getData() == null) return;

        // The path only decides whether the resource exists; the animation itself comes from
        // seedLottieJson, which was read earlier.
        String lottiePath = SeedResManager.getInstance().getLottieUriBySeedCode(seedInfo.getData().getSeedCode()
                , lottieKeysSelected.get(level));
        AcgLog2.warn("PersonalCenterSeedPanel", "seed res path is: " + lottiePath);
        if (TextUtils.isEmpty(lottiePath)) {
            AcgLog2.warn("PersonalCenterSeedPanel", "seed res do not exist, use default lv0.json");
            lottieAnimation.setVisibility(View.VISIBLE);
            // With no path, the bundled lv0.json asset is played in place of the seed's own file.
            lottieAnimation.setAnimation("lv0.json");
            lottieAnimation.playAnimation();
        } else {
            lottieAnimation.setVisibility(View.VISIBLE);
            lottieAnimation.setAnimationFromJson(seedLottieJson, null);
            lottieAnimation.playAnimation();

            // Removing listeners here drops any end listener left by playAdoptAnimation, so that
            // listener cannot swap the animation afterwards.
            lottieAnimation.removeAllAnimatorListeners();
        }
    }

    /**
     * Pops a view in by scaling it from 0.8 to full size while fading it in from transparent, all
     * over 250 ms.
     */
    private void popInView(ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
        view.setVisibility(View.VISIBLE);
        AnimatorSet popIn = new AnimatorSet();
        ObjectAnimator heightAnimator = ObjectAnimator.ofFloat(view, "scaleY", .8f, 1f);
        ObjectAnimator widthAnimator = ObjectAnimator.ofFloat(view, "scaleX", .8f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        popIn.play(widthAnimator).with(heightAnimator).with(alphaAnimator);
        popIn.setDuration(250);
        popIn.start();
    }

    /**
     * Clearing listeners first stops an older end listener from firing on this run. Repeat count 0
     * plays the default JSON once. The end listener then loops the selected JSON and removes
     * itself, so the switch happens only once.
     */
    private void playAdoptAnimation(int level) {
        // play the love animation once, then loop the seed animation
        lottieAnimation.removeAllAnimatorListeners();
        lottieAnimation.setAnimationFromJson(seedLoveLottieJson, null);
        lottieAnimation.setRepeatCount(0);
        lottieAnimation.playAnimation();

        lottieAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                lottieAnimation.setRepeatCount(LottieDrawable.INFINITE);
                lottieAnimation.setAnimationFromJson(seedLottieJson, null);
                lottieAnimation.playAnimation();

                lottieAnimation.removeAllAnimatorListeners();
            }
        });
    }

    /**
     * Returns a Completable that, on subscription, looks up the selected and default file paths
     * for the seed code and level and reads both files into the JSON fields. If either path is
     * null, nothing is read and the previous contents stay. synchronized covers only creating the
     * Completable, not the reads that later run on the io thread.
     */
    private synchronized Completable prepareLottieContents(final int level) {
        final Completable completable = Completable.create(emitter -> {
            try {
                final String seedSelectedFilePath = SeedResManager.getInstance()
                        .getLottieUriBySeedCode(seedInfo.getData().getSeedCode()
                                , lottieKeysSelected.get(level));
                final String seedDefaultFilePath = SeedResManager.getInstance()
                        .getLottieUriBySeedCode(seedInfo.getData().getSeedCode()
                                , lottieKeysDefault.get(level));
                if (lottieKeysSelected != null) {
                    AcgLog2.warn("PersonalCenterSeedPanel", "save seed lottie contents");
                    if (!(seedSelectedFilePath == null || seedDefaultFilePath == null)) {
                        seedLottieJson = FileReadUtils.readFileToString(seedSelectedFilePath);
                        seedLoveLottieJson = FileReadUtils.readFileToString(seedDefaultFilePath);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the lookups or reads are printed and passed to onError.
                e.printStackTrace();
                emitter.onError(e);
            }
            emitter.onComplete();
        });
        return completable;
    }

    /**
     * Stores the viewed user's info and reapplies the background, so a guest page switches from
     * the default image to that user's image and tip text.
     */
    public void setUserInfo(AcgUserInfo userInfo) {
        this.userInfo = userInfo;
        updateBackground();
    }

    /**
     * Only replaces the id; the new value takes effect at the next request, guest-mode check or
     * updateBackground call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
