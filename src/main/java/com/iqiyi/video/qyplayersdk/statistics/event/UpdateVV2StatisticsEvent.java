/*
 * Sends one string key/value pair of custom extra data under ON_CUSTOM_VV_EXTRA_DATA_NO_KEY
 * (2400). Both strings are stored as given, including null.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class UpdateVV2StatisticsEvent  implements StatisticsEvent
{
    private String key2;
    private String value2;

    public UpdateVV2StatisticsEvent(String key2,String value2)
    {
        this.key2 = key2;
        this.value2 = value2;
    }

    public String getKey2()
    {
        return key2;
    }

    public String getValue2()
    {
        return value2;
    }

    @Override
    public String toString()
    {
        return "UpdateVV2StatisticsEvent{" +
                "mKey2=" + key2 +
                ", mValue2='" + value2 + '\'' +
                '}';
    }

    @Override
    public int getType()
    {
        // This is 2400, not the 2200 used by UpdateVVStatisticsEvent, although that class also has
        // a String/String constructor. The type code alone separates the two routes.
        return Type.ON_CUSTOM_VV_EXTRA_DATA_NO_KEY;
    }
}
