/*
 * Presenter with no behaviour beyond AcgBaseMvpPresenter, created by
 * VideoPickerActivity.getPresenter.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

class VideoPickerPresenter extends AcgBaseMvpPresenter {
}
