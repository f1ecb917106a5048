/*
 * Home screen view contract whose single extra call switches to another tab by index.
 */
package com.iqiyi.acg.comichome.homeview;

import com.iqiyi.acg.comichome.presenter.HomeFragmentPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

public interface IHomeFragmentView extends IAcgView<HomeFragmentPresenter> {

    void changeTab(int whichFragment);
}
