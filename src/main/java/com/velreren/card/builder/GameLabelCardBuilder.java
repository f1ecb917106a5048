/*
 * Builds GameLabelCardModel rows from a card's bItems according to a comma-separated lines_style
 * list in kvpairs, one entry per row. Items are taken in order from the first card_shownum
 * entries, three per row for style "1". lines_ratio_type supplies an optional per-row ratio, and a
 * 1 dp GameLabelDecorateModel separator follows each row except one made for the last style entry.
 * A running startPosition cursor links the rows, so each row starts where the previous one ended.
 * getItems returns null and the per-cell hooks return 0 and null.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.GameLabelCardModel;
import com.velreren.card.viewmodel.special.GameLabelDecorateModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.context.QyContext;

public class GameLabelCardBuilder extends AbstractOriginalCardBuilder<_B>
{
	private static final IOptCardBuilder instance = new GameLabelCardBuilder();

	public static IOptCardBuilder getInstance(boolean bmultiple)
	{
		return bmultiple ? instance : new GameLabelCardBuilder();
	}

	@Override
	protected  List<_B> getItems(Card paramCard)
	{
		return null;
	}

	@Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card parentCard, CardMode mode, BuilderAttachment attachment) {
        if (parentCard == null || StringUtils.isEmpty(parentCard.bItems, 1)) {
            return null;
        }
        // Only the first card_shownum items can be placed, e.g. 5 of 8 when card_shownum is 5.
        int shownEntityCount = Math.min(parentCard.bItems.size(), parentCard.card_shownum);
        List<AbstractCardModel> modelList = new ArrayList<>();
        String[] lines_style = null;
        String[] lines_ratio_type = null;
        // A missing kvpairs or an empty lines_style gives an empty list rather than the null
        // returned by the check above.
        if (parentCard.kvpairs != null){
            if (!StringUtils.isEmpty(parentCard.kvpairs.lines_style)){
                // Each comma-separated value is one row, e.g. "1,1" asks for two rows.
                lines_style = parentCard.kvpairs.lines_style.split(",");
            }
            if (!StringUtils.isEmpty(parentCard.kvpairs.lines_ratio_type)){
                lines_ratio_type = parentCard.kvpairs.lines_ratio_type.split(",");
            }
        }else{
            return modelList;
        }
        if (StringUtils.isEmptyArray(lines_style)) {
            return modelList;
        }


        int startPosition = 0;
        // subList is a view over bItems, and each row is a further view into it, so the models
        // hold bItems' own elements without copying them.
        List<_B> subListEntity = parentCard.bItems.subList(0, shownEntityCount);
        List<_B> realEntity;
        GameLabelCardModel wrapper;
        // Trace: with lines_style "1,1,1", show_all 1 and 7 shown items, the first two rows get
        // items 0-2 and 3-5, each followed by a separator. The third row gets item 6 alone, with
        // no separator after it.
        for (int i = 0; i < lines_style.length; i++) {
            try {
                if ("1".equals(lines_style[i])) {
                    // Rows of style "1" take three items each.
                    int count = 3;
                    wrapper = null;
                    if (subListEntity.size() >= startPosition + count) {
                        realEntity = subListEntity.subList(startPosition, startPosition + count);
                        wrapper = getCardModelBytype(lines_style[i], parentCard, realEntity, holder);;
                        startPosition += count;
                    } else {
                        // When too few items remain, show_all == 1 puts the rest into a partial
                        // row and moves startPosition to the end. If nothing remains, no row is
                        // added.
                        if (parentCard.show_all == 1 && startPosition < subListEntity.size()) {
                            realEntity = subListEntity.subList(startPosition, subListEntity.size());
                            wrapper = getCardModelBytype(lines_style[i], parentCard, realEntity, holder);;
                            startPosition = subListEntity.size();
                        }
                    }
                    if (wrapper != null) {
                        modelList.add(wrapper);
                        // The ratio type is matched to the row by its index i in lines_style.
                        if (!StringUtils.isEmpty(lines_ratio_type, i + 1)) {
                            wrapper.setLineRatioType(lines_ratio_type[i]);
                        }
                        if (i < lines_style.length - 1) {
                            // Separators are added only between style entries; no separator
                            // follows a row made for the last entry.
                            GameLabelDecorateModel cardDecorateModel = new GameLabelDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 1f), holder);
                            modelList.add(cardDecorateModel);
                        }
                    }
                } else {
                    int count = 2;
                    wrapper = null;
                    if (subListEntity.size() >= startPosition + count) {
                        realEntity = subListEntity.subList(startPosition, startPosition + count);
                        wrapper = getCardModelBytype(lines_style[i], parentCard, realEntity, holder);;
                        startPosition += count;
                    } else {
                        if (parentCard.show_all == 1) {
                            realEntity = subListEntity.subList(startPosition, subListEntity.size());
                            wrapper = getCardModelBytype(lines_style[i], parentCard, realEntity, holder);;
                        }
                    }
                    if (wrapper != null) {
                        modelList.add(wrapper);
                        if (!StringUtils.isEmpty(lines_ratio_type, i + 1)) {
                            wrapper.setLineRatioType(lines_ratio_type[i]);
                        }
                        if (i < lines_style.length - 1) {
                            GameLabelDecorateModel cardDecorateModel = new GameLabelDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 1f), holder);
                            modelList.add(cardDecorateModel);
                        }
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                // An out-of-range sublist drops only the current row: the error is logged and the
                // loop moves on, except when CardContext.isDebug() is true, where it is rethrown.
                CardLog.d(this.getClass().getName(), e.getLocalizedMessage());
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
        return modelList;
    }

    /**
     * Maps a line style to a row model. "1" yields a GameLabelCardModel with the card's
     * statistics; any other value yields null, which the caller treats as no row.
     */
    private GameLabelCardModel getCardModelBytype(String lineStyle, Card parentCard, List<_B> items, CardModelHolder holder){
        GameLabelCardModel model = null;
	    switch (lineStyle){
            case "1":
                model =  new GameLabelCardModel(parentCard.statistics, items,holder);
                break;
            default:
                break;
        }
        return model;
    }

	@Override
	protected int getCellCount()
	{
		return 0;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start, int end, int cellType)
	{
		return null;
	}

}
