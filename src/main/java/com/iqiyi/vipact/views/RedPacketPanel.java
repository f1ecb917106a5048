/*
 * Drives a pop-up red-packet offer built on one inflated layout: it binds the views, fills the
 * title, price and three package cards, loads remote images, and runs the entrance, OK-button
 * pulse, countdown and close-button animations. attach supplies the activity and callback; until
 * then isActivityAlive is false and most delayed steps and image callbacks give up. The panel
 * closes by OK tap, close tap, countdown finish or the shared first countdown; each path cancels
 * countDownTimer, stops that shared countdown and calls hidePanel, which reports onPayStart.
 * Helper Runnables and listeners in this package reach into the package-private fields directly.
 */
package com.iqiyi.vipact.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.CountdownTimer;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.api.PayCallback;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipact.R;
import com.iqiyi.vipact.util.FontHelper;

public class RedPacketPanel {

    /**
     * Fixed image URLs: the panel background, the card background reused for all three cards, and
     * the OK button panel background.
     */
    private static final String IMAGE_BACK = "http://pic0.images.example/lequ/20221027/2a7359b5-a3b7-4ca8-8851-1d3fd94eced3.png";
    private static final String IMAGE_PACKAGE = "http://pic2.images.example/lequ/20221027/fa3f9cb1-19c1-4796-bb60-8c924ce6ce32.png";
    private static final String IMAGE_OK_BUTTON = "http://pic1.images.example/lequ/20221027/41605f8b-09a4-48d2-97be-ba6a9a627968.png";

    /**
     * Used for image loading and fonts; the activity from attach is used for liveness and price
     * sizing instead.
     */
    private Context context;
    /**
     * Null until attach; while null or finishing, isActivityAlive is false.
     */
    private Activity activity;

    /**
     * Played by hidePanel when animate is true; its end triggers onPayStart.
     */
    private LottieAnimationView closeLottie;

    private RelativeLayout redShowPanel;
    private ImageView backImg;
    private ImageView countDownImg;
    private RelativeLayout countDownPanel;
    private TextView countDownTime;
    private RelativeLayout pricePanel;
    private RollingPrice rollingPrice;
    private LinearTextView title;
    private TextView subTitle;
    private TextView okButton;
    /**
     * Package-private so CloseRevealTask, CloseClickListener and the pulse classes can reach them;
     * hidePanel and the pulse code use them without null checks.
     */
    ImageView closeBtn;
    RelativeLayout okButtonPanel;
    LottieAnimationView okButtonLottie;

    private RelativeLayout listPanel;
    private RelativeLayout redPackageOne;
    private RelativeLayout redPackageTwo;
    private RelativeLayout redPackageThree;

    private ImageView packageOneBackImg;
    private TextView packageOnePrice;
    private LinearTextView packageOneTitle;
    private TextView packageOneSubTitle;

    private ImageView packageTwoBackImg;
    private TextView packageTwoPrice;
    private LinearTextView packageTwoTitle;

    private ImageView packageThreeBackImg;
    private TextView packageThreePrice;
    private LinearTextView packageThreeTitle;

    /**
     * The visible countdown, replaced by updateCountDown; every close path cancels it so it cannot
     * later call hidePanel a second time.
     */
    CountDownTimer countDownTimer;

    /**
     * Gets onPrepare on OK tap, onReset on close tap and onPayStart once hiding is done; null is
     * allowed and each use checks it.
     */
    VipSendOnePackageView.PackageSendListener callback;

    /**
     * Looks up every view once from the given root; ids absent from the layout leave fields null,
     * so most setters test before use. The card lookups search inside each card because the three
     * cards share child ids; only the first card binds a sub-title.
     */
    public RedPacketPanel(Context context, View view) {
        this.context = context;

        closeLottie = (LottieAnimationView) view.findViewById(R.id.close_lottie);

        redShowPanel = (RelativeLayout) view.findViewById(R.id.red_show_pannel);
        backImg = (ImageView) view.findViewById(R.id.back_img);
        countDownImg = (ImageView) view.findViewById(R.id.count_down_img);
        countDownPanel = (RelativeLayout) view.findViewById(R.id.count_down_pannel);
        countDownTime = (TextView) view.findViewById(R.id.count_down_time);
        pricePanel = (RelativeLayout) view.findViewById(R.id.price_pannel);
        rollingPrice = (RollingPrice) view.findViewById(R.id.rolling_price);
        title = (LinearTextView) view.findViewById(R.id.title);
        subTitle = (TextView) view.findViewById(R.id.sub_title);
        okButton = (TextView) view.findViewById(R.id.ok_button);
        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        okButtonPanel = (RelativeLayout) view.findViewById(R.id.ok_button_pannel);
        okButtonLottie = (LottieAnimationView) view.findViewById(R.id.ok_button_lottie);

        listPanel = (RelativeLayout) view.findViewById(R.id.list_pannel);
        redPackageOne = (RelativeLayout) view.findViewById(R.id.red_package_one);
        redPackageTwo = (RelativeLayout) view.findViewById(R.id.red_package_two);
        redPackageThree = (RelativeLayout) view.findViewById(R.id.red_package_third);
        if (redPackageOne != null) {
            packageOneBackImg = redPackageOne.findViewById(R.id.unit_back_img);
            packageOnePrice = redPackageOne.findViewById(R.id.unit_price);
            packageOneSubTitle = redPackageOne.findViewById(R.id.unit_sub_title);
            packageOneTitle = redPackageOne.findViewById(R.id.unit_title);
        }
        if (redPackageTwo != null) {
            packageTwoBackImg = redPackageTwo.findViewById(R.id.unit_back_img);
            packageTwoPrice = redPackageTwo.findViewById(R.id.unit_price);
            packageTwoTitle = redPackageTwo.findViewById(R.id.unit_title);
        }
        if (redPackageThree != null) {
            packageThreeBackImg = redPackageThree.findViewById(R.id.unit_back_img);
            packageThreePrice = redPackageThree.findViewById(R.id.unit_price);
            packageThreeTitle = redPackageThree.findViewById(R.id.unit_title);
        }
    }

    /**
     * Hides the offer and the close button at once, then reports onPayStart: right away when
     * animate is false, or when the close Lottie ends when it is true. If callback is null,
     * nothing is reported either way.
     */
    final void hidePanel(boolean animate) {
        redShowPanel.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        if (animate) {
            closeLottie.setVisibility(View.VISIBLE);
            closeLottie.playAnimation();
            // Earlier listeners are dropped so a repeated hide does not queue extra onPayStart
            // calls.
            closeLottie.removeAllAnimatorListeners();
            closeLottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (callback != null) {
                        callback.onPayStart();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            if (callback != null) {
                callback.onPayStart();
            }
        }
    }


    /**
     * Fades the close button in over 160 ms; CloseRevealTask sets it visible before calling this.
     */
    final void fadeInCloseButton() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(160);
        closeBtn.setAnimation(animation);
        animation.start();
    }

    /**
     * A single 200 ms fade is attached to both the countdown panel and its optional image so they
     * appear in step. The 0.42, 0, 0.58, 1 Bezier curve, used by most animations here, eases both
     * ends.
     */
    private void fadeInCountDown() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        countDownPanel.setAnimation(animation);
        if (countDownImg != null) {
            countDownImg.setAnimation(animation);
        }
        animation.start();
    }

    /**
     * False before attach and once the activity is finishing; most delayed tasks, animation ends
     * and image callbacks check it before touching views.
     */
    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Call before the countdown, price and animations: they read activity, and callbacks fired
     * without it are skipped.
     */
    public void attach(Activity activity, VipSendOnePackageView.PackageSendListener listener) {
        this.callback = listener;
        this.activity = activity;
    }

    /**
     * Loads the panel background and the first card background with a result callback each, so
     * listener can hear onSuccess or onFail up to twice, once per image, in arrival order; a null
     * bitmap or one arriving after the activity finished counts as failure. The second and third
     * cards load through their view tags and report nothing.
     */
    public void loadImages(final PayCallback listener) {
        if (backImg != null) {
            ImageLoader2.loadImage(context, IMAGE_BACK, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null && isActivityAlive()) {
                        backImg.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(int i) {
                    if (listener != null) {
                        listener.onFail(null);
                    }
                }
            });
        }

        if (packageOneBackImg != null) {
            ImageLoader2.loadImage(context, IMAGE_PACKAGE, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null && isActivityAlive()) {
                        packageOneBackImg.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(int i) {
                    if (listener != null) {
                        listener.onFail(null);
                    }
                }
            });
        }

        if (packageTwoBackImg != null) {
          packageTwoBackImg.setTag(IMAGE_PACKAGE);
          ImageLoader2.loadImage(packageTwoBackImg);
        }

        if (packageThreeBackImg != null) {
          packageThreeBackImg.setTag(IMAGE_PACKAGE);
          ImageLoader2.loadImage(packageThreeBackImg);
        }
    }

    /**
     * Pops the OK text to 1.2 times its size around its centre in 280 ms, and the end callback
     * scales it back to 1.0 in 360 ms. The Lottie pulse is posted separately rather than chained
     * to these callbacks.
     */
    public void pulseOkButton() {
        ScaleAnimation animation1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(280);
        animation1.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        okButton.setAnimation(animation1);
        animation1.start();
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the chain if the activity finished during the 280 ms pop.
                if (!isActivityAlive()) {
                    return;
                }
                ScaleAnimation animationBack = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animationBack.setDuration(360);
                animationBack.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
                okButton.setAnimation(animationBack);
                animationBack.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 640 ms is 280 + 360, so PulseTask starts the Lottie pulse just as the text returns to
        // normal size.
        okButtonPanel.postDelayed(new PulseTask(this), 640);
    }

    /**
     * The close button appears 320 ms later through CloseRevealTask, which also binds its tap;
     * animate is passed on to the hidePanel call that tap makes.
     */
    public void scheduleCloseButton(final boolean animate) {
        if (closeBtn != null) {
            closeBtn.postDelayed(new CloseRevealTask(this, animate), 320);
        }
    }

    /**
     * Skipped entirely when the layout has no title view.
     */
    public void setTitle(String value, int from, int to) {
        if (title != null) {
            title.setText(value);
            title.setTextCount(9);
            title.setColor(from, to);
        }
    }

    public void setSubTitle(String value) {
        if (subTitle != null) {
            subTitle.setText(value);
        }
    }

    /**
     * Configures the rolling price with the attached activity, which is null before attach, the
     * opaque colour 0xFFFF3341 and 70 dp converted to pixels, then sets its range from 0 to price.
     */
    public void setPrice(int price) {
        if (rollingPrice != null) {
            rollingPrice.set(activity, 0xFFFF3341, 60, -2, StringUtils2.dipToPx(activity, 70));
            rollingPrice.setPriceRange(0, price);
        }
    }

    /**
     * Fills the three cards from the given values, skipping any field whose view is missing.
     * Prices are integers turned into text by MoneyFormat.formatFenWithDecimals and set in bold;
     * all three titles use the same colour pair.
     */
    public void setPackages(int priceOne, String titleOne, String subTitleOne, int priceTwo, String titleTwo, int priceThree, String titleThree) {
        if (packageOnePrice != null) {
            packageOnePrice.setText(MoneyFormat.formatFenWithDecimals(priceOne));
            FontHelper.setBoldFont(context, packageOnePrice);
        }

        if (packageOneTitle != null) {
            packageOneTitle.setText(titleOne);
            packageOneTitle.setTextCount(9);
			packageOneTitle.setColorWithD(0xFFFEE8AE, 0xFFFFD57B, 0);
        }

        if (packageOneSubTitle != null) {
            // Only the first card has a sub-title; it is hidden rather than left blank when the
            // text is empty.
            if (!StringUtils2.isEmpty(subTitleOne)) {
                packageOneSubTitle.setText(subTitleOne);
                packageOneSubTitle.setVisibility(View.VISIBLE);
            } else {
                packageOneSubTitle.setVisibility(View.GONE);
            }
        }

        if (packageTwoPrice != null) {
            packageTwoPrice.setText(MoneyFormat.formatFenWithDecimals(priceTwo));
            FontHelper.setBoldFont(context, packageTwoPrice);
        }

        if (packageTwoTitle != null) {
            packageTwoTitle.setText(titleTwo);
            packageTwoTitle.setTextCount(8);
            packageTwoTitle.setColorWithD(0xFFFEE8AE, 0xFFFFD57B, 0);
        }

        if (packageThreePrice != null) {
            packageThreePrice.setText(MoneyFormat.formatFenWithDecimals(priceThree));
            FontHelper.setBoldFont(context, packageThreePrice);
        }

        if (packageThreeTitle != null) {
            packageThreeTitle.setText(titleThree);
            packageThreeTitle.setTextCount(8);
            packageThreeTitle.setColorWithD(0xFFFEE8AE, 0xFFFFD57B, 0);
        }
    }


    /**
     * Sets the label, schedules the first pulse 1400 ms later, wires the tap to close the panel,
     * and loads the button panel background. Does nothing at all when the OK text view is missing.
     */
    public void setOkButton(final boolean animate, String buttonText) {
        if (okButton != null) {
            okButton.setText(buttonText);
            okButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recheck after the 1400 ms wait, since the activity may have finished
                    // meanwhile.
                    if (okButton == null || !isActivityAlive()) {
                        return;
                    }

                    pulseOkButton();
                }
            }, 1400);
            // Same shutdown as CloseClickListener (cancel timer, stop the shared countdown, hide),
            // but it reports onPrepare instead of onReset; animate decides whether the close
            // Lottie plays first.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    CountdownTimer.stopFirstCountdown();
                    hidePanel(animate);
                    if (callback != null) {
                        callback.onPrepare();
                    }
                }
            });
            // On failure or after the activity ends the background is left as it was; no result is
            // reported.
            ImageLoader2.loadImage(context, IMAGE_OK_BUTTON, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null && isActivityAlive()) {
                        BitmapDrawable valueDrawable = new BitmapDrawable(bitmap);
                        okButtonPanel.setBackground(valueDrawable);
                    }
                }

                @Override
                public void onErrorResponse(int i) {

                }
            });
        }
    }


    /**
     * countDownStart is compared against System.currentTimeMillis, so it is an absolute
     * epoch-millisecond deadline. When enabled and still ahead, the countdown shows and ticks;
     * otherwise its views are hidden. That block is skipped when views are missing or the activity
     * is gone, yet the shared first countdown below is started on every call.
     */
    public void updateCountDown(final boolean animate, boolean enableCountDown, long countDownStart) {
        if (countDownPanel != null && countDownTime != null && isActivityAlive()) {
            long nowStart = System.currentTimeMillis();
            if (enableCountDown && countDownStart > nowStart) {
                countDownPanel.setVisibility(View.VISIBLE);
                if (countDownImg != null) {
                    countDownImg.setVisibility(View.VISIBLE);
                }
                fadeInCountDown();

                // Example: a deadline 90 500 ms ahead gives diff 90500; the label starts at 90 s,
                // shown as 0:01:30, and ticks each second until onFinish hides the panel.
                long diff = countDownStart - nowStart;

                // Cancelling the earlier timer keeps a second call from leaving two timers writing
                // the label and both hiding the panel.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Integer division drops the leftover 500 ms of the example, so partial seconds
                // round down.
                showCountDownTime(diff / 1000);
                countDownTimer = new CountDownTimer(diff, 1000) {
                    @Override
                    public void onTick(long pAbsLong) {
                        showCountDownTime(pAbsLong / 1000);
                    }

                    // At the deadline the panel closes the same way as a tap, minus the callback
                    // report; hidePanel still sends onPayStart.
                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        CountdownTimer.stopFirstCountdown();
                        hidePanel(animate);
                    }
                };
                countDownTimer.start();
            } else {
                countDownPanel.setVisibility(View.GONE);
                if (countDownImg != null) {
                    countDownImg.setVisibility(View.GONE);
                }
            }
        }

        // Started whatever the branch above did; its handler runs on the main looper, so its
        // shutdown touches views on the UI thread, and it repeats the onFinish steps without a
        // liveness check.
        CountdownTimer.startFirstCountdown(10000, 10000, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                CountdownTimer.stopFirstCountdown();
                hidePanel(animate);
            }
        });
    }

    /**
     * Formats whole seconds as hours:minutes:seconds with minutes and seconds padded to two digits
     * and hours unpadded: 3725 gives 1:02:05, and 90000 gives 25:00:00 since hours do not wrap at
     * a day.
     */
    private void showCountDownTime(long seconds) {
        if (!isActivityAlive()) {
            return;
        }
        long hor = seconds / (60 * 60);
        long min = (seconds / 60) % 60;
        long sec = seconds % 60;

        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append("" + hor);
        if (min >= 10) {
            timeBuilder.append(":" + min);
        } else {
            timeBuilder.append(":0" + min);
        }
        if (sec >= 10) {
            timeBuilder.append(":" + sec);
        } else {
            timeBuilder.append(":0" + sec);
        }
        countDownTime.setText(timeBuilder);
    }

    /**
     * Plays a springy entrance on the offer panel as a chain: 0.8 to 1.08 scale in 320 ms with a
     * fade-in, then 1.08 to 0.995 in 240 ms, 0.995 to 1.005 in 160 ms and 1.005 to 1 in 80 ms.
     * Each step begins at the scale where the last one ended and is built in its end callback,
     * which stops the chain once the activity is finishing.
     */
    public void playEntranceAnimation() {
        // false keeps each child's own interpolator, and the 40 ms fade finishes well before the
        // 320 ms scale.
        AnimationSet mAnimationSet = new AnimationSet(false);
        // scale up from 0.8 to 1.08
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.08f, 0.8f, 1.08f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(320);
        scale.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        mAnimationSet.addAnimation(scale);
        // alpha 0 to full
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        alphaIn.setDuration(40);
        mAnimationSet.addAnimation(alphaIn);
        redShowPanel.setAnimation(mAnimationSet);
        mAnimationSet.start();
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isActivityAlive()) {
                    return;
                }

                // scale down to 0.995
                ScaleAnimation scaleDown = new ScaleAnimation(1.08f, 0.995f, 1.08f, 0.995f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleDown.setDuration(240);
                scaleDown.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
                redShowPanel.setAnimation(scaleDown);
                scaleDown.start();
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!isActivityAlive()) {
                            return;
                        }

                        // scale up to 1.005
                        ScaleAnimation scaleUp = new ScaleAnimation(0.995f, 1.005f, 0.995f, 1.005f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleUp.setDuration(160);
                        scaleUp.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
                        redShowPanel.setAnimation(scaleUp);
                        scaleUp.start();
                        scaleUp.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!isActivityAlive()) {
                                    return;
                                }

                                ScaleAnimation scaleBackNormal = new ScaleAnimation(1.005f, 1f, 1.005f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scaleBackNormal.setDuration(80);
                                scaleBackNormal.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
                                redShowPanel.setAnimation(scaleBackNormal);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
