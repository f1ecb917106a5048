/*
 * Turns an interactive block JSON object into BlockData. It copies identifier and type strings and
 * converts the start time and duration strings to floats, with -1.0f passed as the default. It
 * copies the activeInfo object into a string map and hands the UIInfo object to a UIInfoParser.
 * The same interactSubType value is written to both interactSubType and subType.
 */
package org.teldetix.video.ivos.template.data.block;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.JsonUtils;

import java.util.Iterator;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.data.ui.UIInfoParser;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.json.JSONObject;

public class InteractBlockParser implements IDataParser<BlockData> {

  private final IDataParser<TemplateData> mUIInfoParser = new UIInfoParser();

  private void parseActiveInfo(@NonNull BlockData blockData, @NonNull JSONObject json) {
    JSONObject jsonObject = json.optJSONObject("activeInfo");
    if (jsonObject == null) {
      return;
    }

    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // optString turns non-string values into their string form, so a nested object is stored as
      // JSON text.
      final String value = jsonObject.optString(key);
      blockData.activeInfo.put(key, value);
    }
  }

  @Override
  public BlockData parse(@NonNull JSONObject json) {
    BlockData blockData = new BlockData();

    blockData.id = json.optString("id");
    blockData.blockId = json.optString("blockid");
    String optString = json.optString("inPlayBlockid");
    blockData.interactSubType = json.optString("interactSubType");

    blockData.startTime = StringUtils2.parseFloat(json.optString("startTime"), -1.0f);
    float optStartTimeOffset = StringUtils2.parseFloat(json.optString("startTimeOffset"), -1.0f);
    long validEndTime = JsonUtils.readLong(json, "valid_end_time", 0L);

    blockData.duration = StringUtils2.parseFloat(json.optString("duration"), -1.0f);

    blockData.activeType = json.optString("activeType");
    blockData.subType = json.optString("interactSubType");

    parseActiveInfo(blockData, json);

    JSONObject uiInfo = json.optJSONObject("UIInfo");
    // A block without UIInfo yields null, and every field already read is discarded.
    if (uiInfo == null) {
      return null;
    }
    // UIInfoParser returns null when UIInfo has no data object, so a non-null block can still
    // carry a null uiInfo.
    blockData.uiInfo = mUIInfoParser.parse(uiInfo);

    return blockData;
  }
}
