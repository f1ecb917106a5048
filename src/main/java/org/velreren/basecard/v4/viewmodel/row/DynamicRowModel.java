/*
 * Row model that shows a list of block models; it adds no behaviour of its own and passes every
 * constructor argument unchanged to CommonRowModel, so dynamic rows differ from common rows only
 * in their class.
 */
package org.velreren.basecard.v4.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 可以动态的用viewmodel的方式展示blockmodel列表
 */

public class DynamicRowModel extends CommonRowModel {
    public DynamicRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewHierachy, RowModelType rowModelType, List blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, viewHierachy, rowModelType, blockList, cardRow);
    }
}
