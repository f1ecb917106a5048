/*
 * Gson model for one community banner: title, picture and click target, each mapped from the JSON
 * key of the same name. equals and hashCode compare all five strings by value. Two banners parsed
 * from separate responses therefore count as equal when every field matches, and they can serve as
 * HashMap keys or HashSet members.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class CommunityBanner {

    @SerializedName("title")
    public String title;
    @SerializedName("pic")
    public String pic;
    @SerializedName("clickEvent")
    public String clickEvent;
    @SerializedName("clickParam")
    public String clickParam;
    @SerializedName("itemId")
    public String itemId;

    /**
     * A null field matches only a null field. The getClass check means a subclass instance never
     * equals a plain CommunityBanner.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (o == null || getClass() != o.getClass()){
            return false;
        }

        CommunityBanner that = (CommunityBanner) o;

        if (title != null ? !title.equals(that.title) : that.title != null){
            return false;
        }

        if (pic != null ? !pic.equals(that.pic) : that.pic != null){
            return false;
        }

        if (clickEvent != null ? !clickEvent.equals(that.clickEvent) : that.clickEvent != null){
            return false;
        }

        if (clickParam != null ? !clickParam.equals(that.clickParam) : that.clickParam != null){
            return false;
        }

        return (itemId != null) ? itemId.equals(that.itemId) : that.itemId == null;
    }

    /**
     * Uses the same five fields as equals, folding them with 31 and treating null as 0. With only
     * title "a" set, 'a' hashes to 97, which is multiplied by 31 four times: 97 × 923521 =
     * 89581537.
     */
    @Override
    public int hashCode() {
        int result = (title != null ? title.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (clickEvent != null ? clickEvent.hashCode() : 0);
        result = 31 * result + (clickParam != null ? clickParam.hashCode() : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        return result;
    }
}
