/*
 * Immutable value that names one segment of barrage data by name, key, offset and length.
 * BarrageController.requestSegment takes it as its argument, and its equals and hashCode let equal
 * segments match as map or set keys.
 */
package com.iqiyi.acg.comic.creader.barrage.loader;

import android.text.TextUtils;

public class SegmentKey{
    public final String name;
    public final String key;
    public final int offset;
    public final int length;


    public SegmentKey(String name, String key, int offset, int length) {
        this.name = name;
        this.key = key;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // An exact class match instead of instanceof keeps equality symmetric if subclasses
        // appear.
        if(null == o || SegmentKey.class != o.getClass()) return false;
        SegmentKey key2 = (SegmentKey) o;
        // TextUtils.equals counts two nulls as equal, which matches hashCode using 0 for a null
        // field.
        if (!TextUtils.equals(name, key2.name)) return false;
        if (!TextUtils.equals(key, key2.key)) return false;
        if (offset != key2.offset) return false;
        return length == key2.length;
    }

    @Override
    public int hashCode() {
        int result = null != name ? name.hashCode() : 0;
        result = 31 *result + (null != key ? key.hashCode() : 0);
        result = 31 * result + offset;
        result = 31 * result + length;
        return result;
    }

}
