/*
 * View contract for the capture screen, typed to its presenter.
 */
package com.iqiyi.acg.comic.scapture;

import com.iqiyi.acg.runtime.base.IAcgView;

interface AcgCReaderCaptureView extends IAcgView<AcgCReaderCapturePresenter> {

}
