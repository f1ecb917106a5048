/*
 * Live category entry row that keeps all of CommonRowModel's behaviour except the row width, which
 * it sets to the screen width minus 20 dip.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.uiutils.UIUtils;

/**
 * 直播分区页分区入口模块model
 */
public class LiveCategoryEntryRowModel extends CommonRowModel {
    public LiveCategoryEntryRowModel(CardModelHolder modelHolder, ICardMode card, IBlockBuilderFactory blockBuilderFactory, int layoutId, RowModelType rowModelType, List blockModelList, CardLayout.CardRow row) {
        super(modelHolder, card, blockBuilderFactory, layoutId, rowModelType, blockModelList, row);
    }

    @Override
    public int getRowWidth() {
        return ScreenUtils.getWidth(CardContext.getContext()) - UIUtils.dip2px(20.0F);
    }
}
