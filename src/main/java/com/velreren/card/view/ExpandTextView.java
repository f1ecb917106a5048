/*
 * Shows a block of text clipped to a set number of lines, with an arrow icon below it, and
 * animates between that clipped height and the full text height. init reads the styled attributes
 * and initViewAttribute builds the TextView and ImageView children. After each draw,
 * refreshContent learns the real line count once and decides whether the icon is needed. A click
 * on either child calls flexibleHeight, which flips isExpand and animates the text height and the
 * icon rotation together. setText resets contentLine and isExpand so the next draw measures the
 * new text.
 */
package com.velreren.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.card.R;

import org.velreren.basecore.uiutils.UIUtils;
/**
 * 可扩展Text控件
 * 默认显示3行，可展开，展开后显示全部内容，可收缩，收缩后默认显示3行
 *
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {
    public final static String TAG = "ExpandTextView";
    /**
     * 字体颜色，Color.Black
     */
    private int textColor;

    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 默认显示行数
     */
    private int maxLine;

    /**
     * 控件需要显示的内容
     */
    private String text;

    /**
     * 实际内容行数
     */
    private int contentLine = 0;

    /**
     * 是否被扩展
     */
    private boolean isExpand = false;

    /**
     * icon
     */
    private Drawable mIcon;

    public final static int DEFAULT_MARGIN_TOP = 10;

    public final static int DEFAULT_LINE_NUM = 3;

    public final static int DEFAULT_TEXT_COLOR = Color.BLACK;

    public final static int DEFAULT_TEXT_SIZE = 12;

    private TextView mTextView;
    private ImageView mImageView;

    /**
     * -1 means unset; init replaces it with the expand_text_pad_top dimension, and setBottomMargin
     * overrides it. It is read only in refreshContent, as the text's bottom margin when the text
     * fits within maxLine lines.
     */
    private int mBottomMargin = -1;

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExpandTextView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * 初始化相关属性
     * @param attrs 属性集
     * @param defStyle 默认样式ID
     */
    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandTextView, defStyle, 0);

        textColor = a.getColor(
                R.styleable.ExpandTextView_textcolor, DEFAULT_TEXT_COLOR
        );
        // Read as whole pixels, with a default of 12 dp converted by dp2px; it is later applied
        // with COMPLEX_UNIT_PX, so it is not scaled a second time.
        textSize = a.getDimensionPixelOffset(
                R.styleable.ExpandTextView_textsize,
                dp2px(DEFAULT_TEXT_SIZE)
        );
        maxLine = a.getInt(
                R.styleable.ExpandTextView_lines, DEFAULT_LINE_NUM
        );
        mIcon = a.getDrawable(R.styleable.ExpandTextView_expand_icon);
        text = a.getString(R.styleable.ExpandTextView_content);
        if (mBottomMargin == -1) {
            // Falls back to the same dimension resource that initViewAttribute uses as this
            // layout's top padding.
            mBottomMargin = (int) getContext().getResources().getDimension(R.dimen.expand_text_pad_top);
        }
        if (mIcon == null) {
            mIcon = getContext().getResources().getDrawable(R.drawable.expand_down_arrow);
        }
        // The TypedArray must be recycled only after every attribute has been read;
        // initViewAttribute then builds the children from the fields set above.
        a.recycle();
        initViewAttribute();

    }

    /**
     * 初始化View的相关属性内容
     */
    private void initViewAttribute() {

        setPadding(0, (int) getContext().getResources().getDimension(R.dimen.expand_text_pad_top), 0, 0);

        //Text view
        mTextView = new TextView(getContext());
        mTextView.setText(text);
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setPadding(UIUtils.dip2px(getContext(), 10), 0, UIUtils.dip2px(getContext(), 10), 0);
        //赋予默认高度
        int height = mTextView.getLineHeight() * maxLine;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(mTextView, params);

        //Image view
        mImageView = new ImageView(getContext());
        mImageView.setImageDrawable(mIcon);

        //赋予默认高度
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                dp2px(40)
        );
        addView(mImageView, params);

        mImageView.setOnClickListener(this);
        // Both children share this listener; refreshContent removes the text's listener again when
        // the text fits and nothing needs expanding.
        mTextView.setOnClickListener(this);

    }

    /**
     * 动态设置text
     */
    public void setText(String text) {
        // Clearing contentLine makes the next refreshContent measure the new text. maxLines and
        // ellipsize are lifted so getLineCount reports every line, while the height stays clipped
        // to maxLine lines.
        contentLine = 0;
        isExpand = false;
        mImageView.setRotation(0);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.setEllipsize(null);
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = mTextView.getLineHeight() * maxLine;
        mTextView.setLayoutParams(layoutParams);
        mTextView.setText(text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after every draw, but refreshContent acts only while contentLine is 0, so the line
        // count is taken once per text, after the TextView has been laid out.
        refreshContent();
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        int lineCount = mTextView.getLineCount();
        // getLineCount is 0 until the text has a layout, so the check waits for a draw in which
        // the count is known.
        if (contentLine == 0 && lineCount > 0) {
            contentLine = lineCount;
            // Text that fits, for example 2 lines with maxLine 3, hides the icon, lets the text
            // wrap its content and stops text clicks from toggling.
            if (contentLine <= maxLine) {
                mImageView.setVisibility(View.GONE);
                LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.bottomMargin = mBottomMargin;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                mTextView.setLayoutParams(layoutParams);
                mTextView.setOnClickListener(null);
            } else {
                // Longer text is cut to maxLine lines with an ending ellipsis, and the icon is
                // shown.
                mTextView.setMaxLines(maxLine);
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mTextView.setLayoutParams(layoutParams);
                mImageView.setVisibility(View.VISIBLE);
                mTextView.setOnClickListener(this);
            }
        }
    }

    /**
     * 单位转换
     */
    private int dp2px(int dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 1.5, 7
        // dp gives 10.5 + 0.5 = 11.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public void onClick(View v) {// 点击图标或文字
        if (v == mImageView || v == mTextView)
            flexibleHeight();
    }

    public void setBottomMargin(int value) {
        // Takes dp. The margin is only read in refreshContent, so it affects the next text that is
        // measured and found to fit.
        mBottomMargin = dp2px(value);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(dp2px(left),
                dp2px(top),
                dp2px(right),
                dp2px(bottom));
    }

    /**
     * 实现伸缩效果
     */
    private void flexibleHeight() {
        // isExpand flips first, so the branch below picks the target state. Expanding targets
        // contentLine lines, for example 6 lines at 20 px = 120 px, and turns the icon from 0 to
        // 180 degrees. Collapsing targets maxLine lines and turns the icon back.
        isExpand = !isExpand;
        float start = 0;
        float end = 180;
        int height;
        if (isExpand) {
            //伸展
            height = contentLine * mTextView.getLineHeight();
            // maxLines is raised before the height grows, so the extra lines are drawn while the
            // animation runs.
            mTextView.setMaxLines(contentLine);
        } else {
            height = mTextView.getLineHeight() * maxLine;
            start = 180;
            end = 0;
        }
        final LayoutParams mParam = (LayoutParams) mTextView.getLayoutParams();
        // Animates from the current laid-out height to the target, writing each value into the
        // text's shared layout params.
        ValueAnimator va = ValueAnimator.ofInt(mTextView.getHeight(), height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParam.height = (Integer) animation.getAnimatedValue();
                mTextView.setLayoutParams(mParam);
            }
        });
        ObjectAnimator oa = ObjectAnimator.ofFloat(mImageView, "rotation", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators use the 500 ms duration and start together.
        animatorSet.setDuration(500);
        animatorSet.play(oa).with(va);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When collapsing, maxLines is restored only after the height has finished
                // shrinking, so the lines stay visible during the animation.
                if (!isExpand) {
                    mTextView.setMaxLines(maxLine);
                }
            }
        });
    }
}
