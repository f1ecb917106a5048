package com.iqiyi.passportsdk.bean;

/**
 * A page that a caller app hands over for some users: its type, title, urls and user scope.
 */
public class UnderTakeInfo {
    public int type;
    public String title;
    public String url;
    public String dark_url;
    public String userScope;

    @Override
    public String toString() {
        return "UnderTakeInfo{type=" + type + ", title=" + title + ", url=" + url + ", userScope=" + userScope + "}";
    }
}
