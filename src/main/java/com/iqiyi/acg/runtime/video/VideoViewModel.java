/*
 * View model carrying a single public flag that starts out false.
 */
package com.iqiyi.acg.runtime.video;

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;

public class VideoViewModel extends BaseViewModel {
    public boolean enabled = false;
}
