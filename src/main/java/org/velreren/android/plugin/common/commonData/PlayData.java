/*
 * Holds seventeen fields for a play request, mostly strings with aObj_pc as an int, and passes 6
 * to the base constructor. It reads and writes the inherited actionId itself and calls neither the
 * base parseData nor the base toJson, so its JSON holds exactly the keys named in this class.
 * parseData copies only the keys that are present onto the current fields. toJson writes every
 * field except fromSource, and JSONObject.put drops the ones that are null.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class PlayData extends PluginBaseData
{
  private String aObj_ctype;
  private String aObj_id;
  private String aObj_load_img;
  private int aObj_pc;
  /**
   * This is the only field with a non-null default, so toJson writes it as "" even on a fresh
   * instance, where the null fields are dropped.
   */
  private String aObj_plist_id = "";
  private String fc;
  /**
   * Reachable only through its accessors: neither parseData nor toJson touches it, so it does not
   * survive a round trip through JSON.
   */
  private String fromSource;
  /**
   * The nine statistics strings are copied key for key under their field names, e.g. key
   * "mForStatistics_3" into mForStatistics_3.
   */
  private String mForStatistics_0;
  private String mForStatistics_1;
  private String mForStatistics_2;
  private String mForStatistics_3;
  private String mForStatistics_4;
  private String mForStatistics_5;
  private String mForStatistics_6;
  private String mForStatistics_7;
  private String mForStatistics_8;
  private String tObj_id;

  public PlayData()
  {
    super(6);
  }

  public String getFc()
  {
    return this.fc;
  }

  public void setFc(String fc)
  {
    this.fc = fc;
  }

  public String getaObj_id()
  {
    return this.aObj_id;
  }

  public void setaObj_id(String aObj_id)
  {
    this.aObj_id = aObj_id;
  }

  public String getaObj_load_img()
  {
    return this.aObj_load_img;
  }

  public void setaObj_load_img(String aObj_load_img)
  {
    this.aObj_load_img = aObj_load_img;
  }

  public String getaObj_plist_id()
  {
    return this.aObj_plist_id;
  }

  public void setaObj_plist_id(String aObj_plist_id)
  {
    this.aObj_plist_id = aObj_plist_id;
  }

  public int getaObj_pc()
  {
    return this.aObj_pc;
  }

  public void setaObj_pc(int aObj_pc)
  {
    this.aObj_pc = aObj_pc;
  }

  public String getaObj_ctype()
  {
    return this.aObj_ctype;
  }

  public void setaObj_ctype(String aObj_ctype)
  {
    this.aObj_ctype = aObj_ctype;
  }

  public String gettObj_id()
  {
    return this.tObj_id;
  }

  public void settObj_id(String tObj_id)
  {
    this.tObj_id = tObj_id;
  }

  public String getmForStatistics_0()
  {
    return this.mForStatistics_0;
  }

  public void setmForStatistics_0(String mForStatistics_0)
  {
    this.mForStatistics_0 = mForStatistics_0;
  }

  public String getmForStatistics_1()
  {
    return this.mForStatistics_1;
  }

  public void setmForStatistics_1(String mForStatistics_1)
  {
    this.mForStatistics_1 = mForStatistics_1;
  }

  public String getmForStatistics_2()
  {
    return this.mForStatistics_2;
  }

  public void setmForStatistics_2(String mForStatistics_2)
  {
    this.mForStatistics_2 = mForStatistics_2;
  }

  public String getmForStatistics_3()
  {
    return this.mForStatistics_3;
  }

  public void setmForStatistics_3(String mForStatistics_3)
  {
    this.mForStatistics_3 = mForStatistics_3;
  }

  public String getmForStatistics_4()
  {
    return this.mForStatistics_4;
  }

  public void setmForStatistics_4(String mForStatistics_4)
  {
    this.mForStatistics_4 = mForStatistics_4;
  }

  public String getmForStatistics_5()
  {
    return this.mForStatistics_5;
  }

  public void setmForStatistics_5(String mForStatistics_5)
  {
    this.mForStatistics_5 = mForStatistics_5;
  }

  public String getmForStatistics_6()
  {
    return this.mForStatistics_6;
  }

  public void setmForStatistics_6(String mForStatistics_6)
  {
    this.mForStatistics_6 = mForStatistics_6;
  }

  public String getmForStatistics_7()
  {
    return this.mForStatistics_7;
  }

  public void setmForStatistics_7(String mForStatistics_7)
  {
    this.mForStatistics_7 = mForStatistics_7;
  }

  /**
   * The accessors for mForStatistics_8 are named getForStatistics_8 and setForStatistics_8,
   * without the m that the accessors for 0 to 7 carry.
   */
  public String getForStatistics_8()
  {
    return this.mForStatistics_8;
  }

  public void setForStatistics_8(String mForStatistics_8)
  {
    this.mForStatistics_8 = mForStatistics_8;
  }

  @Override
  public PluginBaseData parseData(String plugindata)
  {
    JSONObject jsonObject = null;
    // Empty input returns null without touching any field.
    if (StringUtils.isEmpty(plugindata))
    {
      return null;
    }
    try
    {
      jsonObject = new JSONObject(plugindata);
      // Each key is copied only when present, so absent keys keep the values already on this
      // object and parsing merges into a filled instance; e.g. {"fc":"x"} changes only fc.
      if (jsonObject.has("actionId")) {
        this.actionId = jsonObject.getInt("actionId");
      }
      if (jsonObject.has("fc")) {
        this.fc = jsonObject.getString("fc");
      }
      if (jsonObject.has("aObj_id")) {
        this.aObj_id = jsonObject.getString("aObj_id");
      }
      if (jsonObject.has("aObj_load_img")) {
        this.aObj_load_img = jsonObject.getString("aObj_load_img");
      }
      if (jsonObject.has("aObj_plist_id")) {
        this.aObj_plist_id = jsonObject.getString("aObj_plist_id");
      }
      if (jsonObject.has("aObj_pc")) {
        // getInt throws for a value it cannot read as a number, and the catch then returns null,
        // but fields copied earlier in this order keep their new values: with
        // {"aObj_id":"a1","aObj_pc":"x"}, aObj_id becomes "a1" and the call still returns null.
        this.aObj_pc = jsonObject.getInt("aObj_pc");
      }
      if (jsonObject.has("aObj_ctype")) {
        this.aObj_ctype = jsonObject.getString("aObj_ctype");
      }
      if (jsonObject.has("tObj_id")) {
        this.tObj_id = jsonObject.getString("tObj_id");
      }
      if (jsonObject.has("mForStatistics_0")) {
        this.mForStatistics_0 = jsonObject.getString("mForStatistics_0");
      }
      if (jsonObject.has("mForStatistics_1")) {
        this.mForStatistics_1 = jsonObject.getString("mForStatistics_1");
      }
      if (jsonObject.has("mForStatistics_2")) {
        this.mForStatistics_2 = jsonObject.getString("mForStatistics_2");
      }
      if (jsonObject.has("mForStatistics_3")) {
        this.mForStatistics_3 = jsonObject.getString("mForStatistics_3");
      }
      if (jsonObject.has("mForStatistics_4")) {
        this.mForStatistics_4 = jsonObject.getString("mForStatistics_4");
      }
      if (jsonObject.has("mForStatistics_5")) {
        this.mForStatistics_5 = jsonObject.getString("mForStatistics_5");
      }
      if (jsonObject.has("mForStatistics_6")) {
        this.mForStatistics_6 = jsonObject.getString("mForStatistics_6");
      }
      if (jsonObject.has("mForStatistics_7")) {
        this.mForStatistics_7 = jsonObject.getString("mForStatistics_7");
      }
      if (jsonObject.has("mForStatistics_8")) {
        this.mForStatistics_8 = jsonObject.getString("mForStatistics_8");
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
      // actionId is written from the inherited field here, because the base toJson is not used.
      jsonObject.put("actionId", this.actionId);
      // JSONObject.put with a null value removes the key, so unset strings are omitted; a fresh
      // instance yields only actionId, aObj_plist_id as "" and aObj_pc as 0.
      jsonObject.put("fc", this.fc);
      jsonObject.put("aObj_id", this.aObj_id);
      jsonObject.put("aObj_load_img", this.aObj_load_img);
      jsonObject.put("aObj_plist_id", this.aObj_plist_id);
      jsonObject.put("aObj_pc", this.aObj_pc);
      jsonObject.put("aObj_ctype", this.aObj_ctype);
      jsonObject.put("tObj_id", this.tObj_id);
      jsonObject.put("mForStatistics_0", this.mForStatistics_0);
      jsonObject.put("mForStatistics_1", this.mForStatistics_1);
      jsonObject.put("mForStatistics_2", this.mForStatistics_2);
      jsonObject.put("mForStatistics_3", this.mForStatistics_3);
      jsonObject.put("mForStatistics_4", this.mForStatistics_4);
      jsonObject.put("mForStatistics_5", this.mForStatistics_5);
      jsonObject.put("mForStatistics_6", this.mForStatistics_6);
      jsonObject.put("mForStatistics_7", this.mForStatistics_7);
      jsonObject.put("mForStatistics_8", this.mForStatistics_8);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    // The string comes straight from this object, so the output has no keys besides the ones
    // written above.
    return jsonObject.toString();
  }

  public String getFromSource()
  {
    return this.fromSource;
  }

  public void setFromSource(String fromSource)
  {
    this.fromSource = fromSource;
  }
}
