/*
 * Draws the top panel of the portrait full-screen player. It inflates its layout into the parent
 * on the first initComponentView, shows the video title, and reports clicks on the title area to
 * the component's click listener. The panel stays hidden in landscape, in clear-screen mode
 * (toggled through updateControl) and for vertical videos, and show checks all three before making
 * it visible. release detaches the inflated layout from its parent.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;

public class PortraitFullTopPanelView implements IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView<IPortraitComponentContract.IPortraitFullScreenPanelTopComponent>, View.OnClickListener {
    protected TextView mTitleTxt;
    protected Space mSpace;
    protected View mComponentLayout;
    private ViewGroup mParent;
    /**
     * Last orientation applied; repeated calls with the same value are ignored.
     */
    private boolean isLandscape = false;
    /**
     * Set and cleared only by updateControl; while it is true, show does nothing.
     */
    private boolean isClearScreen = false;

    private IPortraitComponentContract.IPortraitFullScreenPanelTopComponent mIPortraitPanelTopComponent;
    private View mViewFull;

    public PortraitFullTopPanelView(@NonNull ViewGroup parent) {
        mParent = parent;
    }

    private void initBaseComponent() {
        if (mParent == null) {
            return;
        }
        // Attaches to the parent, so the root is then looked up in the parent by id; if that
        // fails, the remaining fields stay null and every method checks for it.
        LayoutInflater.from(mParent.getContext()).inflate(R.layout.video_player_portrait_full_top_view, mParent, true);
        mComponentLayout = mParent.findViewById(R.id.layout_portrait_full_top);
        if (mComponentLayout == null) {
            return;
        }

        mTitleTxt = mComponentLayout.findViewById(R.id.tv_title_vertical_video_title);
        mSpace = (Space)mComponentLayout.findViewById(R.id.space_full_screen_vertical_video);
        mViewFull = mComponentLayout.findViewById(R.id.layout_full_screen_vertical_video_title);
        // onClick acts only on clicks on this title area.
        mViewFull.setOnClickListener(this);
        resetSpaceHeight();
    }

    // 是否是竖屏视频
    private boolean isVideoVertical() {
        return mIPortraitPanelTopComponent != null && mIPortraitPanelTopComponent.isVideoVertical();
    }

    // Space height follows a 16:9 area at full screen width
    private void resetSpaceHeight() {
        if (mSpace == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSpace.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // For a 1080-pixel-wide screen, 1080 × 9 / 16 = 607.5, which the cast truncates to 607.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 9.0f / 16.0f);
        mSpace.setLayoutParams(layoutParams);
    }

    @Override
    public void hide() {
        if (mComponentLayout == null) {
            return;
        }
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public void initComponentView(long config) {
        // Inflates only once; the config value is not used here, and later calls do nothing while
        // the layout exists.
        if (mComponentLayout == null && mParent != null) {
            initBaseComponent();
            reLayoutComponent();
        }
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout != null && mComponentLayout.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onClick(View v) {
        if (v == mViewFull) {
            if (mIPortraitPanelTopComponent != null && mIPortraitPanelTopComponent.getPlayerComponentClickListener() != null) {
                // Reports the title-area click with a spec built from two fixed constants and no
                // payload.
                long returnSpec = ComponentSpec.makeComponentSpec(4611686018427387904L, 33554432L);
                mIPortraitPanelTopComponent.getPlayerComponentClickListener().onPlayerComponentClicked(returnSpec, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        // The initial value is false, so a first call with portrait does nothing and does not show
        // the panel.
        if (this.isLandscape == isLandscape) {
            return;
        }
        this.isLandscape = isLandscape;
        if (isLandscape) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void release() {
        if (mComponentLayout == null) {
            return;
        }

        // Only detaches the layout; mComponentLayout still refers to it, so a later
        // initComponentView will not inflate again.
        ViewGroup parent = (ViewGroup) mComponentLayout.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(mComponentLayout);
    }

    protected void setTitle(String title) {
        if (mTitleTxt == null) {
            return;
        }

        // A null or empty title hides the text view and skips the relayout.
        if (TextUtils.isEmpty(title)) {
            this.mTitleTxt.setVisibility(View.GONE);
            return;
        }
        this.mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setText(title);
        reLayoutComponent();
    }

    @Override
    public void show() {
        if (mComponentLayout == null) {
            return;
        }
        if (isLandscape) {
            return;
        }
        if (isClearScreen) {
            return;
        }

        // A vertical video keeps the panel hidden even when show is requested; otherwise the title
        // is refreshed from the component each time.
        if (isVideoVertical()) {
            hide();
        } else {
            mComponentLayout.setVisibility(View.VISIBLE);
            if (mIPortraitPanelTopComponent != null) {
                setTitle(mIPortraitPanelTopComponent.getTitle());
            }
        }
    }

    @Override
    public void modifyConfig(long spec) {

    }

    @Override
    public void updateControl(long control, Object value) {
        // 256 enters clear-screen mode and hides the panel. 512 leaves it and tries show, which
        // still respects landscape and vertical videos. Any other control is ignored.
        if (control == 256L) {
            isClearScreen = true;
            hide();
        } else if (control == 512L) {
            isClearScreen = false;
            show();
        }
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitFullScreenPanelTopComponent component) {
        mIPortraitPanelTopComponent = component;
    }

    /**
     * Hook called after inflation and after each non-empty title change; it does nothing here, and
     * subclasses can override it.
     */
    protected void reLayoutComponent() {

    }
}
