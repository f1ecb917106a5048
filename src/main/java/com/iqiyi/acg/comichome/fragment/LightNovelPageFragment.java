/*
 * A home page fragment backed by a LightNovelPagePresenter; each getPresenter call creates a new
 * instance through createPresenter with the fragment's current context.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.comichome.presenter.LightNovelPagePresenter;
import com.iqiyi.acg.comichome.presenter.PagePresenter2;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

public class LightNovelPageFragment extends BaseHomePageFragment {
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    public PagePresenter2 createPresenter() {
        return new LightNovelPagePresenter(getContext());
    }
}
