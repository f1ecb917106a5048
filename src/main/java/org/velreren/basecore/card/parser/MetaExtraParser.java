/*
 * Fills a TEXT.Extra from one JSON object by copying each known key into the matching field with
 * org.json opt getters, so a missing key gives an empty string, zero or false rather than an
 * error. QYProperties.isClientPad() splits the work. The pad build reads view counts, titles, a
 * time range and a participant list. The other build reads weather, alert and plugin fields and
 * assembles a small JSON string for the plugin. Participants go through parseCharactersList and
 * parseCharacter, and the raw characters text is kept on the target in both builds.
 */
package org.velreren.basecore.card.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.unit.CharacterForPad;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.properties.QYProperties;

public class MetaExtraParser<T extends TEXT.Extra> extends JsonParser {

    public MetaExtraParser(ParserHolder holder) {
        super(holder);
    }

    /**
     * Returns the same object it was given, filled in, or null when targetObject is not a
     * TEXT.Extra or jsonObject is null. Fields absent from the JSON are overwritten with defaults,
     * not left as they were.
     */
    @Override
    public TEXT.Extra parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof TEXT.Extra && jsonObject != null) {
            TEXT.Extra target = (TEXT.Extra) targetObject;
            target.price = jsonObject.optString("price");
            target.name = jsonObject.optString("name");
            target.color = jsonObject.optString("color");
            target.r_color = jsonObject.optString("r_color");
            target.r_type = jsonObject.optInt("r_type");
            target.txt = jsonObject.optString("txt");
            if (QYProperties.isClientPad() && target.txt == null) {
                target.txt = jsonObject.optString("r_txt");
            } else {
                target.r_txt = jsonObject.optString("r_txt");
            }
            target.r_img = jsonObject.optString("r_img");
            target.highlight_color = jsonObject.optString("highlight_color");
            target.is_bold = jsonObject.optString("is_bold");
            target.is_italic = jsonObject.optString("is_italic");
            target.img = jsonObject.optString("img");
            target.id = jsonObject.optString("id");
            // btn is true only for the exact value 1: a missing key gives 0, and a value of 2 also
            // gives false.
            target.btn = jsonObject.optInt("btn") == 1;
            target.verified = jsonObject.optInt("verified");
            target.type = jsonObject.optInt("type");
            target.avatar = jsonObject.optString("avatar");
            target.verifiedType = jsonObject.optInt("verifiedType");
            target.iconType = jsonObject.optInt("iconType");
            target.border_type = jsonObject.optInt("border_type");
            target.bg_color = jsonObject.optString("bg_color");
            target.txt_color = jsonObject.optString("txt_color");
            target.txt_size = jsonObject.optInt("txt_size");
            target.border_color = jsonObject.optString("border_color");
            target.r_n = jsonObject.optString("r_n");
            target.n = jsonObject.optString("n");
            target.spaceShowTemplate = jsonObject.optString("spaceShowTemplate");

            target.rseat_head = jsonObject.optString("rseat_head");
            target.rseat_sub = jsonObject.optString("rseat_sub");
            target.font_size = jsonObject.optInt("font_size");

            target.head_icon = jsonObject.optString("head_icon");
            target.special_desc = jsonObject.optString("special_desc");
            target.relative_date = jsonObject.optString("relative_date");
            target.relative_date_icon = jsonObject.optString("relative_date_icon");
            target.vv_icon = jsonObject.optString("vv_icon");
            // The JSON key here is the camel-case userType while the field uses an underscore, so
            // both names must be kept in step.
            target.user_type = jsonObject.optString("userType");
            target.url = jsonObject.optString("url");

            target.vv = jsonObject.optString("vv");

            target.reward_user = jsonObject.optString("reward_user");
            target.reward_total = jsonObject.optInt("reward_total");

            // Everything in this branch is read only on the pad build. title and desc are set in
            // both branches, and this one gives them explicit empty-string defaults.
            if (QYProperties.isClientPad()) {
                target.vv_m = jsonObject.optString("vv_m");
                target.vv_p = jsonObject.optString("vv_p");
                target.vv_f = jsonObject.optString("vv_f");
                target.vv_t = jsonObject.optString("vv_t");

                target.title = jsonObject.optString("title");
                target.subTitle = jsonObject.optString("sub_title"); //注意服务端使用的是下划线方式命名
                target.text = jsonObject.optString("text");

                if (jsonObject.has("characters")) {
                    // optString returns the text of whatever value is stored, so an embedded array
                    // arrives here as its JSON text and is parsed again below. A plain string
                    // holding array text works the same way.
                    String charactersStr = jsonObject.optString("characters") ;
                    try {
                        JSONArray chartersJsonArray = new JSONArray(charactersStr);
                        List<CharacterForPad> characterList = parseCharactersList(chartersJsonArray);//对参加人物信息进行解析
                        target.characterForPadList = characterList;
                    } catch (JSONException e) {
                        CardLog.e("MetaExtraParser",e);

                    }
                }

                // A missing or non-numeric start_time or end_time becomes 0.
                target.start_time= jsonObject.optLong("start_time",0);
                target.end_time = jsonObject.optLong("end_time",0);
                target.rank = jsonObject.optString("rank","");
                target.start = jsonObject.optString("start","");
                target.desc = jsonObject.optString("desc","");

            } else {
                target.title = jsonObject.optString("title");
                target.pm25 = jsonObject.optString("pm25");
                target.pm25_color = jsonObject.optString("pm25_color");
                target.temperature = jsonObject.optString("temperature");
                target.max_temp = jsonObject.optString("max_temp");
                target.min_temp = jsonObject.optString("min_temp");
                target.weather = jsonObject.optString("weather");
                target.weather_icon = jsonObject.optString("weather_icon");
                target.desc = jsonObject.optString("desc");
                target.alert = jsonObject.optString("alert");
                target.alert_color = jsonObject.optString("alert_color");

                target.is_biz = jsonObject.optString("is_biz");
                target.biz_plugin = jsonObject.optString("biz_plugin");
                target.biz_id = jsonObject.optString("biz_id");
                // Builds a JSON string, not an object, shaped as
                // {"biz_params":{"biz_dynamic_params":"X"}}. If biz_sub_id is present as S,
                // ,"biz_sub_id":"S" is added before the closing braces, and biz_statistics is
                // added the same way. Without biz_dynamic_params neither extra key is written and
                // plugin_params_string is not set.
                if (jsonObject.has("biz_dynamic_params")) {
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append("{\"biz_params\":{");
                    strBuffer.append("\"biz_dynamic_params\":\"").append(jsonObject.optString("biz_dynamic_params")).append("\"");
                    if (jsonObject.has("biz_sub_id")) {
                        strBuffer.append(",\"biz_sub_id\":\"").append(jsonObject.optString("biz_sub_id")).append("\"");
                    }
                    if (jsonObject.has("biz_statistics")) {
                        strBuffer.append(",\"biz_statistics\":\"").append(jsonObject.optString("biz_statistics")).append("\"");
                    }
                    // Closes the inner biz_params object and then the outer one.
                    strBuffer.append("}}");
                    target.plugin_params_string = strBuffer.toString();
                }
            }

            // Stored for both builds; when the key is absent this is an empty string.
            target.charactersJsonArrayString = jsonObject.optString("characters");
            return target;
        }
        return null;
    }

    @Override
    public TEXT.Extra newInstance() {
        return new TEXT.Extra();
    }

    /**
     * 解析充当人物列表
     */
    private static List<CharacterForPad> parseCharactersList(JSONArray chartersJsonArray) {
        // The result is never null: a null or empty array gives an empty list.
        List<CharacterForPad> characterForPadList = new ArrayList<CharacterForPad>();
        if ((chartersJsonArray != null) && (chartersJsonArray.length() >= 1)) {
            int length = chartersJsonArray.length();
            for (int i = 0; i < length; i++) {
                // Elements that are not JSON objects are skipped and do not count toward the
                // limit.
                JSONObject characterJson = chartersJsonArray.optJSONObject(i);
                if (characterJson != null) {
                    // Caps the list at nine entries: with twelve object elements, only the first
                    // nine are parsed and the loop stops at the tenth.
                    if (characterForPadList.size() >= 9) {
                        break;
                    }
                    CharacterForPad characterForPad = parseCharacter(characterJson);
                    characterForPadList.add(characterForPad);
                }
            }
        }
        return characterForPadList;
    }

    /**
     * Returns null only for a null argument, which parseCharactersList never passes. Each missing
     * key leaves an empty string.
     */
    private static CharacterForPad parseCharacter(JSONObject characterJson) {
        CharacterForPad characterForPad = null;
        if (characterJson != null) {
            characterForPad = new CharacterForPad();
            characterForPad.id = characterJson.optString("id");
            characterForPad.name = characterJson.optString("name");
            characterForPad.icon = characterJson.optString("icon");
            characterForPad.role = characterJson.optString("role");
            characterForPad.character = characterJson.optString("character");
            characterForPad.ppExt = characterJson.optString("pp_ext");
        }
        return characterForPad;
    }
}
