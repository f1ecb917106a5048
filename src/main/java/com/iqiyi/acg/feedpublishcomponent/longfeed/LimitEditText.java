/*
 * Caps text entry at 5000 characters, counted against whatever total the hosting Context reports.
 * Typed or IME text passes through a wrapping input connection whose commitText trims the incoming
 * text. Pastes are handled by trimming the clipboard itself before the normal paste runs. Both
 * paths show the same toast when they cut. Selection changes are also forwarded to an optional
 * listener.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 限制总字数（5000字）的EditText
 */
public class LimitEditText extends EditText {

    private OnSelectionChangedListener selectionListener;

    public void setEditTextLis(OnSelectionChangedListener listener)
    {
        selectionListener = listener;
    }

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new LengthLimitInputConnection(connection, false);
    }


    /**
     * The total comes from the Context only when it implements TextLengthProvider. Otherwise 0 is
     * returned, so the cap then applies to each incoming piece of text on its own.
     */
    int getTotalTextLength()
    {
        if (getContext() != null && getContext() instanceof TextLengthProvider) {
            return ((TextLengthProvider) getContext()).getTotalTextLength();
        } else {
            return 0;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // 粘贴，就取系统剪切板里的内容进行处理
            // 超过总字数限制时先截断剪切板内容，再交给super
            int totalTextLength = getTotalTextLength();

            ClipboardManager cmb = null;
            try{
                cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }catch(Exception e){
            }

            if (cmb != null && cmb.getPrimaryClip() != null && cmb.getPrimaryClip().getItemAt(0) != null &&
                    cmb.getPrimaryClip().getItemAt(0).getText() != null) {


                String clipStr = cmb.getPrimaryClip().getItemAt(0).getText().toString();
                // Example: with 4990 characters already counted and a 20-character clip, 5010
                // exceeds 5000, so the clip is replaced by its first 10 characters. At 5000 or
                // more already counted, the max cuts the clip to empty. The system clipboard
                // itself is overwritten, so the shortened text stays there after this paste.
                if (!TextUtils.isEmpty(clipStr) && clipStr.length() + totalTextLength > 5000) {
                    ToastUtils.defaultToast(getContext(), "超过5000字，写不下啦~");
                    cmb.setPrimaryClip(ClipData.newPlainText("label", clipStr.subSequence(0,  Math.max(0, 5000 - totalTextLength))));
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }


    class LengthLimitInputConnection extends InputConnectionWrapper implements InputConnection {

        public LengthLimitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);

        }

        /**
         * Uses the same arithmetic as paste: text that would push the total past 5000 is cut to
         * the room left, never below zero characters, and only the shortened text reaches the
         * wrapped connection.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            int totalTextLength = getTotalTextLength();
            int textlen = text.length() + totalTextLength;
            if (textlen > 5000) {
                ToastUtils.defaultToast(getContext(), "超过5000字，写不下啦~");
                text = text.subSequence(0, Math.max(0, 5000 - totalTextLength));
            }
            return super.commitText(text, newCursorPosition);
        }
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart,selEnd);

        if(selectionListener != null)
            selectionListener.onSelectionChanged(selStart,selEnd);
    }

    public interface OnSelectionChangedListener{
        public void onSelectionChanged(int selStart, int selEnd);
    }
}
