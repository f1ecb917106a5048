/*
 * A single-constant enum that acts as a do-nothing placeholder for both portrait and landscape
 * panel component views: every interface method is empty and isShowing reports false. The two
 * isDefault overloads check whether a component is that placeholder. Only the landscape overload
 * also treats null as the placeholder; the portrait overload returns false for null.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;

public enum BaseComponentHelper implements
        IPortraitComponentContract.IPortraitPanelComponentView,
        ILandscapeComponentContract.ILandscapePanelComponentView {

    DEFAULT_COMPONENT;

    public static boolean isDefault(IPortraitComponentContract.IPortraitPanelComponentView component) {
        return component == DEFAULT_COMPONENT;
    }

    public static boolean isDefault(ILandscapeComponentContract.ILandscapePanelComponentView component) {
        return component == null || component == DEFAULT_COMPONENT;
    }

    @Override
    public void setPanelComponent(@NonNull IViewComponentContract$IPanelComponent component) {

    }

    @Override
    public void initComponentView(long bagType) {

    }

    @Override
    public void modifyConfig(long bagChannel) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        // The placeholder never displays anything, so callers that ask whether it is showing
        // always get false.
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {

    }
}
