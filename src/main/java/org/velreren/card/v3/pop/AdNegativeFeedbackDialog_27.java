/*
 * Shows a small feedback popup anchored to the first icon of a MetaView, with a description line,
 * a two-column grid of feedback tags and a report button. The constructor wraps the inherited
 * content view in a focusable, outside-touchable PopupWindow. show measures the content and checks
 * whether it fits below the icon. It then picks the arrow, background and animation for that side,
 * places the window and dims the activity. onDismiss undoes the dimming and notifies the dismiss
 * listener. Tags and the report button come either from the event's block or from blocks parsed
 * out of the event's pop_content string.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

/**
 * The class is its own dismiss listener, so the dimming is reset however the popup closes.
 */
public class AdNegativeFeedbackDialog_27 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    private View mContainer;
    private View mArrowUp;
    private View mArrowDown;
    private ButtonView mReport;
    private PopupWindow mPopWindow;
    private MetaView mDesc;
    private RecyclerView mRecyclerView;
    /**
     * Stays null when the layout has no tag_content RecyclerView, which is why every use checks it
     * first.
     */
    private TagAdapter mTagAdapter;

    public AdNegativeFeedbackDialog_27(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);

        // Without a content view no window is created, and show then always returns false.
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            // A non-null background lets outside touches dismiss the window on platform versions
            // that need one; being transparent, it leaves the content's own drawable visible.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public boolean show(View view) {
        boolean result = false;
        // Shows only when the window exists, canPop allows it, and both the anchor and the content
        // view are present; otherwise it returns false with no side effects.
        if (mPopWindow != null && canPop() && view != null && mContentView != null) {

            try {
                // A measure spec of 0 (UNSPECIFIED, size 0) gives the content its natural size,
                // which is needed before heights are compared. In debug builds a failure is
                // rethrown; otherwise it is reported and show continues.
                mContentView.measure(0, 0);
            } catch (Exception e) {
                CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            // The anchor must be a MetaView; the popup is aligned to its first icon's screen
            // position, not to the whole view.
            View drawView = ((MetaView) view).getFirstIcon();
            int[] location = new int[2];
            drawView.getLocationOnScreen(location);
            int[] screenSize = ScreenUtils.getScreenSize(view.getContext());
            // True when the space under the view (screen height minus the icon's top minus the
            // view's measured height) exceeds the popup's height. Example: screen 2000, icon top
            // 1500, view 100 and popup 300 give 400 > 300, so the popup opens below.
            boolean offset = screenSize[1] - location[1] - view.getMeasuredHeight() > mContentView.getMeasuredHeight();
            layoutArrow(offset);
            // 箭头显隐改变后重新测量
            mContentView.measure(0, 0);
            // Taken after the second measure, so it includes whichever arrow is now visible; it is
            // used only when placing the popup above.
            int contentHeight = mContentView.getMeasuredHeight();

            if (offset) {
                // Below: the popup's top sits at the icon's bottom edge, 20dp in from the screen's
                // right edge.
                int offsetY = location[1] + drawView.getHeight();
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
                mPopWindow.showAtLocation(drawView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(20f), offsetY);

            } else {
                // Above: the popup is raised by its full height so its bottom meets the icon's
                // top; e.g. icon top 1500 and height 300 give y 1200.
                int offsetY = location[1] - contentHeight;
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
                mPopWindow.showAtLocation(drawView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(20f), offsetY);
            }

            result = true;
            if (view.getContext() instanceof Activity) {
                // The window is dimmed only when the view's context is an Activity; onDismiss
                // passes 1f under the same check.
                changeWindowBackground(((Activity) view.getContext()), 0.8f);
            }
        }
        return result;
    }


    /**
     * 控制箭头位置
     *
     * @param isDown --为false时arrow在下
     */
    private void layoutArrow(boolean isDown) {
        // Each branch hides one arrow so that only one is laid out, and the container background
        // is switched to the drawable for that side.
        if (isDown) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }

        int bg = isDown ? R.drawable.shape_dislike_pop_bg : R.drawable.shape_dislike_pop_down_bg;
        mContainer.setBackgroundResource(bg);
    }


    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    protected void initViews(View inflateView) {
        mArrowUp = inflateView.findViewById(R.id.pop_arrow_up);
        mContainer = inflateView.findViewById(R.id.context_layout);
        mDesc = (MetaView) inflateView.findViewById(R.id.desc);
        mRecyclerView = (RecyclerView) inflateView.findViewById(R.id.tag_content);
        mReport = (ButtonView) inflateView.findViewById(R.id.report);
        mArrowDown = inflateView.findViewById(R.id.pop_arrow_down);
        if (mRecyclerView != null) {
            mTagAdapter = new TagAdapter(this);
            // Tags are laid out two per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(inflateView.getContext(), 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(mTagAdapter);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        boolean bind = false;
        if (data == null) {
            return bind;
        }

        Event event = data.getEvent();
        // card may be null; it is attached to tag blocks and handed to the parser interceptor only
        // when present.
        Card card = CardDataUtils.getCard(data);


        // Without event data nothing is bound and bindData returns false.
        if (event != null && event.data != null) {
            Block block = obtainBlock(data);

            Button reportButton;
            if (block != null && CollectionUtils.valid(block.buttonItemList)) {
                List<Button> temTags = new ArrayList<>();
                int buttonListSize = block.buttonItemList.size();
                // The last button is taken as the report button and the rest are tag candidates.
                // With a single button this sublist is empty and only the report button is bound.
                // subList is a view over the block's list, not a copy.
                List<Button> buttons = block.buttonItemList.subList(0, buttonListSize - 1);
                reportButton = block.buttonItemList.get(buttonListSize - 1);
                if (CollectionUtils.valid(buttons)) {
                    for (Button button : buttons) {
                        // A button becomes a tag only when it is non-null and default, and has a
                        // click event whose data carries a non-empty name.
                        if (button != null && button.isDefault() && button.getClickEvent() != null && button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.name)) {
                            // Each accepted tag points back to the block, and the block is given
                            // the card.
                            button.item = block;
                            button.item.card = card;
                            temTags.add(button);
                        }
                    }
                }


                if (reportButton != null) {
                    reportButton.item = block;
                    // When the holder is a block view holder, the report button's parent is the
                    // block of that holder's current model rather than the popup's block.
                    if (viewHolder instanceof BlockModel.ViewHolder) {
                        reportButton.parentNode = ((BlockModel.ViewHolder) viewHolder).getCurrentBlockModel().getBlock();
                    } else {
                        reportButton.parentNode = block;
                    }
                    // The report button is bound through the base helper and then through
                    // BlockRenderUtils, and its click event is attached last.
                    bindIconText(adapter, viewHolder, data, block, reportButton, mReport);
                    BlockModel blockModel = (BlockModel) getBlockModel(data);
                    BlockRenderUtils.bindIconText(blockModel, viewHolder, reportButton, mReport, -1, -1, adapter.getCardHelper(), false);
                    bindEvent(mReport, adapter, viewHolder, block, reportButton, data, null, true);
                }

                if (mTagAdapter != null) {
                    mTagAdapter.setTags(temTags);
                    mTagAdapter.notifyDataSetChanged();
                }
            } else if (block == null) {
                // 无 block 时从 pop_content 解析
                if (!TextUtils.isEmpty(event.data.pop_content)) {
                    // Fallback path: blocks are parsed from the pop_content string, and an empty
                    // result makes bindData return false.
                    List<Block> blocks = CardDataUtils.parserPop(event.data.pop_content);

                    if (CollectionUtils.isNullOrEmpty(blocks)) {
                        return bind;
                    }

                    if (card != null) {
                        // With a card, the parsed blocks pass through the page interceptor with
                        // the page theme before the first one is used.
                        PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
                    }
                    block = blocks.get(0);

                    if (block != null && CollectionUtils.valid(block.buttonItemList)) {
                        List<Button> temTags = new ArrayList<>();
                        if (CollectionUtils.valid(block.buttonItemList)) {
                            // Unlike the block path, every button here is a tag candidate; no
                            // report button is taken and none is bound.
                            for (Button button : block.buttonItemList) {
                                if (button != null && button.isDefault() && button.getClickEvent() != null && button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.name)) {
                                    temTags.add(button);
                                }
                            }
                        }
                        if (mTagAdapter != null) {
                            mTagAdapter.setTags(temTags);
                            mTagAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            // The first meta of whichever block was chosen fills the description line.
            if (block != null && CollectionUtils.valid(block.metaItemList)) {
                Meta meta = block.metaItemList.get(0);

                BlockModel blockModel = (BlockModel) getBlockModel(data);
                BlockRenderUtils.bindIconText(blockModel, viewHolder, meta, mDesc, -1, -1, adapter.getCardHelper(), false);
            }

            // Returns true whenever event data exists, even when no block was found.
            bind = true;
        }
        return bind;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_27;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // Dismissing the window triggers onDismiss, which resets the dimming for any
        // dismissFromType.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground(((Activity) mContentView.getContext()), 1f);
        }
        // The listener is called only after the background has been restored.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Holds the dialog weakly, so the adapter does not keep it alive; binding stops once the
     * dialog is gone.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        List<Button> mTags;
        WeakReference<AdNegativeFeedbackDialog_27> outerRef;

        TagAdapter(AdNegativeFeedbackDialog_27 adNegativeFeedbackDialog_27) {
            outerRef = new WeakReference<>(adNegativeFeedbackDialog_27);
        }

        public void setTags(List<Button> tags) {
            // The list is stored as given; callers call notifyDataSetChanged afterwards.
            mTags = tags;
        }


        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a LinkageButtonView built in code at wrap-content size.
            LinkageButtonView buttonView = new LinkageButtonView(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonView.setLayoutParams(layoutParams);
            return new TagViewHolder(buttonView);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }
            if (CollectionUtils.isNullOrEmpty(mTags)) {
                return;
            }

            AdNegativeFeedbackDialog_27 adNegativeFeedbackDialog = outerRef.get();
            // Each tag view gets a reference to the dialog.
            holder.buttonView.obj = adNegativeFeedbackDialog;
            Button button = mTags.get(position);

            // Default buttons are rendered with the dialog's event data, view holder and card
            // helper.
            if (button != null && button.isDefault() && holder.buttonView != null) {
                BlockModel blockModel = (BlockModel) CardDataUtils.getBlockModel(adNegativeFeedbackDialog.mEventData);
                BlockRenderUtils.bindIconText(blockModel, adNegativeFeedbackDialog.mViewHolder, button, holder.buttonView, -1, -1, adNegativeFeedbackDialog.mAdapter.getCardHelper(), false);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero cells.
            return CollectionUtils.isNullOrEmpty(mTags) ? 0 : mTags.size();
        }

        static class TagViewHolder extends RecyclerView.ViewHolder {
            LinkageButtonView buttonView;

            TagViewHolder(View itemView) {
                super(itemView);
                buttonView = (LinkageButtonView) itemView;
            }
        }
    }

}
