package com.iqiyi.acg.biz.cartoon.utils;

import android.text.InputFilter;

/**
 * Keeps a comment's content within its 2000 characters.
 */
public class ContentLengthFilter extends InputFilter.LengthFilter {

    private static final int MAX_LENGTH = 2000;

    public ContentLengthFilter() {
        super(MAX_LENGTH);
    }
}
