/*
 * Turns an area-code JSON response into three Region lists, keyed "hotareas", "areas" and "local"
 * in the returned map. parse() accepts a response only when code is "A00000" and data is present;
 * otherwise it returns null. A parser built with isParseFromLocal false first stores the raw
 * response text and the current time in PassportSpHelper. One built with true skips that write, so
 * re-parsing data that is already stored leaves the saved text and time unchanged.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaCodeParser extends AbsParser<Map<String, List<Region>>> {

    public static final String     KEY_HOT = "hotareas";
    public static final String     KEY_AREAS = "areas";
    public static final String     KEY_LOCAL = "local";

    /**获取区号信息和非服务器数据的标识*/
    boolean isParseFromLocal;

    public GetAreaCodeParser(boolean isParseFromLocal) {
        this.isParseFromLocal = isParseFromLocal;
    }

    /**
     * Hot areas come as a flat array of region objects, each converted in order. Null entries are
     * dropped inside parseName.
     */
    private void parseHotRegion(List<Region> regionlist, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject area = JsonUtil2.getJsonObjectAt(array, i);
            parseName(regionlist, area);
        }
    }

    /**
     * Builds one Region from the object's name, rcode, acode and init strings. Note the
     * constructor takes them in the order name, acode, init, rcode.
     */
    private void parseName(List<Region> regionlist, JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        String name = readString(jobj, "name");
        String rcode = readString(jobj, "rcode");
        String acode = readString(jobj, "acode");
        String init = readString(jobj, "init");
        Region region = new Region(name, acode, init, rcode);
        regionlist.add(region);
    }

    /**
     * The full list is grouped: each element holds a "value" array of regions. Null groups and
     * groups whose value is missing or empty are skipped, and everything else is flattened into
     * one list in order. For example [{value:[A,B]},{value:[]},{value:[C]}] gives A, B, C.
     */
    private void parseRegionList(List<Region> regionlist, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject perName = JsonUtil2.getJsonObjectAt(array, i);
            if (perName == null) {
                continue;
            }
            JSONArray arry = JsonUtil2.getJsonArray(perName, "value");
            if (arry == null || arry.length() <= 0) {
                continue;
            }
            for (int j = 0; j < arry.length(); j++) {
                JSONObject jobj = JsonUtil2.getJsonObjectAt(arry, j);
                parseName(regionlist, jobj);
            }
        }
    }

    @Override
    public Map<String, List<Region>> parse(JSONObject response) {

        String code = readString(response, "code");
        JSONObject data = readObj(response, "data");
        if ("A00000".equals(code) && data != null) {

            // The caching happens before the lists are built, so it takes place even though the
            // parsed result is only returned afterwards.
            if (!isParseFromLocal) {
                PassportSpHelper.setAreaCodeMsg(String.valueOf(response));
                PassportSpHelper.setAreaCodeMsgRecordTime(System.currentTimeMillis());
            }

            JSONArray hotareas = JsonUtil2.getJsonArray(data, KEY_HOT);
            JSONObject local = readObj(data, KEY_LOCAL);
            JSONArray areas = JsonUtil2.getJsonArray(data, KEY_AREAS);

            List<Region> mHotlist = new ArrayList<Region>();
            List<Region> mLoclist = new ArrayList<Region>();
            List<Region> mArealist = new ArrayList<Region>();

            parseHotRegion(mHotlist, hotareas);
            parseRegionList(mArealist, areas);
            // local is a single object, so its list holds one Region, or none when the object is
            // absent.
            parseName(mLoclist, local);

            // On success all three keys are present, each possibly with an empty list.
            Map<String, List<Region>> result = new HashMap<String, List<Region>>();

            result.put(KEY_HOT, mHotlist);
            result.put(KEY_AREAS, mArealist);
            result.put(KEY_LOCAL, mLoclist);
            return result;
        }
        return null;
    }
}
