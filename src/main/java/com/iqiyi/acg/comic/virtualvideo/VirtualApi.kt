package com.iqiyi.acg.comic.virtualvideo

import com.iqiyi.acg.comic.virtualvideo.bean.VirtualBackgroundBean
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualModelBean
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.StatusResult
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.UploadResult
import com.iqiyi.acg.comic.virtualvideo.yunbo.bean.YunboResult
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The virtual-video calls: the style page's backgrounds and models from the comic server (beside
 * its `feed/1.0/virtual/explainList`), and the render service's upload and status (YunboUtil).
 */
interface VirtualApi {

    @GET("feed/1.0/virtual/backgroundList")
    fun getBackgrounds(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<VirtualBackgroundBean>>>

    @GET("feed/1.0/virtual/modelList")
    fun getModels(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<VirtualModelBean>>>

    @POST("upload")
    fun uploadVideo(@Body body: RequestBody): Observable<YunboResult<UploadResult>>

    @POST("status")
    fun queryStatus(@Body body: RequestBody): Observable<YunboResult<StatusResult>>
}
