/*
 * Carries the settings for one red-dot position. These are the page, block and place names that
 * identify it, three kinds of dot (function, social and marketing), each with an id and a strength
 * string, start, end and disappear times kept as text with type labels, and a next request time.
 * Apart from getID, which joins the three names into one key, and toString, which prints the rest,
 * the members are plain accessors with no checks.
 */
package org.velreren.video.module.message.exbean.reddot;

import androidx.annotation.NonNull;

public class ReddotPlace {
    /**
     * Function and marketing flags are booleans, while the social one below is an int.
     */
    private boolean functionReddot;
    private boolean marketingReddot;

    private int functionReddotId;
    private int socialReddotId;
    private int marketingReddotId;

    /**
     * Social dot is stored and exposed as an int, not a boolean, so callers compare numbers for
     * it.
     */
    private int socialReddot;
    private String socialStrength;
    private String marketingStrength;
    private String functionStrength;
    /**
     * Start and end times are each paired with a type string; every time value stays a raw string
     * and none is parsed in this class.
     */
    private String reddotStartTimeType;
    private String reddotStartTime;
    private String reddotEndTimeType;
    private String reddotEndTime;
    private String reddotDisappearTime;
    private String reddotPage;
    private String reddotBlock;
    private String reddotPlace;

    /**
     * The only long field; its accessors keep the underscore name rather than the camel case used
     * elsewhere.
     */
    private long next_req_time;

    public String getReddotPage() {
        return reddotPage;
    }

    public void setReddotPage(String reddotPage) {
        this.reddotPage = reddotPage;
    }

    public String getReddotBlock() {
        return reddotBlock;
    }

    public void setReddotBlock(String reddotBlock) {
        this.reddotBlock = reddotBlock;
    }

    public String getReddotPlace() {
        return reddotPlace;
    }

    public void setReddotPlace(String reddotPlace) {
        this.reddotPlace = reddotPlace;
    }

    public boolean getFunctionReddot() {
        return functionReddot;
    }

    public void setFunctionReddot(boolean functionReddot) {
        this.functionReddot = functionReddot;
    }

    public int getFunctionReddotId() {
        return functionReddotId;
    }

    public void setFunctionReddotId(int functionReddotId) {
        this.functionReddotId = functionReddotId;
    }

    public String getFunctionStrength() {
        return functionStrength;
    }

    public void setFunctionStrength(String functionStrength) {
        this.functionStrength = functionStrength;
    }

    public int getSocialReddot() {
        return socialReddot;
    }

    public void setSocialReddot(int socialReddot) {
        this.socialReddot = socialReddot;
    }

    public int getSocialReddotId() {
        return socialReddotId;
    }

    public void setSocialReddotId(int socialReddotId) {
        this.socialReddotId = socialReddotId;
    }

    public String getSocialStrength() {
        return socialStrength;
    }

    public void setSocialStrength(String socialStrength) {
        this.socialStrength = socialStrength;
    }

    public boolean getMarketingReddot() {
        return marketingReddot;
    }

    public void setMarketingReddot(boolean marketingReddot) {
        this.marketingReddot = marketingReddot;
    }

    public int getMarketingReddotId() {
        return marketingReddotId;
    }

    public void setMarketingReddotId(int marketingReddotId) {
        this.marketingReddotId = marketingReddotId;
    }

    public String getMarketingStrength() {
        return marketingStrength;
    }

    public void setMarketingStrength(String marketingStrength) {
        this.marketingStrength = marketingStrength;
    }

    public String getReddotStartTimeType() {
        return reddotStartTimeType;
    }

    public void setReddotStartTimeType(String reddotStartTimeType) {
        this.reddotStartTimeType = reddotStartTimeType;
    }

    public String getReddotStartTime() {
        return reddotStartTime;
    }

    public void setReddotStartTime(String reddotStartTime) {
        this.reddotStartTime = reddotStartTime;
    }

    public String getReddotEndTimeType() {
        return reddotEndTimeType;
    }

    public void setReddotEndTimeType(String reddotEndTimeType) {
        this.reddotEndTimeType = reddotEndTimeType;
    }

    public String getReddotEndTime() {
        return reddotEndTime;
    }

    public void setReddotEndTime(String reddotEndTime) {
        this.reddotEndTime = reddotEndTime;
    }

    public String getReddotDisappearTime() {
        return reddotDisappearTime;
    }

    public void setReddotDisappearTime(String reddotDisappearTime) {
        this.reddotDisappearTime = reddotDisappearTime;
    }

    public long getNext_req_time() {
        return next_req_time;
    }

    public void setNext_req_time(long next_req_time) {
        this.next_req_time = next_req_time;
    }

    /**
     * Joins page, block and place with underscores; for example page "home", block "top" and place
     * "icon" give "home_top_icon". reddotPage must be non-null because new StringBuilder(null)
     * throws NullPointerException, while a null block or place is written as the text "null". Two
     * places with the same three names get the same ID.
     */
    public String getID() {
        return (new StringBuilder(reddotPage))
                .append("_").append(reddotBlock)
                .append("_").append(reddotPlace)
                .toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Begins with getID(), so it carries the same non-null page requirement, and shows page,
        // block and place only through that joined ID.
        return "ReddotPlace[" +
                "getID=" + getID() +
                ",functionReddot=" + this.functionReddot +
                ",functionReddotId=" + this.functionReddotId +
                ",functionStrength=" + this.functionStrength +
                ",socialReddot=" + this.socialReddot +
                ",socialReddotId=" + this.socialReddotId +
                ",socialStrength=" + this.socialStrength +
                ",marketingReddot=" + this.marketingReddot +
                ",marketingReddotId=" + this.marketingReddotId +
                ",marketingStrength=" + this.marketingStrength +
                ",reddotStartTimeType=" + this.reddotStartTimeType +
                ",reddotStartTime=" + this.reddotStartTime +
                ",reddotEndTimeType=" + this.reddotEndTimeType +
                ",reddotEndTime=" + this.reddotEndTime +
                ",reddotDisappearTime=" + this.reddotDisappearTime +
                ",next_req_time=" + this.next_req_time +
                "]";
    }
}
