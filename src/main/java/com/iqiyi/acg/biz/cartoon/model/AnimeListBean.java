/*
 * Page of anime cards: data carries the size, the AnimeBean list and isEnd.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class AnimeListBean {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int size;
        public List<AnimeBean> animeCards;
        public boolean isEnd;

    }
}
