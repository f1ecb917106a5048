/*
 * Shows a small fixed-size popup with one action button next to the first icon of a ButtonView.
 * bindData runs the event's blocks through the page parser interceptor with the card's theme. It
 * then takes the first block's first default button that has click event data, renders it into
 * mBtn and binds its event to both the button and the whole content. show places the popup below
 * or above the icon depending on the space left, flips the arrow to match and passes 0.8 to
 * changeWindowBackground. onDismiss passes 1.0 back and notifies the base dismiss listener.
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

public class VipFeedMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private PopupWindow mPopWindow;
    private View mArrowUp, mArrowDown;
    private ButtonView mBtn;

    public VipFeedMoreDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);

        if (mContentView != null) {
            // Fixed at 158dp by 54dp. The 54dp height is reused in show to place the popup above
            // the icon.
            mPopWindow = new PopupWindow(UIUtils.dip2px(158), UIUtils.dip2px(54));
            mPopWindow.setContentView(mContentView);

            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // Registered so every way of closing runs onDismiss and the background value is reset.
            mPopWindow.setOnDismissListener(this);

            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_vip_feed_more;
    }

    @Override
    protected void initViews(View view) {
        mArrowUp = view.findViewById(R.id.pop_arrow_up);
        mArrowDown = view.findViewById(R.id.pop_arrow_down);
        mBtn = (ButtonView) view.findViewById(R.id.btn);
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            // Undoes the 0.8 value passed to changeWindowBackground in show, but only when the
            // content view's context is an Activity.
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }

        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (data == null) return false;

        Event evt = data.getEvent();
        if (evt == null || evt.data == null) return false;

        List<Block> blocks = evt.data.blockList;
        if (CollectionUtils.isNullOrEmpty(blocks)) return false;

        Card card = CardDataUtils.getCard(data);
        if (card != null) {
            // Blocks are run through the page parser interceptor with the card's page theme only
            // when the card can be found from the event. Otherwise they are used as they are.
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }

        Block block = blocks.get(0);
        Button defaultBtn = null;
        List<Button> buttons = new ArrayList<>();
        if (CollectionUtils.valid(block.buttonItemList)) {
            // Keeps only non-null default buttons whose click event carries data. For example, of
            // three buttons where only the second qualifies, that second one is used.
            for (Button button : block.buttonItemList) {
                if (button != null && button.isDefault()
                        && button.getClickEvent() != null
                        && button.getClickEvent().data != null) {
                    buttons.add(button);
                }
            }
        }

        // Returns false when no button qualifies, so the popup is not shown empty.
        if (buttons.isEmpty()) return false;
        defaultBtn = buttons.get(0);
        BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(data), holder, defaultBtn, mBtn,
                -1, -1, adapter.getCardHelper(), true);

        // The same button event is bound to the whole content view and to the button, so a tap
        // anywhere in the popup fires it.
        bindEvent(mContentView, adapter, holder, block, defaultBtn, data, true);
        bindEvent(mBtn, adapter, holder, block, defaultBtn, data, true);

        return true;
    }


    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean show(View btn) {
        if (mPopWindow == null || !canPop() || btn == null || mContentView == null
                || !(btn instanceof ButtonView)) return false;

        // Positioning uses the button's first icon, not the whole button. The icon must exist, or
        // this dereference fails.
        ImageView anchorView = ((ButtonView) btn).getFirstIcon();
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        // Show below the icon when there is enough room under it, otherwise above.
        boolean directionUp = ScreenUtils.getScreenSize(btn.getContext())[1]
                - anchorLocation[1] - btn.getMeasuredHeight()
                > UIUtils.getNaviHeight(mContext) + 162;
        layoutArrow(directionUp);
        if (directionUp) {
            mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
            // Below the icon, the top is the icon's bottom plus 5dp, with a 3dp inset from the
            // right edge.
            mPopWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(3),
                    anchorLocation[1] + anchorView.getHeight() + UIUtils.dip2px(5));
        } else {
            mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
            // Above the icon, the top is the icon's top minus the 54dp popup height and 5dp, which
            // leaves a 5dp gap above the icon.
            mPopWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(3),
                    anchorLocation[1] - UIUtils.dip2px(54) - UIUtils.dip2px(5));
        }

        if (btn.getContext() instanceof Activity) {
            // Paired with the 1.0 restore in onDismiss. It is skipped when the anchor's context is
            // not an Activity.
            changeWindowBackground((Activity) btn.getContext(), 0.8f);
        }
        return true;
    }

    /**
     * Has no null checks, so both arrow views must have been found in initViews.
     */
    private void layoutArrow(boolean directionUp) {
        if (directionUp) {
            mArrowDown.setVisibility(View.GONE);
            mArrowUp.setVisibility(View.VISIBLE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }
}
