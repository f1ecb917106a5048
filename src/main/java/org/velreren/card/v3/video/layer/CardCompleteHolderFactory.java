/*
 * Maps an integer end-of-video layer type to a newly constructed complete-view holder. Types 1 to
 * 6 give the PaoPao, ad detail, ad share, share, local site and short-to-long holders. The shown
 * holders return these same numbers from getViewType.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;

import org.velreren.basecard.common.video.layer.AbsCompleteViewFactory;
import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;

public class CardCompleteHolderFactory extends AbsCompleteViewFactory {

    @Override
    public ICompleteViewHolder createViewHolder(int type, Context context) {
        AbsCompleteViewHolder responder = null;
        switch (type) {
            case 1:
                responder = new CompleteWithPaoPaoHolder(context);
                break;
            case 2:
                responder = new CompleteWithAdDetailHolder(context);
                break;
            case 3:
                responder = new CompleteWithAdShareHolder(context);
                break;
            case 4:
                responder = new CompleteShareHolder(context);
                break;
            case 5:
                responder = new CompleteWithLocalSiteHolder(context);
                break;
            case 6:
                responder = new CompleteShortToLongHolder(context);
                break;

            // Any other type returns null, so callers must handle a missing holder.
            default:
                break;
        }
        return responder;
    }

}
