/*
 * Shows a popup with a bold description and a three-column grid of tag buttons, built from the
 * default buttons of the event's first block. The popup is measured at its natural size and placed
 * below the anchor button's first icon if it fits beneath the anchor, or above the icon otherwise.
 * An arrow is pushed horizontally toward the icon through its right margin. While the popup is
 * shown the host window is dimmed to 0.8 and video playback is paused; `onDismiss` restores full
 * brightness and notifies `mDismissListener`. `TagAdapter` reaches the dialog only through a weak
 * reference.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

public class CinemaMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private View mArrowUp;
    private View mArrowDown;
    private View mContainer;
    private TextView mDesc;
    private TagAdapter mTagAdapter;
    private RecyclerView mRecyclerView;

    private PopupWindow mPopWindow;

    public CinemaMoreDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder,
            EventData data) {
        super(context, adapter, viewHolder, data);
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public boolean show(View anchor) {
        if (mPopWindow == null || !canPop() || anchor == null || mContentView == null ||
                !(anchor instanceof ButtonView)) {
            return false;
        }

        try {
            // `measure(0, 0)` passes UNSPECIFIED for both dimensions, so the measured width and
            // height are the content's natural size. A failure is reported and rethrown only in
            // debug builds; in release builds placement continues with whatever was measured.
            mContentView.measure(0, 0);
        } catch (Exception ex) {
            CardV3ExceptionHandler.onEventException(ex, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw ex;
            }
        }

        ImageView imageView = ((ButtonView) anchor).getFirstIcon();

        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int[] ws = ScreenUtils.getScreenSize(anchor.getContext());
        // `res` is the screen width and `res2` is the screen height.
        int res = ws[0];
        int res2 = ws[1];
        int offsetX = ws[0] - mContentView.getMeasuredWidth();

        // Example: with a screen width of 1080 and a popup width of 1000, `offsetX` is 80. An icon
        // at left 950 with width 40, and 10dp = 30 px, give 1080 - 950 - 40 - 40 - 30 = -20.
        // `layoutArrow` then raises this to 30.
        int margin = res - location[0] - imageView.getWidth() - offsetX / 2 - getContentViewCornerWidth();

        int withoutAnchorHeight = res2 - location[1] - anchor.getMeasuredHeight();
        // The popup goes below the anchor only if the space left under the anchor exceeds the
        // popup's measured height.
        boolean showUp = withoutAnchorHeight > mContentView.getMeasuredHeight();
        layoutArrow(showUp, margin);
        // The popup is measured again after the arrow visibility and margin change, so that
        // `popHeight` used for placing the popup above the icon reflects the arrow now shown.
        mContentView.measure(0, 0);

        final int popHeight = mContentView.getMeasuredHeight();
        if (showUp) {
            final int popY = location[1] + imageView.getHeight();
            mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
            mPopWindow.showAtLocation(imageView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(15f), popY);
        } else {
            // Places the popup's bottom at the icon's top edge.
            final int popY = location[1] - popHeight;
            mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
            mPopWindow.showAtLocation(imageView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(15f), popY);
        }
        if (anchor.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchor.getContext(), 0.8f);
        }

        return true;
    }

    private void layoutArrow(boolean showUp, int rightMargin) {
        // The arrow's right margin is never less than 10dp.
        int margin = Math.max(rightMargin, getContentViewCornerWidth());
        if (showUp) {
            mArrowDown.setVisibility(View.GONE);
            // The cast requires the arrows to sit inside a LinearLayout in the popup layout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowUp.getLayoutParams();
            lp.rightMargin = margin;
            mArrowUp.setLayoutParams(lp);
            mArrowUp.setVisibility(View.VISIBLE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowDown.getLayoutParams();
            lp.rightMargin = margin;
            mArrowDown.setLayoutParams(lp);
            mArrowDown.setVisibility(View.VISIBLE);
        }

        mContainer.setBackgroundResource(R.drawable.shape_cinema_more_pop_bg);
    }

    private int getContentViewCornerWidth() {
        return UIUtils.dip2px(10f);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Unlike the other popups in this package, this one pauses video while shown.
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        mArrowUp = rootView.findViewById(R.id.pop_arrow_up);
        mArrowDown = rootView.findViewById(R.id.pop_arrow_down);
        mContainer = rootView.findViewById(R.id.context_layout);
        mDesc = (TextView) rootView.findViewById(R.id.desc);
        mDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.tag_content);
        // The adapter exists only when the layout contains the tag grid, which is why `bindData`
        // checks `mTagAdapter` for null.
        if (mRecyclerView != null) {
            mTagAdapter = new TagAdapter(this);
            GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), 3, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mTagAdapter);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        if (data == null) {
            return false;
        }

        Event event = data.getEvent();
        if (event == null || event.data == null) {
            return false;
        }

        List<Block> blockList = event.data.blockList;
        if (CollectionUtils.isNullOrEmpty(blockList)) {
            return false;
        }
        Card card = CardDataUtils.getCard(data);
        if (card != null) {
            PageParserIntercepter.handleBlocks(blockList, card, card.page.getTheme());
        }

        Block block = blockList.get(0);
        List<Button> buttons = new ArrayList<>();
        if (CollectionUtils.valid(block.buttonItemList)) {
            for (Button button : block.buttonItemList) {
                if (button != null && button.isDefault() && button.getClickEvent() != null &&
                        button.getClickEvent().data != null) {
                    buttons.add(button);
                }
            }
        }

        // Unlike `CinemaFeedMoreDialog`, binding succeeds even when no button qualifies; the grid
        // is then simply empty.
        if (mTagAdapter != null) {
            mTagAdapter.setTags(buttons);
            mTagAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_cinema_more;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        List<Button> mTags;

        /**
         * A WeakReference does not keep the dialog reachable, so the static adapter does not hold
         * the dialog in memory.
         */
        WeakReference<CinemaMoreDialog> outerRef;

        TagAdapter(CinemaMoreDialog outer) {
            outerRef = new WeakReference<>(outer);
        }

        public void setTags(List<Button> buttons) {
            mTags = buttons;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinkageButtonView buttonView = new LinkageButtonView(parent.getContext());
            buttonView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TagViewHolder holder = new TagViewHolder(buttonView);
            return holder;
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            // If the dialog has already been collected, the holder is left unbound.
            if (outerRef == null || outerRef.get() == null) {
                return;
            }

            if (CollectionUtils.isNullOrEmpty(mTags)) {
                return;
            }

            CinemaMoreDialog dialog = outerRef.get();
            // Each button view receives the dialog through its `obj` field before it is rendered.
            holder.buttonView.obj = dialog;
            Button button = mTags.get(position);
            // Only default buttons are rendered, matching the filter applied in `bindData`.
            if (button != null && button.isDefault()) {
                if (holder.buttonView != null) {
                    BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(dialog.mEventData), dialog.mViewHolder,
                            button, holder.buttonView, -1, -1, dialog.mAdapter.getCardHelper(),
                            false);
                }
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
                // The item view is the LinkageButtonView created in `onCreateViewHolder`, so the
                // cast holds for views made by this adapter.
                buttonView = (LinkageButtonView) itemView;
            }
        }
    }
}
