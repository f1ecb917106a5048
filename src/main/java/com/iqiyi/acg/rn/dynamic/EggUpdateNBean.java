package com.iqiyi.acg.rn.dynamic;

/**
 * The config server's answer for one key (getUpdateInfo): data.value holds the key's value, a JSON
 * list of EggUpdateNBeanValue.
 */
public class EggUpdateNBean {
    public String code;
    public Data data;

    public static class Data {
        public String value;
    }
}
