/*
 * Rectangle tracking effect with type 20: a list of time windows, each holding Android RectF
 * boxes. copy() deep-copies every window and rectangle into the clone's list. generateJsonString()
 * writes them as an items array next to type 0. TimedRects is the per-window holder used by both.
 */
package com.iqiyi.muses.model;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RectTrackEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("items")
    public ArrayList<TimedRects> items;

    public RectTrackEffectInfo(){
        super();
        // items starts as an empty list, so copy() and generateJsonString() can iterate it at
        // once.
        items = new ArrayList<>();
        effectType = 20;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof RectTrackEffectInfo){

            // Each window and each RectF is rebuilt rather than shared, so editing the copy's
            // rectangles leaves this instance untouched. New windows are appended to whatever the
            // clone's list already holds. For example, two windows with three and one rectangles
            // give two new TimedRects and four new RectF.
            items.forEach(i->{
                TimedRects r = new TimedRects();
                r.startTime = i.startTime;
                r.endTime = i.endTime;
                r.rects = new ArrayList<>();
                i.rects.forEach(j->{
                    RectF k = new RectF();
                    k.top = j.top;
                    k.bottom = j.bottom;
                    k.left = j.left;
                    k.right = j.right;

                    r.rects.add(k);
                });
                ((RectTrackEffectInfo)ret).items.add(r);
            });

        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Emits one object per window with start_time, end_time and rects; each rect is
            // written as top, bottom, left and right.
            for(int i = 0; i < items.size(); ++i){
                JSONObject j = new JSONObject();
                JSONArray rectsArray = new JSONArray();
                for(int k = 0; k < items.get(i).rects.size(); ++k){
                    JSONObject e = new JSONObject();
                    e.put("top", items.get(i).rects.get(k).top);
                    e.put("bottom", items.get(i).rects.get(k).bottom);
                    e.put("left", items.get(i).rects.get(k).left);
                    e.put("right", items.get(i).rects.get(k).right);
                    rectsArray.put(e);
                }

                j.put("start_time", items.get(i).startTime);
                j.put("end_time", items.get(i).endTime);
                j.put("rects", rectsArray);
                jsonArray.put(j);
            }

            // type is written as the constant 0 whatever the contents are. An empty list still
            // yields {"type":0,"items":[]}.
            jsonObject.put("type", 0);
            jsonObject.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * One time window. startTime and endTime default to 0, and rects starts empty.
     */
    public static class TimedRects{
        @SerializedName("start_time")
        public int startTime = 0;
        @SerializedName("end_time")
        public int endTime = 0;
        @SerializedName("rects")
        public List<RectF> rects = new ArrayList<>();
    }
}
