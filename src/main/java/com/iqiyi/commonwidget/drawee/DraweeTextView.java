/*
 * Renders rich text whose spans may include DraweeSpan images, highlighting handled by the parent
 * class, and ClickableSpan links. setText scans each new Spanned text for DraweeSpans to set
 * imagesEnabled, and the window-attach and temporary-detach callbacks then attach or detach those
 * spans, with imagesShown recording which ran last. Touch handling fires taps on ClickableSpans
 * itself and sets clickConsumed, so the view's own click and long-click are suppressed for that
 * gesture. onMeasure uses reflection to cap the line count of DynamicLayout's shared StaticLayout,
 * and the cap lasts only for the measure pass.
 */
package com.iqiyi.commonwidget.drawee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.dataloader.beans.community.AtInfo;

import java.lang.reflect.Field;
import java.util.List;

public class DraweeTextView extends FeedHighLightAtSharpTextView {

    /**
     * True when the current text holds at least one DraweeSpan; while it is false getImages
     * returns nothing, so attach and detach do no span work.
     */
    private boolean imagesEnabled;
    private boolean imagesShown;
    /**
     * Set by an ACTION_UP on a ClickableSpan and cleared by a DOWN or UP that lands outside any
     * span; performClick and performLongClick return false while it is set.
     */
    private boolean clickConsumed = false;

    public DraweeTextView(Context context) {
        this(context, null);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraweeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The lambdas read the listener fields at click time, so listeners assigned later through
        // setRichTextWithAt take effect without registering again.
        highlightWithIndex(-1, Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"),
                atInfoSharp -> {
                    if (firstClickListener != null) {
                        firstClickListener.onSharpClick(atInfoSharp);
                    }
                },
                atInfoSharp -> {
                    if (secondClickListener != null) {
                        secondClickListener.onSharpClick(atInfoSharp);
                    }
                },
                null);
    }

    /**
     * Returns an empty array rather than null when images are disabled or the text is empty or not
     * Spanned, so callers can loop without checks.
     */
    private DraweeSpan[] getImages() {
        return (imagesEnabled && length() > 0 && getText() instanceof Spanned)
                ? ((Spanned) getText()).getSpans(0, length(), DraweeSpan.class)
                : new DraweeSpan[0];
    }

    /**
     * Called on window attach, after a temporary detach ends, and from setText when the view
     * already has a window token; each span is given this view.
     */
    final void attachImages() {
        DraweeSpan[] spans = getImages();
        for (DraweeSpan span : spans) {
            span.attachToView(this);
        }
        imagesShown = true;
    }

    /**
     * unscheduleDrawable drops callbacks still queued for the span's drawable before
     * scheduleRelease, so no queued frame for it runs after detach.
     */
    final void detachImages() {
        DraweeSpan[] spans = getImages();
        for (DraweeSpan span : spans) {
            Drawable drawable = span.getDrawable();
            if (drawable != null) {
                unscheduleDrawable(drawable);
            }
            span.scheduleRelease();
        }
        imagesShown = false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // With image spans present the view both redraws and requests a new layout, so the text is
        // measured again around the span instead of only repainting the drawable's bounds.
        if (imagesEnabled) {
            invalidate();
            requestLayout();
        } else {
            super.invalidateDrawable(who);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachImages();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachImages();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attachImages();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // sStaticLayout is a private static field, so the cap set here affects every DynamicLayout
        // using it until the reset below. If either field is absent at run time, the exception is
        // printed and measuring proceeds with no cap.
        StaticLayout staticLayout = null;
        Field mMaximumVisibleLineCountField = null;
        try {
            Field sStaticLayoutField = DynamicLayout.class.getDeclaredField("sStaticLayout");
            sStaticLayoutField.setAccessible(true);
            staticLayout = (StaticLayout) sStaticLayoutField.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (staticLayout != null) {
            try {
                mMaximumVisibleLineCountField = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                mMaximumVisibleLineCountField.setAccessible(true);
                mMaximumVisibleLineCountField.setInt(staticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The reset to Integer.MAX_VALUE runs only when the cap was applied, leaving the shared
        // layout unlimited outside this measure pass.
        if (staticLayout != null && mMaximumVisibleLineCountField != null) {
            try {
                mMaximumVisibleLineCountField.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detachImages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return false;
        }

        Spanned spanned = (Spanned) text;

        int action = event.getAction();

        // Only DOWN and UP are inspected; MOVE, CANCEL and other actions fall through and return
        // false.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates: a touch at x=100 with total left
            // padding 12 and scrollX 0 becomes x=88.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns spans covering that character offset; only the first
            // span found is clicked.
            ClickableSpan[] link = spanned.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                ClickableSpan clickable = link[0];
                if (action == MotionEvent.ACTION_UP) {
                    clickable.onClick(this);
                    clickConsumed = true;
                }
                // Returning true on DOWN keeps the gesture with this view, so the matching UP
                // arrives here and fires onClick.
                return true;
            } else {
                clickConsumed = false;
            }
        }
        return false;
    }

    @Override
    public boolean performClick() {
        // Keeps a span tap from also firing the view-level click for the same gesture.
        if (clickConsumed) {
            return false;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        if (clickConsumed) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * Enables emoji replacement, passes no AtInfo list and keeps the listeners already set.
     */
    public void setRichText(CharSequence text) {
        setRichTextWithAt(text, true, null, firstClickListener, secondClickListener);
    }

    private SharpHandler.ClickListener firstClickListener;
    private SharpHandler.ClickListener secondClickListener;

    public void setRichTextWithAt(CharSequence originText, boolean enableEmoji, List<AtInfo> atInfos
            , SharpHandler.ClickListener firstClickListener, SharpHandler.ClickListener secondClickListener) {
        // With emoji enabled, DraweeSpans are sized from the current text size; both branches
        // request SPANNABLE so getText returns a Spannable.
        if (enableEmoji) {
            setText(EmojiSpanHelper.replaceEmojiSpans(getContext(),
                    originText, (int) getTextSize(), true), BufferType.SPANNABLE);
        } else {
            setText(originText, BufferType.SPANNABLE);
        }
        // Each AtInfo is reduced to its userName for the parent's highlight list.
        updateHighlightList(CollectionUtils.map(atInfos, i -> i.userName));
        this.firstClickListener = firstClickListener;
        this.secondClickListener = secondClickListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The outgoing images are detached before the text is replaced, the same handling they get
        // on window detach.
        if (imagesEnabled && imagesShown) {
            detachImages();
            imagesEnabled = false;
        }
        // imagesEnabled is recomputed only for Spanned text; a plain CharSequence keeps the value
        // left by the step above.
        if (text instanceof Spanned) {
            imagesEnabled = ((Spanned) text).getSpans(0, text.length(),
                    DraweeSpan.class).length > 0;
        }
        super.setText(text, type);
        // A null window token means the view is not attached yet; onAttachedToWindow attaches the
        // images later.
        if (imagesEnabled && getWindowToken() != null) {
            attachImages();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // While images are enabled it also accepts ForwardingDrawables wrapping an Animatable, so
        // scheduling and invalidation from animated span images are honored.
        return super.verifyDrawable(who) ||
                (imagesEnabled && who instanceof ForwardingDrawable &&
                        (((ForwardingDrawable) who).getCurrent()) instanceof Animatable);
    }
}
