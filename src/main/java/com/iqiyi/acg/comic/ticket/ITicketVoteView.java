/*
 * Callbacks for a ticket vote: success gets the vote count and result info, failure a message.
 */
package com.iqiyi.acg.comic.ticket;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

public interface ITicketVoteView extends IAcgView<TicketVotePresenter> {
    void voteTicketSuccess(int voteCount, VoteSuccessInfo voteTicketInfo);

    void voteTicketFail(String message);
}
