/*
 * Single-method sink through which spannable text reaches a display.
 */
package com.iqiyi.commonwidget.feed.text;

public interface ITextViewShow {
    void setText(CharSequence text);
}
