/*
 * Full-screen activity that plays an animated image from its launch extras and then finishes. It
 * ends when the animation stops, when a 5-second timer that starts with the animation fires, or
 * when the user taps the image. Each of these routes goes through handleJump, which the didJump
 * flag lets act only once: it cancels the timer, broadcasts action_jump, reports an auto or manual
 * show type for the ad id and finishes. Closing, pressing back or being destroyed broadcasts
 * action_finish instead.
 */
package com.iqiyi.video.adview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.pushsdk.log.DebugLog;

public class BaseEasterEggActivity extends Activity {
    private AdDraweView adView;
    private ImageView closeButton;
    private RelativeLayout closeLayout;

    private int adId;
    private String actUrl;
    private String clickThroughUrl;

    private Handler handler;
    /**
     * Set by the first handleJump call, so later timeout, stop or click triggers do nothing.
     */
    private boolean didJump = false;

    /**
     * gif展示超时后自动跳转的runnable
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 5 seconds after the animation starts if no jump has happened by then, and
            // counts as an automatic jump.
            PlayerLog.log("{BaseEasterEggActivity}", "mGifShowTimeoutRunnable timeout.");
            handleJump(true); //自动处理
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing finishes without a jump broadcast or ad event, and onDestroy sends
            // action_finish again, so receivers can see it twice.
            if (v.getId() == R.id.easter_egg_close || v.getId() == R.id.easter_egg_close_layout) {
                finish();
                sendBroadcast(new Intent("action_finish"));
            } else if (v.getId() == R.id.easter_egg_gif) {
                PlayerLog.log("{BaseEasterEggActivity}", "click easter egg gif");
                handleJump(false); //手动处理
            }
        }
    };

    private void showGif() {
        DebugLog.i("{BaseEasterEggActivity}", "showGif. gifUrl:", actUrl);
        if (adView == null)
            return;

        AnimationListener animationListener = new BaseAnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                super.onAnimationStart(drawable);
                PlayerLog.log("{BaseEasterEggActivity}", "onAnimationStart");
                // The timer is posted on the main-looper handler and removed in handleJump and
                // onDestroy, so it cannot fire after either of them.
                handler.postDelayed(timeoutRunnable, 5 * 1000L);
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                super.onAnimationStop(drawable);
                PlayerLog.log("{BaseEasterEggActivity}", "onAnimationStop");
                // A stopped animation counts as an automatic jump, the same as the timeout.
                handleJump(true); //自动处理
            }
        };

        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                // Only animated drawables get the listener and are started. A still image sets no
                // timer and never jumps by itself, which leaves the user to tap or close.
                if (anim instanceof AnimatedDrawable2) {
                    ((AnimatedDrawable2) anim).setAnimationListener(animationListener);
                    anim.start();
                }
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(actUrl)
                .setControllerListener(controllerListener)
                .build();
        adView.setController(controller);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerLog.log("{BaseEasterEggActivity}", "onCreate");
        setContentView(R.layout.activity_easter_egg_gif);

        // Created before showGif can run, because the animation listener posts to it.
        handler = new Handler(Looper.getMainLooper());

        // initViews must come first: loadIntentExtras may call showGif, which needs adView to be
        // found already.
        initViews();
        loadIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLog.log("{BaseEasterEggActivity}", "onDestroy");
        sendBroadcast(new Intent("action_finish"));
        // Drops a pending timeout so it does not run against a destroyed activity.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sends action_finish here and leaves the back handling itself to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("action_finish"));
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLog.log("{BaseEasterEggActivity}", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerLog.log("{BaseEasterEggActivity}", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLog.log("{BaseEasterEggActivity}", "onStop");
    }

    private void initViews() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImmersionBar.with(this).init();

        adView = (AdDraweView) findViewById(R.id.easter_egg_gif);
        closeButton = (ImageView) findViewById(R.id.easter_egg_close);
        closeLayout = (RelativeLayout) findViewById(R.id.easter_egg_close_layout);

        adView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
    }

    private void loadIntentExtras() {
        if (getIntent() == null)
            return;

        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        // A missing adid reads as 0, which the check below treats as invalid.
        adId = bundle.getInt("adid");
        actUrl = bundle.getString("act_url");
        clickThroughUrl = bundle.getString("click_through_url");
        String extraInfo = bundle.getString("ad_extra_info");
        String tunnel = bundle.getString("ad_tunnel");

        // With no ad id or either URL missing, nothing is shown, so there is no timer or stop
        // event and the activity stays open until it is closed.
        if (adId == 0 || StringUtils.isEmpty(actUrl) || StringUtils.isEmpty(clickThroughUrl)) {
            return;
        }

        showGif();
    }

    private void handleJump(boolean isAutoJump) {
        PlayerLog.log("{BaseEasterEggActivity}", "handleJumpAction isAutoJump:", isAutoJump, ". mDidJump ? ", didJump);
        if (didJump)
            return;

        didJump = true;

        handler.removeCallbacks(timeoutRunnable);

        //send broadcast of jump
        sendBroadcast(new Intent("action_jump"));

        // Auto jumps report slideVideo and taps report slideManual, under the showtype key of an
        // info-update event.
        String showType = isAutoJump ? "slideVideo" : "slideManual";
        CupidDeliver.deliverAdEvent(adId, AdEvent.AD_EVENT_UPDATE_INFO, "showtype", showType);

        finish();
    }
}
