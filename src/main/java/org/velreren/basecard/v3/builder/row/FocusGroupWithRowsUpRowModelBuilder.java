/*
 * Builds a card's rows the common way and wraps the whole list into one
 * FocusGroupWithRowsUpRowModel of type BODY. During the common walk, the overridden factory stores
 * the row made for an "N" layout row in mFocusGroupRowModel. build hands that row to the wrapper
 * and then clears the field. Because of that field, the instance carries state between the walk
 * and the wrap, so one build must finish before the same instance starts another.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupWithRowsUpRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * create row view model
 */

public class FocusGroupWithRowsUpRowModelBuilder extends CommonRowModelBuilder  {

    /**
     * This field is set during super.build and read and cleared right after it. It stays null when
     * the layout has no "N" row, and when there are several, only the last one is kept.
     */
    private FocusGroupRowModel mFocusGroupRowModel;

    @Override
    public List<AbsRowModel> build(CardModelHolder absCardModelHolder, Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        List<AbsRowModel> absRowModels = super.build(absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode);
        List<AbsRowModel> rowModels = null;
        if (CollectionUtils.valid(absRowModels)) {
            // The view type is looked up from the holder's card, the caller's row type and the
            // passed card's block list.
            int viewType = ViewTypeContainer.getViewType(absCardModelHolder.getCard(), bodyRowModelType, card.blockList, null);
            FocusGroupWithRowsUpRowModel focusGroupWithRowsUpRowModel = new FocusGroupWithRowsUpRowModel(absCardModelHolder, absRowModels,
                    cardMode, viewType, RowModelType.BODY);
            focusGroupWithRowsUpRowModel.setFocusGroupRowModel(mFocusGroupRowModel);
            mFocusGroupRowModel = null;
            rowModels = new ArrayList<>();
            rowModels.add(focusGroupWithRowsUpRowModel);
        } else {
            rowModels = Collections.emptyList();
        }
        return rowModels;
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow cardRow) {
        CommonRowModel commonRowModel = null;
        // Every body row loses its row padding, but only the "N" row becomes a focus group.
        if ("N".equals(cardRow.block_count)) {
            mFocusGroupRowModel = new FocusGroupRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, type, blocks, cardRow);
            mFocusGroupRowModel.setIsRowPadding(false);
            commonRowModel = mFocusGroupRowModel;
        } else {
            commonRowModel = super.createBodyRowModel(cardModelHolder, type, cardHelper, cardMode, blocks, viewType, cardRow);
            commonRowModel.setIsRowPadding(false);
        }
        return commonRowModel;
    }
}
