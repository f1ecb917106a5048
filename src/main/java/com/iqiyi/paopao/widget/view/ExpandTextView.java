/*
 * A TextView that, once laid out, cuts text longer than a set number of lines and ends it with a
 * clickable suffix made of an ellipsis, an optional expand label and an optional drawable.
 * setContentText shows the full text first, then on the next pre-draw measures it with a
 * DynamicLayout and swaps in the result of getEllipsizedText, which walks back from the end of the
 * last allowed line until the suffix from getExpandTextWidth fits, then builds it with
 * buildExpandedText. The uncut text stays in originalText, and tapping the suffix puts it back
 * with no line limit. Style setters must run before that pre-draw pass, since it reads them.
 */
package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.paopao.tool.uitls.PPTextUtils;

/**
 * 自定义展开收缩文本控件
 */
public class ExpandTextView extends AppCompatTextView implements View.OnTouchListener {
    protected Context context;
    /**
     * When false, getEllipsizedText never cuts and taps on the suffix do nothing.
     */
    protected boolean supportEllipsize = true;
    protected TextPaint textPaint;
    /**
     * Rebuilt on every setContentText pre-draw; getEllipsizedText reads line starts from it, so it
     * must be built before that method runs.
     */
    protected DynamicLayout layout;
    // 省略图标Drawable
    private Drawable ellipsizeDrawable;
    // 默认省略号
    private String ellipsizeStr;
    // 展开的字眼
    private String expandStr;
    /**
     * 省略符号与展开字眼渲染颜色
     */
    private int expandColor;
    /**
     * 收缩时最大行数
     */
    protected int ellipsizeMaxLines;
    /**
     * 设置文本元素
     */
    private CharSequence contentText;
    // 原始文本
    private CharSequence originalText;
    // 用户注册额外点击事件
    private OnClickListener expandClickListener;
    // 是否开启省略号与展开区域颜色区分
    private boolean ellipsizeAndExpandTxtColorful;
    /**
     * 是否可展开
     */
    private boolean expandEnable = true;
    /**
     * span的TouchEvent是否拦截标志
     */
    private boolean spanTouched = false;
    /**
     * 是否可以点击展开收缩
     */
    private boolean expandClickable = true;


    /**
     * Only decides whether expandColor is applied over the suffix; setSupportEllipsize overwrites
     * it.
     */
    public void setEllipsizeAndExpandTxtColorful(boolean ellipsizeAndExpandTxtColorful) {
        this.ellipsizeAndExpandTxtColorful = ellipsizeAndExpandTxtColorful;
    }

    /**
     * 默认Constructor
     */
    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // The line limit defaults to 3, and a missing or empty ellipsis string falls back to "..."
        // below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        ellipsizeStr = typedArray.getString(R.styleable.ExpandTextView_ellipsizeStr);
        ellipsizeDrawable = typedArray.getDrawable(R.styleable.ExpandTextView_ellipsizeDrawable);
        ellipsizeMaxLines = typedArray.getInt(R.styleable.ExpandTextView_ellipsizeMaxLines, 3);
        typedArray.recycle();
        if (TextUtils.isEmpty(ellipsizeStr)) {
            ellipsizeStr = "...";
        }
        textPaint = getPaint();
        // Clicks on ClickableSpans, such as the expand suffix, are only dispatched while a
        // LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnTouchListener(this);
    }


    /**
     * 设置内容控件
     *
     * @param text 初始文字 此控件设置ellipsize是无效的 必须通过DynamicLayout进行截取的文字
     */
    public void setContentText(final CharSequence text) {
        // Also the value getEllipsizedText returns when it does not cut, so a short text is shown
        // as given.
        contentText = text;
        this.setText(contentText);
        // The width is zero until the view is laid out, so measuring waits for the first pre-draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Lines are broken against the inner width, excluding padding, as the view itself
                // draws them.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                layout = new DynamicLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true);
                setText(getEllipsizedText(getText(), layout.getLineCount()));
                setHighlightColor(Color.TRANSPARENT);
                setMovementMethod(LinkMovementMethod.getInstance());
                // Removing the listener makes the cut happen once per setContentText; returning
                // false skips this frame, which would still show the full text.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 行数超过最大行数时截取文本并拼接省略号与展开字样
     *
     * @param text      原始文本
     * @param lineCount 文本总行数
     */
    protected CharSequence getEllipsizedText(CharSequence text, int lineCount) {
        // 若总行数超过最大可支持限制
        if (lineCount > ellipsizeMaxLines && supportEllipsize) {
            // With the default of 3 lines this is getLineStart(3), the offset where line index 3
            // begins, just past the third line. It is only reached when lineCount exceeds
            // ellipsizeMaxLines, so the index stays within the layout.
            int maxLineCount = ellipsizeMaxLines;
            //   找到可以放置省略号与展开字样的宽度最末位置
            final int endLineText = layout.getLineStart(maxLineCount);
            // Pixels the suffix needs, text and drawable together.
            final int cutWidth = (int) getExpandTextWidth();
            // Saved before any return so the expand span can restore the full text.
            originalText = text;
            // An empty text, or a line start past its end, yields null, which setText shows as
            // empty text.
            if (PPTextUtils.isEmpty(originalText) || endLineText > originalText.length()) {
                return null;
            } else {
                // Walks back from the last character of the allowed lines, adding widths until the
                // suffix fits; e.g. with a line start of 60, an 80 px suffix and 20 px characters,
                // it stops at index 56 after four characters.
                int index = endLineText - 1;
                int textWidth = 0;
                while (index > 0) {
                    // An emoji drawn as an image is counted by its drawable width, not by its
                    // placeholder character.
                    ImageSpan imageSpan = getImageSpanAt(originalText, index);
                    if (null != imageSpan) {
                        // drawable
                        int imgSize = imageSpan.getDrawable().getIntrinsicWidth();
                        textWidth += imgSize;
                    } else {
                        // unicode
                        if (index < originalText.length()) {
                            final float cutWidthForText = textPaint.measureText(String.valueOf(originalText.charAt(index)));
                            textWidth += (int) cutWidthForText;
                        }
                    }
                    // Keeps characters 0 to index-1, so in the example the first 56 characters are
                    // kept and the suffix follows them.
                    if (textWidth >= cutWidth) {
                        if (originalText instanceof Spanned) {
                            contentText = buildExpandedText((Spanned) originalText.subSequence(0, index));
                        } else {
                            contentText = buildExpandedText(new SpannedString(originalText.subSequence(0, index)));
                        }
                        break;
                    }
                    index--;
                }
                // If index reaches 0 before the suffix fits, contentText is returned as it was,
                // with nothing cut.
                return contentText;
            }
        } else {
            // Short enough, or cutting turned off: the text from setContentText is returned as is.
            return contentText;
        }
    }

    /**
     * 当前位置有无表情，判断步长为1
     *
     * @param position 位置
     * @return 该位置的ImageSpan, 没有则为null
     */
    protected ImageSpan getImageSpanAt(CharSequence text, int position) {
        // Only SpannableString and SpannedString are inspected; any other CharSequence yields
        // null, so its characters are measured as plain text.
        ImageSpan[] imageSpans = null;
        if (text instanceof SpannableString) {
            imageSpans = ((SpannableString) text).getSpans(position - 1, position, ImageSpan.class);
        } else if (text instanceof SpannedString) {
            imageSpans = ((SpannedString) text).getSpans(position - 1, position, ImageSpan.class);
        }
        if (CollectionUtils.isEmpty(imageSpans)) {
            return null;
        }
        // When several image spans match, the first one found is used.
        return imageSpans[0];
    }

    /**
     * 设置“展开”字样
     *
     * @param expandText 展开字样
     */
    public void setExpandText(String expandText) {
        this.expandStr = expandText;
    }

    /**
     * 设置“展开”字样和“展开”与“省略号”的颜色
     *
     * @param expandText  展开字样
     * @param expandColor 展开颜色
     */
    public void setExpandStyle(String expandText, int expandColor) {
        // Leaves the drawable and the line limit unchanged.
        this.expandStr = expandText;
        this.expandColor = expandColor;
    }

    /**
     * 设置【完整】的自定义样式，包括“展开”和“标记”
     *
     * @param expandText    展开字样
     * @param ellipsizeFlag 标记
     * @param expandColor   展开字体颜色
     * @param maxLines      收缩时最大行数
     */
    public void setExpandStyle(String expandText, Drawable ellipsizeFlag, int expandColor, int maxLines) {
        // The new line limit takes effect at the next setContentText pass.
        this.expandStr = expandText;
        this.ellipsizeDrawable = ellipsizeFlag;
        this.expandColor = expandColor;
        this.ellipsizeMaxLines = maxLines;
    }

    /**
     * 设置是否可拓展，默认支持
     *
     * @param isSupport 是否支持
     */
    public void setSupportEllipsize(boolean isSupport) {
        this.supportEllipsize = isSupport;
        // Turning cutting off also turns off the suffix color.
        this.setEllipsizeAndExpandTxtColorful(isSupport);
    }

    /**
     * 注册点击events
     *
     * @param expandClickListener 点击监听
     */
    public void setClickExpandListener(OnClickListener expandClickListener) {
        // Called on every suffix tap after any expanding, even when expandEnable is false, but not
        // when supportEllipsize is false.
        this.expandClickListener = expandClickListener;
    }

    /**
     * 设置省略号替代内容
     *
     * @param str 省略号替代文字
     */
    public void setEllipsizeStr(String str) {
        // Also used by getExpandTextWidth, so it changes how much text is cut.
        ellipsizeStr = str;
    }

    /**
     * Copies the kept text and appends the suffix, so spans in the kept part stay intact.
     */
    protected Spannable buildExpandedText(Spanned spanned) {
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // Offset where the suffix begins; the color and click spans start here.
        int start = text.length();
        // 编辑内容进行渲染
        if (PPTextUtils.isNotEmpty(ellipsizeStr)) {
            text.append(ellipsizeStr);
        }
        if (PPTextUtils.isNotEmpty(expandStr)) {
            text.append(expandStr);
        }
        // 设置颜色
        if (ellipsizeAndExpandTxtColorful) {
            // Covers the ellipsis and the label; e.g. 56 kept characters, "..." and a 2 character
            // label give the range 56 to 61.
            int end = start + ellipsizeStr.length();
            if (PPTextUtils.isNotEmpty(expandStr)) {
                end += expandStr.length();
            }
            text.setSpan(new ForegroundColorSpan(expandColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //标记
        if (ellipsizeDrawable != null) {
            ellipsizeDrawable.setBounds(0, 0, ellipsizeDrawable.getIntrinsicWidth(), ellipsizeDrawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(ellipsizeDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // Placed on the last appended character, so that character is drawn as the drawable
            // instead.
            text.setSpan(imageSpan, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (expandClickable) {
            // Covers the whole appended suffix, from the end of the kept text to the end.
            text.setSpan(new ExpandClickSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return text;
    }

    /**
     * 获取展开区域的宽度
     *
     * @return 返回展开区域文本的宽度
     */
    protected float getExpandTextWidth() {
        // A null label counts as empty; the drawable width is added separately below.
        String expandText = ellipsizeStr + (expandStr != null ? expandStr : "");
        float width = 0;
        // string width
        if (!TextUtils.isEmpty(expandText)) {
            width += textPaint.measureText(expandText);
        }
        // Drawable width
        if (ellipsizeDrawable != null) {
            width += ellipsizeDrawable.getIntrinsicWidth();
        }
        return width;
    }

    /**
     * When false, no click span is attached, so tapping the suffix neither expands the text nor
     * calls the listener.
     */
    public void setExpandClickable(boolean expandClickable) {
        this.expandClickable = expandClickable;
    }

    /**
     * 处理span的click事件 返回是否取消后续TextView的事件处理
     *
     * @param v     View
     * @param event MotionEvent
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only reacts when the shown text is a SpannableString, and only to down and up events.
        ViewPingbackMonitor.onViewTouch(v, event);
        int action = event.getAction();
        CharSequence text = getText();
        if (text instanceof SpannableString) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into coordinates inside the text layout, allowing for
                // padding and scrolling.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Finds clickable spans that cover the touched character offset.
                ClickableSpan[] link = ((SpannableString) text).getSpans(off, off, ClickableSpan.class);

                if (action == MotionEvent.ACTION_UP) {
                    if (link.length != 0) {
                        PPLog.d(ExpandTextView.class.getSimpleName(), "span click");
                    } else {
                        PPLog.d(ExpandTextView.class.getSimpleName(), "non span click");
                    }
                    // Reset on release, so the up event returns false and reaches the TextView's
                    // own handling, where LinkMovementMethod fires span clicks.
                    spanTouched = false;

                } else if (link.length != 0) {
                    //非MotionEvent.ACTION_UP时的返回值会影响后续event的下发，span拦截时需及时更新状态
                    spanTouched = true;
                }
            }
        }

        // True from a down on a span until release, so those events don't reach the TextView's own
        // handling.
        return spanTouched;
    }

    /**
     * 设置是否支持"全文"的控件本身的展开与闭合
     * <p>
     * 默认可展开
     */
    public void setExpandEnable(boolean enable) {
        // When false, tapping the suffix keeps the cut text but still calls the click listener.
        expandEnable = enable;
    }

    /**
     * Click target over the suffix; it restores the full text.
     */
    private class ExpandClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            ViewPingbackMonitor.onViewClick(widget);
            /*
             * 此处得到widget为当前TextView
             */
            if (!supportEllipsize) {
                // No effect when cutting is turned off.
                return;
            }
            if (expandEnable) {
                // Removes the ellipsize setting and the line limit so the whole original text can
                // show.
                setEllipsize(null);
                setMaxLines(Integer.MAX_VALUE);
                setText(originalText);
            }
            if (null != expandClickListener) {
                expandClickListener.onClick(widget);
            }
        }

        /**
         * Left empty so the span gets neither the default link color nor an underline, and the
         * ForegroundColorSpan color shows instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
