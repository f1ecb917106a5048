/*
 * An edit field that caps input at getMaxLength characters, 5000 unless setMaxLength changes it.
 * Committed keyboard text and pasted clipboard text are both trimmed to the room left, using
 * getTotalTextLength as the current length, with a toast whenever trimming happens. Selection
 * changes are forwarded to an optional SelectionChangedListener.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.feedpublishcomponent.a21aux.SelectionChangedListener;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;

public class FeedItemLimitEditText extends FeedHighLightAtSharpEditText {

    private int maxLength = 5000; //最长5000字
    private SelectionChangedListener editListener;

    public FeedItemLimitEditText(Context context) {
        super(context);
    }

    public FeedItemLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedItemLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the smaller of the cap and length, e.g. with the default cap 6200 gives 5000 and 300
     * gives 300.
     */
    public int clampToMaxLength(int length) {
        return Math.min(getMaxLength(), length);
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int getTotalTextLength() {
        // Inside a LongFeedPublishView the current length is whatever that view's getTextLimit
        // returns, not only this field's text; elsewhere the superclass count is used.
        if (getContext() != null && getContext() instanceof LongFeedPublishView) {
            return ((LongFeedPublishView) getContext()).getTextLimit();
        }

        return super.getTotalTextLength();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                int totalLength = getTotalTextLength();
                // Example: a total of 4990 and a 20-character commit exceed 5000, so only the
                // first 10 characters are committed; if the total is already 5100, the room is
                // clamped to 0 and an empty string is committed.
                if (text.length() + totalLength > getMaxLength()) {
                    ToastHelper.showToast(getContext(), "超过" + getMaxLength() + "字，写不下啦~");

                    try {
                        int newLength = totalLength > getMaxLength() ? 0 : getMaxLength() - totalLength;
                        text = text.subSequence(0, newLength);
                    } catch (Exception e) {
                        // 截断失败时按原文提交
                    }
                }

                return super.commitText(text, newCursorPosition);
            }
        };
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (editListener != null) {
            editListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Instead of inserting text itself, this rewrites the system clipboard with the trimmed
        // text and lets the superclass paste it, so the clipboard keeps the shortened copy
        // afterwards.
        if (id == android.R.id.paste) {
            CharSequence clipboardStr = ClipboardUtil.getClipboardText(getContext());
            if (!TextUtils.isEmpty(clipboardStr)) {
                int totalLength = getTotalTextLength();
                if (clipboardStr.length() + totalLength > getMaxLength()) {
                    ToastHelper.showToast(getContext(), "超过" + getMaxLength() + "字，写不下啦~");
                    // 超过限制截断
                    int newLength = totalLength > getMaxLength() ? 0 : getMaxLength() - totalLength;
                    // The condition guarantees the room is shorter than the clipboard text, e.g. a
                    // total of 4995 and 12 copied characters keep 5.
                    clipboardStr = clipboardStr.subSequence(0, newLength);
                }
                ClipboardUtil.copyText(getContext(), "label", clipboardStr.toString());
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Passing null stops selection forwarding.
     */
    public void setEditTextLis(SelectionChangedListener listener) {
        this.editListener = listener;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
