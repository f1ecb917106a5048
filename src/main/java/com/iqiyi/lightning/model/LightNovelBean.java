/*
 * Plain public-field holder for one light novel's listing data, including bookId, authType and
 * h5Url.
 */
package com.iqiyi.lightning.model;

public class LightNovelBean {
    public long bookId;
    public String image;
    public String title;
    public String author;
    public String brief;
    public String categoryName;
    public String prompt;
    public int authType;
    public String h5Url;
}
