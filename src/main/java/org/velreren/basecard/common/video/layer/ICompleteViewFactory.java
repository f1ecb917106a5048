package org.velreren.basecard.common.video.layer;

import android.content.Context;

/** Makes the card video's end-of-play views, one holder per kind of ending. */
public interface ICompleteViewFactory {
    <T extends ICompleteViewHolder> T getCompleteViewHolder(int what, Context context);

    ICompleteViewHolder createViewHolder(int what, Context context);
}
