/*
 * Keeps the play parameters for each video id twice, once as preloaded and once as actually
 * played, and reports how the two differ. Callers store entries with putPreloadParams and
 * putPlayParams. diffParams then compares the pair for one tvid field by field and returns one
 * ParamDiff, with a numeric type code, per mismatch. Both sides are LRU caches of 20 entries,
 * shared through one eagerly created instance.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.LruCache;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayParamsCache {

    private static PlayParamsCache instance = new PlayParamsCache();
    /**
     * androidx LruCache counts each entry as size 1 here, so at most 20 tvids are held and the
     * least recently used one is evicted. It throws NullPointerException on a null key or value.
     */
    private final LruCache<String, MctoPlayerMovieParams> preloadedParams = new LruCache<>(20);
    private final LruCache<String, MctoPlayerMovieParams> playingParams = new LruCache<>(20);

    private PlayParamsCache() {
    }

    public static PlayParamsCache getInstance() {
        return instance;
    }

    /**
     * A second put for the same tvid replaces the earlier params.
     */
    public void putPreloadParams(String tvid, MctoPlayerMovieParams playerMovieParams) {
        preloadedParams.put(tvid, playerMovieParams);
    }

    public void putPlayParams(String tvid, MctoPlayerMovieParams playerMovieParams) {
        playingParams.put(tvid, playerMovieParams);
        // This debug-only check runs after the entry is already stored. With both debug switches
        // on, a bitstream whose extend_info yields a bitrate_level of 0 throws. optInt gives 0 for
        // a missing key, so "{}" throws. Malformed JSON is caught, leaves the level at 0 and
        // throws too.
        if (PlayerLog.isDebug()) {
            if (playerMovieParams != null && FeatureConfigHolder.isDebugEnabled()) {

                MctoPlayerMovieSetting playerMovieSetting = playerMovieParams.player_movie_setting;
                if (playerMovieSetting != null) {
                    MctoPlayerVideostream bitstream = playerMovieSetting.bitstream;
                    if (bitstream != null) {
                        int bitrateLevel = 0;
                        if (!TextUtils.isEmpty(bitstream.extend_info)) {
                            try {
                                JSONObject jsonObject = new JSONObject(bitstream.extend_info);
                                bitrateLevel = jsonObject.optInt("bitrate_level");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitrateLevel == 0) {
                            throw new RuntimeException("addPlayMovie. bitrate_level must not be 0!");
                        }
                    }

                }
            }
        }
    }

    /**
     * Only the preload side is cleared; the playing entry for the tvid stays until it is evicted
     * or replaced.
     */
    public void removePreloadParams(String tvid) {
        preloadedParams.remove(tvid);
    }

    /**
     * 对比后方有修改的部分，出参为空则说明没有差异
     */
    public List<ParamDiff> diffParams(String tvid) {
        MctoPlayerMovieParams playParams = playingParams.get(tvid);
        MctoPlayerMovieParams preloadParam = preloadedParams.get(tvid);
        // Null means at least one side was never stored or has been evicted. An empty list means
        // both sides exist and match.
        if (playParams == null || preloadParam == null) {
            return null;
        }
        List<ParamDiff> result = new ArrayList<>();
        // tvid
        if (!TextUtils.equals(playParams.tvid, preloadParam.tvid)) {
            ParamDiff diff = new ParamDiff();
            // The type codes produced are 1 to 8, 10 and 11; 9 is not produced.
            diff.type = 1;
            diff.oldValue = playParams.tvid;
            diff.newValue = preloadParam.tvid;
            result.add(diff);
        }
        // start_time
        if (playParams.start_time != preloadParam.start_time) {
            ParamDiff diff = new ParamDiff();
            diff.type = 2;
            diff.oldValue = playParams.start_time + "";
            diff.newValue = preloadParam.start_time + "";
            result.add(diff);
        }

        MctoPlayerMovieSetting playerMovieSetting = playParams.player_movie_setting;
        MctoPlayerMovieSetting preloadMovieSetting = preloadParam.player_movie_setting;
        // Without both movie settings, only the tvid and start_time diffs can be returned.
        if (playerMovieSetting == null || preloadMovieSetting == null) {
            return result;
        }

        // 1. bitstream 和 hdrtype
        MctoPlayerVideostream playBitstream = playerMovieSetting.bitstream;
        MctoPlayerVideostream preloadBitstream = preloadMovieSetting.bitstream;
        // A bitstream missing on one side yields no diff at all rather than a mismatch. The same
        // holds for the audio track below.
        if (playBitstream != null && preloadBitstream != null) {
            if (playBitstream.bitstream != preloadBitstream.bitstream) {
                ParamDiff diff = new ParamDiff();
                diff.type = 3;
                diff.oldValue = playBitstream.bitstream + "";
                diff.newValue = preloadBitstream.bitstream + "";
                result.add(diff);
            }

            if (playBitstream.hdr_type != preloadBitstream.hdr_type) {
                ParamDiff diff = new ParamDiff();
                diff.type = 4;
                diff.oldValue = playBitstream.hdr_type + "";
                diff.newValue = preloadBitstream.hdr_type + "";
                result.add(diff);
            }
        }

        // 2. audiotrack_lang
        MctoPlayerAudioTrackLanguage playAudiotrackLang = playerMovieSetting.audiotrack_lang;
        MctoPlayerAudioTrackLanguage preloadAudiotrackLang = preloadMovieSetting.audiotrack_lang;
        if (playAudiotrackLang != null && preloadAudiotrackLang != null) {
            if (playAudiotrackLang.lang != preloadAudiotrackLang.lang) {
                ParamDiff diff = new ParamDiff();
                diff.type = 5;
                diff.oldValue = playAudiotrackLang.lang + "";
                diff.newValue = preloadAudiotrackLang.lang + "";
                result.add(diff);
            }

            if (playAudiotrackLang.type != preloadAudiotrackLang.type) {
                ParamDiff diff = new ParamDiff();
                diff.type = 6;
                diff.oldValue = playAudiotrackLang.type + "";
                diff.newValue = preloadAudiotrackLang.type + "";
                result.add(diff);
            }

            if (playAudiotrackLang.channel_type != preloadAudiotrackLang.channel_type) {
                ParamDiff diff = new ParamDiff();
                diff.type = 7;
                diff.oldValue = playAudiotrackLang.channel_type + "";
                diff.newValue = preloadAudiotrackLang.channel_type + "";
                result.add(diff);
            }

            // only_play_audio defaults to 0 when extend_info is empty, lacks the key or is
            // malformed, so an absent flag equals an explicit 0. Example: played
            // "{\"only_play_audio\":1}" against an empty preloaded extend_info gives type 8 with
            // old "1" and new "0".
            int playOnlyPlayAudio = 0;
            if (!TextUtils.isEmpty(playAudiotrackLang.extend_info)) {
                try {
                    JSONObject jsonObject = new JSONObject(playAudiotrackLang.extend_info);
                    playOnlyPlayAudio = jsonObject.optInt("only_play_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int preloadOnlyPPlayAudio = 0;
            if (!TextUtils.isEmpty(preloadAudiotrackLang.extend_info)) {
                try {
                    JSONObject jsonObject = new JSONObject(preloadAudiotrackLang.extend_info);
                    preloadOnlyPPlayAudio = jsonObject.optInt("only_play_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (playOnlyPlayAudio!= preloadOnlyPPlayAudio) {
                ParamDiff diff = new ParamDiff();
                diff.type = 8;
                diff.oldValue = playOnlyPlayAudio + "";
                diff.newValue = preloadOnlyPPlayAudio + "";
                result.add(diff);
            }
        }

        // 3. frame_rate
        if (playBitstream != null && preloadBitstream != null) {
            if (playBitstream.frame_rate != preloadBitstream.frame_rate) {
                ParamDiff diff = new ParamDiff();
                diff.type = 10;
                diff.oldValue = playBitstream.frame_rate + "";
                diff.newValue = preloadBitstream.frame_rate + "";
                result.add(diff);
            }
        }

        // 4. bitrate_level
        if (playBitstream != null && preloadBitstream != null) {
            // bitrate_level is compared only when the start mode is non-zero; with mode 0 a level
            // mismatch is never reported. Each side's level uses the same default of 0 as
            // only_play_audio.
            if (FeatureConfigHolder.getStartMode() != 0) {
                int playBitrateLevel = 0;
                if (!TextUtils.isEmpty(playBitstream.extend_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(playBitstream.extend_info);
                        playBitrateLevel = jsonObject.optInt("bitrate_level");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int preloadBitrateLevel = 0;
                if (!TextUtils.isEmpty(preloadBitstream.extend_info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(preloadBitstream.extend_info);
                        preloadBitrateLevel = jsonObject.optInt("bitrate_level");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (playBitrateLevel != preloadBitrateLevel) {
                    ParamDiff diff = new ParamDiff();
                    diff.type = 11;
                    diff.oldValue = playBitrateLevel + "";
                    diff.newValue = preloadBitrateLevel + "";
                    result.add(diff);
                }
            }

        }

        return result;

    }

    /**
     * Holds one difference: type is the code set in diffParams, and both values are strings built
     * with + "".
     */
    public static class ParamDiff {
        public int type;
        public String oldValue;
        public String newValue;
    }
}
