/*
 * A serializable pair of a default word and a default title, both public final fields set once by
 * the constructor.
 */
package com.iqiyi.acg.componentmodel.search;

import java.io.Serializable;

public class SearchDefaultBean implements Serializable {
    public final String mDefaultWord;
    public final String mDefaultTitle;

    public SearchDefaultBean(String defaultWord, String defaultTitle) {
        this.mDefaultWord = defaultWord;
        this.mDefaultTitle = defaultTitle;
    }
}
