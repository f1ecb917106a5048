/*
 * Lays out a card's bItems as an optional banner followed by rows of four vertical images. The
 * visible count is capped by card_shownum. When has_banner is set, the first item becomes a
 * OneHoriBigImageCardModel and the rows start at the second item. Only full rows of four are built
 * unless show_all is 1, in which case the leftover items form one shorter last row. Each model
 * gets its own copied sublist.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FourVerticalImageCardModel;
import com.velreren.card.viewmodel.OneHoriBigImageCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class FourVerticalImageCardBuilder extends
        AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new FourVerticalImageCardBuilder();

    public static IOptCardBuilder getInstance(boolean bmultiple) {
        return bmultiple ? instance : new FourVerticalImageCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card parentCard, CardMode mode, BuilderAttachment attachment)
    {
        if (parentCard == null || parentCard.bItems == null
                || parentCard.bItems.isEmpty()) {
            return Collections.emptyList();
        }

        List<AbstractCardModel> cardlist = new ArrayList<>();

        List<_B> items = parentCard.bItems;
        // itemsize is the smaller of card_shownum and the item count, e.g. 8 when card_shownum is
        // 8 and there are 10 items.
        int itemsize = parentCard.card_shownum <= items.size()? parentCard.card_shownum : items.size();

        // 如果有banner 放banner card
        if(parentCard.has_banner){
            // Copying the sublist into a new ArrayList gives the model its own list instead of a
            // view backed by bItems.
            List<_B> bannerItems = new ArrayList<_B>(items.subList(0, 1));
            OneHoriBigImageCardModel  oneModel= new OneHoriBigImageCardModel(parentCard.statistics, bannerItems,holder);
            cardlist.add(oneModel);
        }

        //有banner时，总数量减去一个
        int filterlistSize = parentCard.has_banner ? itemsize -1 : itemsize;
        //计算有几个绘制器card
        int cardSize = parentCard.has_banner ? (itemsize - 1) / 4 : itemsize/ 4;
        //计算索引
        int index = parentCard.has_banner ? 1 : 0;

        for (int i = 0; i < cardSize; i++) {
            // Each row covers items index to index + 3. With a banner the first row is items 1 to
            // 4, and index then moves to 5.
            List<_B> showNumitems = new ArrayList<_B>(items.subList(index, index + 4));
            FourVerticalImageCardModel cardFourModel = new FourVerticalImageCardModel(parentCard.statistics, showNumitems, holder);
            cardlist.add(cardFourModel);
            index = index +4;
        }


        //判断全部显示，并且全显Items里面的数量小于4个，最后的几个放到一个绘制器里面
        if(parentCard.show_all == 1 && (filterlistSize - cardSize*4 > 0)) {
            // The remainder is filterlistSize - cardSize * 4, e.g. 7 - 4 = 3, so in the example
            // above the last row holds items 5 to 7. Without show_all == 1 these items are not
            // shown.
            List<_B> additems = new ArrayList<_B>(items.subList(index, index + filterlistSize - cardSize * 4));
            FourVerticalImageCardModel cardFourModel = new FourVerticalImageCardModel(parentCard.statistics, additems, holder);
            cardlist.add(cardFourModel);
        }
        return cardlist;
    }

    @Override
    protected List<_B> getItems(Card paramCard) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start,
                                         int end, int cellType) {
        return null;
    }
}
