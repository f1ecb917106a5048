/*
 * Holds the page counter and the current subscription, which the presenter's observer updates and
 * disposes.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import io.reactivex.disposables.Disposable;

/**
 * Desc : 我的Feed
 */
public class PersonalCenterFeedPresenter extends AbsPCFragmentPresenter {
    int loadedPages = 0;
    Disposable disposable;

    protected PersonalCenterFeedPresenter() {
        super(null);
    }

}
