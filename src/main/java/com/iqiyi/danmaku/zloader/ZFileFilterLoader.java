/*
 * Loads a zlib-compressed list through ZFileLoader and keeps only the items that the configured
 * IConfigFilter does not reject.
 */
package com.iqiyi.danmaku.zloader;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public abstract class ZFileFilterLoader<T> extends ZFileLoader<List<T>> {

    protected IConfigFilter<T> mConfigFilter;

    public ZFileFilterLoader(String zFileUrl) {
        super(zFileUrl);
    }

    public IConfigFilter<T> getConfigFilter() {
        return mConfigFilter;
    }

    public void setFilter(IConfigFilter<T> configFilter) {
        this.mConfigFilter = configFilter;
    }


    public ZFileFilterLoader(String zFileUrl, Handler handler) {
        super(zFileUrl, handler);
    }

    @Override
    protected List<T> onFilter(List<T> zFileData) {
        List<T> result = new LinkedList<T>();
        if (zFileData == null) {
            return result;
        }
        for (T t : zFileData) {
            boolean filtered;
            if (mConfigFilter == null) {
                filtered = false;
            } else {
                filtered = mConfigFilter.isFiltered(t);
            }
            if (!filtered) {
                result.add(t);
            }
        }
        return result;
    }

}
