package org.velreren.basecard.v3.builder.mark;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Builds the marks of a block and attaches their views around the block's anchor view.
 */
public interface IMarkViewController {

    IMarkViewAttachHelper getMarkViewAttachHelper(String markKey, Mark mark);

    IMarkViewBuilder getMarkViewBuilder();

    void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markViewModelMap, AbsViewHolder outHolder,
                        RelativeLayout relativeLayout, View anchorView, ResourcesToolForPlugin resourcesTool, ICardHelper cardHelper);

    void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markViewModelMap, AbsViewHolder outHolder,
                        RelativeLayout relativeLayout, View anchorView, ICardHelper cardHelper);
}
