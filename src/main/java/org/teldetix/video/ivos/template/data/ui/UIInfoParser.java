/*
 * Turns a UIInfo JSON object into a TemplateData tree. parse requires a data object and returns
 * null without one. It reads UIid and UIType from the outer object, then passes data to helpers
 * for style, metas, images, buttons, controls, others, statistics and preload resources. Each
 * helper uses a sub-parser held in a field. Children come from the outer object's MultipleList
 * array and go through parse recursively, with each child's statisticsType forced to 0. A missing
 * node leaves its field at the TemplateData default, and array helpers skip null entries and null
 * parse results.
 */
package org.teldetix.video.ivos.template.data.ui;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.JsonUtils;

import java.util.Iterator;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.data.ui.TemplateData.BackgroundInfo;
import org.teldetix.video.ivos.template.data.ui.ctrl.CtrlData;
import org.teldetix.video.ivos.template.data.ui.ctrl.CtrlParser;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.data.ui.element.ButtonParser;
import org.teldetix.video.ivos.template.data.ui.element.ImageData;
import org.teldetix.video.ivos.template.data.ui.element.ImageParser;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.data.ui.element.MetaParser;
import org.teldetix.video.ivos.template.data.ui.preload.PreloadRes;
import org.teldetix.video.ivos.template.data.ui.preload.PreloadResParser;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticHelper;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticParser;
import org.teldetix.video.ivos.template.utils.SizeUtils;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class UIInfoParser implements IDataParser<TemplateData> {

  /**
   * Each sub-parser is created once per UIInfoParser and reused for every node, including
   * recursively parsed children.
   */
  private final IDataParser<MetaData> mMetaParser = new MetaParser<>();
  private final IDataParser<ImageData> mImageParser = new ImageParser();
  private final IDataParser<ButtonData> mButtonParser = new ButtonParser();

  private final IDataParser<CtrlData> mCtrlDataParser = new CtrlParser();

  private final IDataParser<StatisticData> mStatisticParser = new StatisticParser();
  private final IDataParser<PreloadRes> mPreloadResParser = new PreloadResParser();

  private final IDataParser<BackgroundInfo> mBackgroundParser = new BackgroundParser();

  /**
   * Reads one background object into tint colour, size, fill colours, border, corner radii and
   * image url.
   */
  private static class BackgroundParser implements IDataParser<BackgroundInfo> {

    @Override
    public BackgroundInfo parse(JSONObject json) {
      BackgroundInfo backgroundInfo = new BackgroundInfo();

      String id = json.optString("id");

      backgroundInfo.tintColor = ValueParser.parseColor(json.optString("tintColor"), 0);
      // When splitValues returns null, width and height keep their existing values.
      String[] sizes = SizeUtils.splitValues(json.optString("size"), 2);
      if (sizes != null) {
        backgroundInfo.width = sizes[0];
        backgroundInfo.height = sizes[1];
      }
      // The fill colour string is split on commas; for example "a,b" becomes two entries.
      backgroundInfo.bgColors = json.optString("bgColor").split(",");
      String borderWidth = json.optString("borderWidth");
      String[] borderColors = json.optString("borderColor").split(",");
      // A border is applied only when both a width and a first colour are present.
      if (!StringUtils2.isEmpty(borderWidth) && !StringUtils2.isEmpty(borderColors[0])) {
        backgroundInfo.borderWidth = ValueParser.parseDimension(borderWidth);
        // A single colour entry is given alpha "1.0", and a second entry is passed as the alpha
        // string. With three or more entries borderColor is left unset.
        if (borderColors.length == 1) {
          backgroundInfo.borderColor = ValueParser.parseColorWithAlpha(borderColors[0], "1.0", 0);
        } else if (borderColors.length == 2) {
          backgroundInfo.borderColor = ValueParser.parseColorWithAlpha(borderColors[0], borderColors[1], 0);
        }
      }
      // Corner radii are kept as the raw comma-separated strings.
      backgroundInfo.cornerRadius = json.optString("cornerRadius").split(",");
      backgroundInfo.url = json.optString("url");

      return backgroundInfo;
    }
  }

  private void parseBackground(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONObject backgroundObj = json.optJSONObject("background");
    if (backgroundObj == null) {
      return;
    }
    uiInfo.background = mBackgroundParser.parse(backgroundObj);
  }

  private void parseButtonNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONArray btnsArray = json.optJSONArray("btns");
    // A missing or empty array leaves the button list untouched; the same pattern is used for
    // metas, images and controls.
    if (btnsArray == null || btnsArray.length() == 0) {
      return;
    }
    for (int index = 0; index < btnsArray.length(); index++) {
      JSONObject btnsObj = btnsArray.optJSONObject(index);
      if (btnsObj == null) {
        continue;
      }
      ButtonData btnData = mButtonParser.parse(btnsObj);
      if (btnData != null) {
        uiInfo.addButton(btnData);
      }
    }
  }

  /**
   * Called with the outer UIInfo object, not with data, because MultipleList sits beside data.
   * Each entry goes back through parse, so the tree is as deep as the JSON nesting. An entry
   * without data returns null and is dropped.
   */
  private void parseChildren(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONArray array = json.optJSONArray("MultipleList");
    if (array == null) {
      return;
    }
    for (int i = 0; i < array.length(); i++) {
      JSONObject jsonObject = array.optJSONObject(i);
      if (jsonObject != null) {
        TemplateData childTemplate = parse(jsonObject);
        if (childTemplate != null) {
          // This replaces the statisticsType that parse read from the child's own data, which
          // defaults to 2.
          childTemplate.statisticsType = 0;
          uiInfo.children.add(childTemplate);
        }
      }
    }
  }

  private void parseCtrlNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONArray ctrlArray = json.optJSONArray("ctrls");
    if (ctrlArray == null || ctrlArray.length() == 0) {
      return;
    }
    for (int index = 0; index < ctrlArray.length(); index++) {
      JSONObject ctrlObj = ctrlArray.optJSONObject(index);
      if (ctrlObj == null) {
        continue;
      }
      CtrlData ctrlData = mCtrlDataParser.parse(ctrlObj);
      if (ctrlData != null) {
        uiInfo.addCtrl(ctrlData);
      }
    }
  }

  /**
   * Defaults apply for absent keys: row, flexStart for the three alignment keys, nowrap, grow 0
   * and shrink 1. These defaults are only applied when a style object exists.
   */
  private void parseFlexAttrs(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    uiInfo.flexDirection = JsonUtils.readString(json, "flexDirection", "row");
    uiInfo.justifyContent = JsonUtils.readString(json, "justifyContent", "flexStart");
    uiInfo.alignItems = JsonUtils.readString(json, "alignItems", "flexStart");
    uiInfo.alignContent = JsonUtils.readString(json, "alignContent", "flexStart");
    uiInfo.flexWrap = JsonUtils.readString(json, "flexWrap", "nowrap");
    // readDouble returns a double, which is narrowed to float.
    uiInfo.flexGrow = (float) JsonUtils.readDouble(json, "flexGrow", 0.0);
    uiInfo.flexShrink = (float) JsonUtils.readDouble(json, "flexShrink", 1.0);
    uiInfo.flexBasis = ValueParser.parseFlexValue(JsonUtils.readString(json, "flexBasis", ""));
  }

  private void parseImageNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONArray imageArray = json.optJSONArray("imgs");
    if (imageArray == null || imageArray.length() == 0) {
      return;
    }
    for (int index = 0; index < imageArray.length(); index++) {
      JSONObject imageObj = imageArray.optJSONObject(index);
      if (imageObj == null) {
        continue;
      }
      ImageData imageData = mImageParser.parse(imageObj);
      if (imageData != null) {
        uiInfo.addImage(imageData);
      }
    }
  }

  private void parseMetasNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONArray metasArray = json.optJSONArray("metas");
    if (metasArray == null || metasArray.length() == 0) {
      return;
    }
    for (int index = 0; index < metasArray.length(); index++) {
      JSONObject metaObj = metasArray.optJSONObject(index);
      if (metaObj == null) {
        continue;
      }
      MetaData metaData = mMetaParser.parse(metaObj);
      if (metaData != null) {
        uiInfo.addMeta(metaData);
      }
    }
  }

  private void parseOthersNode(TemplateData uiInfo, JSONObject json) {
    JSONObject objsObj = json.optJSONObject("others");
    if (objsObj == null) {
      return;
    }

    Iterator<String> iterator = objsObj.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // Values are stored as strings, with non-string values converted to their string form.
      uiInfo.others.put(key, objsObj.optString(key));
    }
  }

  private void parsePreloadResourceNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONObject preObj = json.optJSONObject("preloadResource");
    if (preObj == null) {
      return;
    }
    uiInfo.preloadRes = mPreloadResParser.parse(preObj);
  }

  private void parseStatisticNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONObject statObj = json.optJSONObject("statistics");
    if (statObj == null) {
      return;
    }
    uiInfo.statistic = mStatisticParser.parse(statObj);
  }

  /**
   * Style is read from data.style. origin and size are each split into two values and left
   * unchanged when the split returns null. The flex attributes are read from this same style
   * object, and the background object is nested inside it.
   */
  private void parseStyleNode(@NonNull TemplateData uiInfo, @NonNull JSONObject json) {
    JSONObject styleObj = json.optJSONObject("style");
    if (styleObj == null) {
      return;
    }
    uiInfo.originMode = styleObj.optString("originMode");
    String originLeft = styleObj.optString("origin");
    String[] origins = SizeUtils.splitValues(originLeft, 2);
    if (origins != null) {
      uiInfo.originX = origins[0];
      uiInfo.originY = origins[1];
    }
    String sizesStr = styleObj.optString("size");
    String[] sizes = SizeUtils.splitValues(sizesStr, 2);
    if (sizes != null) {
      uiInfo.width = sizes[0];
      uiInfo.height = sizes[1];
    }
    uiInfo.bgColor = styleObj.optString("bgColor");
    uiInfo.animationStyle = styleObj.optString("animationStyle");
    parseFlexAttrs(uiInfo, styleObj);

    parseBackground(uiInfo, styleObj);
  }

  @Override
  public TemplateData parse(@NonNull JSONObject json) {
    // Only a nested data object makes this a template; without one the whole node, including its
    // MultipleList children, is skipped.
    JSONObject dataObj = json.optJSONObject("data");
    if (dataObj == null) {
      return null;
    }

    TemplateData uiInfo = new TemplateData();

    // The identifier and type come from the outer object, while every other attribute comes from
    // data.
    uiInfo.uiId = json.optString("UIid");
    uiInfo.uiType = json.optString("UIType");

    parseStyleNode(uiInfo, dataObj);
    parseMetasNode(uiInfo, dataObj);
    parseImageNode(uiInfo, dataObj);
    parseButtonNode(uiInfo, dataObj);

    parseCtrlNode(uiInfo, dataObj);

    parseOthersNode(uiInfo, dataObj);
    parseStatisticNode(uiInfo, dataObj);
    parsePreloadResourceNode(uiInfo, dataObj);

    // Defaults to 2 when absent. For nodes reached through MultipleList, parseChildren later
    // overwrites it with 0.
    uiInfo.statisticsType = dataObj.optInt("statisticsType", 2);
    // Passes the extendStatistics object, which is null when the key is absent.
    uiInfo.extendStatistics = StatisticHelper.parseExtendStatistics(dataObj.optJSONObject("extendStatistics"));
    JSONObject extendObj = json.optJSONObject("extendInfo");

    // Children are parsed last, after all of this node's own fields have been set.
    parseChildren(uiInfo, json);
    return uiInfo;
  }
}
