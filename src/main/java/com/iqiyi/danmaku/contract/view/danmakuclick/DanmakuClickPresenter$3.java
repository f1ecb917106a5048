/*
 * Logs how the diss request for DanmakuClickPresenter ended: success goes to the debug log and
 * both error paths go to the error log, and no presenter state is changed.
 */
package com.iqiyi.danmaku.contract.view.danmakuclick;

import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;

class DanmakuClickPresenter$3 extends BaseRequestCallback<Object> {

   final DanmakuClickPresenter presenter;


   DanmakuClickPresenter$3(DanmakuClickPresenter this$0) {
      this.presenter = this$0;
   }

   protected void onSuccess(String tag, Object data) {
      DanmakuLog.debug("[danmaku]", "doDissRequest:onSuccess -> code=%s;data=%s", new Object[]{tag, data});
   }

   protected void onError(String tag, String message) {
      DanmakuLog.error("[danmaku]", "doDissRequest:onError -> code=%s;errMsg=%s", new Object[]{tag, message});
   }

   /**
    * Unlike onError, this path gets a numeric code, formatted with %d, and any object rather than
    * a message string.
    */
   public void onFail(int code, Object message) {
      DanmakuLog.error("[danmaku]", "doDissRequest:onFail -> code=%d;obj=%s", new Object[]{Integer.valueOf(code), message});
   }
}
