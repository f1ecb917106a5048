/*
 * Builds a horizontal pill holding a CircleLoadingView and a white 14dp text. The text comes from
 * the load_text attribute, or from a default loading string when that attribute is absent.
 * Overriding setVisibility ties the spinner's animation to every visibility change.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.CircleLoadingView;

/**
 * Loading view for video
 */
public class CardVideoCircleLoadingView extends LinearLayout {

    private CircleLoadingView circleLoadingView;
    /**
     * Computed once when the class loads, from the density UIUtils sees at that time. Every size
     * below is a multiple of it: 5dp padding, a 20dp square spinner with a 5dp left margin, and
     * text with a 10dp left and 5dp right margin.
     */
    private static int DP_5 = UIUtils.dip2px(5.0f);
    private String mText = null;

    public CardVideoCircleLoadingView(Context context) {
        this(context, null);
    }

    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute array is recycled right after the text is read. A missing load_text leaves
        // mText null, which makes init use the default string.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardVideoCircleLoadingView);
        mText = typedArray.getString(R.styleable.CardVideoCircleLoadingView_load_text);
        typedArray.recycle();
        init();
    }

    /**
     * 挂载到窗口时按当前可见性启动或重置加载动画
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getVisibility() == VISIBLE) {
            circleLoadingView.startAnimation();
        } else {
            circleLoadingView.reset();
        }
    }

    private void init() {
        setBackgroundResource(R.drawable.shape_video_buffering_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setPadding(DP_5, DP_5, DP_5, DP_5);
        // The spinner is created here in the constructor, and both setVisibility and
        // onAttachedToWindow dereference it.
        circleLoadingView = new CircleLoadingView(getContext());
        circleLoadingView.setStaticPlay(true);
        LayoutParams layoutParams = new LayoutParams(DP_5 * 4, DP_5 * 4);
        layoutParams.leftMargin = DP_5;
        addView(circleLoadingView, layoutParams);

        TextView textView = new TextView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DP_5 * 2;
        layoutParams.rightMargin = DP_5;
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (mText != null) {
            textView.setText(mText);
        } else {
            textView.setText(R.string.card_video_loading_tip);
        }
        addView(textView, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE starts the animation, while INVISIBLE and GONE both reset it.
        if (visibility == VISIBLE) {
            this.circleLoadingView.startAnimation();
        } else {
            this.circleLoadingView.reset();
        }
    }
}
