/*
 * Holds a code, a message and a data block whose giftList contains GiftBean entries. Every
 * GiftBean field, including the status values, is a string.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.ArrayList;

public class UserGiftBean {

    public String code;
    public Data data;
    public String msg;

    public static class Data {
        public ArrayList<GiftBean> giftList;
    }

    public static class GiftBean {

        public String clickEvent;
        public String giftDescription;
        public String giftId;
        public String giftName;
        public String userStatus;
        public String todayGift;

    }
}
