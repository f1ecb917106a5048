/*
 * Renders a tab strip whose tabs come from the block's buttons, with each button id appearing as a
 * "selected" or a "not_selected" variant. onBindViewData decides the selected id and rebuilds the
 * strip, and createTabView builds each tab as a button with an optional image under it. The
 * ViewHolder subscribes to the card event bus. When a pager on the same page type reports an
 * index, the handler stores that index as the selected id and turns off reset for one rebind, so
 * the data's default selection does not overwrite it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block140Model extends BlockModel<Block140Model.ViewHolder> {

    /**
     * Fetched lazily from CardContext the first time a tab view is created, then reused for later
     * tabs.
     */
    private ResourcesToolForPlugin mResourcesToolForPlugin;
    //被选中按钮的id
    private String mSelectedBtn = "0";
    //数据重新刷新
    private boolean mReset = true;

    /**
     * Holds the tab container and listens for pager index events so the strip can follow the
     * pager.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        LinearLayout mTabIndicator;

        public ViewHolder(View view) {
            super(view);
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

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            // Runs on the main thread. It only reacts to the pager-notify action for the same page
            // type, and TextUtils.equals counts two nulls as equal, so an event without a page
            // type matches a block without a page base.
            if (event != null) {
                PageBase pageBase = CardDataUtils.getPageBase(blockModel);
                String pageType = pageBase == null ? null : pageBase.page_t;
                if (event.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER")) {
                    if (blockModel instanceof Block140Model) {
                        if (TextUtils.equals(event.getPageT(), pageType)) {
                            Block140Model block140Model = (Block140Model) blockModel;
                            // The index becomes the selected id as a string, so index 2 selects
                            // buttons whose id is "2".
                            block140Model.setSelectedBtn(String.valueOf(event.getIndex()));
                            // Must come before the rebind below; otherwise onBindViewData would
                            // reset the selection to the data's default and drop the index.
                            block140Model.setReset(false);
                            block140Model.onBindViewData(getParentHolder(), this, getAdapter().getCardHelper());
                        }
                    }
                }
            }
        }
    }

    public Block140Model(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(parentModel, parentRow, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        if (holder.mTabIndicator != null) {
            // Search pages get 12dp side padding and let tabs draw outside their bounds. Every
            // other page resets both, because holders can be reused across page types.
            if ("search".equals(getBlock().card.page.pageBase.page_t)) {
                holder.mTabIndicator.setPadding(UIUtils.dip2px(12.0F), 0, UIUtils.dip2px(12.0F), 0);
                holder.mTabIndicator.setClipChildren(false);
            } else {
                holder.mTabIndicator.setPadding(0, 0, 0, 0);
                holder.mTabIndicator.setClipChildren(true);
            }
            // Each bind rebuilds the tabs from scratch, so old tab views must be cleared or they
            // would pile up.
            holder.mTabIndicator.removeAllViews();
            if (mReset) {
                List<Button> buttons = mBlock.buttonItemList;
                if (CollectionUtils.valid(buttons)) {
                    for (Button button : buttons) {
                        // The first default button with event_key "selected" supplies the id. If
                        // there is none, the previous mSelectedBtn stays.
                        if (button.isDefault() && "selected".equals(button.event_key)) {
                            //默认选中项
                            mSelectedBtn = button.id;
                            break;
                        }
                    }
                }
            }
            List<Button> buttons = mBlock.buttonItemList;
            List<Image> images = mBlock.imageItemList;
            if (CollectionUtils.valid(buttons)) {
                Context context = holder.mRootView.getContext();
                //只取第一个图片
                Image image = CollectionUtils.valid(images) && images.size() > 0 ? images.get(0) : null;
                for (int index = 0; index < buttons.size(); index += 1) {
                    final Button button = buttons.get(index);
                    // Drops the "not_selected" variant of the selected id and the "selected"
                    // variant of every other id. Buttons with any other event_key are kept.
                    // Example: with selected "1" and buttons 1/selected, 1/not_selected,
                    // 2/selected, 2/not_selected, only 1/selected and 2/not_selected are added.
                    if (!(button.id.equals(mSelectedBtn) && "not_selected".equals(button.event_key)) &&
                            !(!button.id.equals(mSelectedBtn) && "selected".equals(button.event_key))) {
                        //跳过与选中状态不符的按钮
                        View view = createTabView(context, holder, helper, button, image, "selected".equals(button.event_key));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Weight 1 on every tab splits the strip width evenly among the tabs that
                        // are added.
                        params.weight = 1;
                        holder.mTabIndicator.addView(view, params);
                    }
                }
            }
            // Restored so the next ordinary bind takes the selection from the data again.
            setReset(true);
        }
    }

    /**
     * Builds a RelativeLayout with the button on top and the image placed below it by id. It then
     * binds the button, the image and the button's click event.
     */
    private View createTabView(Context context, AbsViewHolder viewHolder, ICardHelper helper,
                               Button button, Image image, boolean isSelected) {
        if (mResourcesToolForPlugin == null) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }
        RelativeLayout layout = new RelativeLayout(context);
        //top：按钮
        ButtonView buttonView = new ButtonView(context);
        // This id is the anchor for the image's BELOW rule, so the two must match.
        final int BUTTON_ID = R.id.button;
        buttonView.setId(BUTTON_ID);
        layout.addView(buttonView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //down：图片
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, BUTTON_ID);
        layout.addView(imageView, layoutParams);
        //绑定数据
        bindButton(viewHolder, button, buttonView, helper, false);
        bindImage(image, imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
        bindElementEvent(viewHolder, buttonView, button);
        // When there is no image, visibility is left as bindImage set it. Otherwise only the
        // selected tab shows it.
        if (null != image) {
            imageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        return layout;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_140;
    }

    @Override
    public Block140Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block140Model.ViewHolder(convertView);
    }

    /**
     * Called by the event handler with the pager index as a string.
     */
    public void setSelectedBtn(String selectedLabelId) {
        this.mSelectedBtn = selectedLabelId;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }
}
