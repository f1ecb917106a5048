/*
 * Carries custom extra data in one of three shapes under ON_CUSTOM_VV_EXTRA_DATA (2200): an int
 * key with a value, a SparseArray of values, or a string key with a value. Each constructor fills
 * only its own fields and leaves the rest at 0 or null. A consumer therefore has to check which
 * getters are set, because getType is the same for all three.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import android.util.SparseArray;

public class UpdateVVStatisticsEvent  implements StatisticsEvent
{
    private int key;
    private SparseArray<String> valueArray;
    private String value;
    private String key2;
    private String value2;

    /**
     * Only key and value are set here. valueArray, key2 and value2 remain null.
     */
    public UpdateVVStatisticsEvent(int key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public int getKey()
    {
        return key;
    }

    public String getKey2() {
        return key2;
    }

    public SparseArray<String> getValueArray()
    {
        return valueArray;
    }

    public String getValue()
    {
        return value;
    }

    public String getValue2() {
        return value2;
    }

    @Override
    public String toString()
    {
        return "UpdateVVStatisticsEvent{" +
                "mKey=" + key +
                ", mValue='" + value + '\'' +
                '}';
    }

    /**
     * A null array leaves valueArray null, and key stays 0. With new
     * UpdateVVStatisticsEvent(null), getKey returns 0 and getValueArray, getValue and getValue2
     * all return null.
     */
    public UpdateVVStatisticsEvent(SparseArray<String> valueArray)
    {
        if (valueArray != null) {
            this.valueArray = valueArray;
        }
    }

    /**
     * key stays 0 with this constructor, which looks the same as a real key of 0. Consumers should
     * test key2 or valueArray before trusting getKey.
     */
    public UpdateVVStatisticsEvent(String key2,String value2) {
        this.key2 = key2;
        this.value2 = value2;
    }

    @Override
    public int getType()
    {
        return Type.ON_CUSTOM_VV_EXTRA_DATA;
    }
}
