/*
 * Turns org.json data into Location models: parseLocation copies the icon, text, url and urlType
 * strings of one object, and parseLocations runs it over each object element of an array.
 */
package com.iqiyi.vipcashier.util;

import com.iqiyi.vipcashier.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParser{

    public static Location parseLocation(JSONObject jsonObj){
        if (jsonObj==null)
            return null;
        Location ret=new Location();
        ret.icon=jsonObj.optString("icon");
        ret.text=jsonObj.optString("text");
        ret.url=jsonObj.optString("url");
        ret.urlType=jsonObj.optString("urlType");
        return ret;
    }

    public static List<Location> parseLocations(JSONArray jsonArrayJSONArray){
        List<Location> ret=null;
        // A null or empty array yields null rather than an empty list. Elements that are not JSON
        // objects are skipped, so the list can be shorter than the array.
        if (jsonArrayJSONArray!=null && jsonArrayJSONArray.length()>0){
            ret=new ArrayList<Location>();
            for (int i=0;i<jsonArrayJSONArray.length();i++){
                JSONObject jsonObj=jsonArrayJSONArray.optJSONObject(i);
                if (jsonObj!=null)
                    ret.add(parseLocation(jsonObj));
            }
        }
        return ret;
    }

}
