package com.velreren.kaizen.kzview.attrs;

/**
 * A resource reference in a Kaizen attribute: its type ("drawable", ...) and the resource id.
 */
public class KzTaskAttr {
    private final String mType;
    private final int mResId;

    public KzTaskAttr(String type, int resId) {
        mType = type;
        mResId = resId;
    }

    public String getType() {
        return mType;
    }

    public int getResId() {
        return mResId;
    }
}
