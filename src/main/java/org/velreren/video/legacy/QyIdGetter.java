package org.velreren.video.legacy;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The qiyi id of the older id generation: the install's id that QyContext makes and keeps.
 */
public class QyIdGetter {

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }
}
