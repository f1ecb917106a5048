/*
 * Builds a card's rows the common way, except that every body row created by the layout walk is a
 * FocusGroupRowModel, while header, divider and footer rows keep the types the common builder
 * gives them.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow cardRow) {
        return new FocusGroupRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, type, blocks, cardRow);
    }
}
