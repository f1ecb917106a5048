/*
 * Holds a passport session's auth cookie, uid, bduss and int state, and converts them to and from
 * a JSON string, with 23 passed to the base constructor. parseData reads the four keys from a
 * JSONObject and also hands that same object to the base parseData(JSONObject). toJson builds a
 * new JSONObject from the non-empty strings plus state and passes it to the base
 * toJson(JSONObject), which returns the final string.
 */
package org.velreren.android.plugin.common.commonData;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class BaiduPassportData extends PluginBaseData
{
  private static final String AUTHORITY_COOKIE = "authority_cookie";
  private static final String BDUSS = "bduss";
  private static final String STATE = "state";
  private static final String UID = "uid";
  private String mAuthcookie = null;
  private int mState = 0;
  private String mUid = null;
  private String mBduss = null;

  public BaiduPassportData()
  {
    super(23);
  }

  public BaiduPassportData(String data)
  {
    super(23);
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
    // Text that is not valid JSON is logged and leaves every field as it was; the method still
    // returns this, never null.
    if (jsonObject != null)
    {
      super.parseData(jsonObject);
      // optString without a fallback gives "" for a missing key, so an absent key overwrites any
      // earlier value with ""; e.g. {"uid":"42","state":2} sets mUid "42", mAuthcookie and mBduss
      // "", mState 2.
      this.mAuthcookie = jsonObject.optString("authority_cookie");
      this.mUid = jsonObject.optString("uid");
      this.mBduss = jsonObject.optString("bduss");
      this.mState = jsonObject.optInt("state", 0);
    }
    return this;
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // Null and "" strings are left out, so the {"uid":"42","state":2} example writes back only
      // uid and state; state is always written, 0 included.
      if (!TextUtils.isEmpty(this.mAuthcookie)) {
        jsonObject.put("authority_cookie", this.mAuthcookie);
      }
      if (!TextUtils.isEmpty(this.mBduss)) {
        jsonObject.put("bduss", this.mBduss);
      }
      if (!TextUtils.isEmpty(this.mUid)) {
        jsonObject.put("uid", this.mUid);
      }
      jsonObject.put("state", this.mState);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public int getState()
  {
    return this.mState;
  }

  public void setState(int state)
  {
    this.mState = state;
  }

  public String getUid()
  {
    return this.mUid;
  }

  public void setUid(String uid)
  {
    this.mUid = uid;
  }

  public String getBduss()
  {
    return this.mBduss;
  }

  public void setBduss(String bduss)
  {
    this.mBduss = bduss;
  }

  public String getAuthcookie()
  {
    return this.mAuthcookie;
  }

  public void setAuthcookie(String authcookie)
  {
    this.mAuthcookie = authcookie;
  }
}
