/*
 * Builds a card's rows the common way, but every body row is a CommonCenterRowModel, and after the
 * build each such row has its height set to -1. Header, divider and footer rows are created by the
 * inherited code with other model types, so the instanceof check leaves them untouched.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonCenterRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CommonCenterRowModelBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type,
                                                ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow cardRow) {
        // The inherited body-row walk calls this once per body row, so every body row becomes a
        // centred model.
        return new CommonCenterRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, type, blocks, cardRow);
    }

    @Override
    public List<AbsRowModel> build(CardModelHolder absCardModelHolder, Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        List<AbsRowModel> rowModels = super.build(absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode);
        // This runs only after super.build has returned the whole list; when the layout is
        // missing, the list is empty and the loop does nothing.
        for (int i = 0; i < rowModels.size(); i++) {
            if (rowModels.get(i) instanceof CommonCenterRowModel) {
                CommonCenterRowModel commonCenterRowModel = (CommonCenterRowModel) rowModels.get(i);
                commonCenterRowModel.setHeight(-1);
            }
        }
        return rowModels;
    }
}
