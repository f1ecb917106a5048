/*
 * Forwards the result of a monthly-ticket vote to the delegate's TicketCallback, adding the ticket
 * count captured when the vote was sent; if no callback is set when the result arrives, it is
 * dropped.
 */
package com.iqiyi.dataloader.providers;

import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

class VoteTicketCallback extends ResultCallBack<VoteSuccessInfo> {
    final ComicProviderDelegate delegate;
    /**
     * Kept from voteTicket, so the success callback reports the count that was requested rather
     * than one read from the response.
     */
    final int ticketCount;

    VoteTicketCallback(ComicProviderDelegate delegate, String comic_id, int ticketCount) {
        super(comic_id);
        this.delegate = delegate;
        this.ticketCount = ticketCount;
    }

    @Override
    protected void onFail(String errMsg) {
        if (delegate.callback == null) {
            return;
        }
        delegate.callback.voteTicketFail(errMsg);
    }

    @Override
    protected void onSuccess(VoteSuccessInfo voteSucInfo) {
        if (delegate.callback == null) {
            return;
        }
        delegate.callback.voteTicketSuccess(voteSucInfo, ticketCount);
    }
}
