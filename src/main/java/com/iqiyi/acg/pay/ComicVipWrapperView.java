/*
 * Callbacks through which the presenter reports a login check to its page.
 */
package com.iqiyi.acg.pay;

import com.iqiyi.acg.runtime.base.IAcgView;

public interface ComicVipWrapperView extends IAcgView<ComicVipWrapperPresenter> {

    void onLoginStatusChangeFailed();

    void onLoginStatusChanged(Boolean success);
}
