package com.iqiyi.device.grading.config;

/**
 * One grading strategy's settings: values by key (as text, int, float or boolean, with or without
 * a default), and the key of the grading result it came from, by which strategies are ordered.
 */
public interface IGConfig extends Comparable<IGConfig> {
    String resultKey();

    String value(String key);

    String value(String key, String defValue);

    int valueInt(String key);

    int valueInt(String key, int defValue);

    float valueFloat(String key);

    float valueFloat(String key, float defValue);

    boolean valueBool(String key);

    boolean valueBool(String key, boolean defValue);
}
