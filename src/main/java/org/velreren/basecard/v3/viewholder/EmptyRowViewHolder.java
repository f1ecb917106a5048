/*
 * Row holder that reports no video holder. When CardContext.isDebug() is true its constructor
 * throws CardRuntimeException after the base setup, so instances exist only in non-debug runs.
 */
package org.velreren.basecard.v3.viewholder;

import android.view.View;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public final class EmptyRowViewHolder extends AbsViewHolder {

    public EmptyRowViewHolder(View rootView) {
        super(rootView);
        if (CardContext.isDebug()) {
            throw new CardRuntimeException("model holder error。。。");
        }
    }

    @Override
    public ICardVideoViewHolder getVideoHolder() {
        return null;
    }
}
