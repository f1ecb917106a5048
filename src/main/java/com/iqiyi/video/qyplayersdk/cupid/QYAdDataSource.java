package com.iqiyi.video.qyplayersdk.cupid;

/**
 * The ad data of one slot, handed from the ad repository to the ad views: the ad type (the slot
 * kind, e.g. 0 pre-roll, 3 its template 6 form, 10, 13, 17 ...) and its object (a CupidAD, a list
 * or map of them, or a creative object, as the type gives).
 */
public class QYAdDataSource {
    private final int adType;
    private final Object object;
    private String sourceData;  // the ad SDK's JSON the object was parsed from

    public QYAdDataSource(int adType, Object object) {
        this.adType = adType;
        this.object = object;
    }

    public int getAdType() {
        return adType;
    }

    public Object getObject() {
        return object;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public String toString() {
        return "QYAdDataSource{adType=" + adType + ", object=" + object + "}";
    }
}
