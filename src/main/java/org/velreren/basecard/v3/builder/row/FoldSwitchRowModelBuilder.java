/*
 * Builds a service card whose body can be folded down to a first line. Whether it starts folded
 * comes from a stored fold state, a new-user flag and a home service-card switch. The body walk
 * then runs twice into the same list: once with show_num at FIRST_LINE_BLOCK_NUM and once with
 * show_num at the full block count. Rows from the second pass become the holder's sub view models
 * and are removed from the main list when folded, leaving only the first-pass rows.
 */
package org.velreren.basecard.v3.builder.row;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardFusionSwitchHelper;
import org.velreren.basecard.v3.utils.CardInitProxyUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FoldSwitchRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 服务卡折叠创建器
 */
public class FoldSwitchRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Shared-preference keys for the first-show flag and the stored fold state; the stored fold
     * state is compared against the two status values below.
     */
    public static String SERVICE_CARD_FIRST_SHOW = "service_card_first_show_new";
    public static String SERVICE_CARD_FOLD_STATUS = "service_card_fold_status_new";
    public static String SERVICE_FOLD_STATUS = "fold";
    public static String SERVICE_UNFOLD_STATUS = "unfold";

    /**
     * show_num used for the folded pass, and the value left on the card when it starts folded.
     */
    public static int FIRST_LINE_BLOCK_NUM = 5;

    @Override
    protected void createBodyRowModels(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, @NonNull Card card,
                                       RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout) {
        // A missing key reads as "default", which counts as folded for new users and on the first
        // old-user branch, and as unfolded on the last branch.
        String foldStatus = SharedPreferencesFactory.get(CardContext.getContext(), SERVICE_CARD_FOLD_STATUS, "default");
        boolean foldAtFirst;
        if (CardInitProxyUtils.getSpKeyIsNewUserFlag(CardContext.getContext())) {
            //新用户：除unfold外都折叠
            foldAtFirst = !SERVICE_UNFOLD_STATUS.equals(foldStatus);
        } else {
            //老服务卡是否首次展开的标志
            boolean serviceCardShared = SharedPreferencesFactory.get(CardContext.getContext(), SERVICE_CARD_FIRST_SHOW, true);
            //老用户：非首次展开且开关不为1时，除unfold外都折叠；否则只有fold时折叠
            if (!serviceCardShared && CardFusionSwitchHelper.getHomeServiceCardSwitchStatus(CardContext.getContext()) != 1) {
                foldAtFirst = !SERVICE_UNFOLD_STATUS.equals(foldStatus);
            } else {
                foldAtFirst = SERVICE_FOLD_STATUS.equals(foldStatus);
            }
        }
        // The batch index is 0 when starting folded and 1 when starting expanded.
        absCardModelHolder.setBatchIndex(foldAtFirst ? 0 : 1);
        resetFoldStatus(true, card);

        // Example: with a header and top divider already in the list and a first pass adding 3
        // rows, foldStartIndex is 2, expectLineNum is 3, and the second pass's rows start at index
        // 5.
        int foldStartIndex = rowModels.size();
        super.createBodyRowModels(rowModels, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, cardLayout);
        int foldStartEnd = rowModels.size();

        int expectLineNum = foldStartEnd - foldStartIndex;

        resetFoldStatus(false, card);
        super.createBodyRowModels(rowModels, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, cardLayout);

        List<AbsRowModel> subRowModelList = new ArrayList<>();
        // Every row appended by the second pass, dividers included, is copied to the sub view
        // models with this holder, and removed from the main list only when folded.
        ListIterator listIterator = rowModels.listIterator(foldStartIndex + expectLineNum);
        while(listIterator.hasNext()) {
            AbsRowModel rowModel = (AbsRowModel) listIterator.next();
            rowModel.setCardHolder(absCardModelHolder);
            subRowModelList.add(rowModel);
            if (foldAtFirst) {
                listIterator.remove();
            }
        }
        if (CollectionUtils.valid(subRowModelList)) {
            absCardModelHolder.setSubViewModels(subRowModelList);
        }
        // Leaves show_num at the first-line count when folded, and at the full block count when
        // expanded.
        resetFoldStatus(foldAtFirst, card);
    }

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type,
                                                ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow cardRow) {
        return new FoldSwitchRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, type, blocks, cardRow);
    }

    /**
     * Does nothing without a show_control; otherwise the expanded count needs a non-null
     * blockList.
     */
    private void resetFoldStatus(boolean isFold, Card card) {
        if (card != null && card.show_control != null) {
            card.show_control.show_num = isFold ? FIRST_LINE_BLOCK_NUM : card.blockList.size();
        }
    }
}
