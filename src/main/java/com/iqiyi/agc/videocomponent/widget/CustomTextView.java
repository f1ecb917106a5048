/*
 * A TextView that shows its text trimmed with a coloured action label appended, and animates its
 * height between a collapsed and a full size. Text given to setText is kept in text and
 * bufferType, and applyText rebuilds what is shown through computeDisplayText, which picks the
 * collapsed or expanded form from trimMode (0 by lines, 1 by length) and the collapsed flag. In
 * line mode the cut point trimLineEnd comes from the laid-out text, so it is refreshed by a
 * one-shot global layout listener and on each setText. A click runs toggle, which flips collapsed,
 * starts the expand or collapse animation and reapplies the text, while the expanded and animating
 * flags keep two animations from overlapping.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    /**
     * Raw text and buffer type from the last setText call; every displayed form is rebuilt from
     * these, never from getText, so the appended label is not trimmed twice.
     */
    private TextView.BufferType bufferType;
    private CharSequence text;

    private boolean expandable = false;
    private boolean actionTextVisible = true;
    /**
     * Flipped at once by toggle and read by computeDisplayText; it starts true, so the first
     * display is the trimmed form.
     */
    private boolean collapsed = true;
    private int trimLength;
    private int trimMode;
    /**
     * Character offset where the cut line ends (line trimLines, or the first line when trimLines
     * is 0), or -1 when the text has fewer lines than trimLines.
     */
    private int trimLineEnd;
    private int trimLines;

    private ActionSpan actionSpan;
    private int actionTextColor;
    private CharSequence expandActionText;
    private CharSequence collapseActionText;
    /**
     * Index 0 becomes the expand label and index 1 the collapse label in init.
     */
    private String[] actionTexts = new String[]{"展开", ""};

    public interface TrimStateListener {

        void onBeforeExpand(@NonNull CustomTextView currentView);

        void onBeforeCollapse(@NonNull CustomTextView currentView);

    }

    /**
     * Spans the appended action label so that it is drawn in actionTextColor.
     */
    private class ActionSpan extends ClickableSpan {

        @Override
        public void onClick(View widget){
        }

        @Override
        public void updateDrawState(TextPaint ds){
            ds.setColor(actionTextColor);
        }
    }

    private List<TrimStateListener> stateListeners;

    /**
     * Unlike collapsed, this changes only in an animation's end callback: true after expand
     * finishes, false after collapse finishes.
     */
    private boolean expanded;

    private long animationDuration = 200L;

    private TimeInterpolator expandInterpolator;

    private TimeInterpolator collapseInterpolator;

    /**
     * Set when an animation starts and cleared in its end callback; expand and collapse refuse to
     * start while it is true, and onMeasure reads it.
     */
    private boolean animating;

    /**
     * Height measured before the last expand, used as the end value of the collapse animation.
     */
    private int collapsedHeight;

    public CustomTextView(Context context) {
        super(context);
        init(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Styled attributes are read only when attrs is non-null, with defaults of 240 characters, 2
     * lines, mode 0 and the colour below; the listener list, interpolators, span and layout
     * listener are created in that same branch. The click listener is installed in every case.
     */
    @SuppressLint("ResourceType")
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            expandable = typedArray.getBoolean(R.styleable.CustomTextView_ExpandableText, expandable);
            actionTextVisible = typedArray.getBoolean(R.styleable.CustomTextView_ActionTextVisible, actionTextVisible);
            trimLength = typedArray.getInt(R.styleable.CustomTextView_TrimLength, 240);
            expandActionText = actionTexts[0];
            collapseActionText = actionTexts[1];
            trimLines = typedArray.getInt(R.styleable.CustomTextView_TrimLines, 2);
            actionTextColor = typedArray.getColor(R.styleable.CustomTextView_ActionTextColor, Color.parseColor("#FF4081"));
            // 0: trim by lines, 1: trim by length
            trimMode = typedArray.getInt(R.styleable.CustomTextView_TrimMode, 0);

            stateListeners = new ArrayList<>();
            expandInterpolator = new AccelerateDecelerateInterpolator();
            collapseInterpolator = new AccelerateDecelerateInterpolator();

            // The span and the layout listener exist only for expandable views; appendActionSpan
            // sets whatever actionSpan holds.
            if (expandable) {
                actionSpan = new ActionSpan();
                addLayoutListener();
            }

            typedArray.recycle();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * collapsed is flipped before applyText so the new text form is built, while toggleExpansion
     * picks its animation from expanded, which only changes when an animation ends.
     */
    public void toggle() {
        collapsed = !collapsed;

        toggleExpansion();

        applyText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When trimLines is 0 and the view is neither expanded nor animating, the height is forced
        // to exactly 0 so the collapsed view takes no space; in every other state the parent's
        // height spec is passed through.
        super.onMeasure(widthMeasureSpec, trimLines == 0 && !expanded && !animating ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    private void applyText() {
        // LinkMovementMethod delivers touches to the ClickableSpan, and the transparent highlight
        // stops a coloured block from appearing behind the label when it is pressed.
        super.setText(getDisplayableText(), bufferType);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return computeDisplayText(text);
    }

    /**
     * The raw text is stored first, because updateLineEnd and applyText both work from the fields;
     * updateLineEnd reads whatever layout the view holds at this moment.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        this.bufferType = type;

        updateLineEnd();

        applyText();
    }

    // trim mode 1 trims by length, trim mode 0 trims by lines
    private CharSequence computeDisplayText(CharSequence text) {
        CharSequence modifiedText = text;

        if (trimMode == 1) {
            if (text != null && text.length() > trimLength) {
                if (collapsed) {
                    modifiedText = getCollapsedText();
                } else {
                    modifiedText = getExpandedText();
                }
            }
        } else if (trimMode == 0) {
            if (text != null) {
                if (trimLineEnd <= 0) {
                    modifiedText = text;
                } else if (collapsed) {
                    modifiedText = getCollapsedText();
                } else {
                    modifiedText = getExpandedText();
                }
            }
        }

        return modifiedText;
    }

    /**
     * Needs a built layout. If the text fits in trimLines lines it is returned whole, even in mode
     * 1. Otherwise mode 0 cuts before trimLineEnd, leaving room for the label plus one character:
     * with trimLineEnd 40 and a 2-character label, end is 37. If that would be negative it falls
     * back to trimLength + 1. Mode 1 keeps trimLength + 1 characters (241 for the default 240).
     * "... " and the label are then appended and spanned.
     */
    private CharSequence getCollapsedText() {
        int end = text.length();
        CharSequence collapsedText = text;
        int endWithoutLineBreak;
        if (getLayout().getLineCount() <= trimLines) {
            collapsedText = text;
        } else {
            switch (trimMode) {
                case 0:
                    endWithoutLineBreak = trimLineEnd - (expandActionText.length() + 1);
                    end = endWithoutLineBreak >= 0 ? endWithoutLineBreak : trimLength + 1;
                    break;
                case 1:
                    end = trimLength + 1;
                    break;
            }

            collapsedText = new SpannableStringBuilder(text, 0, end)
                    .append("... ")
                    .append(expandActionText);
            collapsedText = appendActionSpan((SpannableStringBuilder) collapsedText, expandActionText);
        }

        return collapsedText;
    }

    /**
     * When actionTextVisible is false the raw text is returned as is; otherwise the full text gets
     * a space and the collapse label, and that label is spanned.
     */
    private CharSequence getExpandedText() {
        CharSequence expandedText = text;

        if (actionTextVisible) {

            int start = text.length();
            expandedText = new SpannableStringBuilder(text, 0, start)
                    .append(" " + collapseActionText);
            expandedText = appendActionSpan((SpannableStringBuilder) expandedText, collapseActionText);

        }

        return expandedText;
    }

    /**
     * Covers only the last actionText.length() characters, so it must be called right after the
     * label is appended as the final piece; the exclusive flags stop text inserted at either edge
     * from joining the span.
     */
    private CharSequence appendActionSpan(SpannableStringBuilder text, CharSequence actionText) {
        text.setSpan(
                actionSpan,
                text.length() - actionText.length(),
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return text;
    }

    /**
     * Only the trim length redisplays at once; the trim mode and line count below take effect at
     * the next applyText, and a new trimLines changes trimLineEnd only at the next updateLineEnd.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        applyText();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Registered only if line mode is set at init time. The listener removes itself on its first
     * callback, so trimLineEnd is computed once from the first real layout and the text is then
     * redrawn with it. Before Jelly Bean the older removal method name is used.
     */
    private void addLayoutListener() {
        if (trimMode == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        observer.removeOnGlobalLayoutListener(this);
                    else
                        observer.removeGlobalOnLayoutListener(this);

                    updateLineEnd();
                    applyText();
                }
            });
        }
    }

    /**
     * With trimLines 0 the cut is the end of the first line; with 2 lines and at least 2 laid out,
     * it is the end of line index 1. Any exception, for example from a layout not built yet, is
     * printed and leaves trimLineEnd at its previous value.
     */
    private void updateLineEnd() {
        try {
            if (trimLines == 0) {
                trimLineEnd = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines) {
                trimLineEnd = getLayout().getLineEnd(trimLines - 1);
            } else {
                trimLineEnd = -1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns whether an animation was started.
     */
    public boolean toggleExpansion() {
        return expanded ? collapse() : expand();
    }

    /**
     * Expand the expandable text if not already expanded.
     *
     * @return true if the view was not expanded and started expanding, false otherwise.
     */
    public boolean expand() {
        // Both end heights are measured before anything animates: first at the current width with
        // unbounded height for the collapsed size, then again after lifting maxLines for the full
        // size. Each frame calls setHeight, which pins the minimum and maximum height, so the end
        // callback clears both and restores wrap_content. A negative trimLines blocks expanding.
        if (!expanded && !animating && trimLines>=0) {
            notifyBeforeExpand();

            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(widthSpec, heightSpec);
            collapsedHeight = getMeasuredHeight();
            animating = true;

            // Set maxLines to MAX Integer, so we can calc the expanded height
            setMaxLines(Integer.MAX_VALUE);

            measure(widthSpec, heightSpec);
            int expandedHeight = getMeasuredHeight();

            ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeight((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setMaxHeight(Integer.MAX_VALUE);
                    setMinHeight(0);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(layoutParams);
                    expanded = true;
                    animating = false;
                }
            });
            valueAnimator.setInterpolator(expandInterpolator);
            valueAnimator.setDuration(animationDuration).start();

            return true;
        }
        return false;
    }

    /**
     * Collapse the expanded text if not already collapsed.
     *
     * @return true if the view was expanded and started collapsing, false otherwise.
     */
    public boolean collapse() {
        // Animates from the current measured height back to the collapsedHeight saved by the last
        // expand. The end callback restores maxLines to trimLines and wrap_content, and only then
        // marks the view as not expanded.
        if (expanded && !animating && trimLines>=0) {
            notifyBeforeCollapse();

            int finalHeight = getMeasuredHeight();
            int heightAfter = collapsedHeight;
            animating = true;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(finalHeight, heightAfter);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeight((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expanded = false;
                    animating = false;
                    setMaxLines(trimLines);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(layoutParams);
                }
            });
            valueAnimator.setInterpolator(collapseInterpolator);
            valueAnimator.setDuration(animationDuration).start();


            return true;
        }
        return false;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Sets one interpolator for both directions.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator interpolator) {
        this.collapseInterpolator = interpolator;
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    /**
     * Listeners run before any measuring or animation, so they see the pre-change state.
     */
    private void notifyBeforeCollapse() {
        for (CustomTextView.TrimStateListener trimStateListener : stateListeners) {
            trimStateListener.onBeforeCollapse(this);
        }
    }

    private void notifyBeforeExpand() {
        for (CustomTextView.TrimStateListener trimStateListener : stateListeners) {
            trimStateListener.onBeforeExpand(this);
        }
    }

}
