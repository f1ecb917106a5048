/*
 * An edit text that hosts DraweeSpan images and ties their lifecycle to the view: spans are
 * attached when the view joins a window or ends a temporary detach, and they are released on
 * detach or the start of a temporary detach. setText tracks whether the current text holds any
 * DraweeSpan, and it releases the old text's spans before the new text replaces them. The input
 * connection is wrapped so that a backspace removes a whole image span, or both halves of a
 * surrogate pair, in one step. setRichText turns emoji in a plain string into spans through
 * EmojiSpanHelper.
 */
package com.iqiyi.commonwidget.drawee;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;

public class DraweeEditText extends FeedHighLightAtSharpEditText {
    /**
     * Set only in setText; true when the current text contains at least one DraweeSpan.
     */
    private boolean hasSpans;
    /**
     * True after attachSpans and false after releaseSpans, whether or not any span was found.
     */
    private boolean spansAttached;

    public DraweeEditText(Context context) {
        super(context);
        initLayerType();
    }

    public DraweeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayerType();
    }

    public DraweeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayerType();
    }

    private void initLayerType() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns null for text with no DraweeSpan or empty text, so callers must check for null.
     */
    private DraweeSpan[] getImages() {
        if (!hasSpans || length() <= 0) {
            return null;
        }
        Spanned spannable = (Spanned) getText();
        return spannable.getSpans(0, length(), DraweeSpan.class);
    }

    final void attachSpans() {
        DraweeSpan[] spans = getImages();
        if (spans != null) {
            for (DraweeSpan span : spans) {
                span.attachToView(this);
            }
        }
        spansAttached = true;
    }

    final void releaseSpans() {
        DraweeSpan[] spans = getImages();
        if (spans != null) {
            for (DraweeSpan span : spans) {
                Drawable d = span.getDrawable();
                if (d != null) {
                    // Cancels any animation frames the drawable has queued on this view before the
                    // span lets go of it.
                    this.unscheduleDrawable(d);
                }
                span.scheduleRelease();
            }
        }
        spansAttached = false;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Span drawables live inside the text rather than as view drawables, so any invalidation
        // from them redraws the whole view.
        if (hasSpans) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachSpans();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // A null connection is passed through unwrapped.
        if (ic == null)
            return null;
        //支持表情删除
        return new InputConnectionWrapper(ic, false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Returning true consumes the key, so the default one-character delete does not
                // also run.
                if (handleDelete(event)) {
                    return true;
                }

                return super.sendKeyEvent(event);
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSpans();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attachSpans();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        releaseSpans();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spans of the old text are released before it is replaced so their images go to deferred
        // release. Spans of the new text are attached only after super.setText, and only while the
        // view is on a window; otherwise onAttachedToWindow attaches them.
        if (hasSpans && spansAttached) {
            // The old spans are released only if they were attached; spans never attached have
            // nothing to release.
            releaseSpans();
            hasSpans = false;
        }
        if (text instanceof Spanned) {
            Spanned spannable = (Spanned) text;
            DraweeSpan[] spans = spannable.getSpans(0, text.length(), DraweeSpan.class);
            // Text that is not Spanned keeps the hasSpans value left by the step above.
            hasSpans = spans.length > 0;
        }

        super.setText(text, type);

        // A non-null window token means the view is attached; otherwise onAttachedToWindow
        // attaches the spans later.
        if (hasSpans && getWindowToken() != null) {
            attachSpans();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the forwarding drawables of spans with animated content, so their animation
        // frame callbacks to this view are honoured.
        return super.verifyDrawable(who)
                || hasSpans && who instanceof ForwardingDrawable && who.getCurrent() instanceof Animatable;
    }

    private boolean handleDelete(KeyEvent event) {
        Editable editText = getText();
        if (editText == null)
            return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // With a range selected, the default delete removes the selection.
            if (end != start) {
                return false;
            }
            //含有 DraweeSpan，整段删除文本和表情
            DraweeSpan[] spans = start > 0 ? editText.getSpans(start - 1, start, DraweeSpan.class) : null;
            // Example: an image span covers 2..7 and the cursor is at 7, so getSpans(6, 7) finds
            // it and replace(2, 7, "") removes the span's whole text. Only the first non-null span
            // is handled.
            if (spans != null && spans.length > 0) {
                for (DraweeSpan span : spans) {
                    if (span != null) {
                        int st = editText.getSpanStart(span);
                        int e = editText.getSpanEnd(span);
                        editText.replace(st, e, "");
                        return true;
                    }
                }
            } else if (start > 0) {
                //代理对字符（如emoji）整体删除
                char currentChar = editText.charAt(start - 1);
                // Example: an emoji takes chars 3..5 and the cursor is at 5, so delete(3, 5)
                // removes both surrogate halves together.
                if (Character.isSurrogate(currentChar)) {
                    editText.delete(start - 2, start);
                    return true;
                }
            }
        }
        return false;
    }

    public void setRichText(String text) {
        // The current text size in pixels is passed as the emoji size, and the SPANNABLE buffer
        // type keeps the spans editable.
        setText(EmojiSpanHelper.replaceEmojiSpans(getContext(), text, (int) getTextSize(), true), TextView.BufferType.SPANNABLE);
    }
}
