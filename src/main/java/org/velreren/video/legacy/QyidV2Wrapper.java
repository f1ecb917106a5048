package org.velreren.video.legacy;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The second-generation qiyi id, as QyContext gives it.
 */
public class QyidV2Wrapper {

    public static String getQyidV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }
}
