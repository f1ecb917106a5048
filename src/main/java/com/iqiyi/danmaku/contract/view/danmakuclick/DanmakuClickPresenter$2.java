/*
 * Handles the reply to the praise request for DanmakuClickPresenter. On success it copies the
 * reply content from the returned event into the presenter's shared praiseContent field. On error
 * or failure it only writes a log line.
 */
package com.iqiyi.danmaku.contract.view.danmakuclick;

import com.iqiyi.danmaku.contract.model.bean.DanmakuOpEvent;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;

class DanmakuClickPresenter$2 extends BaseRequestCallback<DanmakuOpEvent> {

   final DanmakuClickPresenter presenter;


   DanmakuClickPresenter$2(DanmakuClickPresenter this$0) {
      this.presenter = this$0;
   }

   protected void onSuccess(String tag, DanmakuOpEvent data) {
      DanmakuLog.debug("[danmaku]", "doPraiseRequest:onSuccess -> code=%s;data=%s", tag, data);
      // Each link of the chain is checked, so a null event, reply or content leaves the
      // praiseContent value that was stored before unchanged.
      if(data != null && data.getBulletReply() != null && data.getBulletReply().getContent() != null) {
         this.presenter.praiseContent = data.getBulletReply().getContent();
      }

   }

   protected void onError(String tag, String message) {
      DanmakuLog.error("[danmaku]", "doPraiseRequest:onError -> code=%s;errMsg=%s", new Object[]{tag, message});
   }

   public void onFail(int code, Object message) {
      DanmakuLog.error("[danmaku]", "doPraiseRequest:onFail -> code=%d;obj=%s", new Object[]{Integer.valueOf(code), message});
   }
}
