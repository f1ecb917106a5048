package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

/** One gift of the room's gift list. */
public class GiftInfo {
    private String giftId;
    private String giftName;
    private String giftIconFile;
    private String giftGifFile;
    private long giftPrice;
    /** Seconds the combo button stays after a send. */
    private int comboBtnTime;
    /** What is left of a limited gift (types 1 and 2). */
    private int giftLeftNumber;
    private int giftType;
    private int order;
    private ArrayList<BatchInfo> batchInfos;

    /** A preset count the gift is sent in, with its description. */
    public static class BatchInfo {
        private int number;
        private String desc;

        public int getNumber() {
            return number;
        }

        public String getDesc() {
            return desc;
        }
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIconFile() {
        return giftIconFile;
    }

    public String getGiftGifFile() {
        return giftGifFile;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public int getComboBtnTime() {
        return comboBtnTime;
    }

    public int getGiftLeftNumber() {
        return giftLeftNumber;
    }

    public void setGiftLeftNumber(int giftLeftNumber) {
        this.giftLeftNumber = giftLeftNumber;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<BatchInfo> getBatchInfos() {
        return batchInfos;
    }
}
