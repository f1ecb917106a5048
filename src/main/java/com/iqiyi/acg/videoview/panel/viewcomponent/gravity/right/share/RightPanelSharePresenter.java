/*
 * Presenter for the share panel: it builds its own view on the given container, links that view
 * back to itself, and closes the panel through the manager held by the base class.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.share;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;

public class RightPanelSharePresenter extends AbsRightPanelCommonPresenter<IRightPanelSharePresenter> implements IRightPanelSharePresenter {


    public RightPanelSharePresenter(Context context, ViewGroup container) {
        super(context);

        mView = new RightPanelShareView(context, container);
        mView.setPresenter(this);
    }

    @Override
    public void hidePanelWithAnim() {
        // mManager comes from the base class and may not be set yet; until it is, closing is
        // skipped silently.
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }
}
