package org.velreren.basecard.common.video.view.impl;

import android.content.Context;

/**
 * The host view of the simple card video (types 16 and 23), whose builder gives it only the
 * public layers.
 */
public class CardSimpleVideoView extends CardVideoView {

    public CardSimpleVideoView(Context context) {
        super(context);
    }
}
