/*
 * Plain configuration holder with tip texts, platform keys and a nested UpgradeItem of status,
 * version, title, content and url; it has no logic.
 */
package com.iqiyi.dataloader.beans;

public class GroupConfig {
    public String key_android;
    public String noNetWorkTips;
    public String noQqTips;
    public String url_ios;
    public String displayname;
    public UpgradeItem upgrade;

    public static class UpgradeItem {
        public int status;
        public String version;
        public String title;
        public String content;
        public String url;
    }
}
