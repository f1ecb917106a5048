package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The user's monthly tickets given to one comic (comicId) and where that puts the user among its
 * fans.
 */
public interface TicketApi {

    @GET("views/monthTicket/getUserComicMonthTicketRankDetail")
    Observable<ComicServerBean<UserTicketRankDetailInfo>> getUserComicMonthTicketRankDetail(@QueryMap Map<String, String> params);
}
