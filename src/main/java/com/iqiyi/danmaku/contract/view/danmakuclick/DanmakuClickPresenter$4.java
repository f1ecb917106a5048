/*
 * Logs how a request made for DanmakuClickPresenter ended, with messages that name no request, and
 * changes no presenter state.
 */
package com.iqiyi.danmaku.contract.view.danmakuclick;

import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;

class DanmakuClickPresenter$4 extends BaseRequestCallback<Object> {

   final DanmakuClickPresenter presenter;


   DanmakuClickPresenter$4(DanmakuClickPresenter this$0) {
      this.presenter = this$0;
   }

   protected void onSuccess(String tag, Object data) {
      DanmakuLog.debug("[danmaku]", "onSuccess -> code=%s;data=%s", new Object[]{tag, data});
   }

   protected void onError(String tag, String message) {
      DanmakuLog.error("[danmaku]", "onError -> code=%s;errMsg=%s", new Object[]{tag, message});
   }

   public void onFail(int code, Object message) {
      // The int code is boxed so it fits the Object varargs array and matches the %d placeholder.
      DanmakuLog.error("[danmaku]", "onFail -> code=%d;obj=%s", new Object[]{Integer.valueOf(code), message});
   }
}
