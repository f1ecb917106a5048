/*
 * Gson-mapped resource record holding an id, a resource string, a URL, an MD5 value, a
 * HighLevelModel list, a material version and enableSplitSo. Every field is nullable, so each one
 * needs a null check before use.
 */
package com.iqiyi.muses.corefile.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ResourceEntity {

    @Nullable
    @SerializedName("id")
    public Long id;

    @Nullable
    @SerializedName("resource")
    public String resource;

    @Nullable
    @SerializedName("url")
    public String url;

    @Nullable
    @SerializedName("md5")
    public String md5;

    @Nullable
    @SerializedName("model_list")
    public List<HighLevelModel> modelList;

    @Nullable
    @SerializedName("material_version")
    public String materialVersion;


    @SerializedName("enable_split_so")
    @Nullable
    public Integer enableSplitSo;
}
