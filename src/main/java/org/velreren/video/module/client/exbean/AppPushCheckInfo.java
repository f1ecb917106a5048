/*
 * Carries what a push popup shows and where it leads: picture, title, text, jump target URLs, type
 * tags, a debug flag, a callback URL, a right-side text and icon, a UI style number, and two
 * string maps of extra parameters. Instances come from the public constructor or from the Builder,
 * whose build() hands its fields, maps included, straight to that constructor. Most string getters
 * turn null into an empty string, while the callback URL and the right text and icon are returned
 * as stored and may be null.
 */
package org.velreren.video.module.client.exbean;

import java.util.HashMap;
import java.util.Map;

public class AppPushCheckInfo {
    String picUrl;
    String title;
    String description;
    String jumpType;
    String bizUrl;
    String h5Url;
    String pushType;
    String bubbleSite;
    String bizType;
    boolean isDebug;
    String callbackUrl;
    Map<String, String> other;
    Map<String, String> newPingbackMap;
    int showUiStyle;
    String rightText;
    String rightIcon;

    /**
     * Stores both maps as given, so later changes to them through the caller or the builder show
     * up in this object.
     */
    public AppPushCheckInfo(String picUrl, String title, String description, String jumpType,
            String bizUrl, String h5Url,
            String pushType, String bubbleSite, String bizType, boolean isDebug, String callbackUrl,
            Map<String, String> other,
            Map<String, String> newPingbackMap, int showUiStyle, String rightText,
            String rightIcon) {
        this.picUrl = picUrl;
        this.title = title;
        this.description = description;
        this.jumpType = jumpType;
        this.bizUrl = bizUrl;
        this.h5Url = h5Url;
        this.pushType = pushType;
        this.bubbleSite = bubbleSite;
        this.bizType = bizType;
        this.isDebug = isDebug;
        this.callbackUrl = callbackUrl;
        this.other = other;
        this.newPingbackMap = newPingbackMap;
        this.showUiStyle = showUiStyle;
        this.rightText = rightText;
        this.rightIcon = rightIcon;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Creates the other map on first use; if a map was passed in, the entry goes into that same
     * map, which the caller or a builder may still hold.
     */
    public void addParam(String key, String param) {
        if (other == null) {
            other = new HashMap<>();
        }
        other.put(key, param);
    }

    public String getBizType() {
        if (bizType == null) {
            return "";
        }
        return bizType;
    }

    public String getBizUrl() {
        if (bizUrl == null) {
            return "";
        }
        return bizUrl;
    }

    public String getBubbleSite() {
        if (bubbleSite == null) {
            return "";
        }
        return bubbleSite;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getH5Url() {
        if (h5Url == null) {
            return "";
        }
        return h5Url;
    }

    public String getJumpType() {
        if (jumpType == null) {
            return "";
        }
        return jumpType;
    }

    /**
     * When the map is null a new empty map is returned but not stored, so entries put into it are
     * lost; when it is set, the stored map itself is returned and can be changed through it.
     */
    public Map<String, String> getNewPingbackParam() {
        return newPingbackMap != null ? newPingbackMap : new HashMap<>();
    }

    public Map<String, String> getOtherParam() {
        return other != null ? other : new HashMap<>();
    }

    /**
     * Gives an empty string only when there is no map at all; with a map, a missing key gives
     * null, so callers must handle both, e.g. getParam("x") is "" before any addParam and null
     * after addParam("y", ...).
     */
    public String getParam(String key) {
        if (other != null) {
            return other.get(key);
        } else {
            return "";
        }
    }

    public String getPicUrl() {
        if (picUrl == null) {
            return "";
        }
        return picUrl;
    }

    public String getPushType() {
        if (pushType == null) {
            return "";
        }
        return pushType;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Stays 0 when the builder's withUiShowStyle is never called.
     */
    public int getShowUiStyle() {
        return showUiStyle;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBizUrl(String bizUrl) {
        this.bizUrl = bizUrl;
    }

    public void setBubbleSite(String bubbleSite) {
        this.bubbleSite = bubbleSite;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setShowUiStyle(int showUiStyle) {
        this.showUiStyle = showUiStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "AppPushCheckInfo{" +
                "picUrl='" + picUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", bizUrl='" + bizUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", pushType='" + pushType + '\'' +
                ", bubbleSite='" + bubbleSite + '\'' +
                ", bizType='" + bizType + '\'' +
                ", isDebug=" + isDebug +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", other=" + other +
                ", newPingbackMap=" + newPingbackMap +
                ", showUiStyle=" + showUiStyle +
                ", rightText='" + rightText + '\'' +
                ", rightIcon='" + rightIcon + '\'' +
                '}';
    }

    public static final class Builder {

        Map<String, String> oldPingbackMap;
        String picUrl;
        String title;
        String description;
        String jumpType;
        String bizUrl;
        String h5Url;
        String pushType;
        String bubbleSite;
        String bizType;
        boolean isDebug;
        String callbackUrl;
        Map<String, String> other;
        Map<String, String> newPingbackMap;
        int showUiStyle;
        String rightText;
        String rightIcon;
        private Builder() {
        }

        /**
         * Creates the pingback map on first use and adds to it; after withNewPingbackParam the
         * entries go into the caller's map, since that map is stored as given.
         */
        public Builder addNewPingbackParam(String key, String v) {
            if (newPingbackMap == null) {
                newPingbackMap = new HashMap<>();
            }
            newPingbackMap.put(key, v);
            return this;
        }

        public Builder addParam(String k, String v) {
            if (other == null) {
                other = new HashMap<>();
            }
            other.put(k, v);
            return this;
        }

        /**
         * The built object receives the same map instances the builder holds, so calling addParam,
         * addNewPingbackParam or clearPingbackMap on the builder afterwards changes that object
         * too, and a second build() shares those maps with the first.
         */
        public AppPushCheckInfo build() {
            return new AppPushCheckInfo(picUrl, title, description, jumpType, bizUrl, h5Url,
                    pushType, bubbleSite, bizType, isDebug, callbackUrl, other, newPingbackMap, showUiStyle, rightText, rightIcon);
        }

        /**
         * Empties the pingback map in place rather than dropping it, so the map also empties
         * inside any object already built from this builder; it returns void and so cannot be
         * chained.
         */
        public void clearPingbackMap() {
            if (newPingbackMap != null) {
                newPingbackMap.clear();
            }
        }

        public Builder withBizType(String val) {
            bizType = val;
            return this;
        }

        public Builder withBizUrl(String val) {
            bizUrl = val;
            return this;
        }

        public Builder withBubbleSite(String val) {
            bubbleSite = val;
            return this;
        }

        public Builder withCallbackUrl(String val) {
            callbackUrl = val;
            return this;
        }

        public Builder withDescription(String val) {
            description = val;
            return this;
        }

        public Builder withH5Url(String val) {
            h5Url = val;
            return this;
        }

        public Builder withIsDebug(boolean val) {
            isDebug = val;
            return this;
        }

        public Builder withJumpType(String val) {
            jumpType = val;
            return this;
        }

        /**
         * A null argument is ignored and keeps the current map; a non-null one replaces it
         * outright, discarding entries added earlier by addNewPingbackParam, e.g. adding "a" and
         * then passing a map holding only "b" leaves only "b".
         */
        public Builder withNewPingbackParam(Map<String, String> val) {
            if (val != null) {
                newPingbackMap = val;
            }
            return this;
        }

        public Builder withPicUrl(String val) {
            picUrl = val;
            return this;
        }

        public Builder withPushType(String val) {
            pushType = val;
            return this;
        }

        public Builder withRightIcon(String val) {
            rightIcon = val;
            return this;
        }

        public Builder withRightText(String val) {
            rightText = val;
            return this;
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        /**
         * Named withUiShowStyle though it sets showUiStyle.
         */
        public Builder withUiShowStyle(int val) {
            showUiStyle = val;
            return this;
        }
    }
}
