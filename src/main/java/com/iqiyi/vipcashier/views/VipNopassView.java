/*
 * A full-cover panel that shows one of two sections and reports the outcome through Callback2. The
 * first section asks the user to confirm a payment, with product name, price, tips, a confirm
 * button and a decline link. The second plays a one-shot success animation. Both show methods
 * first run bindCommon, which resets the background, binds the header title and logo, and wires
 * the close button; each then toggles contentLayout and tipLayout so only its own section is
 * visible. Confirming writes a preference under dialogShowKey, after which shouldShowDialog
 * returns false.
 */
package com.iqiyi.vipcashier.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class VipNopassView extends RelativeLayout {

    /**
     * Preference key written with "1" when the confirm button is pressed; shouldShowDialog only
     * checks that the key exists, not its value, and the decline and close actions never write it.
     */
    public static String dialogShowKey = "vip_nopass_dialog_show";

    private View rootView;
    private View rootLayout;
    private View contentLayout;
    private View tipLayout;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView iconView;
    private TextView productNameView;
    private TextView productPriceView;
    private TextView productTipsView;
    private RelativeLayout okButton;
    /**
     * Optional listener; every use is null-checked, so with no callback the buttons only hide the
     * view.
     */
    public Callback2 callback;
    /**
     * Called from bindCommon on every show, so the root picks up the current theme's white colour
     * each time the panel is reused.
     */
    public void resetBackground(){
        if (null != rootLayout){
            rootLayout.setBackgroundColor(CashierThemeConfig.colorWhite);
        }
    }
    private TextView noTitleView;
    private TextView tipTitleView;
    private LottieAnimationView loadingAnimation;

    public VipNopassView(Context context) {
        super(context);
        initViews();
    }

    public VipNopassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipNopassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipNopassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setOnCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Stays true until the confirm button has been pressed once, because only that handler stores
     * the key.
     */
    public boolean shouldShowDialog() {
        return !PrefsUtil.containsKey(getContext(), dialogShowKey);
    }

    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_nopass_pay, this);
        // Setting even a null click listener marks the view clickable, so taps on empty parts of
        // the panel are consumed instead of reaching views behind it.
        rootView.setOnClickListener(null);
        rootLayout = rootView.findViewById(R.id.root_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);
        tipLayout = rootView.findViewById(R.id.tip_layout);

        closeButton = (ImageView) rootView.findViewById(R.id.closeBtn);
        titleView = (TextView) rootView.findViewById(R.id.title);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        productNameView = (TextView) rootView.findViewById(R.id.productname);
        productPriceView = (TextView) rootView.findViewById(R.id.productprice);
        productTipsView = (TextView) rootView.findViewById(R.id.producttips);
        okButton = (RelativeLayout) rootView.findViewById(R.id.ok_button);
        noTitleView = (TextView) rootView.findViewById(R.id.no_title);
        tipTitleView = (TextView) rootView.findViewById(R.id.tip_title);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.tip_loading);
        // The asset is loaded once, kept paused and set to play a single time, so each
        // playAnimation in showSuccessAnimation runs it once and then reaches onAnimationEnd.
        loadingAnimation.setAnimation("p_to_pay_success.json");
        loadingAnimation.pauseAnimation();
        loadingAnimation.setRepeatCount(0);
    }

    /**
     * Listeners are created again on each call and replace the earlier ones; each ThemeViews call
     * gets two colour values and ThemeViews decides which one applies.
     */
    public void showPayInfo(String logoUrl, String shopName, String productName, String price, String tips) {

        bindCommon(logoUrl, shopName);

        tipLayout.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);

        productNameView.setText(productName);
        ThemeViews.setTextColorValue(productNameView, 0xff333333, 0xffffffff);
        productPriceView.setText(getContext().getString(R.string.p_product_needpay_price, price));
        ThemeViews.setTextColorValue(productPriceView, 0xffa6722a, 0xffc08c42);

        productTipsView.setText(tips);
        ThemeViews.setTextColorValue(productTipsView, 0xff666666, 0xa8ffffff);

        ThemeViews.setCornerMode(okButton, 0xfff8e0c1, 0xffe6b773,4);
        // The flag is stored before the callback runs, so a callback that calls shouldShowDialog
        // already sees false.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                PrefsUtil.putString(getContext(), dialogShowKey, "1", false);
                if (null != callback){
                    callback.onOptionSelected("1");
                }

            }
        });

        ThemeViews.setTextColorValue(noTitleView, 0xff666666, 0xa8ffffff);
        // Paint.setFlags replaces all paint flags with underline alone, which drops anti-aliasing,
        // so it is switched back on in the next line.
        noTitleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noTitleView.getPaint().setAntiAlias(true);
        // Declining hides the panel and reports "2" but writes no preference, so shouldShowDialog
        // keeps returning true.
        noTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (null != callback){
                    callback.onOptionSelected("2");
                }
            }
        });
    }

    /**
     * The tip title reads the loading text while the animation plays and switches to the success
     * text at its end. onSuccess fires 600 ms later. Unlike the buttons, this path never hides the
     * view itself.
     */
    public void showSuccessAnimation(String logoUrl, String shopName) {

        bindCommon(logoUrl, shopName);

        contentLayout.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);

        ThemeViews.setTextColorValue(tipTitleView, 0xff333333, 0xffffffff);

        // Bound to the main looper so the delayed onSuccess runs on the UI thread whatever thread
        // delivers the animator event.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Without clearing, each repeated call would add another listener and onSuccess would fire
        // once per call made so far.
        loadingAnimation.removeAllAnimatorListeners();
        loadingAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipTitleView.setText(R.string.p_loading_18);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tipTitleView.setText(R.string.p_success_18);
                loadingAnimation.pauseAnimation();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback){
                            callback.onSuccess();
                        }
                    }
                }, 600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loadingAnimation.playAnimation();
    }

    /**
     * ImageLoader2.loadImage receives only the view, so the logo URL reaches it through the tag
     * set just before.
     */
    private void bindCommon(String logoUrl, String shopName){
        resetBackground();
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (null != callback){
                    callback.onClose();
                }
            }
        });
        titleView.setText(shopName);
        ThemeViews.setTextColorValue(titleView, 0xff333333, 0xffffffff);
        iconView.setTag(logoUrl);
        ImageLoader2.loadImage(iconView);
    }

    /**
     * onOptionSelected gets "1" from the confirm button and "2" from the decline link; onClose
     * comes from the close button; onSuccess comes after the success animation ends.
     */
    public interface Callback2 {
        void onSuccess();

        void onOptionSelected(String option);

        void onClose();
    }
}
