/*
 * Extends the registration payload with a page id and a login type, both -1 until set. parseData
 * first lets RegisterData read rpage, block and rseat and pass the object on to the base class,
 * then reads pageId and loginType. toJson writes the two ints and hands the object to
 * RegisterData.toJson(JSONObject), which adds its three keys before the base class builds the
 * string.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;

public class LoginData extends RegisterData
{
  private int pageId = -1;
  private int loginType = -1;

  /**
   * Uses action id 1; the int constructor lets callers pick another.
   */
  public LoginData()
  {
    super(1);
  }

  public LoginData(int actionId)
  {
    super(actionId);
  }

  @Override
  public LoginData parseData(String plugindata)
  {
    JSONObject jsonObject = null;
    // Returns null for empty input or any JSON error, including a non-numeric pageId or loginType;
    // fields read before the error keep their new values.
    if (StringUtils.isEmpty(plugindata))
    {
      return null;
    }
    try
    {
      jsonObject = new JSONObject(plugindata);
      super.parseData(jsonObject);
      if (jsonObject.has("pageId")) {
        this.pageId = jsonObject.getInt("pageId");
      }
      if (jsonObject.has("loginType")) {
        this.loginType = jsonObject.getInt("loginType");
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
    JSONObject mJSONObject = new JSONObject();
    try
    {
      // Both ints are always written, so an unset -1 goes out as -1 and parses back the same.
      mJSONObject.put("pageId", this.pageId);
      mJSONObject.put("loginType", this.loginType);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(mJSONObject);
  }

  public int getPageId()
  {
    return this.pageId;
  }

  public void setPageId(int pageId)
  {
    this.pageId = pageId;
  }

  public int getLoginType()
  {
    return this.loginType;
  }

  public void setLoginType(int loginType)
  {
    this.loginType = loginType;
  }
}
