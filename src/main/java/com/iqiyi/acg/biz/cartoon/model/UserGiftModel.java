/*
 * Plain data holder with no logic: a list of gifts, where each gift has an id, a daily count,
 * userStatus and a GifMsg that holds five string lists.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class UserGiftModel {
    public List<Gift> giftList;

    public static class Gift {
        /**礼物id**/
        public long giftId;
        public int userStatus;
        /**当日已获得礼物数**/
        public int todayGift;

        public GifMsg giftMsg;
    }

    public static class GifMsg {
        public List<String> angry;
        public List<String> cute;
        public List<String> hahaha;
        public List<String> happy;
        public List<String> proud;
    }
}
