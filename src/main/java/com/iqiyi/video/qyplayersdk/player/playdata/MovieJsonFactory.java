/*
 * Parses a movie JSON response into a MovieJsonEntity that parse always creates and then fills in
 * place. The entity keeps its defaults when the input or its "data" object is missing. The
 * presence of "liveType" in data chooses the path. The live path reads only a cloud ticket type
 * from "program". The normal path reads lock, ticket and boss status from "content", interaction
 * settings and an art flag from "p", and the source of the first selected entry in
 * "program.video".
 */
package com.iqiyi.video.qyplayersdk.player.playdata;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public final class MovieJsonFactory {
    private static String TAG = "MovieJsonFactory";

    /**
     * Never returns null; a null input or one without a "data" object yields an entity holding
     * only MovieJsonEntity's own defaults.
     */
    public static MovieJsonEntity parse(JSONObject jsonObject) {
        MovieJsonEntity movieJsonEntity = new MovieJsonEntity();
        parseMovieJson(movieJsonEntity, jsonObject);
        return movieJsonEntity;
    }

    private static void parseMovieJson(MovieJsonEntity movieJsonEntity, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONObject dataObjet = jsonObject.optJSONObject("data");
        if (dataObjet == null) {
            return;
        }

        // Only the key's presence is tested, not its value, so "liveType": 0 still takes the live
        // path.
        if (dataObjet.has("liveType")) {
            parseLiveMovieJson(movieJsonEntity, dataObjet);
        } else {
            parseNormalMovieJson(movieJsonEntity, dataObjet);
        }
    }

    private static void parseNormalMovieJson(MovieJsonEntity movieJsonEntity, JSONObject dataObject) {
        JSONObject contentObject = dataObject.optJSONObject("content");
        if (contentObject != null) {
            // Absent keys fall back to -1 for nu and ctt and to 0 for bossStatus, so only the
            // first two can tell a missing value from zero.
            int nu = contentObject.optInt("nu", -1);
            movieJsonEntity.setLockedContent(nu);

            int ctt = contentObject.optInt("ctt", -1);
            movieJsonEntity.setCloudTicket(ctt);

            int bossStatus = contentObject.optInt("bossStatus", 0);
            movieJsonEntity.setBossStatus(bossStatus);
        }

        JSONObject pObject = dataObject.optJSONObject("p");
        if (pObject != null) {
            JSONObject intelligent = pObject.optJSONObject("ovi");
            if (intelligent != null) {
                // Without an explicit default, a missing "enable" reads as 0 and a missing "url"
                // as an empty string.
                int enable = intelligent.optInt("enable");
                String url = intelligent.optString("url");
                movieJsonEntity.setInterActUrl(url);
                movieJsonEntity.setInterActEnable(enable);
            }

            // True only when "art" is present and equal to 0; a missing key reads as -1 and gives
            // false.
            movieJsonEntity.setArt(pObject.optInt("art", -1) == 0);
        }

        JSONObject programObject = dataObject.optJSONObject("program");
        if (programObject == null) {
            return;
        }

        JSONArray videoArr = programObject.optJSONArray("video");
        if (videoArr == null || videoArr.length() <= 0) {
            return;
        }

        for (int i = 0; i < videoArr.length(); i++) {
            JSONObject videoObject = videoArr.optJSONObject(i);
            // The first selected element wins. For [{source:"a"}, {_selected:true, source:"b"},
            // {_selected:true, source:"c"}] the pr type becomes "b", and entries that are not
            // objects are skipped.
            if (videoObject != null && videoObject.optBoolean("_selected", false)) {
                String source = videoObject.optString("source", "");
                if (source != null) {
                    movieJsonEntity.setPrType(source);
                    break;
                }
            }
        }
    }

    private static void parseLiveMovieJson(MovieJsonEntity movieJsonEntity, JSONObject dataObject) {
        JSONObject programObject = dataObject.optJSONObject("program");
        if (programObject == null) {
            return;
        }

        // The guard keeps the program object from being serialized to a string unless debug
        // logging is on.
        if (DebugLog.isDebug()) {
            PlayerLog.logDebugFormatted(TAG, "parseLiveMovieJson, program = ", programObject.toString());
        }
        // The live path reads "cloudTicketType" from program, unlike the normal path's "ctt" in
        // content, and falls back to -1 when it is absent.
        movieJsonEntity.setCloudTicket(programObject.optInt("cloudTicketType", -1));
    }
}
