/*
 * Splits a JSON object's slots array by template type and runs each slot through the parser
 * registered for that type. The resulting ad lists are merged into one HashMap keyed by the
 * integer template type. Every slot is skipped below API 14, or when DLController reports neither
 * big core mode, and unrecognised template types are ignored. Any exception, such as a missing
 * slots array or templateType, discards the whole map and returns null.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import android.os.Build;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class RenderTabADParser extends CupidJsonParser {
	@Override
	public Object getCreativeObject(JSONObject jsonObject) {
		try {
			JSONArray slots = jsonObject.getJSONArray("slots");
			// Raw map from an Integer template type to a List of ads; putMap concatenates lists
			// when a type repeats across slots.
			HashMap adlist = new HashMap();
			for (int i = 0; i < slots.length(); i++) {
				JSONObject json = slots.getJSONObject(i);
				int templateType = json.getInt("templateType");

				if(DebugLog.isDebug()){
					DebugLog.d("PLAY_SDK_AD", "RenderTabADParser", "; OnSlotReady(String json) ### templateType= ", templateType, "  json= ", json);
				}

				//avoid very low api version
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					continue;
				}

				if (!DLController.getInstance().checkIsBigCore() && !DLController.getInstance().checkIsSimplifiedBigCore()) {
				    //both big core and simplified big core can deal with these ad type
					continue;
				}

				// Each parser receives only the current slot, re-serialised as a string. Types 20
				// and 24 both use RenderADParser but are stored under separate keys.
				if (templateType == 13) {
					putMap(adlist, 13, new AppRelateADParser().getCupidAds(json.toString()));
				}
				if (templateType == 16) {
					putMap(adlist, 16, new MovieTicketADParser().getCupidAds(json.toString()));
				}
				if (templateType == 18) {
					putMap(adlist, 18, new QixuParser().getCupidAds(json.toString()));
				}
				if (templateType == 19) {
					putMap(adlist, 19, new ReadADParser().getCupidAds(json.toString()));
				}
				if (templateType == 15) {
					putMap(adlist, 15, new BannerADParser().getCupidAds(json.toString()));
				}
				if (templateType == 20) {
					putMap(adlist, 20, new RenderADParser().getCupidAds(json.toString()));
				}

				if (templateType == 24) {
					putMap(adlist, 24, new RenderADParser().getCupidAds(json.toString()));
				}
			}
			return adlist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends newListAD to the List already stored under type, or stores newListAD itself when
	 * none is there. For example, two type-13 slots yielding 2 and then 1 ads leave one list of 3
	 * under key 13. The same map is returned.
	 */
	private HashMap putMap(HashMap adlist, int type, List newListAD) {
		Object o = adlist.get(type);

		if (o instanceof List) {
			List listADs = (List) o;
			listADs.addAll(newListAD);
			adlist.put(type, listADs);
		} else {
			adlist.put(type, newListAD);
		}
		return adlist;
	}
}
