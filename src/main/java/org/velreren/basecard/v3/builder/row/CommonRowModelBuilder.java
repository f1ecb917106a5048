/*
 * Turns one card into the ordered list of row view models that display it. build looks up the
 * card's layout through the card mode and, if it finds one, appends a header row, a top divider,
 * the body rows, a bottom divider and a footer row, in that order. Each step skips itself when its
 * data or style is absent. Body rows come from walking the layout's rows against the card's shown
 * blocks, with a running block index shared across layout rows. Subclasses change the result by
 * overriding the protected factory methods that the walk calls once per row.
 */
package org.velreren.basecard.v3.builder.row;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.StringUtils;

/**
 * create row view model
 */

public class CommonRowModelBuilder implements IRowModelBuilder {

    /**
     * 创建items
     * 这里是入口
     */
    @Override
    public List<AbsRowModel> build(CardModelHolder absCardModelHolder, @NonNull Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode) {
        List<AbsRowModel> modelList;
        CardLayout cardLayout = cardMode.getCardLayout(card);
        // Without a layout no rows can be placed, so the failure is reported with code 1000 and an
        // immutable empty list is returned.
        if (cardLayout == null) {
            CardV3ExceptionHandler.onBuildFailed(null, card, "can not find CardLayout instance for Card", 1, 1000);
            modelList = Collections.EMPTY_LIST;
        } else {
            modelList = new ArrayList<>();
            // These five calls run in the visual order of the rows, so moving a call moves that
            // row in the list.
            buildTopBannerRow(modelList, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.HEADER);
            buildDividerRow(modelList, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_TOP_ROW);
            createBodyRowModels(modelList, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, cardLayout);
            buildDividerRow(modelList, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_BOTTOM_ROW);
            buildBottomBannerRow(modelList, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.FOOTER);
        }

        return modelList;
    }

    /**
     * Factory for one body row, which subclasses override to choose a different model; the layout
     * walk reaches it only through the private overload, with view type -1.
     */
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, int viewType, CardLayout.CardRow cardRow) {
        return new CommonRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, type, blocks, cardRow);
    }

    protected void createBodyRowModels(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, @NonNull Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout) {
        // When the layout has no rows or the card has no blocks, only a failure code is reported
        // and no body rows are added. This check reads card.blockList, while the walk below reads
        // card.getShowBlocks().
        if (cardLayout == null || CollectionUtils.isNullOrEmpty(cardLayout.rowList) || CollectionUtils.isNullOrEmpty(card.blockList)) {
            // The code is 500000 when the page statistics' rpage is "half_ply", otherwise 50 when
            // there is no top banner or it holds no blocks, otherwise 20000.
            int excpCode = 20000;
            if (card.page != null && card.page.pageBase.getStatistics() != null && TextUtils.equals("half_ply", card.page.getStatistics().rpage)) {
                excpCode = 500000;
            } else if (card.topBanner == null || card.topBanner.blockCount() == 0) {
                excpCode = 50;
            }
            CardV3ExceptionHandler.onBuildFailed(null, card, "[layout.rowList] OR [card.blockList] , one of them is EMPTY", 1, excpCode);
        } else {
            // blockIndex is shared by all layout rows, and only the fixed-count branch advances
            // it. An "N" row or a repeat row therefore starts from wherever the last fixed row
            // stopped.
            int rowCount = cardLayout.rowList.size();
            List<Block> blockList = card.getShowBlocks();
            int blockCount = CollectionUtils.size(blockList);
            int blockIndex = 0;
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                CardLayout.CardRow cardRow = cardLayout.rowList.get(rowIndex);
                int spanCount = 1;
                List<Block> blocks = null;
                // An "N" row puts every block from blockIndex to the end into one row; for
                // example, 7 blocks with blockIndex 3 give one row of blocks 3 to 6.
                if ("N".equals(cardRow.block_count)) {
                    //把剩余所有的add到一个列表
                    List<Block> restBlocks = blockList.subList(blockIndex, blockCount);
                    if (!CollectionUtils.isNullOrEmpty(restBlocks)) {
                        createBodyRowModel(rowModels, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, restBlocks, cardRow);
                    }
                } else if ("true".equals(cardRow.repeat)) {
                    spanCount = StringUtils.toInt(cardRow.block_count, 1);
                    List<Block> restBlocks = blockList.subList(blockIndex, blockCount);
                    int innerCount = restBlocks.size();
                    for (int repeatIndex = 0; repeatIndex < innerCount; repeatIndex += spanCount) {
                        if (repeatIndex + spanCount <= innerCount) {
                            blocks = restBlocks.subList(repeatIndex, repeatIndex + spanCount);
                        } else {
                            if (card.show_control != null && card.show_control.show_all == 1) {
                                //如果现在剩余的没有满足spanCount，并且允许显示不满的情况，就只读取剩下的。
                                blocks = restBlocks.subList(repeatIndex, restBlocks.size());
                            } else {
                                blocks = null;
                            }
                        }
                        if (CollectionUtils.valid(blocks)) {
                            createBodyRowModel(rowModels, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, blocks, cardRow);
                            // A divider follows a chunk only when blocks remain after it. With 7
                            // blocks and span 3, dividers follow the chunks at 0 and 3 (3<7, 6<7)
                            // but not the one at 6, and the divider after chunk 3 is added even
                            // when that tail chunk is dropped.
                            if (repeatIndex + spanCount < innerCount) {
                                buildDividerRow(rowModels, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                            }
                        }
                    }
                } else {
                    // A fixed-count row takes spanCount blocks starting at blockIndex. A short
                    // tail is kept only when show_all is 1; otherwise this layout row adds
                    // nothing.
                    spanCount = StringUtils.toInt(cardRow.block_count, 1);
                    // With 5 blocks, blockIndex 3 and span 3, 3+3 exceeds 5, so the row holds
                    // blocks 3 and 4 only under show_all 1.
                    if (blockIndex + spanCount <= blockCount) {
                        //这里不小于，等于是刚好一行显示完
                        blocks = blockList.subList(blockIndex, blockIndex + spanCount);
                    } else {
                        if (card.show_control != null && card.show_control.show_all == 1) {
                            //如果现在剩余的没有满足spanCount，并且允许显示不满的情况，就只读取剩下的。
                            blocks = blockList.subList(blockIndex, blockCount);
                        } else {
                            blocks = null;
                        }
                    }
                    if (CollectionUtils.valid(blocks)) {
                        createBodyRowModel(rowModels, absCardModelHolder, card, bodyRowModelType, cardHelper, cardMode, blocks, cardRow);
                    }
                    //只要这里没到最后一个，就要添加一条分割线~
                    if (blockIndex + spanCount < blockCount) {
                        buildDividerRow(rowModels, absCardModelHolder, card, cardHelper, cardMode, cardLayout, RowModelType.DIVIDER_ROW);
                    }
                    // The index advances by the number of blocks actually placed, so a kept short
                    // tail moves it to blockCount.
                    blockIndex += CollectionUtils.size(blocks);
                }
            }
        }
    }

    private void createBodyRowModel(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, Card card, RowModelType bodyRowModelType, ICardHelper cardHelper, ICardMode cardMode, List<Block> blocks, CardLayout.CardRow cardRow) {
        AbsRowModel rowModel = createBodyRowModel(absCardModelHolder, bodyRowModelType, cardHelper, cardMode, blocks, -1, cardRow);
        rowModels.add(rowModel);
    }

    /**
     * A header row is made only for a top banner whose effective is 1. Its blocks are joined left,
     * middle, then right into one row, and a synthetic CardRow carries the banner's banner_class
     * as the row margin style.
     */
    protected void buildTopBannerRow(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, @NonNull Card card, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout, RowModelType headerRow) {
        if (card.topBanner != null && card.topBanner.effective == 1) {
            CardLayout.CardRow cardRow = new CardLayout.CardRow();
            cardRow.row_margin_style = card.topBanner.banner_class;
            cardRow.rowType = RowModelType.HEADER;
            List<Block> blocks = new ArrayList<>();
            if (card.topBanner.leftBlockList != null) {
                blocks.addAll(card.topBanner.leftBlockList);
            }
            if (card.topBanner.middleBlockList != null) {
                blocks.addAll(card.topBanner.middleBlockList);
            }
            if (card.topBanner.rightBlockList != null) {
                blocks.addAll(card.topBanner.rightBlockList);
            }
            if (blocks.size() > 0) {
                rowModels.add(createTopBannderRowModel(absCardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), -1, headerRow, blocks, cardRow));
            } else {
                // An effective banner with no blocks in any of its three lists is reported as a
                // failure and produces no header row.
                CardV3ExceptionHandler.onBuildFailed(null, card, "The topbanner is effective , but there is NO blocks here");
            }

        }
    }

    protected AbsRowModel createTopBannderRowModel(CardModelHolder absCardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType headerRow, List<Block> blocks, CardLayout.CardRow cardRow) {
        return new TopBannerRowModel(absCardModelHolder, cardMode, blockBuilderFactory, viewType, headerRow, blocks, cardRow);
    }

    /**
     * A footer row is made only for an effective bottom banner with a non-null block list. Its
     * view type is looked up from the FOOTER row type and those blocks.
     */
    protected void buildBottomBannerRow(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, Card card, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout, RowModelType footerRow) {
        if (card.bottomBanner != null && card.bottomBanner.effective == 1 && card.bottomBanner.blockList != null) {
            if (CollectionUtils.size(card.bottomBanner.blockList) > 0) {
                int viewType = ViewTypeContainer.getViewType(null, RowModelType.FOOTER, card.bottomBanner.blockList, null);

                CardLayout.CardRow cardRow = new CardLayout.CardRow();
                cardRow.row_margin_style = card.bottomBanner.banner_class;
                cardRow.rowType = RowModelType.FOOTER;
                rowModels.add(createBottomBannerRowModel(absCardModelHolder, cardRow.rowType, cardHelper, cardMode, card.bottomBanner.blockList, viewType, cardRow));
            } else {
                // This branch is reached only when the block list is non-null but empty.
                CardV3ExceptionHandler.onBuildFailed(null, card, "The bottombanner is effective , but there is NO blocks here");
            }
        }
    }

    protected CommonRowModel createBottomBannerRowModel(CardModelHolder absCardModelHolder, RowModelType footerRow, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockList, int viewType, CardLayout.CardRow cardRow) {
        return new CommonRowModel (absCardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewType, footerRow, blockList, cardRow);
    }

    /**
     * The style depends on the divider type: the top or bottom banner's separator_class for the
     * outer dividers, and show_control.row_separate_style for DIVIDER_ROW lines between body rows.
     * An empty or missing style yields no row and a null return. A created row is appended when
     * rowModels is non-null and is also returned.
     */
    protected DividerRowModel buildDividerRow(List<AbsRowModel> rowModels, CardModelHolder absCardModelHolder, Card card, ICardHelper cardHelper, ICardMode cardMode, CardLayout cardLayout, RowModelType dividerRowType) {
        String styleName = null;
        switch (dividerRowType) {

            case DIVIDER_TOP_ROW:
                if (card.topBanner != null) {
                    styleName = card.topBanner.separator_class;
                }
                break;
            case DIVIDER_BOTTOM_ROW:
                if (card.bottomBanner != null) {
                    styleName = card.bottomBanner.separator_class;
                }
                break;
            default:
                //DIVIDER_ROW
                if (card.show_control != null) {
                    styleName = card.show_control.row_separate_style;
                }
        }
        DividerRowModel rowModel = null;
        if (!StringUtils.isEmpty(styleName)) {
            rowModel = new DividerRowModel(absCardModelHolder, cardMode, -1, dividerRowType, styleName);
            if (rowModels != null) {
                rowModels.add(rowModel);
            }
        }
        return rowModel;
    }
}
