package com.iqiyi.acg.rn.dynamic;

/**
 * One entry of the operation package config: the package's version and download url, and the
 * window ("true" ifValid, between startTime and endTime) in which it applies.
 */
public class EggUpdateNBeanValue {
    public Content content;

    public static class Content {
        public long version;
        public String url;
        public String ifValid;
        public long startTime;
        public long endTime;
    }
}
