/*
 * Builds a row of equal-width tabs at bind time, one tab for each pair of Button entries in the
 * block. Each pair holds a "selected" and a "not_selected" variant that share an id.
 * mSelectedBtnIndex holds the id of the selected tab. On each bind, only the selected variant of
 * that tab and the non-selected variants of the other tabs are drawn. The first image of the block
 * is shown only under the selected tab. A page-tab event for the same page moves the selection
 * through setSelectIndex. setSelectIndex rewrites the default flags in buttonItemMap, and the
 * rebind that follows redraws the tabs from those flags.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block69Model extends BlockModel<Block69Model.ViewHolder> {
    /**
     * Holds a Button id, not a list position. "-1" means nothing has been chosen yet, and
     * onBindViewData then falls back to "0".
     */
    private String mSelectedBtnIndex = "-1";

    public Block69Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_69;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        List<Button> buttons = mBlock.buttonItemList;
        Context context = holder.mRootView.getContext();
        if (CollectionUtils.valid(buttons)) {
            int buttonsSize = mBlock.buttonItemList.size();
            if (holder.mTabIndicator != null) {
                // Tabs are rebuilt on every bind. Removing the old views and clearing both lists
                // keeps repeated binds from adding more tabs, and keeps list index k pointing at
                // tab k.
                holder.mTabIndicator.removeAllViews();
                holder.buttonViewList.clear();
                holder.imageViewList.clear();

                // Integer division gives one tab per pair of buttons. For example, 6 buttons give
                // 3 tabs, and 5 buttons give 2 tabs.
                for (int i = 0; i < Math.floor(buttonsSize / 2); i++) {
                    createTabView(context, holder.mTabIndicator, holder);
                }
            }

            // Every tab gets the same image, the block's first one; with no images, tabs are drawn
            // without an image.
            List<Image> imageList = mBlock.imageItemList;
            Image image = null;
            if (CollectionUtils.valid(imageList) && imageList.size() > 0) {
                image = imageList.get(0);
            }

            // A button that is default and has event_key "selected" names the selected tab, and
            // the loop stops at the first such button.
            for (Button button : buttons) {
                if (button.isDefault()) {
                    if ("selected".equals(button.event_key)) {
                        mSelectedBtnIndex = button.id;
                        break;
                    }
                }
            }

            // On a first bind with no default "selected" button, id "0" is chosen, and its
            // "selected" variant is marked default in buttonItemMap.
            if ("-1".equals(mSelectedBtnIndex)) {
                mSelectedBtnIndex = "0";
                updateButtonStatus(mSelectedBtnIndex, true);
            }

            for (int i = 0; i < buttonsSize; i++) {
                Button button = buttons.get(i);
                // A button is skipped when it is the "not_selected" variant of the selected id, or
                // the "selected" variant of any other id. For example, with ids 0,0,1,1 and
                // selection "1", the not_selected button of id 0 and the selected button of id 1
                // are drawn.
                if ((!button.id.equals(mSelectedBtnIndex) || !"not_selected".equals(button.event_key)) &&
                        (button.id.equals(mSelectedBtnIndex) || !"selected".equals(button.event_key))) {

                    // Button i draws into tab i/2, so buttons 0 and 1 share tab 0. The last flag
                    // shows the tab's image only when the "selected" variant is drawn.
                    refreshButton(holder, helper, button, image, (int) Math.floor(i / 2), "selected".equals(button.event_key));
                }
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * A horizontal container that receives the tabs built by createTabView.
         */
        LinearLayout mTabIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_69_tabs);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event != null) {
                PageBase pageBase = CardDataUtils.getPageBase(blockModel);
                Card card = CardDataUtils.getCard(blockModel.getRowModel());
                String pageT = null;
                if (pageBase != null) {
                    pageT = pageBase.page_t;
                }
                // Reacts to "NOTIFY_VIEWPAGER_2_OTHER" in any card, or to "NOTIFY_FEED_TAB_CHANGE"
                // only in a card whose alias_name is "feed_tab".
                if (event.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER") || (event.getAction().equals("NOTIFY_FEED_TAB_CHANGE") && "feed_tab".equals(card.alias_name))) {
                    // The page_t check limits the change to tab rows on the page the event came
                    // from.
                    if (blockModel instanceof Block69Model && TextUtils.equals(event.getPageT(), pageT)) {
                        Block69Model block69Model = (Block69Model) blockModel;
                        // The event's numeric index is turned into a string and used as a Button
                        // id. This assumes tab ids are "0", "1" and so on.
                        block69Model.setSelectIndex(String.valueOf(event.getIndex()));
                        block69Model.onBindViewData(getParentHolder(), this, getAdapter().getCardHelper());
                    }
                }
            }
        }

        @Override
        protected void initImages() {
            // Starts empty because createTabView fills this list, and the matching button list, on
            // each bind.
            imageViewList = new ArrayList<>();
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
        }
    }

    /**
     * Each tab is a vertical stack with a full-width button over a centred image. Both views are
     * appended to the holder's lists in tab order, so refreshButton can reach them by tab index.
     */
    private void createTabView(Context context, LinearLayout tabsIndicator, ViewHolder holder) {
        ButtonView button = new ButtonView(context);
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsImage.gravity = Gravity.CENTER;
        tab.addView(imageView, layoutParamsImage);

        // Zero width with weight 1 makes all tabs share the indicator's width equally.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tabParams.weight = 1.0f;

        tabsIndicator.addView(tab, tabParams);
        holder.buttonViewList.add(button);
        holder.imageViewList.add(imageView);
    }

    /**
     * Left empty because the tab buttons are bound in onBindViewData through refreshButton.
     */
    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int position, ICardHelper iCardHelper) {
    }

    @Override
    protected void bindImageList(ViewHolder holder, Block block, int position, ICardHelper iCardHelper) {
    }

    /**
     * Binds one Button element and the shared image into the tab at index, at wrap-content size,
     * then attaches the button's event. A null view at that index leaves the tab unbound.
     */
    protected void refreshButton(ViewHolder holder, ICardHelper helper, Button button, Image image, int index, boolean isDefault) {
        ButtonView buttonView = holder.buttonViewList.get(index);
        ImageView imageView = holder.imageViewList.get(index);

        if (buttonView == null || imageView == null) {
            return;
        }

        //button
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        bindButton(holder, button, buttonView, w, h, helper, false);

        //image
        if (image != null) {
            bindImage(image, imageView, w, h, helper);
        }

        bindElementEvent(holder, buttonView, button);

        // Only the tab drawn with the "selected" variant shows its image; the other tabs hide
        // theirs.
        imageView.setVisibility(isDefault ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects the tab that shares the id of the given button; a null button is ignored.
     */
    public void setSelectedBtn(Button button) {
        if (button == null) {
            return;
        }
        setSelectIndex(button.id);
    }

    /**
     * Selecting the current id does nothing. Otherwise the new id's "selected" variant becomes
     * default and the old id's "not_selected" variant becomes default, so a later bind finds
     * exactly the new selection.
     */
    private void setSelectIndex(String newIndex) {
        if (this.mSelectedBtnIndex.equals(newIndex)) {
            return;
        }

        //选中状态的图标
        updateButtonStatus(newIndex, true);
        //非选中状态的图标
        updateButtonStatus(this.mSelectedBtnIndex, false);

        // The field is updated last, so the line above can still use the old id to clear it.
        mSelectedBtnIndex = newIndex;
    }

    /**
     * For the map entry keyed by the given id, sets each button's default flag. With selected
     * true, only the "selected" variant is default; with false, only the "not_selected" variant is
     * default.
     */
    private void updateButtonStatus(String index, boolean selected) {
        if (mBlock == null || mBlock.buttonItemMap == null) {
            return;
        }

        List<Button> btns = mBlock.buttonItemMap.get(index);
        if (btns != null) {
            for (Button btn : btns) {
                boolean isDefault = selected ? "selected".equals(btn.event_key) :
                        "not_selected".equals(btn.event_key);
                btn.makeDefault(isDefault);
            }
        }
    }
}
