/*
 * Holds the fields of one ad pingback (ad, block, seat, page, type, sub type and extra parameters)
 * through plain getters and setters. The client type is the only value not set by a caller. It is
 * read from the PlayerStrategy singleton when the object is built.
 */
package com.iqiyi.video.qyplayersdk.cupid.deliver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.android.corejar.strategy.PlayerStrategy;

public class AdPingbackModel {
    /**
     * Stays 0 until setAdSubType is called. pingbackType likewise starts at the int default of 0.
     */
    private int adSubType = 0;
    private String adId;
    private String blockId;
    /**
     * Read once when the model is constructed, so the PlayerStrategy singleton must be available
     * by then. There is no setter, so the value is fixed for the object's life.
     */
    private int clientType = PlayerStrategy.getInstance().getIQIYIClientType().getValue();
    private String extraParams;
    private int pingbackType;
    private String rpage;
    private String seatId;

    /**
     * SOURCE retention drops these annotations at compile time, so they cannot be seen through
     * reflection at run time. They also declare no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdClickArea {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPingbackType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSubType {
    }

    public String getRpage() {
        return this.rpage;
    }

    public String getBlockId() {
        return this.blockId;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public int getAdSubType() {
        return this.adSubType;
    }

    public String getExtraParams() {
        return this.extraParams;
    }

    public String getSeatId() {
        return this.seatId;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getClientType() {
        return this.clientType;
    }

    public int getPingbackType() {
        return this.pingbackType;
    }

    public void setPingbackType(int pingbackType) {
        this.pingbackType = pingbackType;
    }

    public void setAdSubType(int adSubType) {
        this.adSubType = adSubType;
    }
}
