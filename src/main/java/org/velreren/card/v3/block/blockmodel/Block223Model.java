/*
 * Shows a page indicator for a focus group carousel when the card type is 29, and otherwise a
 * right-aligned row of button views, one per entry of the block's button item map. The constructor
 * turns that map into a SparseArray keyed 0, 1, 2 in iteration order, and both the button count
 * and the indicator's point count come from it. onCreateView builds the layout and its ViewHolder
 * together and stores the holder as the layout's tag, so onCreateViewHolder must be given a view
 * this class created. Binding styles the indicator from the first button group once per block,
 * then keeps the selected point in step with the carousel's page.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupWithRowsUpRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.ViewIndicater;

/**
 * Page indicator for focus group cards (card type 29), otherwise a row of buttons.
 */
public class Block223Model extends BlockModel<Block223Model.ViewHolder> {
    /**
     * Button groups keyed by position 0..n-1; stays null when the block has no buttonItemMap.
     */
    private SparseArray<List<Button>> buttonMap;
    /**
     * Number of button groups, 0 when the map is null; it is also the number of ButtonViews made
     * for cards that are not type 29.
     */
    private int buttonSize;


    public Block223Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        if (block.buttonItemMap != null) {
            buttonSize = block.buttonItemMap.size();
            Set<Map.Entry<String, List<Button>>> entrySet = block.buttonItemMap.entrySet();
            buttonMap = new SparseArray<>(buttonSize);
            int i = 0;
            // Keys follow the map's iteration order, so a map with three entries yields keys 0, 1
            // and 2 whatever its string keys were.
            for (Map.Entry entry : entrySet) {
                buttonMap.put(i++, (List<Button>) entry.getValue());
            }
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, final ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        AbsViewHolder rootViewHolder = rowViewHolder.getRootViewHolder();
        // Only a root holder of FocusGroupWithRowsUpRowModel supplies the carousel whose page the
        // indicator follows; any other root leaves the view as the base class bound it.
        if (rootViewHolder instanceof FocusGroupWithRowsUpRowModel.ViewHolder) {
            final ViewIndicater viewIndicater = blockViewHolder.viewIndicater;
            // A null indicator means onCreateView took the button branch, so there is nothing to
            // drive.
            if (viewIndicater == null) {
                return;
            }
            final FocusGroupRowModel.ViewHolder focusGroupRowModelViewHolder = ((FocusGroupWithRowsUpRowModel.ViewHolder) rootViewHolder).getFocusGroupRowModelViewHolder();

            final int currentItem = focusGroupRowModelViewHolder.getCurrentItem();
            // The selection is set on every bind, even when the styling below is skipped.
            viewIndicater.setSelect(currentItem);

            // The tag records which block the indicator was last styled for, compared by identity;
            // binding the same block again skips styling and listener setup, while a different
            // block redoes both.
            if (viewIndicater.getTag() != mBlock) {
                if (buttonMap == null || buttonMap.size() == 0) {
                    // With no groups the indicator shows no points and the tag is left unset, so
                    // this check runs again on the next bind.
                    viewIndicater.setPointCount(0);
                    return;
                } else {
                    viewIndicater.setPointCount(buttonMap.size());
                }
                // keyAt(0) is always 0 here, so styling comes from the first group only; its
                // default button styles the selected point and its other button the unselected
                // one.
                List<Button> buttons = buttonMap.get(buttonMap.keyAt(0));
                Button defaultButton = CardDataUtils.getDefaultButton(buttons);
                Button selectButton = CardDataUtils.getNotDefaultButton(buttons);
                if (defaultButton != null) {
                    StyleSet styleSet = defaultButton.getStyleSet(theme);
                    if (styleSet != null) {
                        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
                        if (backgroundColor != null) {
                            viewIndicater.setSelectColor(backgroundColor.getAttribute());
                        }
                        Height height = styleSet.getHeight();
                        if (height != null) {
                            viewIndicater.setPointSelectHeight(height.getAttribute().size);
                        }
                        Width width = styleSet.getWidth();
                        if (width != null) {
                            viewIndicater.setPointSelectWidth(width.getAttribute().size);
                        }
                        Margin margin = styleSet.getMargin();
                        if (margin != null) {
                            // Only the left margin is used, as the gap between points.
                            viewIndicater.setPointSpace(margin.getAttribute().left.size);
                        }
                        BorderRadius borderRadius = styleSet.getBorderRadius();
                        if (borderRadius != null) {
                            viewIndicater.setRadius(borderRadius.getRadius());
                        }
                    }
                }
                if (selectButton != null) {
                    StyleSet styleSet = selectButton.getStyleSet(theme);
                    if (styleSet != null) {
                        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
                        if (backgroundColor != null) {
                            viewIndicater.setUnSelectColor(backgroundColor.getAttribute());
                        }
                        Height height = styleSet.getHeight();
                        if (height != null) {
                            viewIndicater.setPointUnSelectHeight(height.getAttribute().size);
                        }
                        Width width = styleSet.getWidth();
                        if (width != null) {
                            viewIndicater.setPointUnSelectWidth(width.getAttribute().size);
                        }
                    }
                }
                if (focusGroupRowModelViewHolder != null) {
                    // The listener moves the indicator's selection as the user pages, and it
                    // captures this particular indicator instance.
                    focusGroupRowModelViewHolder.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            viewIndicater.setSelect(position);
                        }
                    });
                }
                viewIndicater.setTag(mBlock);
            }
        }
    }



    @Override
    public View onCreateView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId);
        Context context = viewGroup.getContext();
        LinearLayout layout = new LinearLayout(context);
        // Gravity.RIGHT pushes the indicator or the buttons to the right edge.
        layout.setGravity(Gravity.RIGHT);
        ViewHolder holder = new ViewHolder(layout);
        // The holder is kept as the tag so onCreateViewHolder can return this same instance, with
        // the indicator or buttons already attached.
        layout.setTag(holder);
        layout.setLayoutParams(params);
        // Card type 29 gets a single indicator; every other type gets one ButtonView per button
        // group, and none when buttonSize is 0.
        if (getBlock().card.card_Type == 29) {
            final ViewIndicater viewIndicater = new ViewIndicater(context);
            layout.addView(viewIndicater);
            holder.viewIndicater = viewIndicater;
        } else {
            List<ButtonView> buttonViewList = new ArrayList<>();
            for (int i = 0; i < buttonSize; i++) {
                ButtonView buttonView = new ButtonView(context);
                layout.addView(buttonView);
                buttonViewList.add(buttonView);
            }
            holder.setButtons(buttonViewList);
        }

        return layout;
    }

    @Override
    public Block223Model.ViewHolder onCreateViewHolder(View view) {
        return (Block223Model.ViewHolder) view.getTag();
    }

    static class ViewHolder extends BlockModel.ViewHolder {
        ViewIndicater viewIndicater;

        public ViewHolder(View view) {
            super(view);
        }

        void setButtons(List<ButtonView> buttonViewList) {
            // An empty list is ignored, leaving buttonViewList as the base class set it.
            if (CollectionUtils.size(buttonViewList) > 0) {
                this.buttonViewList = buttonViewList;
            }
        }

        /**
         * None of the three init methods collects anything, because the indicator and buttons are
         * attached in onCreateView instead.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

    }

}
