package org.velreren.basecore.card.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.tool.ColorTool;

/**
 * A parser of one part of a card page: newInstance makes the object, parse fills it from a JSON
 * object (the keys are the fields' names) and returns it, or null when the JSON is not what it
 * reads. data is the object that holds the part (the page, the card, the block). The parsers
 * reach each other through the holder.
 */
public abstract class JsonParser<T> {

    protected ParserHolder mParserHolder;

    public JsonParser(ParserHolder holder) {
        mParserHolder = holder;
    }

    public abstract Object newInstance();

    public abstract Object parse(Object targetObject, JSONObject jsonObject, Object data);

    /** Each object of the array as a new instance; elements that are no object or fail are left out. */
    @SuppressWarnings("unchecked")
    public List<T> parse(JSONArray array, Object data) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Object parsed = parse(newInstance(), item, data);
                if (parsed != null) {
                    list.add((T) parsed);
                }
            }
        }
        return list;
    }

    /** The card the data belongs to: the card itself, an item's or a banner's card. */
    protected static Card cardOf(Object data) {
        if (data instanceof Card) {
            return (Card) data;
        } else if (data instanceof _ITEM) {
            return ((_ITEM) data).card;
        } else if (data instanceof CardTopBanner) {
            return ((CardTopBanner) data).card;
        } else if (data instanceof CardBottomBanner) {
            return ((CardBottomBanner) data).card;
        }
        return null;
    }

    /** A flag sent as 1 (the server's true). */
    protected static boolean optFlag(JSONObject json, String key) {
        return json.optInt(key) == 1;
    }

    /** A colour sent as text ("#ffffff"), 0 when it is missing or unreadable. */
    protected static int optColor(JSONObject json, String key) {
        ColorTool.ColorElement color = ColorTool.parseColor(json.optString(key));
        return color != null ? color.color() : 0;
    }

    /** An object of texts by name; null without one. */
    protected static Map<String, String> optStringMap(JSONObject json, String key) {
        JSONObject obj = json.optJSONObject(key);
        if (obj == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String name = it.next();
            map.put(name, obj.optString(name));
        }
        return map;
    }

    /** An object of parts by name, each read by the parser; null without one. */
    @SuppressWarnings("unchecked")
    protected static <V> Map<String, V> optMap(JSONObject json, String key, JsonParser<V> parser, Object data) {
        JSONObject obj = json.optJSONObject(key);
        if (obj == null || parser == null) {
            return null;
        }
        Map<String, V> map = new LinkedHashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject part = obj.optJSONObject(name);
            if (part != null) {
                Object parsed = parser.parse(parser.newInstance(), part, data);
                if (parsed != null) {
                    map.put(name, (V) parsed);
                }
            }
        }
        return map;
    }

    /** One part read by the parser; null without it. */
    @SuppressWarnings("unchecked")
    protected static <V> V optPart(JSONObject json, String key, JsonParser<V> parser, Object data) {
        JSONObject part = json.optJSONObject(key);
        if (part == null || parser == null) {
            return null;
        }
        return (V) parser.parse(parser.newInstance(), part, data);
    }

    /** A list of parts read by the parser; null without the array. */
    protected static <V> List<V> optList(JSONObject json, String key, JsonParser<V> parser, Object data) {
        JSONArray array = json.optJSONArray(key);
        if (array == null || parser == null) {
            return null;
        }
        return parser.parse(array, data);
    }

    /** A list of texts; null without the array. */
    protected static List<String> optStringList(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
