/*
 * Concrete row holder with the AbsViewHolder behaviour and no video holder; AbsBlockRowViewHolder
 * extends it and overrides getVideoHolder.
 */
package org.velreren.basecard.v3.viewholder;

import android.view.View;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public class RowViewHolder extends AbsViewHolder {

    public RowViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public ICardVideoViewHolder getVideoHolder() {
        return null;
    }
}
