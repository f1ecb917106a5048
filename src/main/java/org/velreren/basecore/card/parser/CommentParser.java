package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.CommentInfo;

/**
 * Reads a comment, its writer, counts and the comment it replies to.
 */
public class CommentParser extends JsonParser<CommentInfo> {

    public CommentParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public CommentInfo newInstance() {
        return new CommentInfo();
    }

    @Override
    public CommentInfo parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof CommentInfo && jsonObject != null) {
            CommentInfo target = (CommentInfo) targetObject;
            target.card = cardOf(data);
            target.content = jsonObject.optString("content");
            target.addTime = jsonObject.optLong("addTime");
            target.hasToped = optFlag(jsonObject, "hasToped");
            target.meta = mParserHolder.parseMetas(jsonObject.optJSONArray("meta"), target);
            target.click_event = mParserHolder.parseEvent(jsonObject.optJSONObject("click_event"), target);
            target.extra_events = optMap(jsonObject, "extra_events", mParserHolder.getEventParser(), target);
            target.show_order = jsonObject.optInt("show_order");
            JSONObject user = jsonObject.optJSONObject("mUserInfo");
            if (user != null) {
                target.mUserInfo = new CommentInfo.UserInfo();
                target.mUserInfo.uid = user.optString("uid");
                target.mUserInfo.uname = user.optString("uname");
                target.mUserInfo.icon = user.optString("icon");
            }
            JSONObject counts = jsonObject.optJSONObject("mCounterList");
            if (counts != null) {
                target.mCounterList = new CommentInfo.CounterList();
                target.mCounterList.likes = counts.optInt("likes");
                target.mCounterList.replies = counts.optInt("replies");
            }
            target.replySourceComment = optPart(jsonObject, "replySourceComment", this, data);
            return target;
        }
        return null;
    }
}
