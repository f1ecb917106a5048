/*
 * Static pass-throughs that return the two QyContext identifiers for a given Context, with no
 * caching or checks.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;

import org.velreren.context.QyContext;

public class QYContextModule {

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getQiyiIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

}
