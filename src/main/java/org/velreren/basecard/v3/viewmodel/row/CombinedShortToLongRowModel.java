/*
 * Combined row that, after the parent has stacked the child views, pulls the last child up by 78dp
 * with a negative top margin so it overlaps the row above; its other margins are kept.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * @description:专用于短转长卡片
 */
public class CombinedShortToLongRowModel extends CombinedRowModel {

    public CombinedShortToLongRowModel(CardModelHolder cardHolder, List<AbsRowModel> rowList, ICardMode mode, int position, RowModelType type) {
        super(cardHolder, rowList, mode, position, type);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View rootView = super.onCreateView(parent);
        if (rootView instanceof ViewGroup) {
            // Only the last child is moved, and only when its layout params carry margins.
            View bottomRelativeRowView = ((ViewGroup) rootView).getChildAt(((ViewGroup) rootView).getChildCount() - 1);
            //如果是最后一项，需要做个向上偏移的处理
            if (bottomRelativeRowView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) bottomRelativeRowView.getLayoutParams();
                mlps.setMargins(mlps.leftMargin, ScreenUtils.dipToPx(-78), mlps.rightMargin, mlps.bottomMargin);
            }

        }
        return rootView;
    }
}
