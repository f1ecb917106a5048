package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class MuseTemplateBean$Canvases extends MuseTemplateBean$BaseResource {

    @SerializedName("blur")
    public float blur;
    @SerializedName("path")
    public String path;
    @SerializedName("color")
    public String color; //Single Color

    /**
     * Resource code 5; the other subclasses use 0 to 4 and 6.
     */
    @Override
    public int getResourceType() {
        return 5;
    }
}
