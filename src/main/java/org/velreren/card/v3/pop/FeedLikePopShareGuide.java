/*
 * Shows a bubble beside a tapped view that invites the user to share, and records shows and closes
 * through BizConfig. The constructor wraps mContentView in a focusable, outside-touchable
 * PopupWindow, but only when that view exists. initViews finds the parts and bindData fills them
 * from the event's block. show() anchors to a ButtonView's visible first icon and pops only when
 * BizConfig allows it. pop() then picks an arrow direction from the anchor's screen half, places
 * the window, counts one show and schedules a 5000 ms auto-dismiss. A tap on cancel dismisses with
 * CLICK, which counts one close.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Iterator;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.biz.BizConfig;
import org.velreren.video.card.R;

/**
 * 点赞后弹出的气泡，引导去分享
 */
public class FeedLikePopShareGuide extends AbsCardPopWindow implements View.OnClickListener {

    /**
     * Button id that marks the cancel entry in block.buttonItemList; findButton splits the buttons
     * into cancel and non-cancel by comparing against it.
     */
    private static final String BUTTON_KEY_CANCEL = "cancel";
    /**
     * Stays null when mContentView was null after the base constructor; pop() and dismissPopWindow
     * both check for that.
     */
    private PopupWindow mPopWindow;
    private ButtonView mBtnDone;
    private ButtonView mBtnCancel;

    /**
     * Guide text bound from the block's first meta item; pop() also sets its top margin to 25dp or
     * 16dp, depending on the arrow direction.
     */
    private MetaView mDesc;
    /**
     * Holds the bubble background, which layoutArrow swaps between the up and down arrow
     * drawables.
     */
    private View mContainer;

    public FeedLikePopShareGuide(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // With a transparent window background, only the layout's own background, set later by
            // layoutArrow, is visible.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void initViews(View container) {
        // Only the cancel button gets a click listener here; mBtnDone is only given icon and text
        // in bindData.
        mBtnDone = (ButtonView) container.findViewById(R.id.btn_done);
        mBtnCancel = (ButtonView) container.findViewById(org.velreren.card.v3.R.id.btn_cancel);
        mDesc = (MetaView) container.findViewById(R.id.guide_text);
        mContainer = container.findViewById(R.id.container);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        // Without a block the bind fails; with a block it always succeeds, even when the meta
        // items or buttons are missing.
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        if (CollectionUtils.valid(block.metaItemList)) {
            bindIconText(adapter, holder, data, block, block.metaItemList.get(0), mDesc);
        }

        // The cancel button gets the block as item and parentNode, plus bindEvent, in addition to
        // the local onClick dismissal.
        Button cancelBtn = findButton(block, true);
        if (cancelBtn != null) {
            cancelBtn.item = block;
            cancelBtn.parentNode = block;
            bindEvent(mBtnCancel, adapter, holder, block, cancelBtn, data);
        }

        // The first non-cancel button fills the done button; for example, ids [cancel, share,
        // more] pick share.
        Button likeBtn = findButton(block, false);
        if (likeBtn != null) {
            likeBtn.item = block;
            likeBtn.parentNode = block;
            bindIconText(adapter, holder, data, block, likeBtn, mBtnDone);
        }
        return true;
    }

    /**
     * @param isNegtive 为 true 时查找取消按钮，否则查找第一个非取消按钮
     */
    private Button findButton(Block block, boolean isNegtive) {
        if (block == null) {
            return null;
        }
        // Null entries are skipped, and a null or empty list or no match returns null; for
        // example, with ids [share, cancel] the negative search returns cancel and the positive
        // search returns share.
        if (!CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            Iterator<Button> iterator = block.buttonItemList.iterator();
            while (iterator.hasNext()) {
                Button button = iterator.next();
                if (button == null) {
                    continue;
                }
                if (isNegtive) {
                    if (TextUtils.equals(button.id, BUTTON_KEY_CANCEL)) {
                        return button;
                    }
                    continue;
                }

                if (!TextUtils.equals(button.id, BUTTON_KEY_CANCEL)) {
                    return button;
                }
            }
        }
        return null;
    }

    @Override
    protected String getLayoutId() {
        return "card_pop_like_share_guide";
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // The isShowing check means the auto-dismiss timer, when it fires after an earlier close,
        // leaves the window alone.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }

        // Only a user click counts as a close; AUTO dismissals from the timer are not recorded.
        if (type == AbsCardWindow.DismissFromType.CLICK) {
            recordPopCount(true);
        }
    }

    private void recordPopCount(boolean isByClose) {
        BizConfig bizConfig = BizConfig.obtainInstance();
        if (bizConfig != null) {
            // true records a close and false records a show; both are skipped when BizConfig has
            // no instance.
            if (isByClose) {
                bizConfig.onCloseLikeGuide();
            } else {
                bizConfig.onPopLikeGuideShow();
            }
        }
    }

    @Override
    public boolean show(View srcView) {
        // When the ButtonView's first icon is visible, the bubble is placed relative to that icon
        // instead of the whole button.
        if (srcView instanceof ButtonView) {
            ImageView imageView = ((ButtonView) srcView).getFirstIcon();
            if (imageView.getVisibility() == View.VISIBLE) {
                srcView = imageView;
            }
        }
        BizConfig bizConfig = BizConfig.obtainInstance();
        // If BizConfig is missing or declines, nothing is shown and show returns false.
        if (bizConfig != null && bizConfig.shouldPopGuideOnLike()) {
            return pop(srcView);
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    protected boolean pop(View srcView) {
        // A window, an anchor, content and the base class's canPop permission are all required
        // before anything is measured or shown.
        if (mPopWindow == null || !canPop() || srcView == null || mContentView == null) {
            return false;
        }
        // A measure failure is reported, and it is rethrown only in debug builds; otherwise
        // execution continues to the second measure below.
        try {
            mContentView.measure(0, 0);
        } catch (Exception e) {
            CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        int[] location = new int[2];
        srcView.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        int[] screenSize = ScreenUtils.getScreenSize(srcView.getContext());
        boolean up;
        // Anchors in the top half get the up arrow; for example, with a 2000 px screen, y 600
        // gives up and y 1200 gives down.
        if (location[1] < screenSize[1] / 2) {
            up = true;
        } else {
            up = false;
        }
        layoutArrow(up);

        // Re-measured after layoutArrow, so the height reflects the background that was just set.
        mContentView.measure(0, 0);
        int height = mContentView.getMeasuredHeight();
        // Upward shift used in the down case: content height plus 20dp; for example, 150 px plus
        // 60 px at 3x density gives 210 px.
        int offsetYInt = height + UIUtils.dip2px(srcView.getContext(), 20);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDesc.getLayoutParams();
        if (up) {
            int width = UIUtils.dip2px(srcView.getContext(), 125);
            if (layoutParams != null) {
                layoutParams.topMargin = UIUtils.dip2px(srcView.getContext(), 25);
            }
            // On API 24 and 25 the screen coordinates are passed as offsets: x moves left by three
            // quarters of the content width (width 400 and x 900 give 600), and y moves down by
            // the anchor's height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                x = x - mContentView.getMeasuredWidth() / 4 * 3;
                y += srcView.getHeight();
                mPopWindow.showAsDropDown(srcView, x, y);
            } else {
                // On other versions the bubble drops below the anchor, shifted 125dp to the left.
                mPopWindow.showAsDropDown(srcView, -width, 0);
            }
        } else {
            int width = UIUtils.dip2px(srcView.getContext(), 125);
            if (layoutParams != null) {
                layoutParams.topMargin = UIUtils.dip2px(srcView.getContext(), 16);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // Same API 24–25 path for the down case, with y raised by the content's measured
                // height.
                x = x - mContentView.getMeasuredWidth() / 4 * 3;
                y -= mContentView.getMeasuredHeight();
                mPopWindow.showAsDropDown(srcView, x, y);
            } else {
                // Raises the bubble by offsetYInt so it sits above the anchor, again shifted 125dp
                // left.
                mPopWindow.showAsDropDown(srcView, -width, -offsetYInt);
            }
        }
        // Posted so that the show count runs on a later message, after showAsDropDown has
        // returned.
        srcView.post(new Runnable() {
            @Override
            public void run() {
                recordPopCount(false);
            }
        });
        // The AUTO type keeps this timed dismissal from being counted as a close.
        srcView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopWindow(AbsCardWindow.DismissFromType.AUTO);
            }
        }, 5000);
        return true;
    }

    /**
     * Only swaps the background drawable; the text margin for the arrow is set separately in
     * pop().
     */
    protected void layoutArrow(boolean up) {
        int bgResId;
        if (up) {
            bgResId = R.drawable.card_feed_share_guide_up_bg;
        } else {
            bgResId = R.drawable.card_feed_share_guide_down_bg;
        }
        mContainer.setBackgroundResource(bgResId);
    }

    @Override
    public void onClick(View v) {
        // Matched by view id; only mBtnCancel has this listener attached.
        if (v.getId() == mBtnCancel.getId()) {
            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
        }
    }
}
