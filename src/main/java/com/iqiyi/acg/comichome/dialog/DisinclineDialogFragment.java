/*
 * Shows a small fixed-size popup with a single no-interest label, placed next to an anchor point
 * passed in the arguments. newInstance packs the anchor coordinates, business type and resource id
 * into the arguments, and onViewCreated reads the type and id back. The inherited onStart then
 * calls the overridden updateWindowLayout, which sizes and places the window. A click on the label
 * reports feedback through the inherited presenter unless feedback is disabled, notifies the
 * callback, shows a toast and dismisses.
 */
package com.iqiyi.acg.comichome.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class DisinclineDialogFragment extends RecommendDialogFragment implements View.OnClickListener{
    /**
     * When true, onClick skips the presenter report but still notifies the callback, shows the
     * toast and dismisses.
     */
    protected boolean feedbackDisabled = false;

    /**
     * anchorLocation must hold at least two entries, x then y, as returned by
     * getRightAnchorLocation or getCenterAnchorLocation. The listener is kept in a field, not in
     * the arguments bundle.
     */
    public static DisinclineDialogFragment newInstance(String resourceId, String type_business, int[] anchorLocation, FeedbackListener feedbackListener){
        Bundle bundle = new Bundle();
        bundle.putInt("anchor_horizontal", anchorLocation[0]);
        bundle.putInt("anchor_vertical", anchorLocation[1]);
        bundle.putString("type_business", type_business);
        bundle.putString("resource_id", resourceId);
        DisinclineDialogFragment fragment = new DisinclineDialogFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(feedbackListener);
        return fragment;
    }

    @Override
    protected void updateWindowLayout() {
        Window window = getDialog().getWindow();
        if(window == null)
            return;

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screemHeight = DisplayUtils.getScreenHeight(getContext());
        // Fixed popup size of 108 by 50 dp, written to the inherited fields; the placement below
        // uses both.
        width = DisplayUtils.dpToPxSafe(getContext(), 108);
        height = DisplayUtils.dpToPxSafe(getContext(), 50);
        int x = 0, y = 0;
        // Without arguments the anchor falls back to 0,0, which lands in the upper-left case.
        if(getArguments() != null){
            x = getArguments().getInt("anchor_horizontal");
            y = getArguments().getInt("anchor_vertical");
        }

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.START|Gravity.TOP;
        // The anchor's quadrant picks the arrow background, the animation and the offset. Anchors
        // in the right half align the popup's right edge with x, and others centre the popup on x.
        // For example, at a density of 3 the width is 324 px, so x = 900 on a 1080 px wide screen
        // gives windowParams.x = 576.
        if(y < screemHeight/2){
            if(x > screenWidth/2){
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_right_up);
                windowParams.x = x - width;
                // In the upper half the popup opens below the anchor, shifted down by the
                // more-icon height.
                windowParams.y = (int)(y + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_up);
                windowParams.x = x - width / 2;
                windowParams.y = (int)(y + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationUp);
            }
        } else {
            if(x > screenWidth/2){
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_right_down);
                windowParams.x = x - width;
                // In the lower half the popup's bottom edge sits at the anchor's y, so it opens
                // above it.
                windowParams.y = y - height;
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            } else {
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_down);
                windowParams.x = x - width / 2;
                windowParams.y = y - height;
                window.setWindowAnimations(R.style.HomeRecommendAnimationDown);
            }
        }
        window.setAttributes(windowParams);
        // The size is applied after the position. Unlike the parent, this class sets no
        // transparent window background.
        window.setLayout(width,height);
    }

    public void setFeedbackDisabled(boolean feedbackDisabled) {
        this.feedbackDisabled = feedbackDisabled;
    }

    @Override
    public void onClick(View v) {
        if(presenter != null && !feedbackDisabled) {
            // Sends feedback type "1" with an empty tag string. The parent's onItemClick sends the
            // position plus one and the tag list.
            presenter.feedbackInfo(resourceId, "1", businessType, "");
        }
        if(callback != null){
            // Reports a dislike with an empty type and null text, whereas the parent passes the
            // chosen label.
            callback.onFeedback(true, "", null);
        }
        ToastHelper.showToastRes(getContext(), R.string.disincline_succ);
        // Dismissing with state loss allowed means a click after the state is saved does not
        // throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.disincline_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout replaces the parent's grid layout. Because onViewCreated is overridden
        // without super, the parent's grid and adapter are never set here.
        View contentView = inflater.inflate(R.layout.home_disincline_item_dialog, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // rootView is the whole inflated view. updateWindowLayout sets its background, so it must
        // be assigned before onStart.
        rootView = view;
        ((TextView)view.findViewById(R.id.tv_no_interest)).setOnClickListener(this);
        // The type and id are read here because this class's onCreateView does not read the
        // arguments.
        if(getArguments() != null){
            businessType = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
        }
    }
}
