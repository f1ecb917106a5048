/*
 * Builds a popup menu with one MetaView row per qualifying button of the event's block, and shows
 * it against the screen's right edge beside an anchor. bindData groups the buttons by id into
 * block.buttonItemMap, creates the map only when the block has none, and then adds and binds a row
 * for each default button or each button without an is_default value. show() prefers a
 * ButtonView's visible first icon as anchor. pop() uses the anchor's parent to choose an upward or
 * downward opening with matching animations. The window's dismiss callback is forwarded to
 * mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class FeedSimplePopMenu extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Null when mContentView was null; pop() then returns false.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    /**
     * bindData adds the rows here; pop() also gives it 12dp padding and a shadow background.
     */
    protected ViewGroup mContainer;

    public FeedSimplePopMenu(Context mContext, ICardAdapter cardAdapter, AbsViewHolder cardHolder, EventData mEventData, boolean useAbsoluteLayout) {
        super(mContext, cardAdapter, cardHolder, mEventData, useAbsoluteLayout);
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected void initViews(View container) {
        if (container != null) {
            mContainer = (ViewGroup) container.findViewById(R.id.container);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        int size = CollectionUtils.size(block.buttonItemList);
        // A block with no buttons fails the bind.
        if (size == 0) {
            return false;
        }

        // The map is built only when the block has none, so later binds reuse the stored map.
        // LinkedHashMap keeps first-seen id order and skips empty ids; for example, ids [a, b, a]
        // give a→[a1, a2] and b→[b1], so rows are added in the order a1, a2, b1.
        if (block.buttonItemMap == null) {
            block.buttonItemMap = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                Button button = block.buttonItemList.get(i);
                if (TextUtils.isEmpty(button.id)) {
                    continue;
                }
                List<Button> buttonList = block.buttonItemMap.get(button.id);
                if (buttonList == null) {
                    buttonList = new ArrayList<>();
                    block.buttonItemMap.put(button.id, buttonList);
                }
                buttonList.add(button);
            }
        }

        // Fails when every button had an empty id, which leaves the map empty.
        if (CollectionUtils.isNullOrEmpty(block.buttonItemMap)) {
            return false;
        }

        for (String key : block.buttonItemMap.keySet()) {
            List<Button> buttonList = block.buttonItemMap.get(key);
            if (!CollectionUtils.valid(buttonList)) {
                continue;
            }
            for (Button button : buttonList) {
                // A button with a non-empty is_default that isDefault() rejects is skipped;
                // buttons with an empty is_default always get a row.
                if (!button.isDefault() && !TextUtils.isEmpty(button.is_default)) {
                    continue;
                }
                MetaView view = createMenuView(mContext);
                if (view != null) {
                    // The row is attached to mContainer before it is bound.
                    mContainer.addView(view);
                    bindMenuData(adapter, holder, data, block, button, view);
                }
            }
        }
        return true;
    }

    /**
     * Each row is 160x45dp, vertically centred, with 15dp left padding and 18dp text, clickable
     * with a selector background; subclasses may override this to change the look.
     */
    protected MetaView createMenuView(Context context) {
        MetaView menuView = new MetaView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 160), UIUtils.dip2px(context,45));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int padding = UIUtils.dip2px(context, 15);
        menuView.setGravity(Gravity.CENTER_VERTICAL);
        menuView.setPadding(padding, 0, 0, 0);
        menuView.getTextView().setTextColor(ColorUtil.parseColor("#0bbe06", Color.BLACK));
        menuView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        menuView.setLayoutParams(layoutParams);
        menuView.setClickable(true);
        menuView.setBackgroundResource(R.drawable.card_video_more_icon_selector);
        return menuView;
    }

    /**
     * Subclass hook; by default it binds the row through bindIconText.
     */
    protected void bindMenuData(ICardAdapter adapter, AbsViewHolder holder, EventData data, Block block, Button button, MetaView view) {
        bindIconText(adapter, holder, data, block, button, view);
    }

    @Override
    protected String getLayoutId() {
        return "card_pop_menu_simple";
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        mPopWindow.dismiss();
    }

    @Override
    public boolean show(View srcView) {
        if (srcView instanceof ButtonView) {
            ImageView imageView = ((ButtonView) srcView).getFirstIcon();
            if (imageView.getVisibility() == View.VISIBLE) {
                srcView = imageView;
            }
        }
        return pop(srcView);
    }

    protected boolean pop(View srcView) {
        if (mPopWindow == null || !canPop() || srcView == null) {
            return false;
        }
        int[] location = new int[2];
        // Position is taken from the anchor's parent, which is cast to ViewGroup and expected to
        // carry margin layout params.
        ViewGroup parentView = (ViewGroup) srcView.getParent();
        parentView.getLocationOnScreen(location);
        int[] srcLoc = ScreenUtils.getScreenSize(mContext);
        // A parent in the bottom half opens the menu upward; for example, on a 2000 px screen, y
        // 1100 gives up.
        boolean up = location[1] > srcLoc[1] / 2;
        int padding = UIUtils.dip2px(12);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
        mContainer.setPadding(padding, padding, padding, padding);
        mContainer.setBackgroundResource(R.drawable.popupwindow_video_shadow_around);
        mContentView.measure(0, 0);
        // Right-aligns the menu with the screen edge; for example, width 1080 and content 500 give
        // x 580.
        int x = srcLoc[0] - mContentView.getMeasuredWidth();
        // Downward y: parent top minus its top margin, plus 7dp.
        int y = location[1] - lp.topMargin + UIUtils.dip2px(7);
        // Upward y puts the menu's bottom 8dp above the parent's bottom; for example, 1100 + 300 −
        // 400 − 24 = 976.
        int upy = location[1] + parentView.getMeasuredHeight() - mContentView.getMeasuredHeight() - UIUtils.dip2px(8);
        if (up) {
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            mPopWindow.showAtLocation(srcView, Gravity.NO_GRAVITY, x, upy);
        } else {
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            mPopWindow.showAtLocation(srcView, Gravity.NO_GRAVITY, x, y);
        }
        mPopWindow.update();
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }
}
