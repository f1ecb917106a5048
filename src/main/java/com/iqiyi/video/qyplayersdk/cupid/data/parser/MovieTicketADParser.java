package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.MovieTicketAD;

import org.json.JSONObject;

/** The movie ticket ads of the player's tab (template 16). */
public class MovieTicketADParser extends CupidJsonParser<MovieTicketAD> {

    @Override
    public MovieTicketAD getCreativeObject(JSONObject json) {
        MovieTicketAD ad = new MovieTicketAD();
        ad.setName(json.optString("name", ""));
        ad.setIntro(json.optString("intro", ""));
        ad.setQipuId(json.optString("qipuId", ""));
        ad.setPosterUrl(json.optString("posterUrl", ""));
        ad.setScore(json.optString("score", ""));
        ad.setPrice(json.optString("price", ""));
        ad.setMode(json.optInt("mode"));
        ad.setType(json.optInt("type"));
        ad.setImax(json.optString("imax", ""));
        ad.setThreeDim(json.optString("threeDim", ""));
        ad.setTwoDim(json.optString("twoDim", ""));
        return ad;
    }
}
