/*
 * Stages of a progress report: started, running and finished.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

public enum IPlayerViewControllerLister$ProgressType {

    ProgressTypeStart, //进度开始
    ProgressTypeProcess, //进度中
    ProgressTypeEnd  //进度结束

}
