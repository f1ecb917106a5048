/*
 * A title field limited to a weight of 40, where each character in U+4E00 to U+9FA5 counts 2 and
 * any other character counts 1. Keyboard commits have line breaks removed and are then trimmed
 * from the end until the current text plus the new text fits; pasted clipboard text is trimmed the
 * same way and written back to the clipboard before the default paste runs.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;

public class FeedTitleLimitEditText extends AppCompatEditText {

    public FeedTitleLimitEditText(Context context) {
        super(context);
    }

    public FeedTitleLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedTitleLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops one trailing character per pass until the combined weight fits or content is empty.
     * Example: 18 ideographs already present weigh 36; adding "abcdef" gives 42, so "f" and "e" go
     * and "abcd" is returned at exactly 40.
     */
    private String truncateToLimit(String content) {
        while (exceedsLimit(content)) {
            try {
                if (!TextUtils.isEmpty(content) && content.length() - 1 >= 0) {
                    content = content.substring(0, content.length() - 1);
                    continue;
                }
            } catch (Exception e) {
            }
            break;
        }
        return content;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null) {
            return null;
        }
        return new TitleInputConnection(connection, false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            CharSequence clipboardStr = ClipboardUtil.getClipboardText(getContext());
            if (!TextUtils.isEmpty(clipboardStr)) {
                String clipboardText = clipboardStr.toString();
                clipboardText = truncateToLimit(clipboardText);
                ClipboardUtil.copyText(getContext(), "label", clipboardText);
            }
        }
        return super.onTextContextMenuItem(id);
    }

    // 最长40个字
    private boolean exceedsLimit(String replaceStr) {
        // Weighs the existing text plus the candidate, one char at a time; each half of a
        // surrogate pair counts 1.
        String newText = getText() + replaceStr;
        int chineseNum = 0;
        int otherNum = 0;
        for (int i = 0; i < newText.length(); i++) {
            String bb = Character.toString(newText.charAt(i));
            if (bb.matches("^[\u4E00-\u9FA5]{1}$")) {
                chineseNum++;
            }
        }
        otherNum = newText.length() - chineseNum;
        // Example: 10 ideographs and 20 other characters weigh 40 and pass; one more character of
        // either kind fails.
        return chineseNum * 2 + otherNum > 40;
    }

    class TitleInputConnection extends InputConnectionWrapper implements InputConnection {

        public TitleInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            CharSequence inputText = text;
            // Line breaks are stripped before weighing, so a multi-line commit lands as one line,
            // and the final commit may be shorter than typed or empty.
            if (!TextCleaner.removeLineBreaks("" + text, false).equalsIgnoreCase("" + text)) {
                inputText = TextCleaner.removeLineBreaks("" + text, false);
            }
            return super.commitText(truncateToLimit("" + inputText), newCursorPosition);
        }
    }
}
