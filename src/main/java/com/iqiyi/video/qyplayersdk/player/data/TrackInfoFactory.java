/*
 * Converts track data between the native player's audio-track type, the SDK's AudioTrack and
 * Subtitle models, and movie JSON. Subtitle ids become a SubtitleInfo. Audio-track info is filled
 * either with Dolby vut values parsed from non-live movie JSON or with the native player's
 * language list, reusing a passed AudioTrackInfo or creating a new one. The two convert methods
 * map a single track in each direction and never return null.
 */
package com.iqiyi.video.qyplayersdk.player.data;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 语言，字幕类工厂，用来创建相关的类
 * 
 */
public final class TrackInfoFactory {

	/**
	 * 创建字幕信息，仅限于数据的转化，跟系统无关
	 * 
	 * @param current
	 *            当前字幕
	 * @param subtitles
	 *            所有字幕的信息
	 * @return
	 */
	public static SubtitleInfo createSubtitleInfo(int current,
			int[] subtitles) {
		// A null id array yields null rather than an empty SubtitleInfo. The current id is wrapped
		// separately and need not appear in the list: current 2 with {1, 3} gives current
		// Subtitle(2) and the list [1, 3].
		if (subtitles == null) {
			return null;
		}
		Subtitle curSubtitle = new Subtitle(current);
		List<Subtitle> subSubtitles = new ArrayList<Subtitle>(subtitles.length);
		for (int i = 0; i < subtitles.length; i++) {
			subSubtitles.add(new Subtitle(subtitles[i]));
		}
		return new SubtitleInfo(curSubtitle, subSubtitles);
	}

	/**
	 * 从影片数据中解析杜比音轨的vut，直播数据不解析
	 * 
	 * @param jsonData
	 * @return
	 */
	private static int[] parseAudioTrackFromMovieJson(JSONObject jsonData) {
		JSONObject data_json = jsonData.optJSONObject("data");
		int vuts[] = null;
		if (data_json != null) {
			// A "liveType" key with any value marks the data as live and leaves vuts null.
			if (!data_json.has("liveType")) {
				// vod 模式如下
				vuts = parseAudioTrackFromUnLive(data_json);
			}
		}
		return vuts;
	}

	/**
	 * 从点播数据的program.audio中取出第一个杜比音轨的vut
	 * 
	 * @param data_json
	 * @return
	 */
	private static int[] parseAudioTrackFromUnLive(JSONObject data_json) {
		if (data_json == null) {
			return null;
		}

		JSONObject program = data_json.optJSONObject("program");
		if (program == null) {
			return null;
		}

		JSONArray audios = program.optJSONArray("audio");
		if (audios != null && audios.length() > 0) {
			int count = audios.length();
			for (int i = 0; i < count; i++) {
				try {
					JSONObject audio = audios.getJSONObject(i);

					// The first entry that has cf "dolby" and a vut wins: audio [{cf:"aac"},
					// {cf:"dolby", vut:[3,5]}] returns {3, 5}. An entry that is not an object, has
					// a non-array vut or holds a non-Integer element throws; it is logged and
					// skipped, and the scan continues.
					if (audio.has("vut") && audio.has("cf")
							&& audio.get("cf").equals("dolby")) {
						JSONArray vut_array = audio.getJSONArray("vut");
						int vut[] = new int[vut_array.length()];
						for (int j = 0; j < vut_array.length(); j++) {
							vut[j] = ((Integer) vut_array.get(j)).intValue();
						}
						return vut;
					}
				} catch (Exception e) {
					DebugLog.d("TrackInfoFactory", e);
				}
			}
		}
		return null;
	}

	/**
	 * 创建语言的信息
	 * 
	 * @param jsonData
	 *            影片数据
	 * @param info
	 *            语言信息，如果为null，自动创建
	 * @return
	 */
	public static AudioTrackInfo createAudioTrackInfo(JSONObject jsonData,
			AudioTrackInfo info) {
		if (info == null) {
			info = new AudioTrackInfo();
		}
		// A passed info has its vut overwritten, set to null when no Dolby track is found.
		info.setVut(parseAudioTrackFromMovieJson(jsonData));
		return info;
	}

	/**
	 * 创建语言的信息
	 * 
	 * @param audiotracks
	 * @param info
	 * @return
	 */
	public static AudioTrackInfo createAudioTrackInfo(
			MctoPlayerAudioTrackLanguage[] audiotracks, AudioTrackInfo info) {
		if (info == null) {
			info = new AudioTrackInfo();
		}
		List<AudioTrack> allAudioTracks = new ArrayList<AudioTrack>();
		// A null array gives an empty list, and null entries are skipped, so the list never holds
		// null.
		if (audiotracks != null) {
			for (int i = 0; i < audiotracks.length; i++) {
				MctoPlayerAudioTrackLanguage orig_language = audiotracks[i];
				if (orig_language != null) {
					allAudioTracks.add(new AudioTrack(orig_language.lang,
							orig_language.type, orig_language.channel_type,
							orig_language.extend_info));
				}
			}
		}
		info.setAllAudioTracks(allAudioTracks);
		return info;
	}

	/**
	 * 转化数据
	 * 
	 * @param track
	 *            转化数据类型
	 * @return
	 */
	public static MctoPlayerAudioTrackLanguage convert(AudioTrack track) {
		if (track == null) {
			return new MctoPlayerAudioTrackLanguage();
		} else {
			return new MctoPlayerAudioTrackLanguage(track.getLanguage(),
					track.getType(), track.getSoundChannel(),
					track.getExtendInfo());
		}
	}

	/**
	 * 转化数据
	 * 
	 * @param track
	 *            转化数据类型
	 * @return
	 */
	public static AudioTrack convert(MctoPlayerAudioTrackLanguage track) {
		if (track == null) {
			// A null input still yields a track, built from fixed values.
			return new AudioTrack(0, 0, 2);
		} else {
			return new AudioTrack(track.lang, track.type, track.channel_type,
					track.extend_info);
		}
	}

}
