/*
 * Base class for builders that turn a card and its item list into a CardModelHolder. It asks a
 * subclass for one model per item and, when the subclass wants dividers, inserts a divider model
 * between consecutive items. build returns null when the card is null or the item list is reported
 * null or empty. The card's card_shownum caps how many items are used, and subclasses may override
 * the count, the divider style and the divider model.
 */
package org.velreren.basecore.card.tool;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.BannerDividerCardModel;

/***
 * 二级卡片建造器的基类，按条目依次生成卡片模型和分割线
 */
 public  abstract  class SubCardBuilder<T extends _ITEM>  implements ISubCardBuilder<T>{


    @Override
    public CardModelHolder build(final Card card, final List<T> items,CardMode mode){
        CardModelHolder holder = null;
        if(card!=null&& !CollectionUtils.isNullOrEmpty(items)) {
            holder = new CardModelHolder(card);
            holder.setCardMode(mode);
            holder.mModelList = createCardItems(card, items, mode,holder);
        }
        return holder;
    }

    protected LinkedList<AbstractCardModel> createCardItems(Card card, List<T> items, CardMode mode, CardModelHolder holder) {
        LinkedList<AbstractCardModel> rowModelList = new LinkedList<>();
        // index counts the models actually added, dividers included, and is passed to the divider
        // hooks, while i counts items.
        final int n = getCount(card,items);
        int index = 0;
        for (int i = 0; i < n; i++) {
            _ITEM it = items.get(i);
            // A divider goes before every item but the first. For n=3 the order is I0, D, I1, D,
            // I2.
            if(i>0&&i<n) {
                if (hasDivider()) {

                    // These casts are unchecked, but the list is typed List<T>, so each element is
                    // already a T.
                    Divider.DividerStyle divider_style = defineDividerStyle(i, index, card, (T) it, mode);
                    AbstractCardDivider divider = createDivider(i, index, divider_style,holder);
                    // A null divider or item model is skipped and does not advance index.
                    if (null != divider) {
                        rowModelList.add(divider);
                        index++;
                    }
                }
            }

            AbstractCardModel abstractCardModel=createCardItem(i,n,card,(T) it, mode,holder);
            if(abstractCardModel!=null) {
                rowModelList.add(abstractCardModel);
                index++;
            }
        }

        return rowModelList;
    }

    protected int getCount( Card card,  List<T> items) {
        // Uses the smaller of card_shownum and items.size(): 5 items with card_shownum 3 gives 3.
        // A card_shownum of 0 or below produces no models.
        return card.card_shownum>items.size()?items.size():card.card_shownum;
    }

    /***
     * 所有的带有分割线的子卡片，都需要将该设置为true
     * @return
     */
    protected  abstract boolean hasDivider();
    protected Divider.DividerStyle defineDividerStyle(int i,int index, Card cardItem, T mItem, CardMode mode) {
        // The default is a white horizontal divider of size 5, and each call returns a new
        // instance.
        Divider.DividerStyle divider_style=new Divider.DividerStyle();
        divider_style.color=0xFFFFFFFF;
        divider_style.horizontal=true;
        divider_style.size=5;
        return divider_style;
    }

    protected AbstractCardDivider createDivider(int i, int index, Divider.DividerStyle dividerStyle,CardModelHolder holder) {
        // Wraps the style in a new Divider marked present with divider_type 0 and returns it as a
        // BannerDividerCardModel. Overrides receive i and index so they can vary the divider by
        // position.
        Divider divider = new Divider(null);
        divider.style=dividerStyle;
        divider.has_divider=true;
        divider.divider_type = 0;
        return new BannerDividerCardModel(divider,holder);

    }

    /**
     * Called once per item, in order, with the item's position i out of n. Returning null leaves
     * that item out of the list.
     */
    abstract protected AbstractCardModel createCardItem(int i, int n, Card cardItem, T iitem, CardMode mode,CardModelHolder holder) ;
}
