/*
 * Turns a card's blocks into a column of hot-word rows. The card's comma-separated line styles are
 * read in order, and each style takes the next three blocks (style "1") or the next two (any other
 * style) and builds one row model from them, attaching the ratio type at the same position when
 * there is one. The base-class item hooks return nothing here, so every row comes from
 * onCreateOriginalCardItems. That method also adds one 10 dp spacer model at each end of the rows
 * that has no banner.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieHotWordCardModel;
import com.velreren.card.viewmodel.MovieThreeHotWordCardModel;
import com.velreren.card.viewmodel.MovieTwoHotWordCardModel;
import com.velreren.card.viewmodel.MovieTwoHotWordCardModel2;
import com.velreren.card.viewmodel.special.CardDecorateModel;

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

public class MovieHotWordCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder returned when getInstance is asked for a singleton; a false flag gets a fresh
     * builder each time.
     */
    private static final IOptCardBuilder instance = new MovieHotWordCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?instance: new MovieHotWordCardBuilder();
    }

    /**
     * These three hooks return nothing, because onCreateOriginalCardItems below is overridden and
     * builds the rows itself.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return null;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> blockList, int cardPosition, int position, int blockPosition) {
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder, Card card, CardMode cardMode, BuilderAttachment builderAttachment) {
        // A null card, or one that fails the block check, yields null rather than an empty list.
        if(card != null && !StringUtils.isEmpty(card.bItems, 1)) {
            // Caps the blocks used at card_shownum, so 7 blocks with a show number of 5 uses only
            // the first 5.
            int showNum = Math.min(card.bItems.size(), card.card_shownum);
            int iterated = 0;
            ArrayList<AbstractCardModel> cardModels = new ArrayList<>();
            String[] lines_styles = null;
            String[] lines_ratio_type = null;
            // Ratio types are only read when styles are present, so a ratio list without styles is
            // ignored.
            if(card.kvpairs != null && !StringUtils.isEmpty(card.kvpairs.lines_style)) {
                lines_styles = card.kvpairs.lines_style.split(",");
                if(!StringUtils.isEmpty(card.kvpairs.lines_ratio_type)) {
                    lines_ratio_type = card.kvpairs.lines_ratio_type.split(",");
                }
            }

            if(!StringUtils.isEmptyArray(lines_styles)) {
                // A view over the first showNum blocks of card.bItems, not a copy; iterated marks
                // the first block not yet given to a row.
                List<_B> blockList = card.bItems.subList(0, showNum);

                for(int styleIndex = 0; styleIndex < lines_styles.length; ++styleIndex) {
                    try {
                        // style "1" takes three blocks per line, the others two
                        byte blockCount = 2;
                        if("1".equals(lines_styles[styleIndex])) {
                            blockCount = 3;
                        }

                        MovieHotWordCardModel cardModel = null;
                        // Trace with styles "1,2" and 4 blocks: the first row takes blocks 0 to 2
                        // and iterated becomes 3. The second row needs 2 blocks but only 1 is
                        // left, so it is skipped unless show_all is 1, in which case it gets block
                        // 3 alone.
                        if(blockList.size() >= iterated + blockCount) {
                            cardModel = this.getCardModelBytype(lines_styles[styleIndex], card, blockList.subList(iterated, iterated + blockCount), cardModelHolder);
                            // The blocks count as used even when the style is not "1", "2" or "3"
                            // and no model comes back, so an unknown style skips its blocks.
                            iterated += blockCount;
                        } else if(card.show_all == 1 && iterated < blockList.size()) {
                            cardModel = this.getCardModelBytype(lines_styles[styleIndex], card, blockList.subList(iterated, blockList.size()), cardModelHolder);
                            iterated = blockList.size();
                        }

                        if(cardModel != null) {
                            cardModels.add(cardModel);
                            // Ratio types pair with styles by position, and only rows that were
                            // actually built receive one.
                            if(!StringUtils.isEmpty(lines_ratio_type, styleIndex + 1)) {
                                cardModel.setLineRatioType(lines_ratio_type[styleIndex]);
                            }
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        CardLog.d(this.getClass().getName(), ex.getLocalizedMessage());
                        if(CardContext.isDebug()) {
                            throw ex;
                        }
                    }
                }
            }

            // A single spacer is created, so when both banners are missing the same model object
            // sits at the start and at the end of the list.
            CardDecorateModel decorateCardModel = new CardDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 10.0F), cardModelHolder);
            if(card.bottom_banner == null) {
                cardModels.add(decorateCardModel);
            }

            if(card.top_banner == null) {
                cardModels.add(0, decorateCardModel);
            }

            return cardModels;
        } else {
            return null;
        }
    }

    /**
     * Maps a style to its row model: "1" gives the three-block model, and "2" and "3" give
     * two-block variants. Any other value returns null.
     */
    private MovieHotWordCardModel getCardModelBytype(String type, Card card, List<_B> subBlockList, CardModelHolder cardModelHolder) {
        MovieHotWordCardModel result = null;
        switch(type) {
            case "1":
                result = new MovieThreeHotWordCardModel(card.statistics, subBlockList, cardModelHolder);
                break;
            case "2":
                result = new MovieTwoHotWordCardModel(card.statistics, subBlockList, cardModelHolder);
                break;
            case "3":
                result = new MovieTwoHotWordCardModel2(card.statistics, subBlockList, cardModelHolder);
                break;
            default:
                break;
        }

        return result;
    }
}
