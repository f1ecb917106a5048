/*
 * Carries an int flag, a string value and a read-or-write mode as JSON, with 22 passed to the base
 * constructor. parseData lets the base class read the JSONObject and then takes the three keys
 * that are present. toJson writes all three and passes the object to the base toJson(JSONObject)
 * for the final string.
 */
package org.velreren.android.plugin.common.commonData;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginFlagInHostData extends PluginBaseData
{
  /**
   * writeOrRead starts at 0, the same value as PLUGIN_READ_FLAG, until it is set or parsed.
   */
  public static final int PLUGIN_READ_FLAG = 0;
  public static final int PLUGIN_WRITE_FLAG = 1;
  private int flag;
  private String value;
  private int writeOrRead;

  public PluginFlagInHostData()
  {
    super(22);
  }

  @Override
  public PluginFlagInHostData parseData(String data)
  {
    JSONObject mJSONObject = null;
    // Empty input and JSON errors both return a new default instance, neither this nor null, so
    // callers must use the returned object; after an error, this object may keep fields set before
    // the failure.
    if (TextUtils.isEmpty(data)) {
      return new PluginFlagInHostData();
    }

    try
    {
      mJSONObject = new JSONObject(data);
      super.parseData(mJSONObject);
      // Only keys that are present are copied, e.g. {"flag":3,"writeOrRead":1} sets flag 3 and
      // writeOrRead 1 and keeps value.
      if (mJSONObject.has("flag")) {
        this.flag = mJSONObject.getInt("flag");
      }
      if (mJSONObject.has("value")) {
        this.value = mJSONObject.getString("value");
      }
      if (mJSONObject.has("writeOrRead")) {
        this.writeOrRead = mJSONObject.getInt("writeOrRead");
      }
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
      return new PluginFlagInHostData();
    }
    return this;
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("flag", this.flag);
      // A null value is dropped by put, while both ints are always written, 0 included.
      jsonObject.put("value", this.value);
      jsonObject.put("writeOrRead", this.writeOrRead);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public int getFlag()
  {
    return this.flag;
  }

  public void setFlag(int flag)
  {
    this.flag = flag;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public int getWriteOrRead()
  {
    return this.writeOrRead;
  }

  public void setWriteOrRead(int writeOrRead)
  {
    this.writeOrRead = writeOrRead;
  }
}
