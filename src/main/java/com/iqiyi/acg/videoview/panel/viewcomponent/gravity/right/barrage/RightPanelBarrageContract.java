/*
 * Names the barrage panel's view type: a common right-panel view driven by a BarragePresenter.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelBarrageContract {
    interface IView extends IRightPanelCommonView<BarragePresenter> {
    }
}
