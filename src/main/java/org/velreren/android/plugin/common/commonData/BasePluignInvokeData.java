/*
 * Carries a package name and a parameters string as a JSON message, with 25 passed to the base
 * constructor. parseData reads both keys and lets the base class read the same JSONObject; toJson
 * writes the non-empty ones into a new JSONObject and returns whatever the base toJson(JSONObject)
 * makes of it.
 */
package org.velreren.android.plugin.common.commonData;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class BasePluignInvokeData extends PluginBaseData
{
  private static final String PACKAGENAME = "package_name";
  private static final String PARAMETERS = "parameters";
  private String mPackageName;
  private String mParameters;

  public BasePluignInvokeData()
  {
    super(25);
  }

  /**
   * The return value of parseData is not used, so a bad string still yields an object, with both
   * fields left null.
   */
  public BasePluignInvokeData(String data)
  {
    super(25);
    parseData(data);
  }

  @Override
  public PluginBaseData parseData(String data)
  {
    JSONObject jsonObject = null;

    try {
      jsonObject = new JSONObject(data);
    } catch (JSONException e) {
      ExceptionUtils.printStackTrace(e);
    }
    // After a good parse, each missing key becomes "" through optString and replaces any earlier
    // value; invalid JSON changes nothing.
    if (jsonObject != null)
    {
      super.parseData(jsonObject);
      this.mPackageName = jsonObject.optString("package_name");
      this.mParameters = jsonObject.optString("parameters");
    }
    return this;
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // Null and "" are both skipped, so a field parsed as "" is not written back.
      if (!TextUtils.isEmpty(this.mPackageName)) {
        jsonObject.put("package_name", this.mPackageName);
      }
      if (!TextUtils.isEmpty(this.mParameters)) {
        jsonObject.put("parameters", this.mParameters);
      }
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public void setPackagename(String packageName)
  {
    this.mPackageName = packageName;
  }

  public String getPackagename()
  {
    return this.mPackageName;
  }

  public void setParameters(String parameters)
  {
    this.mParameters = parameters;
  }

  public String getParameters()
  {
    return this.mParameters;
  }
}
