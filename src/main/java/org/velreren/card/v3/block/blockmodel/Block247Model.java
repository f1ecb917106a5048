/*
 * Draws a row of equal-width tabs from the block's buttons and keeps the chosen tab in step with a
 * page pager through the card event bus. Buttons are filtered by event_key against the current
 * selected id: the "selected" button is shown for that id, and "not_selected" buttons are shown
 * for every other id. On a normal bind the current id comes from the default button. A pager event
 * instead sets the id directly, turns off that lookup for one bind and rebinds.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block247Model extends BlockModel<Block247Model.ViewHolder>{
    /**
     * Id of the tab shown as selected. It starts as "0" and is compared against Button.id.
     */
    private String mSelectedBtn = "0";
    /**
     * When true, the next bind recomputes mSelectedBtn from the default button. A pager event
     * clears it for exactly one bind, and every bind sets it back to true at the end.
     */
    private boolean mReset = true;
    public Block247Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }
    private ResourcesToolForPlugin mResourcesToolForPlugin;



    public static class ViewHolder extends BlockModel.ViewHolder {
        LinearLayout mTabIndicator;
        public ViewHolder(View itemView) {
            super(itemView);
            // Tabs are added into this container, which is found inside the block_type_247 layout.
            mTabIndicator = (LinearLayout) findViewById(R.id.block_140_tabs);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
        }

        /**
         * Registering on the card event bus is what lets handlePageChangeMessageEvent receive
         * pager notifications.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Runs on the main thread and reacts only to NOTIFY_VIEWPAGER_2_OTHER events whose page_t
         * equals the page_t of this block's page. TextUtils.equals treats two nulls as equal, so a
         * missing page_t on both sides still matches. The event index becomes the selected id as a
         * string, reset is turned off so the bind does not revert it, and the block is rebound on
         * this holder.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent messageEvent) {

            if (messageEvent == null) {
                return;
            }
            String pageT = null;
            PageBase pageBase = CardDataUtils.getPageBase(this.blockModel);

            if (pageBase != null) {
                pageT = pageBase.page_t;
            }

            if (messageEvent.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER")
                    && blockModel instanceof Block247Model && TextUtils.equals(messageEvent.getPageT(), pageT)) {

                ((Block247Model) blockModel).setSelectedBtn(String.valueOf(messageEvent.getIndex()));
                ((Block247Model) blockModel).setReset(false);
                ((Block247Model) blockModel).onBindViewData(getParentHolder(), this, getAdapter().getCardHelper());
            }

        }

        
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);

        // Nothing is drawn without the tab container from the layout.
        if (holder.mTabIndicator == null) {
            return;
        }
        // Tabs from the previous bind are removed before the row is rebuilt.
        holder.mTabIndicator.removeAllViews();
        if (mReset) {
            List<Button> buttonItemList = mBlock.buttonItemList;
            if (CollectionUtils.valid(buttonItemList)) {
                for (Button button : buttonItemList) {
                    // The first button that is default and has event_key "selected" sets the tab.
                    // If none matches, the previous value stays. A null event_key never matches.
                    if (button.isDefault() && "selected".equals(button.event_key)) {
                        mSelectedBtn = button.id;
                        break;
                    }
                }
            }
        }

        List<Button> buttonItemList = mBlock.buttonItemList;
        List<Image> imageItemList = mBlock.imageItemList;
        if (CollectionUtils.valid(buttonItemList)) {
            Context parentContext = holder.mRootView.getContext();
            Image image = null;
            // Only the first image is used, and every tab receives it for its bottom line.
            if (CollectionUtils.valid(imageItemList) && imageItemList.size() > 0) {
                image = imageItemList.get(0);
            }
            for (Button button : buttonItemList) {

                // && binds tighter than ||, so a button is skipped when it is the not_selected
                // variant of the current id or the selected variant of another id. Example: with
                // current id "1", buttons (0, selected), (0, not_selected), (1, selected) and (1,
                // not_selected) leave (0, not_selected) and (1, selected). Buttons with any other
                // event_key are always kept.
                if (button.id.equals(mSelectedBtn) && "not_selected".equals(button.event_key) || (!(button.id.equals(mSelectedBtn)) && "selected".equals(button.event_key))) {
                    continue;
                }

                View childView = createTabView(parentContext, holder, cardHelper, button, image, "selected".equals(button.event_key));
                // Zero width with weight 1 splits the container's width equally among the
                // remaining tabs.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                holder.mTabIndicator.addView(childView, lp);
            }
        }
        // Restoring reset means only the bind triggered by a pager event keeps the event's index;
        // the next ordinary bind goes back to the default button.
        setReset(true);
    }

    /**
     * Inflates one tab from block_type_247_sub, whose root must be a RelativeLayout for the cast
     * to succeed. It binds the button and its event, binds the shared image to the bottom line,
     * and shows that line only when isUnSelect is true, which the caller passes for "selected"
     * buttons.
     */
    private View createTabView(Context context, AbsViewHolder holder, ICardHelper cardHelper, Button button, Image image, boolean isUnSelect) {
        if (mResourcesToolForPlugin == null) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }
        View view = createViewFromLayoutFile(context, R.layout.block_type_247_sub);
        RelativeLayout rootLayout = (RelativeLayout) view;
        ButtonView buttonView = (ButtonView) rootLayout.findViewById(R.id.button);
        QiyiDraweeView bottomLineView = (QiyiDraweeView) rootLayout.findViewById(R.id.img);
        bindButton(holder, button, buttonView, cardHelper, false);
        bindImage(image, bottomLineView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, cardHelper);
        bindElementEvent(holder, buttonView, button);
        bottomLineView.setVisibility(isUnSelect ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_247;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Called from the event handler before a rebind. If the value matches no Button.id, every
     * "selected" variant is skipped.
     */
    public void setSelectedBtn(String buttonID) {
        mSelectedBtn = buttonID;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }
}
