/*
 * Wraps every row the common builder produces for a card, including banners, dividers and body
 * rows, into one CombinedShortToLongRowModel of type BODY with view type -1, so the card comes
 * back as a single row. When the common build yields nothing, including when the card's layout is
 * missing, the result is an empty list instead.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedShortToLongRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * create row view model
 */

public class CombinedShortToLongRowModelBuilder extends CommonRowModelBuilder  {
    @Override
    public List<AbsRowModel> build(CardModelHolder absCardModelHolder, Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        List<AbsRowModel> absRowModels = super.build(absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode);
        List<AbsRowModel> rowModels = null;
        if (CollectionUtils.valid(absRowModels)) {
            AbsRowModel rowModel = new CombinedShortToLongRowModel(absCardModelHolder, absRowModels,
                    cardMode, -1, RowModelType.BODY);
            rowModels = new ArrayList<>();
            rowModels.add(rowModel);
        } else {
            // This list is immutable, so callers must not add to it.
            rowModels = Collections.emptyList();
        }
        return rowModels;
    }

}
