/*
 * Retrofit service for a GET on feed/3.0/pictures, with every query parameter taken from the map,
 * returning a server wrapper around a list of feed content beans.
 */
package com.iqiyi.acg.comicphotobrowser;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiPhotoServer{

    @GET("feed/3.0/pictures")
    Call<ComicServerBean<List<FeedContentsBean>>> requestPhotos(@QueryMap Map<String, String> params);

}
