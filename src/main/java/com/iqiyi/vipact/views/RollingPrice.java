/*
 * Animates a price counting from a start value to an end value by sliding intermediate prices
 * through two stacked text views. Callers call set with the host activity, text style and size,
 * then setPriceRange with both prices in hundredths; it picks a step count and step size, and
 * unless the change is 1 or less, prepareItems builds the formatted prices split by step parity.
 * animateEvenItems moves text1 through the even list and animateOddItems moves text2 through the
 * odd list, each advancing from its own animation-end callbacks and stopping once the host
 * activity is null or finishing.
 */
package com.iqiyi.vipact.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.vipact.R;
import com.iqiyi.vipact.util.FontHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RollingPrice extends RelativeLayout {

    private View rootView;
    private TextView text1;
    private TextView text2;

    private TranslateAnimation slideOutAnimation;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation loopAnimation;
    /**
     * Distance each slide travels, taken from the height passed to set; while it is 0 nothing
     * visibly moves.
     */
    private int itemHeight = 0;
    private int duration = 1600;
    private int stepDuration = 0;
    private float startValue = 0;
    private float endValue = 0;
    /**
     * Subtracted from startValue once per step, so it is negative when counting up.
     */
    private float stepValue = 0;
    /**
     * Set true when startValue is below endValue; prepareItems uses it to pick the direction in
     * which to clamp at endValue.
     */
    private boolean descending = false;
    int stepCount = 10;

    private int textColor = Color.BLACK;
    private int textSize = 60;

    /**
     * If set was never called this stays null, and each chain stops after its first animation.
     */
    private Activity hostActivity;

    private List<String> evenItems = null;
    private List<String> oddItems = null;
    private int evenIndex = 0;
    private int oddIndex = 0;
    private RelativeLayout backPanel;
    /**
     * True from prepareItems until the even chain reaches its last price; animateOddItems stops
     * once it is false.
     */
    private boolean running = false;

    public RollingPrice(Context context) {
        super(context);
        initViews();
    }

    public RollingPrice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RollingPrice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RollingPrice(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Call before setPriceRange, which applies the stored color and size; the width and height
     * reach backPanel only if it already has layout params.
     */
    public void set(Activity context, int textColor, int textSize, int width, int height) {
        hostActivity = context;
        this.textColor = textColor;
        this.textSize = textSize;
        itemHeight = height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backPanel.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            backPanel.setLayoutParams(params);
        }
    }

    private void animateOddItems() {
        if (oddIndex < oddItems.size() && running) {
            text2.setText(oddItems.get(oddIndex));
            // Moves from -3h/4 to 5h/4 over one step, with h/4 in integer division: for h=40 it
            // runs from -30 down to 50.
            loopAnimation = new TranslateAnimation(0, 0, 0 - itemHeight + itemHeight / 4, itemHeight + itemHeight / 4);
            loopAnimation.setDuration(stepDuration);
            loopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    oddIndex++;
                    animateOddItems();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            text2.setAnimation(loopAnimation);
            loopAnimation.start();
        } else {
            // Reached when the odd list is used up or running was cleared; text2 is hidden.
            text2.setVisibility(GONE);
            text2.setText("");
            loopAnimation.cancel();
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_rolling_price, this);
        text1 = rootView.findViewById(R.id.scroll_text1);
        text2 = rootView.findViewById(R.id.scroll_text2);
        backPanel = rootView.findViewById(R.id.back_pannel);
    }

    // Builds the intermediate price texts, alternating between the two text views.
    private void prepareItems() {
        slideOutAnimation = new TranslateAnimation(0, 0, 0 - itemHeight, 0);
        slideInAnimation = new TranslateAnimation(0, 0, 0, itemHeight);
        loopAnimation = new TranslateAnimation(0, 0, 0 - itemHeight + itemHeight / 4, itemHeight + itemHeight / 4);
        evenItems = new ArrayList<>();
        oddItems = new ArrayList<>();
        evenIndex = 0;
        oddIndex = 0;

        // i runs up to stepCount inclusive, giving stepCount + 1 prices, so evenItems holds as
        // many as oddItems or one more.
        for (int i = 0; i <= stepCount; i++) {
            // Values past endValue are pinned to it: with start 20, end 5 and stepValue 3 the
            // prices are 20, 17, 14, 11, 8, then 5 for every later i.
            float f = startValue - i * stepValue;
            if (descending) {
                if (f > endValue) {
                    f = endValue;
                }
            } else {
                if (f < endValue) {
                    f = endValue;
                }
            }

            if (i % 2 == 0) {
                evenItems.add(formatPrice(f));
            } else {
                oddItems.add(formatPrice(f));
            }
        }
        running = true;
        animateEvenItems();
    }

    private void animateEvenItems() {
        // Past the last even price: everything stops, text2 is hidden and text1 keeps the final
        // price.
        if (evenIndex >= evenItems.size()) {
            slideOutAnimation.cancel();
            slideInAnimation.cancel();
            text2.setVisibility(GONE);
            text2.setText("");
            running = false;
            loopAnimation.cancel();
            text1.setText(evenItems.get(evenItems.size() - 1));
            return;
        }

        text1.setText(evenItems.get(evenIndex));
        slideOutAnimation = new TranslateAnimation(0, 0, 0 - itemHeight, 0);
        if (evenIndex == evenItems.size() - 1) {
            //最后一个元素。
            slideOutAnimation.setDuration(stepDuration);
        } else {
            slideOutAnimation.setDuration(stepDuration / 2);
        }
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isActivityAlive()) {
                    return;
                }
                // Each finished slideOutAnimation calls animateOddItems again, which sets a fresh
                // animation on text2 for the current oddIndex.
                if (evenIndex <= evenItems.size() - 1) {
                    animateOddItems();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // At the last even price the run ends at once, so the slideOutAnimation just built is
        // never started.
        if (evenIndex == evenItems.size() - 1) {
            //最后一个元素。
            slideOutAnimation.cancel();
            slideInAnimation.cancel();
            text2.setVisibility(GONE);
            text2.setText("");
            running = false;
            loopAnimation.cancel();
            text1.setText(evenItems.get(evenItems.size() - 1));
        } else {
            // Second half of the step: it starts after stepDuration / 2 and moves text1 from 0
            // down to h, and its end advances to the next even price.
            slideInAnimation = new TranslateAnimation(0, 0, 0, itemHeight);
            slideInAnimation.setDuration(stepDuration / 2);
            slideInAnimation.setStartOffset(stepDuration / 2);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    evenIndex++;
                    animateEvenItems();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // AnimationSet(false) keeps each child's own interpolator; the two halves, -h to 0 and
            // then 0 to h, fill one stepDuration.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(slideOutAnimation);
            animationSet.addAnimation(slideInAnimation);
            text1.setAnimation(animationSet);
            slideOutAnimation.start();

        }
    }

    public void setPriceRange(float s, float e) {
        startValue = s / 100f;
        endValue = e / 100f;
        BigDecimal sValue = new BigDecimal(endValue);
        // Scale of the exact binary value of endValue: 0 for whole numbers such as 5f, non-zero
        // for values such as 5.5f.
        int decimalPlaces = sValue.scale();

        text1.setTextColor(textColor);
        text2.setTextColor(textColor);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        FontHelper.setBoldFont(getContext(), text1);
        FontHelper.setBoldFont(getContext(), text2);

        float delta = (startValue - endValue);
        // A change of 1 or less shows endValue at once, with no animation.
        if (startValue == endValue || Math.abs(delta) <= 1) {
            text1.setText(formatPrice(endValue));
            text2.setVisibility(GONE);
            return;
        }

        if (startValue > endValue) {
            descending = false;
        } else {
            descending = true;
        }

        stepCount = 10;

        // Changes under 10 get fewer steps: a delta of 4 gives 4, an odd delta of 5 gives round(4)
        // = 4, and the result is made positive and at least 2.
        if (Math.abs(delta) < stepCount) {
            if ((delta % 2) == 0f) {
                stepCount = Math.round(delta);
            } else {
                stepCount = Math.round(delta - 1f);
            }
            stepCount = Math.max(2, Math.abs(stepCount));
        }

        // Example start 20, end 5: delta 15, stepCount 10, stepDuration 160 ms, stepValue 1.5.
        stepDuration = duration / stepCount;
        stepValue = delta / stepCount;
        if (decimalPlaces == 0) {
            // Math.round rounds halves upward, so 1.5 becomes 2 and -1.5 becomes -1.
            stepValue = Math.round(stepValue);
        }

        // When delta does not divide evenly, one unit is added in the direction of travel: 15 % 10
        // = 5, so 2 becomes 3, and counting from 5 to 20 turns -1 into -2.
        if (delta % stepCount != 0f) {
            if (descending) {
                stepValue -= 1;
            } else {
                stepValue += 1;
            }
        }

        prepareItems();
    }

    public boolean isActivityAlive() {
        return !(hostActivity == null || hostActivity.isFinishing());
    }

    public static String formatPrice(float f) {
        try {
            // String.valueOf gives the float's short decimal form, so the BigDecimal does not
            // carry the long binary expansion.
            BigDecimal bigValue = new BigDecimal(String.valueOf(f));
            // Grouping commas and at most two decimals with trailing zeros dropped, with English
            // symbols in any locale: 1234.5f gives 1,234.5 and 5f gives 5.
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            return decimalFormat.format(bigValue);
        } catch (Exception e) {
            return "";
        }
    }
}
