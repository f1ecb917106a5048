/*
 * Turns a JSON UI node into an AdUIInfo tree. parse requires a data object. From it, helper
 * methods that each change the same AdUIInfo read the style size, colour, flex attributes and
 * background, the metas, imgs and btns lists, and the others map. The node's MultipleList entries
 * are then parsed recursively as children. Element parsing is handed to per-type parsers held as
 * fields, and any entry that is not an object, or that a parser rejects with null, is skipped
 * rather than failing the node.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui;

import com.iqiyi.video.adview.common.flexbox.util.FlexParseUtils;
import com.iqiyi.video.adview.common.flexbox.util.FlexSizeUtils;
import com.iqiyi.video.adview.common.flexbox.util.FlexTextUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButtonParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImageParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMetaParser;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUIInfoParser implements IAdDataParser<AdUIInfo> {

    public AdUIInfoParser() { }

    /**
     * One parser per element type, created with this instance and reused for every node, including
     * recursive children.
     */
    private final IAdDataParser<AdMeta> mAdMetaParser = new AdMetaParser<>();
    private final IAdDataParser<AdImage> mAdImageParser = new AdImageParser();
    private final IAdDataParser<AdButton> mAdButtonParser = new AdButtonParser();
    private final IAdDataParser<AdUIInfo.BackgroundInfo> mBackgroundParser = new BackgroundParser();

    private void parseStyleNode(AdUIInfo uiInfo, JSONObject data) {
        JSONObject styleObj = data.optJSONObject("style");
        if (styleObj == null) {
            return;
        }

        String size = styleObj.optString("size");
        // Size is expected in two parts; when splitSize returns null, width and height keep their
        // defaults.
        String[] sizeArray = FlexSizeUtils.splitSize(size, 2);
        if (sizeArray != null) {
            uiInfo.width = sizeArray[0];
            uiInfo.height = sizeArray[1];
        }
        uiInfo.bgColor = styleObj.optString("bgColor");
        // Flex attributes and background are read only when a style object exists, so a node
        // without style keeps AdUIInfo's own defaults instead of the ones set below.
        parseFlexAttrs(uiInfo, styleObj);
        parseBackground(uiInfo, styleObj);
    }

    private void parseBackground(AdUIInfo uiInfo, JSONObject styleObj) {
        JSONObject backgroundObj = styleObj.optJSONObject("background");
        if (backgroundObj == null) {
            return;
        }
        uiInfo.background = mBackgroundParser.parse(backgroundObj);
    }

    private void parseMetasNode(AdUIInfo uiInfo, JSONObject data) {
        JSONArray metasArray = data.optJSONArray("metas");
        // A missing or empty list adds nothing, and items are added in array order, as in the
        // image and button lists below.
        if (metasArray == null || metasArray.length() == 0) {
            return;
        }
        for (int i = 0; i < metasArray.length(); i++) {
            JSONObject metaObj = metasArray.optJSONObject(i);
            if (metaObj == null) {
                continue;
            }
            AdMeta adMeta = mAdMetaParser.parse(metaObj);
            if (adMeta == null) {
                continue;
            }
            uiInfo.addMeta(adMeta);
        }
    }

    private void parseImageNode(AdUIInfo uiInfo, JSONObject data) {
        JSONArray imgsArray = data.optJSONArray("imgs");
        if (imgsArray == null || imgsArray.length() == 0) {
            return;
        }
        for (int i = 0; i < imgsArray.length(); i++) {
            JSONObject imageObj = imgsArray.optJSONObject(i);
            if (imageObj == null) {
                continue;
            }
            AdImage adImage = mAdImageParser.parse(imageObj);
            if (adImage == null) {
                continue;
            }
            uiInfo.addImage(adImage);
        }
    }

    private void parseButtonNode(AdUIInfo uiInfo, JSONObject data) {
        JSONArray btnsArray = data.optJSONArray("btns");
        if (btnsArray == null || btnsArray.length() == 0) {
            return;
        }
        for (int i = 0; i < btnsArray.length(); i++) {
            JSONObject buttonObj = btnsArray.optJSONObject(i);
            if (buttonObj == null) {
                continue;
            }
            AdButton adButton = mAdButtonParser.parse(buttonObj);
            if (adButton == null) {
                continue;
            }
            uiInfo.addButton(adButton);
        }
    }

    private void parseOthersNode(AdUIInfo uiInfo, JSONObject data) {
        JSONObject otherObj = data.optJSONObject("others");
        if (otherObj == null) {
            return;
        }

        // Each value is stored through optString, so numbers and nested objects are kept as text.
        Iterator it = otherObj.keys();
        while(it.hasNext()) {
            String key = (String) it.next();
            uiInfo.others.put(key, otherObj.optString(key));
        }
    }

    private void parseFlexAttrs(AdUIInfo uiInfo, JSONObject styleObj) {
        // Defaults apply per key when it is absent: row, flexStart for the three alignment keys,
        // nowrap, grow 0 and shrink 1.
        uiInfo.flexDirection = JsonUtils.optString(styleObj, "flexDirection", "row");
        uiInfo.justifyContent = JsonUtils.optString(styleObj, "justifyContent", "flexStart");
        uiInfo.alignItems = JsonUtils.optString(styleObj, "alignItems", "flexStart");
        uiInfo.alignContent = JsonUtils.optString(styleObj, "alignContent", "flexStart");
        uiInfo.flexWrap = JsonUtils.optString(styleObj, "flexWrap", "nowrap");
        uiInfo.flexGrow = (float) JsonUtils.optDouble(styleObj, "flexGrow", 0.0);
        uiInfo.flexShrink = (float) JsonUtils.optDouble(styleObj, "flexShrink", 1.0);
        // An absent flexBasis passes an empty string to parseFlexBasis.
        uiInfo.flexBasis = FlexParseUtils.parseFlexBasis(JsonUtils.optString(styleObj, "flexBasis", ""));
    }

    private void parseChildren(AdUIInfo uiInfo, JSONObject data) {
        // Children come from the node itself, next to data rather than inside it, and each one
        // goes through parse, so nesting has no depth limit and a child without data is dropped.
        JSONArray mutipleListArray = data.optJSONArray("MultipleList");
        if (mutipleListArray == null) {
            return;
        }
        for (int i = 0; i < mutipleListArray.length(); i++) {
            JSONObject mutipleObj = mutipleListArray.optJSONObject(i);
            if (mutipleObj == null) {
                continue;
            }
            AdUIInfo childUIInfo = parse(mutipleObj);
            if (childUIInfo == null) {
                continue;
            }

            uiInfo.children.add(childUIInfo);
        }
    }

    @Override
    public AdUIInfo parse(JSONObject json) {
        // A node without a data object yields null, which parseChildren skips.
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }

        AdUIInfo uiInfo = new AdUIInfo();
        uiInfo.uiId = json.optString("UIid");
        String UIType = json.optString("UIType");
        JSONObject extendObj = json.optJSONObject("extendInfo");

        // All helpers read from data except parseChildren, which needs the outer json for
        // MultipleList.
        parseStyleNode(uiInfo, dataObj);
        parseMetasNode(uiInfo, dataObj);
        parseImageNode(uiInfo, dataObj);
        parseButtonNode(uiInfo, dataObj);
        parseOthersNode(uiInfo, dataObj);
        parseChildren(uiInfo, json);
        return uiInfo;
    }

    /**
     * Reads a background object into BackgroundInfo, splitting comma-separated strings into arrays
     * where several values may be given.
     */
    private static class BackgroundParser implements IAdDataParser<AdUIInfo.BackgroundInfo> {

        @Override
        public AdUIInfo.BackgroundInfo parse(JSONObject json) {
            AdUIInfo.BackgroundInfo backgroundInfo = new AdUIInfo.BackgroundInfo();
            json.optString("id");
            String tintColor = json.optString("tintColor");
            // 0 is passed as the fallback colour.
            backgroundInfo.tintColor = FlexParseUtils.parseColor(tintColor, 0);
            String size = json.optString("size");
            String[] sizeArray = FlexSizeUtils.splitSize(size, 2);
            if (sizeArray != null) {
                backgroundInfo.width = sizeArray[0];
                backgroundInfo.height = sizeArray[1];
            }
            // Splitting an absent bgColor gives a one-element array holding an empty string, not
            // an empty array; the same holds for borderColors, so index 0 below always exists.
            backgroundInfo.bgColors = json.optString("bgColor").split(",");

            String borderWidth = json.optString("borderWidth");
            String sBorderColor = json.optString("borderColor");
            String[] borderColors = sBorderColor.split(",");
            // Width and colour are applied only when both are present; three or more comma parts
            // set the width but leave borderColor unset.
            if (!FlexTextUtils.isEmpty(borderWidth) && !FlexTextUtils.isEmpty(borderColors[0])) {
                backgroundInfo.borderWidth = FlexParseUtils.parsePixelSize(borderWidth);
                // a single value is the color; a second value is its alpha
                if (borderColors.length == 1) {
                    backgroundInfo.borderColor = FlexParseUtils.parseColorWithAlpha(borderColors[0], "1.0", 0);
                } else if (borderColors.length == 2) {
                    backgroundInfo.borderColor = FlexParseUtils.parseColorWithAlpha(borderColors[0], borderColors[1], 0);
                }
            }

            // Corner radii stay as raw strings; for example "4,4,0,0" gives four entries for the
            // consumer to interpret.
            backgroundInfo.cornerRadii = json.optString("cornerRadius").split(",");
            backgroundInfo.url = json.optString("url");
            backgroundInfo.localSrc = json.optString("localSrc");
            return backgroundInfo;
        }
    }

}
