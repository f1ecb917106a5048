/*
 * Describes a card page by a path URL and a title, read from and written to JSON, with 24 passed
 * to the base constructor. parseData parses the text into a JSONObject, lets the base class read
 * it and then takes the two keys; toJson writes only the non-empty strings and finishes through
 * the base toJson(JSONObject).
 */
package org.velreren.android.plugin.common.commonData;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class CardPageData extends PluginBaseData
{
  private static final String PAGE_TITLE = "page_title";
  private static final String PATH_URL = "path_url";
  private String mPathUrl = null;
  private String mPageTitle = null;

  public CardPageData()
  {
    super(24);
  }

  public CardPageData(String data)
  {
    super(24);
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

    // A parse error is logged and the object is returned unchanged; on success an absent path_url
    // or page_title gets the "" fallback, overwriting any value set before.
    if (jsonObject != null)
    {
      super.parseData(jsonObject);
      this.mPathUrl = jsonObject.optString("path_url", "");
      this.mPageTitle = jsonObject.optString("page_title", "");
    }
    return this;
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // Example: after parsing {"page_title":"Home"}, mPathUrl is "" and is left out, so only
      // page_title is written.
      if (!TextUtils.isEmpty(this.mPathUrl)) {
        jsonObject.put("path_url", this.mPathUrl);
      }
      if (!TextUtils.isEmpty(this.mPageTitle)) {
        jsonObject.put("page_title", this.mPageTitle);
      }
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public void setPathUrl(String pathUrl)
  {
    this.mPathUrl = pathUrl;
  }

  public String getPathUrl()
  {
    return this.mPathUrl;
  }

  public void setPageTitle(String pageTitle)
  {
    this.mPageTitle = pageTitle;
  }

  public String getPageTitle()
  {
    return this.mPageTitle;
  }
}
