/*
 * Carries a source string for a search request, with 7 passed to the base constructor; the base
 * class reads and writes the same JSONObject around it.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class SearchData extends PluginBaseData
{
  private String source;

  public SearchData()
  {
    super(7);
  }

  @Override
  public SearchData parseData(String plugindata)
  {
    JSONObject jsonObject = null;
    // Returns null for empty input or a JSON error; a missing source key leaves the current value.
    if (StringUtils.isEmpty(plugindata))
    {
      return null;
    }
    try
    {
      jsonObject = new JSONObject(plugindata);
      super.parseData(jsonObject);
      if (jsonObject.has("source")) {
        setSource(jsonObject.getString("source"));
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
      // If source is null, put removes the key, so the output has no source entry.
      jsonObject.put("source", getSource());
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(jsonObject);
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }
}
