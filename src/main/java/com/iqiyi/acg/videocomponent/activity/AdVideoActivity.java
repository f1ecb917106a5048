/*
 * Plays a rewarded video ad full screen and reports through March, keyed by the caller's call id,
 * whether the ad ran long enough to unlock a chapter. onCreate binds the views, then reads the ad
 * bean from the intent, fills in the texts, starts playback and logs impression and display
 * events. The player's listener drives a countdown label, and when time reaches zero or the video
 * completes, canFinish is set so that going back returns a success result. Going back early pauses
 * the video and builds a keep-watching or give-up dialog, and the download button dispatches an
 * action chosen by the ad's click-through type.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.ad.AdManager;
import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;
import com.iqiyi.acg.runtime.router.ad.player.AdVideoPlayer;
import com.iqiyi.acg.videocomponent.widget.AdVideoView;
import com.iqiyi.dataloader.beans.ReaderADTaskBean;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;

public class AdVideoActivity extends AcgBaseCompatActivity implements View.OnClickListener {

    private AdVideoView videoView;
    private View backButton;
    private View voiceButton;
    private TextView timerText;
    private TextView titleText;
    private TextView sloganText;
    private View bottomLayout;
    private TextView downloadButton;
    private SimpleDraweeView bottomIcon;
    private View loadingView;

    private Animation loadingAnimation;

    /**
     * Null until bindAdData reads an ad from the intent; while it is null, back simply finishes
     * and no result is sent.
     */
    private AdVideoBean adBean;
    private boolean adPlaying = false;
    /**
     * Set once the countdown reports zero or less with an ad loaded; it lets onBackPressed return
     * a success result instead of building the give-up dialog.
     */
    private boolean canFinish = false;
    /**
     * True only after the video plays to its end; it is sent as the second flag of the success
     * result, so a countdown reaching zero on its own leaves it false.
     */
    private boolean rewarded = false;

    /**
     * The player calls back through this listener, which reads the callback field; that field is
     * already assigned by the time any callback runs.
     */
    private AdVideoPlayer.AdVideoListener callback = new AdVideoPlayer.AdVideoListener() {
        @Override
        public void onVideoStarted() {
            adPlaying = true;
            loadingView.clearAnimation();
            hideLoadingAnimation();
        }

        @Override
        public void onVideoResumed() {
            adPlaying = true;
        }

        @Override
        public void onVideoPaused() {
            adPlaying = false;
        }

        @Override
        public void onVideoCompleted() {
            // Completion marks the reward and also forces the countdown to zero through
            // updateTimer, so canFinish is set even if the player never reported a zero count.
            rewarded = true;
            if (callback != null) {
                callback.onCountDown(0L);
            }
        }

        @Override
        public void onCountDown(long leftTime) {
            updateTimer(leftTime);
        }

        @Override
        public void onVideoError() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        // With the swipe-back gesture off, closing by swipe cannot bypass the countdown check in
        // onBackPressed.
        getSwipeBackLayout().setEnableGesture(false);
        bindViews();
        bindAdData();
    }

    private void bindViews() {
        videoView = findViewById(R.id.ad_video_view);
        backButton = findViewById(R.id.back);
        voiceButton = findViewById(R.id.ad_voice);
        timerText = findViewById(R.id.txt_timer);
        titleText = findViewById(R.id.title);
        sloganText = findViewById(R.id.sologan);
        bottomLayout = findViewById(R.id.bottom_lay);
        downloadButton = findViewById(R.id.down_load);
        bottomIcon = findViewById(R.id.bottom_icon);
        loadingView = findViewById(R.id.loading_animation);

        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        videoView.setIAdVideoCb(callback);

        voiceButton.setSelected(true);
        // The spinner keeps running until onVideoStarted or onDestroy hides it.
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        // The guard stops a second call from stacking another animation while one is held;
        // hideLoadingAnimation clears the field.
        if(loadingAnimation != null) return;
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ee);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingView.startAnimation(loadingAnimation);
    }

    private void bindAdData() {
        // Without an AD_MODEL extra, nothing is filled in or played and adBean stays null.
        AdVideoBean model = (AdVideoBean) getIntent().getSerializableExtra("AD_MODEL");
        if(model ==null)return;
        adBean = model;
        // The bottom bar with the app icon, name and download button is shown only when the ad
        // names an app.
        if(!TextUtils.isEmpty(adBean.getAppName())){
            bottomLayout.setVisibility(View.VISIBLE);
        }
        bottomIcon.setImageURI(model.getIcon());
        titleText.setText(model.getAppName());
        sloganText.setText(model.getTitle());
        downloadButton.setText(model.getButtonTitle());
        // Task time is in milliseconds; because adBean is already assigned, a zero or negative
        // value sets canFinish at once.
        updateTimer(model.getTaskTime());
        videoView.setData(model);
        videoView.play();

        // Impression and display are reported together as soon as playback is requested, with a
        // display proportion of 1.
        AdManager.getInstance().onAdEvent(model.getAdId(), AdEvent.AD_EVENT_IMPRESSION, new HashMap<>());
        AdManager.getInstance().onAdEvent(model.getAdId(), AdEvent.AD_EVENT_DISPLAY, new HashMap<String, Object>() {
            {
                put(EventProperty.KEY_DISPLAY_PROPORTION.value(), 1);
            }
        });
    }

    private void hideLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updateTimer(long leftTime){
        // Remaining time arrives in milliseconds and is shown as whole seconds, so 15500 shows 15
        // seconds before unlock; at zero or below the label switches to the unlocked text.
        timerText.setText(leftTime > 0 ? leftTime / 1000 + "秒后解锁章节" : "已解锁章节");
        if(leftTime <= 0 && adBean != null){
            canFinish = true;
        }
    }

    /**
     * Views are matched by identity; the voice branch flips mute, mirrors the new muted state on
     * the button and, with an ad loaded, logs a click on the volume area.
     */
    @Override
    public void onClick(View view) {
        if(view == backButton)
            onBackPressed();
        else if(view == voiceButton){
            videoView.setMute(!videoView.isMuted());
            voiceButton.setSelected(videoView.isMuted());
            if(adBean != null){
                AdManager.getInstance().onAdEvent(adBean.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
                    {
                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_VOLUME_BUTTON);
                    }
                });
            }
        }
        else if(view == downloadButton){
            handleDownloadClick();
        }
    }

    /**
     * Returns without dispatching or logging when there is no ad or its download URL is empty,
     * whatever the click-through type; each branch can also return early on its own empty URL or
     * scheme, and then no click event is logged.
     */
    private void handleDownloadClick() {
        if(adBean == null || TextUtils.isEmpty(adBean.getDown_load_url()))return;
        // Types 4 and 11 send result id, download URL, package and app name to the download
        // action; 14 sends the native scheme to the register action; 15 sends scheme, H5 URL,
        // package and name to the wake action; any other type opens the H5 URL through the default
        // action.
        if("4".equalsIgnoreCase(adBean.getClickThroughType()) || "11".equalsIgnoreCase(adBean.getClickThroughType())){
            if(TextUtils.isEmpty(adBean.getDown_load_url()))return;
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_COMMERCIAL_AD_RESULT_ID", adBean.getResultId());
            bundle.putString("PARAM_COMMERCIAL_AD_DOWNLOAD_APP_URL", adBean.getDown_load_url());
            bundle.putString("PARAM_COMMERCIAL_AD_APP_PACKAGE", adBean.getPackageName());
            bundle.putString("PARAM_COMMERCIAL_AD_APP_NAME", adBean.getAppName());

            March.create("ACG_AD", AppContextHolder.appContext, "ACTION_COMMERCIAL_AD_DOWNLOAD")
                    .extras(bundle).build()
                    .dispatch();
        }else if("14".equalsIgnoreCase(adBean.getClickThroughType())){
            if(TextUtils.isEmpty(adBean.getNative_scheme()))return;
            March.create("ACG_AD",
                    AppContextHolder.appContext,
                    "ACTION_COMMERCIAL_AD_REGISTER")
                    .extra("PARAM_COMMERCIAL_AD_REGISTER_DATA", adBean.getNative_scheme())
                    .build()
                    .dispatch();
        }else if("15".equalsIgnoreCase(adBean.getClickThroughType())){
            if(TextUtils.isEmpty(adBean.getNative_scheme()))return;
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_COMMERCIAL_AD_RESULT_ID", adBean.getResultId());
            bundle.putString("PARAM_COMMERCIAL_AD_APP_SCHEME_URL", adBean.getNative_scheme());
            bundle.putString("PARAM_COMMERCIAL_AD_H5_URL", adBean.getH5Url());
            bundle.putString("PARAM_COMMERCIAL_AD_APP_PACKAGE", adBean.getPackageName());
            bundle.putString("PARAM_COMMERCIAL_AD_APP_NAME", adBean.getAppName());
            March.create("ACG_AD",
                    AppContextHolder.appContext,
                    "ACTION_COMMERCIAL_AD_WAKE")
                    .extras(bundle)
                    .build()
                    .dispatch();
        }else{
            if(TextUtils.isEmpty(adBean.getH5Url()))return;
            March.create("ACG_AD",
                    AppContextHolder.appContext,
                    "ACTION_COMMERCIAL_AD_DEFAULT")
                    .extra("PARAM_COMMERCIAL_AD_H5_URL", adBean.getH5Url())
                    .build()
                    .dispatch();
        }

        // Reached only after an action was dispatched, so a button click is logged once per
        // dispatch.
        AdManager.getInstance().onAdEvent(adBean.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
            {
                put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_BUTTON);
            }
        });
    }

    /**
     * A close event is logged on every back press with an ad loaded, including presses that only
     * pause the video for the dialog.
     */
    @Override
    public void onBackPressed() {
        if(adBean == null){
            finish();

        } else {
            AdManager.getInstance().onAdEvent(adBean.getAdId(), AdEvent.AD_EVENT_CLOSE, new HashMap<>());
            if(canFinish){
                // Success carries true plus whether the video ran to completion.
                MarchResult marchResult = new MarchResult(new ReaderADTaskBean(true, rewarded), MarchResult.ResultType.SUCCESS);
                March.sendResult(adBean.getCallId(), marchResult);
                finish();
            } else {
                // Playback pauses while the user decides; the message states the full task time in
                // seconds, not the time left.
                videoView.pause();
                CartoonDialogDefault dialog = new CartoonDialogDefault(this);
                String msg = "播完" + (adBean.getTaskTime()/1000) + "秒广告后，才能解锁章节哦～";
                dialog.setMessage(msg);
                dialog.setPositiveButton("再等等", view ->{
                    onKeepWatchingClick(dialog, view);
                });
                dialog.setNegativeButton("放弃解锁", view ->{
                    onGiveUpClick(dialog, adBean, view);
                });

            }
        }
    }

    /**
     * Dismisses the dialog and resumes the video that onBackPressed paused.
     */
    private void onKeepWatchingClick(CartoonDialogDefault dialog, View v){
        dialog.dismiss();
        videoView.resume();
    }

    /**
     * Giving up still sends the SUCCESS result type, but with both flags false, and then closes
     * the activity.
     */
    private void onGiveUpClick(CartoonDialogDefault dialog, AdVideoBean adBean, View v){
        dialog.dismiss();
        MarchResult marchResult = new MarchResult(new ReaderADTaskBean(false, false), MarchResult.ResultType.SUCCESS);
        March.sendResult(adBean.getCallId(), marchResult);
        finish();
    }

    /**
     * Each lifecycle step from here down is forwarded to the video view so the player follows the
     * activity's state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(videoView != null){
            videoView.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null){
            videoView.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoView != null){
            videoView.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView != null){
            videoView.onActivityStopped(this);
        }
    }

    /**
     * Cancels the spinner and releases the player through its destroy hook; then, if an ad was
     * loaded, sends a FAIL result with both flags false to the caller's call id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingAnimation();
        if(videoView != null){
            videoView.onActivityDestroyed(this);
        }
        if(adBean != null){
            MarchResult marchResult = new MarchResult(new ReaderADTaskBean(false, false), MarchResult.ResultType.FAIL);
            March.sendResult(adBean.getCallId(), marchResult);
        }
    }
}
