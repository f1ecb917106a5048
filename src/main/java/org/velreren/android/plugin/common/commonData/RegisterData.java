/*
 * Holds the rpage, block and rseat strings and serves as the base of LoginData, which adds its own
 * keys to the same JSON object. Parsing and writing go through protected JSONObject overloads, so
 * a subclass can add its keys and then call these to add the three strings and reach the base
 * class. Its own instances use action id 3.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class RegisterData extends PluginBaseData
{
  private static final String BLOCK = "block";
  private static final String RPAGE = "rpage";
  private static final String RSEAT = "rseat";
  private String mBlock = "";
  private String mRPage = "";
  private String mRSeat = "";

  /**
   * Lets a subclass pass its own action id; LoginData passes 1 by default.
   */
  protected RegisterData(int actionId)
  {
    super(actionId);
  }

  public RegisterData()
  {
    this(3);
  }

  /**
   * The result of parseData is ignored here, so empty or invalid input leaves the three strings at
   * "".
   */
  public RegisterData(String plugindata)
  {
    this(3);
    parseData(plugindata);
  }

  @Override
  public RegisterData parseData(String plugindata)
  {
    if (StringUtils.isEmpty(plugindata))
    {
      return null;
    }
    try
    {
      JSONObject jsonObject = new JSONObject(plugindata);
      parseData(jsonObject);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
      return null;
    }
    return this;
  }

  @Override
  protected void parseData(JSONObject jsonObject)
  {
    // An absent key keeps the current value, where optString alone would reset it to ""; the three
    // strings are read before the base class reads the same object.
    if (jsonObject.has("rpage")) {
      this.mRPage = jsonObject.optString("rpage", "");
    }
    if (jsonObject.has("block")) {
      this.mBlock = jsonObject.optString("block", "");
    }
    if (jsonObject.has("rseat")) {
      this.mRSeat = jsonObject.optString("rseat", "");
    }
    super.parseData(jsonObject);
  }

  @Override
  public String toJson()
  {
    JSONObject jsonObject = new JSONObject();
    // Routes through the JSONObject overload, the same path a subclass such as LoginData takes
    // after adding its own keys.
    return toJson(jsonObject);
  }

  @Override
  protected String toJson(JSONObject mJSONObject)
  {
    try
    {
      // Written even when "", so all three keys always appear unless a setter stored null, which
      // put removes.
      mJSONObject.put("rpage", this.mRPage);
      mJSONObject.put("block", this.mBlock);
      mJSONObject.put("rseat", this.mRSeat);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return super.toJson(mJSONObject);
  }

  public void setRPage(String rPage)
  {
    this.mRPage = rPage;
  }

  public String getRPage()
  {
    return this.mRPage;
  }

  public void setBlock(String block)
  {
    this.mBlock = block;
  }

  public String getBlock()
  {
    return this.mBlock;
  }

  public void setRSeat(String seat)
  {
    this.mRSeat = seat;
  }

  public String getRSeat()
  {
    return this.mRSeat;
  }
}
