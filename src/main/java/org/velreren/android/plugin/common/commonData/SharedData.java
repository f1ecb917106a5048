/*
 * Carries a share request as an int type, a json string and a shareData string, with 8 passed to
 * the base constructor. parseData lets the base class read the JSONObject first and then copies
 * those of the three keys that are present. toJson writes all three and hands the object to the
 * base toJson(JSONObject).
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class SharedData extends PluginBaseData
{
  /**
   * json starts as null and shareData as "", so a fresh instance's toJson has type 0 and shareData
   * "" but no json key.
   */
  private String json;
  private String shareData = "";
  private int type = 0;

  public SharedData()
  {
    super(8);
  }

  @Override
  public SharedData parseData(String plugindata)
  {
    JSONObject jsonObject = null;
    if (StringUtils.isEmpty(plugindata))
    {
      return null;
    }
    try
    {
      jsonObject = new JSONObject(plugindata);
      super.parseData(jsonObject);
      if (jsonObject.has("json")) {
        this.json = jsonObject.getString("json");
      }
      if (jsonObject.has("shareData")) {
        this.shareData = jsonObject.getString("shareData");
      }
      // A type that getInt cannot read as a number makes the whole call return null, though json
      // and shareData may already have been updated.
      if (jsonObject.has("type")) {
        this.type = jsonObject.getInt("type");
      }
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
      return null;
    }
    return this;
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("type", this.type);
      jsonObject.put("json", this.json);
      jsonObject.put("shareData", this.shareData);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public String getJson()
  {
    return this.json;
  }

  public void setJson(String json)
  {
    this.json = json;
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public String getShareData()
  {
    return this.shareData;
  }

  public void setShareData(String shareData)
  {
    this.shareData = shareData;
  }
}
