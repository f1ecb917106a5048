/*
 * Grid effect with type 8 that stores a grid type string and row and column counts. copy() fills
 * these onto the base clone, and generateJsonString() writes them under type, row and col.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid effect data.
 * */
public class GridEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("grid_type")
    public String gridType = "clip";

    /**
     * The defaults are 3 rows by 1 column.
     */
    @SerializedName("row")
    public int row = 3;

    @SerializedName("col")
    public int col = 1;

    public GridEffectInfo(){
        super();
        effectType = 8;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof GridEffectInfo){
            GridEffectInfo i = (GridEffectInfo)ret;
            i.gridType = gridType;
            i.row = row;
            i.col = col;
        }

        return ret;
    }

    @Override
    public String generateJsonString() {
        // With the defaults the result is {"type":"clip","row":3,"col":1}. On a JSONException the
        // partly built object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", gridType);
            jsonObject.put("row", row);
            jsonObject.put("col", col);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
