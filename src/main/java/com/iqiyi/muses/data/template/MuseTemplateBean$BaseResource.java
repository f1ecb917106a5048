package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every template resource; type and id are JSON keys shared by all subclasses.
 */
public abstract class MuseTemplateBean$BaseResource implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public String id;

    abstract public int getResourceType();
}
