/*
 * Builds the share side panel view and links it to this presenter. The panel is closed with
 * animation through the base class's manager, and nothing happens while no manager is set.
 */
package com.iqiyi.acg.videoview.panelservice.share;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.AbsRightPanelCommonPresenter;

public class RightPanelSharePresenter extends AbsRightPanelCommonPresenter<RightPanelShareContract>
        implements RightPanelShareContract {

    public RightPanelSharePresenter(Activity activity, ViewGroup parent) {
        super(activity);
        mView = new RightPanelShareView(activity, parent);
        mView.setPresenter(this);
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }
}
