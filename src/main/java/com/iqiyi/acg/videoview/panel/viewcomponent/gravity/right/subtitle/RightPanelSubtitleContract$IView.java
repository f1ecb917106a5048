/*
 * Binds the common right-panel view contract to the subtitle presenter type and adds nothing else.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelSubtitleContract$IView extends IRightPanelCommonView<ISubtitlePresenter> {
}
