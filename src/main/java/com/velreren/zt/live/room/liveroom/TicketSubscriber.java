/*
 * Adapts a ticket request to a LiveTicketCallback. A received ticket is passed straight through,
 * and any API error is reported as a null ticket, so callers must treat null as failure.
 */
package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.bean.liveroom.LiveTicket;

final class TicketSubscriber extends APISubscriber<LiveTicket> {

    final LiveRoomDataManager.LiveTicketCallback listener;

    TicketSubscriber(LiveRoomDataManager.LiveTicketCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAPIError(APIException e) {
        listener.onLiveTicket(null);
    }

    @Override
    public void onNext(LiveTicket obj) {
        listener.onLiveTicket(obj);
    }
}
