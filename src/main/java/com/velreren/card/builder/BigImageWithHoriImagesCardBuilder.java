/*
 * Lays out a card as an optional large landscape image followed by rows of two landscape images,
 * building all models in onCreateOriginalCardItems from bItems. Item 0 becomes a
 * OneHoriBigImageCardModel when has_banner is set, and the following items are paired into
 * TwoHoriImagesCardModel rows. The pair count is worked out differently depending on whether
 * total_num exceeds card_shownum. When show_all is 1, a leftover odd item gets a row of its own.
 * getItems and newModel give an empty list and null.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriBigImageCardModel;
import com.velreren.card.viewmodel.TwoHoriImagesCardModel;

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

/**
 * 大图（横）+ 图文横图（横两张）
 */
public class BigImageWithHoriImagesCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private static final IOptCardBuilder INSTANCE=new BigImageWithHoriImagesCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSingleton){
        return isSingleton?INSTANCE:new BigImageWithHoriImagesCardBuilder();
    }
    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        List<AbstractCardModel> list;
        // A null card or missing or empty items give an immutable empty list, which keeps the
        // subList calls below starting in range.
        if (card==null||card.bItems==null||card.bItems.isEmpty())
            return Collections.emptyList();
        list=new ArrayList<>();
        List<_B> items = card.bItems;

        /**
         * 大图（横图）
         */
        if (card.has_banner){
            ArrayList<_B> left = new ArrayList<>(items.subList(0, 1));
            list.add(new OneHoriBigImageCardModel(card.statistics,left,cardModelHolder));
        }
        //双列图文横图
        int size;
        // horiNum is the number of two-image rows; both branches below cap size at the item count.
        final int horiNum;
        // total_num greater than card_shownum marks the paging case.
        if (card.total_num>card.card_shownum){
            //有翻页控件的情形
            size = card.card_shownum <= items.size() ? card.card_shownum:items.size();
            // With paging, pairs are counted over all size items, even when item 0 went to the
            // banner, as long as enough items follow it. For example, size 5 gives 2 pairs.
            horiNum=(card.has_banner?Math.min(size, items.size()-1):size)/2;
        }else{
            //无翻页控件的情形
            size = card.card_shownum <= items.size() ? card.card_shownum:items.size();
            //如果有大图占两列，所以-1
            horiNum=card.has_banner?(size-1)/2:size/2;
        }

        // start skips item 0 when the banner took it, and each row then moves it on by two.
        int start=card.has_banner?1:0;
        // Trace without paging: with a banner, size 5 gives (5-1)/2 = 2 rows from items 1-2 and
        // 3-4, and size 4 gives 1 row from items 1-2.
        for (int index=0; index < horiNum;index++){
            ArrayList<_B> tmp=new ArrayList<>(items.subList(start,start+2));
            list.add(new TwoHoriImagesCardModel(card.statistics,tmp,cardModelHolder));
            start+=2;
        }

        // Trace: with a banner, no paging, size 4 and horiNum 1, leftCnt is 3 and residue 1, so
        // item 3 becomes a one-item TwoHoriImagesCardModel. With paging, a banner, 6 items and
        // shownum 6, horiNum is 2, leftCnt 5, and item 5 gets its own row. An even leftover count
        // gives residue 0 and adds nothing.
        if (card.show_all==1){
            int leftCnt=card.has_banner?(size-1):size;
            int residue=leftCnt-horiNum*2;
            if (residue>0){
                //表示有剩下不足一列无法显示的item
                ArrayList<_B> tmp=new ArrayList<>(items.subList(start,start+residue));
                list.add(new TwoHoriImagesCardModel(card.statistics,tmp,cardModelHolder));
            }
        }

        return list;
    }

    @Override

    protected List<_B> getItems(final Card card) {
        // All models come from onCreateOriginalCardItems, so this hook supplies no items.
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_B> list, final int position, final int row, final int rowCount) {
        return null;
    }
}
