package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.User;

/**
 * Reads a user shown on a card.
 */
public class UserParser extends JsonParser<User> {

    public UserParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public User newInstance() {
        return new User();
    }

    @Override
    public User parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof User && jsonObject != null) {
            User target = (User) targetObject;
            target.card = cardOf(data);
            target.id = jsonObject.optString("id");
            target.name = jsonObject.optString("name");
            target.avatar = jsonObject.optString("avatar");
            target.type = jsonObject.optInt("type");
            target.userType = jsonObject.optInt("userType");
            target.videoCount = jsonObject.optString("videoCount");
            target.followerCount = jsonObject.optString("followerCount");
            target.iconType = jsonObject.optInt("iconType");
            target.verified = jsonObject.optInt("verified");
            target.verifiedType = jsonObject.optInt("verifiedType");
            target.meta = mParserHolder.parseMetas(jsonObject.optJSONArray("meta"), target);
            target.click_event = mParserHolder.parseEvent(jsonObject.optJSONObject("click_event"), target);
            target.extra_events = optMap(jsonObject, "extra_events", mParserHolder.getEventParser(), target);
            target.show_order = jsonObject.optInt("show_order");
            return target;
        }
        return null;
    }
}
