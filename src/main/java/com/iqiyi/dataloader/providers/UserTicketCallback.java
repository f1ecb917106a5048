/*
 * Forwards the result of the user-ticket lookup to the delegate's TicketCallback, reading the
 * callback field when the result arrives and doing nothing if none is set.
 */
package com.iqiyi.dataloader.providers;

import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.beans.ticket.UserTicketFindInfo;

class UserTicketCallback extends ResultCallBack<UserTicketFindInfo> {
    final ComicProviderDelegate delegate;

    UserTicketCallback(ComicProviderDelegate delegate, String comic_id) {
        // The label passed by findUserTicket goes to the ResultCallBack constructor.
        super(comic_id);
        this.delegate = delegate;
    }

    @Override
    protected void onFail(String errMsg) {
        if (delegate.callback == null) {
            return;
        }
        delegate.callback.findTicketFail(errMsg);
    }

    @Override
    protected void onSuccess(UserTicketFindInfo userTicketFindInfo) {
        if (delegate.callback == null) {
            return;
        }
        delegate.callback.findTicketSuccess(userTicketFindInfo);
    }
}
