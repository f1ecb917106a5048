/*
 * Like count for an item, with a reserved id and a total.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞信息
 */

public class LikeBean extends AcgSerializeBean implements Serializable{
    //预留
    public long id;
    //点赞总数
    public long total;

    /**
     * Writes only total, for example {"total":12}, and leaves id out; if put throws, the exception
     * is ignored and the result is "{}".
     */
    @Override
    public String toString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total" , total);
        } catch (JSONException ignored) {

        }
        return jsonObject.toString();
    }
}
