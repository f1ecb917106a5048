package com.velreren.mixui.splitscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.screen.utils.ScreenSizeUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.AspectRatioListener;

/**
 * Hosts one child fragment in a centred container whose width comes from fixedWidth or from the
 * screen's aspect ratio.
 */
public class MixCenterScreenFragment extends Fragment implements AspectRatioListener {

    private FragmentActivity fragmentActivity;
    private View contentView;
    private RelativeLayout containerLayout;
    private Fragment childFragment;
    private boolean showBackground;
    private @ColorRes int backgroundColorRes;

    /**
     * A positive value pins the container width. At -1, or any value up to 0, the width is derived
     * from the screen.
     */
    private int  fixedWidth = -1;

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        if(fixedWidth > 0) {
            ScreenSizeUtils.setViewWidth(containerLayout, fixedWidth);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)containerLayout.getLayoutParams();
            layoutParams.width = fixedWidth;
            containerLayout.requestLayout();
        } else if(aspectRatio > 1) {
            int width = Math.min(ScreenSizeUtils.getScreenWidth(getContext()), ScreenSizeUtils.getScreenHeight(getContext()));
            ScreenSizeUtils.setViewWidth(containerLayout, width);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)containerLayout.getLayoutParams();
            layoutParams.width = width;
            containerLayout.requestLayout();
        } else {
            // Portrait or square: the container spans the full screen width.
            int width = ScreenSizeUtils.getScreenWidth(getContext());
            ScreenSizeUtils.setViewWidth(containerLayout, width);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)containerLayout.getLayoutParams();
            layoutParams.width = width;
            containerLayout.requestLayout();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context makes this cast throw.
        fragmentActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused on later calls, so the child transaction and
        // background setup run only on first creation.
        if(contentView == null) {
            final View centerFragment = inflater.inflate(R.layout.layout_center_fragment, null);
            contentView = centerFragment;
            containerLayout = contentView.findViewById(R.id.center_container);
            if(showBackground) {
                centerFragment.findViewById(R.id.bg).setVisibility(View.VISIBLE);
            }
            if(childFragment != null) {
                final FragmentManager fragmentManager = getChildFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(containerLayout.getId(), childFragment);
                // Allowing state loss lets this commit after state is saved, at the cost of the
                // transaction not being restored.
                ft.commitAllowingStateLoss();
            }
            // 0 means no colour resource was set.
            if(backgroundColorRes != 0) {
                contentView.setBackgroundColor(fragmentActivity.getResources().getColor(backgroundColorRes));
            }
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(fixedWidth > 0) {
            ScreenSizeUtils.setViewWidth(containerLayout, fixedWidth);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)containerLayout.getLayoutParams();
            layoutParams.width = fixedWidth;
            containerLayout.requestLayout();
        } else {
            // The ratio is a float width/height, so 1080x2400 gives 0.45 and takes the full-width
            // branch. This runs on every start, so sizing is reapplied.
            onAspectRatioChanged(1.0f*ScreenSizeUtils.getScreenWidth(fragmentActivity) / ScreenSizeUtils.getScreenHeight(fragmentActivity));
        }
    }
}
