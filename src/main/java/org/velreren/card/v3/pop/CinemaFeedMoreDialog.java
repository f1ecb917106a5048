/*
 * Shows a fixed-size popup holding one button, taken from the first qualifying default button of
 * the event's first block. It is placed below or above the anchor button's first icon, depending
 * on how much screen height remains under the anchor. While the popup is shown the host Activity
 * window is dimmed to 0.8, and `onDismiss` restores it to 1.0 and notifies `mDismissListener`.
 * `bindData` selects the button, renders its icon and text, and binds the same click event to both
 * the whole content view and the button.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class CinemaFeedMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private ButtonView mBtn;
    private View mArrowUp;
    private View mArrowDown;
    private View mContainer;
    private PopupWindow mPopWindow;

    public CinemaFeedMoreDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder,
            EventData data) {
        super(context, adapter, viewHolder, data);
        if (mContentView != null) {
            // Fixed size of 170.5 by 54 dp; `show` reuses the 54dp height to place the popup above
            // the icon.
            mPopWindow = new PopupWindow(UIUtils.dip2px(170.5f), UIUtils.dip2px(54f));
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_cinema_feed_more;
    }

    @Override
    protected void initViews(View rootView) {
        mArrowUp = rootView.findViewById(R.id.pop_arrow_up);
        mArrowDown = rootView.findViewById(R.id.pop_arrow_down);
        mContainer = rootView.findViewById(R.id.content);
        mBtn = (ButtonView) rootView.findViewById(R.id.btn);
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.8 dimming that `show` applies to the Activity window.
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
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
        // Blocks are passed through the page parser's block handling with the page theme only when
        // the event belongs to a card.
        Card card = CardDataUtils.getCard(data);
        if (card != null) {
            PageParserIntercepter.handleBlocks(blockList, card, card.page.getTheme());
        }

        // Only the first block is read; any later blocks are ignored.
        Block block = blockList.get(0);
        List<Button> buttons = new ArrayList<>();
        if (CollectionUtils.valid(block.buttonItemList)) {
            for (Button button : block.buttonItemList) {
                // A button qualifies only if it is non-null, marked default, and has a click event
                // carrying data.
                if (button != null && button.isDefault() && button.getClickEvent() != null &&
                        button.getClickEvent().data != null) {
                    buttons.add(button);
                }
            }
        }
        if (buttons.isEmpty()) {
            return false;
        }

        // Only the first qualifying button is rendered; any others are dropped.
        Button btn = buttons.get(0);
        BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(data), viewHolder, btn, mBtn, -1, -1,
                adapter.getCardHelper(), true);

        // Binding the event to the whole content view as well as the button makes a tap anywhere
        // in the popup act like a button tap.
        bindEvent(mContentView, adapter, viewHolder, block, btn, data, true);
        bindEvent(mBtn, adapter, viewHolder, block, btn, data, true);
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean show(View anchor) {
        // The anchor must be a ButtonView, because its first icon is the position reference for
        // the popup.
        if (mPopWindow == null || !canPop() || anchor == null || mContentView == null ||
                !(anchor instanceof ButtonView)) {
            return false;
        }

        ImageView imageView = ((ButtonView) anchor).getFirstIcon();
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int[] ws = ScreenUtils.getScreenSize(anchor.getContext());
        // `ws[1]` is the screen height.
        int res = ws[1];

        // Example: with a screen height of 2000, an icon top at 1500 and an anchor height of 100,
        // 400 px remain below. With a navigation height of 120, the threshold is 120 + 162 = 282
        // (the 162 is raw pixels), so `showUp` is true.
        int withoutAnchorHeight = res - location[1] - anchor.getMeasuredHeight();
        boolean showUp = withoutAnchorHeight > UIUtils.getNaviHeight(mContext) + 162;
        // The arrow and background are chosen before showing, so the popup appears with the
        // correct arrow already in place.
        layoutArrow(showUp);

        if (showUp) {
            // When `showUp` is true, the popup's top sits at the icon's bottom edge.
            final int popY = location[1] + imageView.getHeight();
            mPopWindow.setAnimationStyle(R.style.cinema_more_dislike_anim_up);
            mPopWindow.showAtLocation(imageView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(17f), popY);
        } else {
            // Subtracting the popup's fixed 54dp height puts the popup's bottom at the icon's top
            // edge.
            final int popY = location[1] - UIUtils.dip2px(54f);
            mPopWindow.setAnimationStyle(R.style.cinema_more_dislike_anim_down);
            mPopWindow.showAtLocation(imageView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(17f), popY);
        }
        if (anchor.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchor.getContext(), 0.8f);
        }

        return true;
    }

    private void layoutArrow(boolean showUp) {
        if (showUp) {
            mArrowDown.setVisibility(View.GONE);
            mArrowUp.setVisibility(View.VISIBLE);
            mContainer.setBackgroundResource(R.drawable.shape_cinema_feed_more_pop_up);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
            mContainer.setBackgroundResource(R.drawable.shape_cinema_feed_more_pop_down);
        }
    }

    private int getContentViewCornerWidth() {
        return UIUtils.dip2px(10f);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }
}
