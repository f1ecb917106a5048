package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.ad.NewUserAdConfigBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * How ads are shown to new users.
 */
public interface AdApi {

    @GET("views/1.0/ad/newUserConfig")
    Observable<ComicServerBean<NewUserAdConfigBean>> getNewUserAdConfig(@QueryMap Map<String, String> params);
}
