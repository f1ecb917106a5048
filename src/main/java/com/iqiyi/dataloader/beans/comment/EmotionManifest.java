/*
 * Top-level emotion configuration: a version plus a list of packs, parsed by Gson either from an
 * app asset or from a file. Both loaders return null when the source cannot be opened. Only the
 * asset loader copies each pack's type onto its emotions, and EmotionBean relies on that type for
 * its storage folder and for skipping downloads.
 */
package com.iqiyi.dataloader.beans.comment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EmotionManifest extends AcgSerializeBean {

	public long version;

	public List<EmotionListBean> emotions;

	public static EmotionManifest loadFromAsset(Context context, String config) {
		EmotionManifest ret = null;
		JsonReader reader = null;
		try {
			reader = new JsonReader(new InputStreamReader(context.getAssets().open(config)));
			ret = new Gson().fromJson(reader, EmotionManifest.class);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Gson leaves each emotion's type as given in the JSON, so this copies the pack's type
		// down; packs with a null or empty list are skipped.
		if (ret != null && ret.emotions != null && ret.emotions.size() > 0) {
			for (EmotionListBean listBean : ret.emotions) {
				if (listBean.list == null || listBean.list.size() <= 0) {
					continue;
				}

				for (EmotionBean emotionBean : listBean.list) {
					emotionBean.type = listBean.type;
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike loadFromAsset, this leaves each emotion's type exactly as parsed and does not copy
	 * the pack type.
	 */
	public static EmotionManifest loadFromFile(File config) {
		EmotionManifest ret = null;
		JsonReader reader = null;
		try {
			reader = new JsonReader(new FileReader(config));
			ret = new Gson().fromJson(reader, EmotionManifest.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
