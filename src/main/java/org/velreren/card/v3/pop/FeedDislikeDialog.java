/*
 * Builds a popup that anchors to a view and shows a description, reason tags in two columns and a
 * done button, all taken from the first block parsed out of the event's pop_content. The
 * constructor wraps the base window's content view in a focusable PopupWindow. initViews finds the
 * arrows, description, done button and tag grid, and bindData fills them. show picks whether the
 * popup opens below or above the anchor, sets the matching arrow and dims the activity window;
 * onDismiss restores the window and tells mDismissListener. TagAdapter reaches back to the dialog
 * through a weak reference to link each tag to the done button.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

/**
 * 信息流，视频icon触发Dialog
 */
public class FeedDislikeDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    private TagAdapter mTagAdapter;
    private Bundle mBundle;

    /**
     * These fields are assigned in initViews and carry no initializer; if initViews runs inside
     * the super constructor, an explicit initializer such as = null would run after it and wipe
     * the view.
     */
    private LinkageButtonView mBtnDone;
    private RecyclerView mRecyclerView;
    private View mContainer;
    private View mArrowUp;
    private View mArrowDown;
    private MetaView mDesc;
    private PopupWindow mPopWindow;

    public FeedDislikeDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder absViewHolder, EventData eventData) {
        super(context, cardAdapter, absViewHolder, eventData);
        // mContentView comes from the base constructor; without it no popup is made and show later
        // returns false.
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            //非常重要，否则无法响应touch outside
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // mBtnDone is set here only if initViews already ran during the super constructor; in
            // that case the done button keeps this dialog in obj.
            if (mBtnDone != null) {
                mBtnDone.obj = this;
            }
        }
    }

    @Override
    public boolean show(View anchor) {
        // Refuses to show when the popup was never built, the base class's canPop check fails, or
        // there is no anchor.
        if (mPopWindow == null || !canPop() || anchor == null || mContentView == null) {
            return false;
        }

        try {
            // Measured with no limits so the content's width and height are known for the
            // placement below; a failure is reported and is rethrown only in debug builds.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        int[] anchorXY = new int[2];
        anchor.getLocationOnScreen(anchorXY);
        int screenHeight = ScreenUtils.getScreenSize(anchor.getContext())[1];
        // True when the space below the anchor exceeds the popup height, and the popup then opens
        // downward. Example: a 1920px screen, an anchor top of 1500px and an anchor height of
        // 100px leave 320px, so a 400px popup gives false and opens above.
        boolean canShowOnTop = screenHeight - anchorXY[1] - anchor.getMeasuredHeight() > mContentView.getMeasuredHeight();
        layoutArrow(canShowOnTop);

        int arrowHeight = UIUtils.dip2px(11.5f);
        // In both directions, xOffset = popup width minus half the anchor width puts the popup's
        // right edge on the anchor's centre; for example, a 300px popup and an 80px anchor give
        // -260. Opening downward, the popup is raised by the 11.5dp arrow height.
        if (canShowOnTop) {
            //从anchor底部向下显示
            int xOffset = mContentView.getMeasuredWidth() - anchor.getWidth() / 2;
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            mPopWindow.showAsDropDown(anchor, -xOffset, -arrowHeight);
        } else {
            //从anchor顶部向上显示
            int yOffset = mContentView.getMeasuredHeight() + anchor.getHeight() - UIUtils.dip2px(8) - arrowHeight;
            // Opening upward, yOffset lifts the popup by its own height plus the anchor's height
            // so its bottom meets the anchor's top, then lowers it by 8dp and the arrow height.
            int xOffset = mContentView.getMeasuredWidth() - anchor.getWidth() / 2;
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            mPopWindow.showAsDropDown(anchor, -xOffset, -yOffset);
        }
        // Calls changeWindowBackground with 0.8f while shown; onDismiss calls it again with 1.0f.
        if (anchor.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchor.getContext(), 0.8f);
        }

        return true;
    }

    private void layoutArrow(boolean onTop) {
        // The up arrow goes with the downward popup and the down arrow with the upward one, each
        // with its own container background; both arrows must have been found by initViews before
        // show runs.
        if (onTop) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }
        int containerBg = onTop ? R.drawable.shape_dislike_pop_bg : R.drawable.shape_dislike_pop_down_bg;
        mContainer.setBackgroundResource(containerBg);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_dislike_dialog;
    }

    @Override
    protected void initViews(View view) {
        mArrowUp = view.findViewById(R.id.pop_arrow_up);
        mContainer = view.findViewById(R.id.context_layout);
        mDesc = (MetaView) view.findViewById(R.id.desc);
        mBtnDone = (LinkageButtonView) view.findViewById(R.id.dislike_button);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.tag_content);
        mArrowDown = view.findViewById(R.id.pop_arrow_down);

        if (mRecyclerView != null) {
            mTagAdapter = new TagAdapter(this);
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mTagAdapter);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, final EventData eventData) {
        if (eventData == null){
            return false;
        }
        Event event = eventData.getEvent();
        // Everything shown comes from pop_content, a string parsed into blocks; an empty string or
        // an empty parse result returns false and binds nothing.
        if (event == null || event.data == null || TextUtils.isEmpty(event.data.pop_content)) {
            return false;
        }
        List<Block> blockList = CardDataUtils.parserPop(event.data.pop_content);
        if (CollectionUtils.isNullOrEmpty(blockList)) {
            return false;
        }
        Card card = CardDataUtils.getCard(eventData);
        // When the event's card is found, the parsed blocks pass through the page parser
        // interceptor with that card's page theme before use.
        if (card != null) {
            PageParserIntercepter.handleBlocks(blockList, card, card.page.getTheme());
        }

        Block block = blockList.get(0);
        // The first meta of the first block becomes the description text.
        if (CollectionUtils.valid(block.metaItemList)) {
            Meta meta = block.metaItemList.get(0);
            BlockRenderUtils.bindIconText(getBlockModel(eventData), viewHolder, meta, mDesc, -1, -1, cardAdapter.getCardHelper(), false);
        }
        if (block.buttonItemMap != null) {
            // The done button comes from the button group under key "0"; bindEvent gets a bundle
            // marking the block as dislike_reason, and that bundle is reused on later binds.
            Button button = getDefaultButton(block.buttonItemMap.get("0"));
            if (button != null) {
                BlockRenderUtils.bindIconText(getBlockModel(eventData), viewHolder, button, mBtnDone, -1, -1, cardAdapter.getCardHelper(), false);
                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                mBundle.putString("block", "dislike_reason");
                bindEvent(mBtnDone, cardAdapter, viewHolder, block, button, eventData, mBundle, true);
            }
        }

        List<Button> defaultButtons = new ArrayList<>();
        if (CollectionUtils.valid(block.buttonItemList)) {
            for (Button button : block.buttonItemList) {
                // Only default buttons whose click event has a non-empty data.tag become tags, so
                // the grid can hold fewer buttons than the block's list.
                if (button != null && button.isDefault() && button.getClickEvent() != null
                        && button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.tag)) {
                    defaultButtons.add(button);
                }
            }
        }
        if (mTagAdapter != null) {
            mTagAdapter.setTags(defaultButtons);
            mTagAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Returns the first button marked default, otherwise the first button; null or empty input
     * gives null. Example: [A, B default, C default] gives B, and [A, B] with no default gives A.
     */
    private Button getDefaultButton(List<Button> buttonList) {
        if (CollectionUtils.isNullOrEmpty(buttonList)) {
            return null;
        }
        Button candidate = buttonList.get(0);
        for (Button button : buttonList) {
            if (button.isDefault()) {
                candidate = button;
                break;
            }
        }
        return candidate;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming from show whenever the popup closes, including on outside touches,
        // then notifies the base window's listener.
        if (mContentView != null) {
            if (mContentView.getContext() instanceof Activity) {
                changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
            }
        }
        if (mDismissListener != null){
            mDismissListener.onDismiss(this);
        }
    }

    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        /**
         * Held weakly so the adapter does not keep the dialog alive; binds are skipped once the
         * dialog is gone.
         */
        WeakReference<FeedDislikeDialog> outerRef;
        List<Button> mTags;

        TagAdapter(FeedDislikeDialog outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        public void setTags(List<Button> tags) {
            mTags = tags;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinkageButtonView tagView = new LinkageButtonView(parent.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(params);
            return new TagViewHolder(tagView);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }
            if (CollectionUtils.isNullOrEmpty(mTags)) {
                return;
            }
            FeedDislikeDialog outer = outerRef.get();
            Button button = mTags.get(position);
            // Each default tag is linked to the done button through setLinkView, then rendered
            // from its button data; non-default buttons are skipped here as well.
            if (button != null && button.isDefault() && holder.buttonView != null) {
                holder.buttonView.setLinkView(outer.mBtnDone);
                BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(outer.mEventData), outer.mViewHolder, button, holder.buttonView, -1, -1, outer.mAdapter.getCardHelper(), false);
            }
        }

        @Override
        public int getItemCount() {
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
