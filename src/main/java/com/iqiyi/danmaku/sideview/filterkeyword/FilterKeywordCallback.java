/*
 * Receives events from a keyword input view: submission, cancel, dismissal and text changes.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

public interface FilterKeywordCallback {
    void onSubmit(String keyword);

    void onCancel();

    void onDismiss();

    /**
     * 内容发生变化
     */
    void onTextChanged(String text);
}
