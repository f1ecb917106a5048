package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * Reads the values an event carries; the ad it opens (mAd) is set by the client.
 */
public class EventDataParser extends JsonParser<EVENT.Data> {

    public EventDataParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public EVENT.Data newInstance() {
        return new EVENT.Data();
    }

    @Override
    public EVENT.Data parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof EVENT.Data && jsonObject != null) {
            EVENT.Data target = (EVENT.Data) targetObject;
            target.id = jsonObject.optString("id");
            target.tv_id = jsonObject.optString("tv_id");
            target.album_id = jsonObject.optString("album_id");
            target.feed_id = jsonObject.optString("feed_id");
            target.wall_id = jsonObject.optString("wall_id");
            target.source = jsonObject.optString("source");
            target.url = jsonObject.optString("url");
            target.msg = jsonObject.optString("msg");
            target.user_id = jsonObject.optString("user_id");
            target.user_type = jsonObject.optString("user_type");
            target.target_id = jsonObject.optString("target_id");
            target.relation = jsonObject.optString("relation");
            target.category = jsonObject.optString("category");
            target.reward_text = jsonObject.optString("reward_text");
            target.reward_total = jsonObject.optString("reward_total");
            target.zone_id = jsonObject.optString("zone_id");
            target.biz_id = jsonObject.optString("biz_id");
            target.state = jsonObject.optString("state");
            target.source_type = jsonObject.optString("source_type");
            target.icon = jsonObject.optString("icon");
            target.name = jsonObject.optString("name");
            target.aid = jsonObject.optString("aid");
            target.todayHasJoined = jsonObject.optInt("todayHasJoined");
            target.userCouldJoinTimes = jsonObject.optInt("userCouldJoinTimes");
            target.update_num = jsonObject.optInt("update_num");
            target.has_update = jsonObject.optInt("has_update");
            target.is_3d = jsonObject.optInt("is_3d");
            target.video_type = jsonObject.optInt("video_type");
            target.t_pano = jsonObject.optInt("t_pano");
            target.t_3d = jsonObject.optInt("t_3d");
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            if (bizParams != null) {
                target.biz_params = new EVENT.BizParams();
                target.biz_params.biz_sub_id = bizParams.optString("biz_sub_id");
            }
            return target;
        }
        return null;
    }
}
