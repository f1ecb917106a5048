package org.velreren.video.legacy;

import android.content.Context;

/**
 * The qiyi id that the id requests carry when the host gives none (ParamUtil).
 */
public class QyIdWrapper {

    public static String getQiyiId(Context context) {
        return QyIdGetter.getQiyiId(context);
    }
}
