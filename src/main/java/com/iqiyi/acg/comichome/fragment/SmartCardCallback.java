/*
 * Callback for smart-card results: update from a result alone, refresh together with the page's
 * card bean, and turn load-more on or off.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public interface SmartCardCallback {
    void updataSmart(SmartCardResult smartCardResult);
    void refreshSmart(CHCardBean chCardBean, SmartCardResult smartCardResult);
    void setEnableLoadMore(boolean enable);
}
