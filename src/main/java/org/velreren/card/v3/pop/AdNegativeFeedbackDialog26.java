/*
 * Shows an ad negative-feedback popup anchored to the first icon of a MetaView. Up to two feedback
 * buttons are taken from the block's button list. show measures the content and compares the room
 * below the anchor with the popup height. From that it picks whether the popup opens below the
 * icon with an up arrow or above it with a down arrow. It also checks which screen half the icon
 * is in, then positions the arrow, the container background and the animation to match. The host
 * window is given a 0.8f background on show and 1 on dismiss, and a "dislike" button also sends a
 * block show pingback when the popup opens.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.card.v3.block.blockmodel.Block326Model;
import org.velreren.video.card.R;

public class AdNegativeFeedbackDialog26 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private ButtonView btnView1;
    private ButtonView btnView2;

    /**
     * 上方的小箭头
     */
    private View mArrowUp;
    /**
     * 下方的小箭头
     */
    private View mArrowDown;
    /**
     * 布局外层容器
     */
    private View mContainer;
    /**
     * 弹窗
     */
    private PopupWindow mPopWindow;

    /**
     * Kept for sendShowPingback, and set only when a content view exists, just like mPopWindow.
     */
    private EventData mData;

    public AdNegativeFeedbackDialog26(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, cardAdapter, viewHolder, data);
        if (mContentView != null) {
            // Focusable and outside-touchable with a background drawable, so a tap outside or a
            // back press dismisses it and triggers onDismiss.
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            mData = data;
        }
    }

    @Override
    public boolean show(View anchor) {
        // Only MetaView anchors are handled. Any other anchor, a null content view or canPop()
        // returning false makes show return false without displaying.
        if (null != mPopWindow && canPop()) {
            if (anchor != null && mContentView != null && anchor instanceof MetaView) {
                try {
                    // The first measure gives mContainer a width and the content a height for the
                    // placement maths. Failures are reported, and they are rethrown only in debug
                    // builds.
                    mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                } catch (Exception e) {
                    CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");

                    if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                        throw e;
                    }
                }
                // The arrow and the popup position follow this icon, not the whole anchor view.
                ImageView icon = ((MetaView) anchor).getFirstIcon();

                int[] iconLocation = new int[2];
                icon.getLocationOnScreen(iconLocation);
                int[] size = ScreenUtils.getScreenSize(anchor.getContext());
                int heightScreen = size[1];
                int widthScreen = size[0];
                // Used as the popup box width when centring it on screen to find the arrow's left
                // margin.
                int marginLeft2TitleBar = mContainer.getMeasuredWidth();
                // True when the space below the anchor exceeds the popup height. Example: screen
                // height 1920, icon y 1500, anchor height 100 and popup 400 give 320, which is not
                // over 400, so the popup opens above.
                boolean isUp = heightScreen - iconLocation[1] - anchor.getMeasuredHeight() > mContentView.getMeasuredHeight();
                // An icon exactly at mid-screen counts as left.
                boolean alignLeft = iconLocation[0] <= widthScreen / 2;
                // Left edge of a screen-centred box. Example: screen width 1080 and box width 600
                // give 240, so an icon at x 300 puts the arrow 60px in from the box's left.
                int offset = (widthScreen - marginLeft2TitleBar) / 2;
                layoutArrow(isUp, alignLeft, iconLocation[0] - offset);
                // Measures again after layoutArrow changes arrow visibility and params, so
                // recHeight reflects the final layout.
                mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int recHeight = mContentView.getMeasuredHeight();

                // Below the icon, the popup's top is aligned to the icon's bottom edge. Both
                // branches use the same right gravity with a 15dp inset from the right edge.
                if (isUp) {
                    int yOffset = iconLocation[1] + icon.getHeight();
                    if (alignLeft) {
                        mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim_left);
                    } else {
                        mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
                    }
                    mPopWindow.showAtLocation(icon, Gravity.TOP | Gravity.RIGHT, UIUtils.dip2px(15), yOffset);
                } else {
                    // Above the icon, the popup's bottom edge is placed at the icon's top.
                    int yOffset = iconLocation[1] - recHeight;
                    if (alignLeft) {
                        mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim_left);
                    } else {
                        mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
                    }

                    mPopWindow.showAtLocation(icon, Gravity.TOP | Gravity.RIGHT, UIUtils.dip2px(15), yOffset);
                }
                // Paired with the call passing 1 in onDismiss.
                if (anchor.getContext() instanceof Activity) {
                    changeWindowBackground(((Activity) anchor.getContext()), 0.8f);
                }

                // Sent only after a successful showAtLocation, never when show returns false.
                sendShowPingback();

                return true;
            }

        }
        return false;
    }


    /**
     * Fires only when the event data is a Button with id "dislike" whose click event carries
     * blocks. It reports the first block with bstp set to "0".
     */
    private void sendShowPingback() {
        if (mData.getData() instanceof org.velreren.basecard.v3.data.element.Button) {
            String id = ((Button) mData.getData()).id;

            if ("dislike".equals(id) && checkEventDataNullable(((Button) mData.getData()))) {
                List<Block> blockList = ((Button) mData.getData()).getClickEvent().data.blockList;
                Block block = blockList.get(0);

                Bundle extra = new Bundle();
                extra.putString("bstp", "0");
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, extra);
            }
        }
    }

    /**
     * True when the click event and its data exist and the block list is non-empty.
     */
    private boolean checkEventDataNullable(Button button) {
        return (button.getClickEvent() != null
                && button.getClickEvent().data != null
                && ! button.getClickEvent().data.blockList.isEmpty());
    }


    /**
     * Exactly one arrow is visible afterwards. Left alignment uses the left-variant drawable and
     * the computed margin, and right alignment pins the arrow to the right.
     */
    private void layoutArrow(boolean isUp, boolean alignLeft, int marginLeftSmall2BigRec) {

        if (isUp) {
            mArrowUp.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (alignLeft) {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_up_left);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_up);
            }
            mArrowUp.setBackgroundDrawable(drawable);
            setLayoutParams(mArrowUp, alignLeft, marginLeftSmall2BigRec);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowUp.setVisibility(View.GONE);

            Drawable drawable;
            if (alignLeft) {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_down_left);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_down);
            }
            setLayoutParams(mArrowDown, alignLeft, marginLeftSmall2BigRec);
            mArrowDown.setBackgroundDrawable(drawable);
            mArrowDown.setVisibility(View.VISIBLE);
        }

        // Left alignment uses the middle background whatever the direction. Only right alignment
        // distinguishes up from down.
        String bgName;
        if (alignLeft) {
            bgName = "shape_dislike_pop_middle_bg";
        } else if (isUp) {
            bgName = "shape_dislike_pop_bg";
        } else {
            bgName = "shape_dislike_pop_down_bg";
        }

        int resId = org.velreren.basecard.common.statics.CardContext.getResourcesTool().getResourceIdForDrawable(bgName);
        // A lookup result of 0 means no such drawable, so the container keeps its current
        // background.
        if (resId != 0) {
            mContainer.setBackgroundResource(resId);
        }
    }


    /**
     * Only views inside a LinearLayout are adjusted. Right alignment clears the left margin so a
     * value from an earlier left-aligned show does not carry over.
     */
    private void setLayoutParams(View view, boolean alignLeft, int marginLeftSmall2BigRec) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (alignLeft) {
                layoutParams.leftMargin = marginLeftSmall2BigRec;
                layoutParams.gravity = Gravity.LEFT;
            } else {
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.leftMargin = 0;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    protected void initViews(View viewContainer) {
        mArrowUp = viewContainer.findViewById(R.id.pop_arrow_up);
        mContainer = viewContainer.findViewById(R.id.context_layout);
        btnView1 = (ButtonView) viewContainer.findViewById(R.id.pop_btn1);
        btnView2 = (ButtonView) viewContainer.findViewById(R.id.pop_btn2);
        mArrowDown = viewContainer.findViewById(R.id.pop_arrow_down);


    }

    /**
     * Returning false here, with no data or no block, tells the base class there is nothing to
     * bind.
     */
    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        if (data == null) return false;
        Block block = obtainBlock(data);
        if (block == null) return false;

        // A null list counts as size 0, so neither button is bound.
        int size = CollectionUtils.size(block.buttonItemList);

        if (size >= 1) {
            Button button = block.buttonItemList.get(0);

            // For these two holder types, the first button's item points at the holder's current
            // block model's block when one exists. Otherwise it points at this block.
            if ((viewHolder instanceof Block1Model.ViewHolder
                    || viewHolder instanceof Block326Model.ViewHolder)
                    && ((BlockModel.ViewHolder) viewHolder).getCurrentBlockModel() != null) {
                button.item = ((BlockModel.ViewHolder) viewHolder).getCurrentBlockModel().getBlock();
            } else {
                button.item = block;
            }
            button.parentNode = block;
            bindIconText(cardAdapter, viewHolder, data, block, button, btnView1);
            BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, button, btnView1, -1, -1, cardAdapter.getCardHelper(), false);
            bindEvent(btnView1, cardAdapter, viewHolder, block, button, data, null, true);
        }

        // The second view is hidden by default and shown only when there are exactly two buttons.
        // With three or more buttons, only the first is shown.
        btnView2.setVisibility(View.GONE);
        if (size == 2) {
            btnView2.setVisibility(View.VISIBLE);
            Button button2 = block.buttonItemList.get(1);
            button2.item = block;
            button2.parentNode = block;

            bindIconText(cardAdapter, viewHolder, data, block, button2, btnView2);
            BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, button2, btnView2, -1, -1, cardAdapter.getCardHelper(), false);
            bindEvent(btnView2, cardAdapter, viewHolder, block, button2, data, null, true);
        }
        return true;
    }


    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_26;
    }

    /**
     * Closing the PopupWindow leads to onDismiss, which handles the background reset and listener
     * notification.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (null != mPopWindow && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * PopupWindow's callback for every dismissal path, including outside touches, so the
     * background reset and the listener call run exactly once per close.
     */
    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground(((Activity) mContentView.getContext()), 1);
        }

        if (null != mDismissListener) {
            mDismissListener.onDismiss(this);
        }
    }
}
