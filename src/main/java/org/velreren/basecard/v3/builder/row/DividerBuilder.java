/*
 * Builds a standalone divider row. build asks the subclass for a style name taken from the card's
 * show_control and returns a one-item list with a DIVIDER_ROW divider in that style. When the
 * style is null or empty, it returns an immutable empty list instead. getStyleKey may receive a
 * null show_control, and both shown subclasses return null in that case.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.StringUtils;

public abstract class DividerBuilder implements IDividerBuilder {
    /**
     * 创建items
     * 这里是入口
     */
    @Override
    public List<AbsRowModel> build(CardModelHolder absCardModelHolder, Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        List<AbsRowModel> modelList = null;
        String styleName = getStyleKey(card.show_control);
        if (!StringUtils.isEmpty(styleName)) {
            modelList = new ArrayList<>();
            modelList.add(new DividerRowModel(absCardModelHolder, cardMode, -1, RowModelType.DIVIDER_ROW, styleName));
        } else {
            modelList = Collections.EMPTY_LIST;
        }
        return modelList;
    }

    protected abstract String getStyleKey(ShowControl show_control);
}
