/*
 * Turns a stored CustomCard into a CardModelHolder whose model list is an optional top divider,
 * then the rows a subclass supplies, then an optional bottom divider. setCardData and setCardMode
 * have to run before build(), because build() reads the fields they set. The stored card's
 * has_top_bg and has_bottom_bg flags decide which dividers are added.
 */
package org.velreren.basecore.card.tool;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;

 public abstract  class CustomCardBuilder implements ICardBuilder{
     protected CustomCard mCard;
    protected CardMode mMode;

    /**
     *
     * 数据保存
     * @param card
     */
    @Override
    public void setCardData(BaseCard card) {
        // Input that is not a CustomCard, including null, is ignored, so mCard keeps whatever card
        // was set before.
        if(card instanceof CustomCard ){
            mCard =(CustomCard)card;
        }
    }

    @Override
    public void setCardMode(CardMode mode) {
        mMode = mode;
    }

    @Override
    public CardModelHolder build(){
        CardModelHolder holder = new CardModelHolder(mCard);
        holder.setCardMode(mMode);
        // The list is null when the card is null or the subclass returns no valid rows.
        holder.mModelList = build(holder,mCard);
        return holder;
    }

    protected boolean hasTopDivider(){
        return mCard!=null?mCard.has_top_bg:false;
    }
    protected boolean hasBottomDivider(){
        return mCard!=null?mCard.has_bottom_bg:false;
    }

    /**
     * Returns null, not an empty list, when card is null or createCardItems yields nothing valid.
     * In that case any top divider already created is dropped along with the list.
     */
    public LinkedList<AbstractCardModel> build(CardModelHolder holder, CustomCard card) {
        if(card!=null) {
            LinkedList<AbstractCardModel> rowModelList = new LinkedList<>();
            createCardDivider(holder, card, rowModelList);
            List<AbstractCardModel> list = createCardItems(holder);
            if(CollectionUtils.valid(list)){
                rowModelList.addAll(list);
                if (hasBottomDivider()) {
                    // The divider is flagged as present before it is passed to CardDividerBuilder.
                    // A null result from the builder is skipped rather than added.
                    card.bottom_divider.has_divider=true;
                    AbstractCardDivider divider = CardDividerBuilder.createDivider(card.bottom_divider, holder);
                    if (divider != null) {
                        rowModelList.add(divider);
                    }
                }
                return rowModelList;
            }
            return null;
        }else{
            return null;
        }
    }

    protected void createCardDivider(CardModelHolder holder, CustomCard card, LinkedList<AbstractCardModel> rowModelList) {
        if (hasTopDivider()) {
            // Same pattern as the bottom divider: the flag is forced on, and only a non-null
            // result is added, first in the list.
            card.top_divider.has_divider=true;
            AbstractCardDivider divider = CardDividerBuilder.createDivider(card.top_divider, holder);
            if (divider != null) {
                rowModelList.add(divider);
            }
        }
    }

    protected abstract List<AbstractCardModel> createCardItems(CardModelHolder holder);
}
