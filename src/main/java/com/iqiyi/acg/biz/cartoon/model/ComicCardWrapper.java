/*
 * Tags a card list entry with its type, chosen from the header, footer and content constants
 * below.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ComicCardWrapper{
    public static final int CARD_TYPE_CARD_HEADER_TASK = 0;
    public static final int CARD_TYPE_CARD_HEADER_COUNT_DOWN = 1;
    public static final int CARD_TYPE_CARD_HEADER_NORMAL = 2;
    public static final int CARD_TYPE_CARD_FOOTER = 3;
    public static final int CARD_TYPE_CONTENT_1_1 = 4;
    public static final int CARD_TYPE_CONTENT_2_2 = 5;
    public static final int CARD_TYPE_CONTENT_2_3 = 6;
    public static final int CARD_TYPE_CONTENT_5_1 = 7;
    public static final int CARD_TYPE_CONTENT_1_7_7 = 8;

    //自定义类型
    public static final int CARD_TYPE_FOOTER = -1;
    /**
     * Custom types use negative values, so they stay apart from the card types numbered 0 through
     * 8.
     */
    public static final int CARD_TYPE_BANNER = -2;

    public int type;
}
