/*
 * Holds danmaku text containing "[img]" placeholders plus a list of span items, kept both as a
 * Gson-mapped JsonArray under "spans" and as typed SpanItem objects. setSpans keeps the list and
 * writes it into the JSON form. toSpannable turns the JSON into typed items on first use and
 * applies each item's span over its index range of the text. The "type" field of each JSON span
 * selects its SpanItem class.
 */
package com.iqiyi.danmaku.danmaku.spannable;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.danmaku.spannable.style.FontSizeItem;
import com.iqiyi.danmaku.danmaku.spannable.style.ImageSpanItem;
import com.iqiyi.danmaku.danmaku.spannable.style.SpanItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DanmakuSpannable {

    /**
     * text with placement strings: <br>
     * Initial: A\u7ebf\u57ce\u5e02\n\u9ed1\u94ed\u5934\u6c34-\u4e1c\u5317\u4e0d\u7ed9\u529b <br>
     *       Inserting: A[img]\u7ebf\u57ce\u5e02\n[img]\u9ed1\u94ed\u5934\u6c34-\u4e1c\u5317\u4e0d\u7ed9\u529b <br>
     */
    @SerializedName("txt")
    private String text;

    @SerializedName("spans")
    private JsonArray spanJson;

    //for non-json style
    private List<SpanItem> spans;

    /**
     * Only "fontSize" and "img" are registered, so JSON spans of any other type are dropped when
     * parsed.
     */
    private HashMap<String, Class<? extends SpanItem>> spanTypes = new HashMap<>();

    public DanmakuSpannable(){
        spanTypes.put("fontSize", FontSizeItem.class);
        spanTypes.put("img", ImageSpanItem.class);
    }

    /**
     * Runs once: if spans was already set by setSpans or an earlier parse, the JSON is not read
     * again. Missing JSON yields an empty list, and every array element must be a JSON object or
     * getAsJsonObject throws.
     */
    private void parseSpans(){
        if(spans != null){
            return;
        }

        spans = new ArrayList<>();

        if(spanJson == null){
            return;
        }

        for(int i = 0; i < spanJson.size(); i ++){
            JsonObject span = spanJson.get(i).getAsJsonObject();
            JsonElement typeEl = span.get("type");
            if(typeEl == null){
                continue;
            }
            Class<? extends SpanItem> clazz = spanTypes.get(typeEl.getAsString());
            if(clazz == null){
                continue;
            }
            Gson gson = new Gson();
            spans.add(gson.fromJson(span.toString(), clazz));
        }
    }

    /**
     * A null list serializes to JsonNull, so getAsJsonArray would throw; setSpans needs a non-null
     * list.
     */
    private void serializeSpans(){
        Gson gson = new Gson();
        JsonElement json =  gson.toJsonTree(spans);
        spanJson = json.getAsJsonArray();
    }

    public void setText(String text){
        this.text = text;
    }

    public void setSpans(List<SpanItem> spans){
        this.spans = spans;
        serializeSpans();
    }

    /**
     * Each item's start and end must lie within the text length or setSpan throws;
     * SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join it but text inserted at
     * its end stay outside.
     */
    public SpannableString toSpannable(){
        parseSpans();
        SpannableStringBuilder spannableSb = new SpannableStringBuilder(text);
       for(SpanItem span : spans){
           spannableSb.setSpan(span.toSpan(), span.getStartIndex(), span.getEndIndex(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
       }
       return SpannableString.valueOf(spannableSb);
    }


}
