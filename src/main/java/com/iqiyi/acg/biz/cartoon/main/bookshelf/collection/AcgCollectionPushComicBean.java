/*
 * Comic counterpart of the animation push entry: comicId and comicTitle stand where the animation
 * keys stand. All nine fields carry @Expose, so an expose-only Gson still writes them all. Each
 * @SerializedName pins the JSON key to the field's current name, so a Java rename cannot change
 * the output.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.collection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPushComicBean extends AcgSerializeBean {
    @Expose
    @SerializedName("comicId")
    public String comicId;
    @Expose
    @SerializedName("comicTitle")
    public String comicTitle;//书名
    @Expose
    @SerializedName("totalCount")
    public String totalCount;//总章节数
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
    @Expose
    @SerializedName("isFinished")
    public String isFinished;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("latestEpisodeId")
    public String latestEpisodeId;//最新的一集id
    @Expose
    @SerializedName("currentEpisodeTitle")
    public String currentEpisodeTitle;//观看的这本书名之前观看话数
    @Expose
    @SerializedName("collectTime")
    public String collectTime;
}
