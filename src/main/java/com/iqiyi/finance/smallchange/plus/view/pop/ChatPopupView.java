/*
 * Shows a text bubble in a PopupWindow placed next to a caller-supplied parent view, with an arrow
 * pointing toward that view. Every constructor runs initView, which inflates the bubble layout and
 * configures the popup. Callers then set the parent view, text and left flag before calling show.
 * show measures the bubble, decides whether it fits above the parent, places the popup and picks
 * the matching arrow, while dismissPopup and the dismiss listener act on that same popup instance.
 */
package com.iqiyi.finance.smallchange.plus.view.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;

public class ChatPopupView extends LinearLayout {

    private ImageView arrowUpImage;

    private ImageView arrowDownImage;

    private TextView contentTextView;

    private String content;

    private boolean left;

    private View parentView;

    private View chatRootView;

    private PopupWindow mPopupWindow;

    public ChatPopupView(Context context) {
        super(context);
        initView();
    }

    public ChatPopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation and popup creation happen only while the fields are still null, so a repeat call
     * reuses them and only re-finds the child views and reapplies the popup settings.
     */
    public void initView() {

        if (chatRootView == null) {
            chatRootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.f_plus_popupwindow_chat, null, false);
        }


        arrowUpImage = (ImageView) chatRootView.findViewById(R.id.iv_arrow_up);
        arrowDownImage = (ImageView) chatRootView.findViewById(R.id.iv_arrow_down);
        contentTextView = (TextView) chatRootView.findViewById(R.id.content_tv);

        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(chatRootView.getRootView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mPopupWindow.setContentView(chatRootView.getRootView());

        // A transparent background together with outside-touchable lets taps outside the bubble
        // close the popup, and focusable also sends the back key to it.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * 展示弹窗
     */
    public void show() {
        contentTextView.setText(content);
        // Measuring with UNSPECIFIED specs lets the bubble report its natural size before it is
        // placed.
        chatRootView.getRootView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        chatRootView.getRootView().getMeasuredWidth();
        Rect parentVisibleRect = new Rect();
        parentView.getLocalVisibleRect(parentVisibleRect);
        int[] locations = new int[2];
        parentView.getLocationInWindow(locations);
        int minDistance = DimensionUtils.dpToPx(getContext(), 50.0f);
        int topSpace = DimensionUtils.dpToPx(getContext(), 50.0f);
        int elementMinDistance = DimensionUtils.dpToPx(getContext(), 17.0f);
        // With 50dp at 100px, a parent at window y=300 gives 300-100=200 > 100, so the bubble goes
        // above at y=300-100-35=165. At y=150 the test fails and it goes below, at 150 plus the
        // visible height plus 8.
        boolean isDown = locations[1] - minDistance > topSpace;//是否能顶部向下显示
        locations[1] = isDown ? locations[1] - topSpace - 35 :
                locations[1] + parentVisibleRect.height() + 8;
        // Half the visible rect's right edge, minus 17dp, measured from the popup's left edge. At
        // 2x density with right=200: 100-34=66.
        int arrowOffset = parentVisibleRect.right / 2 - elementMinDistance;

        int left = locations[0];
        // When the left flag is set, x becomes half the parent's visible width instead of the
        // parent's x position in the window.
        if (this.left) {
            left = parentVisibleRect.width() / 2;
        }

        DimensionUtils.getScreenWidth(getContext());
        mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, left, locations[1]);
        // A bubble placed above the parent points down at it, and one placed below points up.
        if (isDown) {
            showArrowDown(arrowOffset);
        } else {
            showArrowUp(arrowOffset);
        }
    }

    /**
     * 设置Popwindow显示内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Shifts the arrow sideways by offset and leaves only one of the two arrows visible;
     * showArrowUp mirrors this.
     */
    private void showArrowDown(int offset) {
        arrowDownImage.setTranslationX(offset);
        arrowUpImage.setVisibility(View.GONE);
        arrowDownImage.setVisibility(View.VISIBLE);
    }

    private void showArrowUp(int offset) {
        arrowUpImage.setTranslationX(offset);
        arrowUpImage.setVisibility(View.VISIBLE);
        arrowDownImage.setVisibility(View.GONE);
    }

    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /********************************************Getter&Setter********************************************/
    public View getPopupwindowChatBinding() {
        return chatRootView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getParentView() {
        return parentView;
    }

    /**
     * Must be set before show, which reads this view's window location and visible rect.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * The listener goes on the same popup that dismissPopup and outside taps close.
     */
    public void setOnPopDismissListener(PopupWindow.OnDismissListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

}
