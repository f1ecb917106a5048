/*
 * Carries a payment result, made of a status description and a state code, as JSON under action id
 * 24577, the id the wallet action forwards as a payment message. parseData reads both keys after
 * passing the object to the base class, and toJson builds an object for the base class to
 * serialize.
 */
package org.velreren.android.plugin.plugins.baiduwallet;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class BaiduWalletPayData extends PluginBaseData
{
    private String mPayStatusDescrtion;
    private String mStateCode;
    
    private static final String PAY_STATUS_DESCRIPTION = "pay_status_description";
    private static final String STATE_CODE = "state_code";
    
    public BaiduWalletPayData()
    {
        super(24577);
    }
    
    public BaiduWalletPayData(String json)
    {
        super(24577);
        parseData(json);
    }
    
    public void setStateCode(String stateCode)
    {
       this.mStateCode = stateCode;
    }
    
    public String getStateCode()
    {
        return mStateCode;
    }

    public void setPayStatusDescription(String payStatusDescription)
    {
        this.mPayStatusDescrtion = payStatusDescription;
    }

    public String getPayStatusDescription()
    {
        return mPayStatusDescrtion;
    }

    @Override
    public PluginBaseData parseData(String objJson)
    {
        JSONObject obj = null;
        try
        {
            obj = new JSONObject(objJson);
        } catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        // A parse failure is only printed; the fields keep their previous values and this object
        // is still returned.
        if (null != obj)
        {
            super.parseData(obj);
            this.mPayStatusDescrtion = obj.optString(PAY_STATUS_DESCRIPTION);
            this.mStateCode = obj.optString(STATE_CODE);
        }
        return this;
    }

    @Override
    public String toJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(this.mPayStatusDescrtion))
                obj.put(PAY_STATUS_DESCRIPTION, this.mPayStatusDescrtion);
            // Unlike the description, the state code is put without an emptiness check. org.json
            // drops the key when the value is null but keeps it when the value is an empty string.
            obj.put(STATE_CODE, this.mStateCode);
        } catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return super.toJson(obj);
    }

}
