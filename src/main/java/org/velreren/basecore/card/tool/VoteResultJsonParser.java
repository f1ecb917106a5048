/*
 * Parses a vote response into a VoteResult with top-level code, msg and info as strings. It then
 * builds a Data holding hasJoined and an Answer whose map links each answer key to the string
 * forms of its array items.
 */
package org.velreren.basecore.card.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.card.model.VoteResult;

public class VoteResultJsonParser {

	private VoteResultJsonParser() {

	}
	
	public static VoteResult parseResult(JSONObject json){
		if (json == null) {
			return null;
		}
		
		VoteResult result = new VoteResult();
		result.code = json.optString("code");
		result.msg = json.optString("msg");
		result.info = json.optString("info");
		
		// Data is attached whenever the key exists, even if its value is not an object, in which
		// case hasJoined keeps its default.
		if (json.has("data")) {
			VoteResult.Data data = new VoteResult.Data();
			result.data = data;
			//hasJoined
			JSONObject dataJso = json.optJSONObject("data");
			if (dataJso != null) {
				data.hasJoined = dataJso.optBoolean("hasJoined");
				//answer
				if (dataJso.has("answer")) {
					VoteResult.Answer answer = new VoteResult.Answer();
					data.answer = answer;
					
					JSONObject anserJso = dataJso.optJSONObject("answer");
					if (anserJso != null) {
						answer.map = new HashMap<String, List<String>>();
						Iterator<String> iter = anserJso.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							JSONArray pulList = anserJso.optJSONArray(key);
							// Keys whose value is not an array, or is an empty array, are left out
							// of the map.
							if (pulList != null && pulList.length() > 0) {
								List<String> tempPulList = new ArrayList<String>();
								answer.map.put(key, tempPulList);
								int pos = 0;
								while (pos < pulList.length()) {
									try {
										tempPulList.add(pulList.get(pos).toString());
										pos++;
									} catch (Exception e) {
										break;
									}
								}
							}
						}
					}
					
				}
			}
		}
		
		return result;
	}

}
