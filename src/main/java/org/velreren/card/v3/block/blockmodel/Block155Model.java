/*
 * Block model for layout block_type_155, a two-button block that shows one of its buttons
 * according to a stored selection. bindButton reads the selected block id from shared preferences
 * and decides whether this block is the selected one. It then binds only the button whose
 * event_key fits that state and hides the other. The chosen button is bound through the overridden
 * bindIconText, which also loads a background image with corner radii taken from the theme's style
 * set. The mSelected field is recomputed on each bindButton call, so both buttons of a block get
 * the same answer while the stored id stays unchanged.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block155Model extends BlockModel<Block155Model.ViewHolder> {

    /**
     * This is the shared-preferences key under which the selected block id is read; it is public
     * and static, so the same key string is reachable outside this class.
     */
    public static String KEY_SELECTED_ABILITY = "KEY_SELECTED_ABILITY";
    /**
     * Holds the result of the last selection check in bindButton; it starts false and is
     * overwritten on every bindButton call.
     */
    private boolean mSelected = false;

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block155Model.ViewHolder holder,
                               ICardHelper helpers) {
        // Nothing extra is bound here; which button is visible is decided per button in
        // bindButton.
        super.onBindViewData(rowViewHolder, holder, helpers);

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_155;
    }

    @Override
    public Block155Model.ViewHolder onCreateViewHolder(View view) {
        return new Block155Model.ViewHolder(view);
    }

    public Block155Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams
            blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            // button1 fills index 0 and button2 index 1; which one ends up visible depends on its
            // event_key, not on its position.
            buttonViewList = new ArrayList<>(2);
            ButtonView buttonView1 = (ButtonView) findViewById(R.id.button1);
            ButtonView buttonView2 = (ButtonView) findViewById(R.id.button2);

            buttonViewList.add(buttonView1);
            buttonViewList.add(buttonView2);
        }
    }

    /**
     * Binds the button element.
     * If the select status matches the event_key of the button, it is displayed.
     * Otherwise, it is gone.
     */
    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView,
                           ICardHelper mCardHelper, boolean isReplacementButton) {
        if (holder.mRootView != null && holder.mRootView.getLayoutParams() != null) {
            // wrap the root view's width and height around its content
            holder.mRootView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.mRootView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        String selectId = SharedPreferencesFactory.get(CardContext.getContext(), KEY_SELECTED_ABILITY, "");
        // With no stored choice, the block's own default flag decides: is_default of 1 selects it
        // and any other value does not. With a stored id, only the block whose block_id equals it
        // is selected; for example, stored id b7 selects block b7 and leaves every other block
        // unselected.
        if (TextUtils.isEmpty(selectId)) {
            mSelected = mBlock.is_default == 1;
        } else {
            mSelected = TextUtils.equals(selectId, mBlock.block_id);
        }

        if (mSelected) {
            // In the selected state, only a button whose event_key is exactly selected is bound; a
            // button with any other event_key, or none, is hidden.
            if ("selected".equals(button.event_key)) {
                bindIconText(holder, button, buttonView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, mCardHelper, isReplacementButton);
            } else {
                // gone the button with event_key "not_selected" while already selected
                ViewUtils.goneView(buttonView.getView());
            }
        } else { // not selected
            // In the unselected state, only the not_selected button is bound and every other key
            // is hidden, so a block whose buttons carry neither key shows no button at all.
            if ("not_selected".equals(button.event_key)) {
                bindIconText(holder, button, buttonView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, mCardHelper, isReplacementButton);
            } else {
                // gone the button with event_key "selected" while not selected
                ViewUtils.goneView(buttonView.getView());
            }
        }

    }

    /**
     * custom bindIconText, to add background icon instead
     */
    @Override
    protected void bindIconText(AbsViewHolder holder, Meta ietaBean, IconTextView iconTextView, int width, int height,
                                ICardHelper helper, boolean isReplacementButton) {

        // With no view there is nothing to bind or hide.
        if (iconTextView == null) {
            return;
        }

        ViewGroup viewGroup = iconTextView.getView();
        if (ietaBean == null) {
            ViewUtils.goneView(viewGroup);
            return;
        }

        // This is needed because nothing else in this class makes the view visible again after
        // bindButton has called goneView on it.
        ViewUtils.visibileViews(viewGroup);
        bindElementEvent(holder, viewGroup, ietaBean, null);
        // render the style unless this is a replacement button
        if (!isReplacementButton && helper != null && helper.getViewStyleRender() != null) {
            helper.getViewStyleRender().render(theme, ietaBean.item_class, ietaBean, iconTextView, width, height);
        }

        //For the background icon
        String backgroundUrl = ietaBean.background == null ? null : ietaBean.background.getUrl();
        // radii stays null, so no corner rounding is passed, unless there is a background URL, a
        // theme, a style set and a border radius attribute.
        float[] radii = null;
        if (!TextUtils.isEmpty(backgroundUrl)) {
            if (theme != null) {
                StyleSet styleSet = ietaBean.getStyleSet(theme);
                if (styleSet != null) {
                    BorderRadius borderRadius = styleSet.getBorderRadius();
                    if (borderRadius != null && borderRadius.getAttribute() != null) {
                        Cornering cornering = borderRadius.getAttribute();
                        // Identical corners with a top-left of 0 mean every corner is 0, so no
                        // radii are passed. Otherwise the radii array from the border radius is
                        // used, for example when all corners are 8, or when top-left is 0 and
                        // bottom-right is 6.
                        if (cornering.isCornersIdentical() && cornering.getTopLeft() == 0) {
                            //no rounded corners
                        } else {
                            radii = borderRadius.getRadii();
                        }
                    }
                }

            }
        }
        // The nine-patch flag of the background is passed through; with no background it is false.
        boolean sticky = ietaBean.background != null && ietaBean.background.isNinePatch();
        // The fetcher is called on every path that reaches here, with a null URL when the meta has
        // no background.
        UrlBitmapFatcher.getInstance().setBackgroundDrawable(viewGroup, backgroundUrl, radii, sticky);
    }
}
