package com.velreren.zt.live.giftpanel.bean;

import java.util.ArrayList;

/** A gift as the gift panel shows it (the room's gift turned into the panel's form). */
public class GiftInfo {
    private String giftId;
    private String giftName;
    private String giftIconFile;
    private String giftGifFile;
    private String giftPrice;
    private int comboBtnTime;
    private int giftLeftNumber;
    private int giftType;
    private int giftOrder;
    private ArrayList<Batch> batches;
    /** The gift's place in the panel's list, set as it is bound. */
    public int index;

    /** A preset count the gift is sent in. */
    public static class Batch {
        private int number;
        private String desc;

        public int getNumber() {
            return number;
        }

        public String getDesc() {
            return desc;
        }

        public Batch setNumber(int number) {
            this.number = number;
            return this;
        }

        public Batch setDesc(String desc) {
            this.desc = desc;
            return this;
        }
    }

    public String getGiftId() {
        return giftId;
    }

    public GiftInfo setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftInfo setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public String getGiftIconFile() {
        return giftIconFile;
    }

    public GiftInfo setGiftIconFile(String giftIconFile) {
        this.giftIconFile = giftIconFile;
        return this;
    }

    public String getGiftGifFile() {
        return giftGifFile;
    }

    public GiftInfo setGiftGifFile(String giftGifFile) {
        this.giftGifFile = giftGifFile;
        return this;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public GiftInfo setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
        return this;
    }

    public GiftInfo setComboBtnTime(int comboBtnTime) {
        this.comboBtnTime = comboBtnTime;
        return this;
    }

    public int getGiftLeftNumber() {
        return giftLeftNumber;
    }

    public GiftInfo setGiftLeftNumber(int giftLeftNumber) {
        this.giftLeftNumber = giftLeftNumber;
        return this;
    }

    public int getGiftType() {
        return giftType;
    }

    public GiftInfo setGiftType(int giftType) {
        this.giftType = giftType;
        return this;
    }

    public GiftInfo setGiftOrder(int giftOrder) {
        this.giftOrder = giftOrder;
        return this;
    }

    public ArrayList<Batch> getBatches() {
        return batches;
    }

    public GiftInfo setBatches(ArrayList<Batch> batches) {
        this.batches = batches;
        return this;
    }
}
