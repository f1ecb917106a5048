package com.velreren.zt.live.room.chat.ui.utils.badge;

import android.content.Context;
import android.graphics.Bitmap;

/** A fetched picture (a fans badge, a gift's icon) in a chat line. */
public class AvatarImageSpan extends CustomImageSpan {

    public AvatarImageSpan(Context context, Bitmap bitmap) {
        this(context, bitmap, 0, 0);
    }

    /** verticalAlignment: as the line's; marginEnd: the gap after the picture, in px. */
    public AvatarImageSpan(Context context, Bitmap bitmap, int verticalAlignment, int marginEnd) {
        super(context, bitmap, marginEnd);
    }
}
