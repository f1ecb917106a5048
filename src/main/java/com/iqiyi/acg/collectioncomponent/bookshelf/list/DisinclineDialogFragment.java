/*
 * Shows a small "no interest" popup next to an anchor view and reports a tap on its single button.
 * Callers create it with newInstance, set the listener and anchor through the setters, and then
 * show it. Each time the dialog starts, onStart positions the window, using the anchor's center to
 * pick one of four placements, each with its own background and window animation. A tap calls the
 * listener, if there is one, and dismisses the dialog with state loss allowed.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.collection.R;

public class DisinclineDialogFragment extends DialogFragment implements View.OnClickListener {
    public interface OnNotInterestedListener {
        void onNotInterested();
    }

    private OnNotInterestedListener listener;

    private View anchorView;

    /**
     * Needs both the dialog and its content view to exist, which is true by onStart. Without an
     * anchor the center is (0, 0), which falls into the upper-left case.
     */
    private void updateWindowPosition() {
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        int dialogWidth = DisplayUtils.dpToPxSafe(getContext(), 108.0F);
        int dialogHeight = DisplayUtils.dpToPxSafe(getContext(), 50.0F);

        int dialogDirection = 0;
        int xOffset = 0;
        int yOffset = 0;

        int centerX = 0;
        int centerY = 0;
        int anchorHeight = 0;
        if (anchorView != null) {
            int[] position = computeAnchorCenter(anchorView);
            centerX = position[0];
            centerY = position[1];
            anchorHeight = anchorView.getHeight();
        }

        // START|TOP gravity makes x and y offsets from the window's top-left corner, matching the
        // anchor coordinates.
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.gravity = Gravity.START | Gravity.TOP;

        // In the upper half the popup opens below the anchor, 5dp past its bottom edge; in the
        // lower half it opens above it, offset by its own height plus 5dp. In the right half the
        // popup's right edge lines up with the anchor center, and in the left half the popup is
        // centered on it. Example: screen 1080x1920, center (900, 400), dialog width 324px gives
        // direction 1 and x = 900 - 324 = 576.
        if (centerY < screenHeight / 2) {
            if (centerX > screenWidth / 2) {
                dialogDirection = 1;
                xOffset = centerX - dialogWidth;
                yOffset = centerY + anchorHeight / 2 + DisplayUtils.dpToPxSafe(getContext(), 5.0F);
            } else {
                dialogDirection = 0;
                xOffset = centerX - dialogWidth / 2;
                yOffset = centerY + anchorHeight / 2 + DisplayUtils.dpToPxSafe(getContext(), 5.0F);
            }
        } else {
            if (centerX > screenWidth / 2) {
                dialogDirection = 3;
                xOffset = centerX - dialogWidth;
                yOffset = centerY - anchorHeight / 2 - dialogHeight - DisplayUtils.dpToPxSafe(getContext(), 5.0F);
            } else {
                dialogDirection = 2;
                xOffset = centerX - dialogWidth / 2;
                yOffset = centerY - anchorHeight / 2 - dialogHeight - DisplayUtils.dpToPxSafe(getContext(), 5.0F);
            }
        }

        // Each of the four directions picks the background drawable and window animation paired
        // with that placement.
        switch (dialogDirection) {
            case 1:
                getView().setBackgroundResource(R.drawable.recommend_disincline_bg_right_up);
                dialogWindow.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
                break;
            case 0:
                getView().setBackgroundResource(R.drawable.recommend_disincline_bg_up);
                dialogWindow.setWindowAnimations(R.style.HomeRecommendAnimationUp);
                break;
            case 2:
                getView().setBackgroundResource(R.drawable.recommend_disincline_bg_down);
                dialogWindow.setWindowAnimations(R.style.HomeRecommendAnimationDown);
                break;
            case 3:
                getView().setBackgroundResource(R.drawable.recommend_disincline_bg_right_down);
                dialogWindow.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
                break;
        }

        windowParams.x = xOffset;
        windowParams.y = yOffset;
        dialogWindow.setAttributes(windowParams);
        dialogWindow.setLayout(dialogWidth, dialogHeight);
    }

    public static DisinclineDialogFragment newInstance() {
        Bundle args = new Bundle();
        DisinclineDialogFragment fragment = new DisinclineDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the anchor's center in window coordinates, minus the status bar height. That height
     * is looked up by its framework dimen name and stays 0 if the name is absent. Example: top at
     * y 900, height 40 and status bar 60 give y = 900 - 60 + 20 = 860.
     */
    private int[] computeAnchorCenter(View anchorView) {
        int[] position = new int[2];
        anchorView.getLocationInWindow(position);
        position[0] += anchorView.getWidth() / 2;
        int statusBarHeight = 0;
        int resourceId = anchorView.getContext()
                .getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = anchorView.getContext()
                    .getResources()
                    .getDimensionPixelSize(resourceId);
        }

        position[1] = position[1] - statusBarHeight + anchorView.getHeight() / 2;

        return position;
    }

    /**
     * 设置点击"不感兴趣"的回调事件监听
     */
    public void setListener(OnNotInterestedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置作为不感兴趣弹出框锚点的view
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    /**
     * Dismissing with state loss allowed means a tap that arrives after the state is saved does
     * not throw.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onNotInterested();
        }

        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.disincline_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collection_disincline_item_dialog, container, false);
    }

    /**
     * Positioning runs here, after the view has been created and the dialog window exists, and it
     * runs again each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        updateWindowPosition();
    }

    /**
     * Only the no-interest text view is wired to onClick; taps elsewhere in the popup are not
     * handled here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_no_interest).setOnClickListener(this);
    }
}
