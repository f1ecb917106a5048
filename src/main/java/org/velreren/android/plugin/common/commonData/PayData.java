/*
 * Holds an order id and a pay type for a payment request, with 51 passed to the base constructor.
 * parseData needs non-empty JSON that contains orderId and returns null otherwise. toJson writes
 * both keys into the same object the base toJson(JSONObject) was given and returns that object's
 * own string.
 */
package org.velreren.android.plugin.common.commonData;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PayData extends PluginBaseData
{
  private String mOrderId;
  private String mPayType;

  public PayData()
  {
    super(51);
  }

  /**
   * Sets both fields directly, so an instance built here can be serialized without parsing first.
   */
  public PayData(String orderId, String payType)
  {
    super(51);
    this.mOrderId = orderId;
    this.mPayType = payType;
  }

  public String getOrderId()
  {
    return this.mOrderId;
  }

  public String getPayType()
  {
    return this.mPayType;
  }

  @Override
  public PluginBaseData parseData(String data)
  {
    JSONObject jsonObject = null;
    // Empty input returns null, and so does a parse failure below.
    if (TextUtils.isEmpty(data))
    {
      return null;
    }
    try
    {
      jsonObject = new JSONObject(data);
      super.parseData(jsonObject);
      // getString throws on a missing orderId; a missing payType (toJson drops a null one) is null.
      this.mOrderId = jsonObject.getString("orderId");
      this.mPayType = jsonObject.optString("payType", null);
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
    // The base call runs first and its returned string is discarded; only keys it puts into
    // jsonObject, if any, reach the result.
    super.toJson(jsonObject);
    try
    {
      jsonObject.put("orderId", this.mOrderId);
      jsonObject.put("payType", this.mPayType);
    }
    catch (JSONException e)
    {
      ExceptionUtils.printStackTrace(e);
    }
    return jsonObject.toString();
  }
}
