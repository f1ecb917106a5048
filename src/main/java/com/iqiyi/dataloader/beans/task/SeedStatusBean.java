package com.iqiyi.dataloader.beans.task;

import java.util.List;

/**
 * Which seeds the user owns and which one grows now (its type code), in the seed engine's
 * envelope. An empty list means the user has adopted none.
 */
public class SeedStatusBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String currentSeed;
        private List<String> seedCodeList;

        public String getCurrentSeed() {
            return currentSeed;
        }

        public List<String> getSeedCodeList() {
            return seedCodeList;
        }
    }
}
