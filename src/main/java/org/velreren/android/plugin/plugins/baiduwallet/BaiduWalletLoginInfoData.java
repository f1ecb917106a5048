/*
 * Carries account login fields between the host and the wallet plugin as JSON under action id
 * 24578, which BaiduWalletPluginAction.handlerMessage switches on. The JSON constructor feeds
 * parseData, which passes the parsed object to the base class and then reads every field by key.
 * toJson writes only non-empty fields into an object and hands it to the base class to produce the
 * string. Fields can also be filled one by one through the setters before calling toJson.
 */
package org.velreren.android.plugin.plugins.baiduwallet;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class BaiduWalletLoginInfoData extends PluginBaseData
{
    /**
     * Plain fields and their pass_-prefixed counterparts are kept separately, and both sets are
     * read and written under their own keys.
     */
    private String mUId;
    private String mBduss;
    private String mUserName;
    private String mDisplayName;
    private String mPassUId;
    private String mPassBduss;
    private String mPassUserName;
    private String mPassDisplayName;
    /**
     * The two token fields have no setters or getters here, so they are filled only by parseData
     * and leave only through toJson.
     */
    private String mPassPToken;
    private String mPassSToken;
    
    /**
     * These key names are shared by parseData and toJson, so changing one alters the JSON format
     * in both directions.
     */
    private static String UID = "uid";
    private static String BDUSS = "bduss";
    private static String USERNAME = "username";
    private static String DISPLAYNAME = "displayname";
    private static String PASS_UID = "pass_uid";
    private static String PASS_BDUSS = "pass_bduss";
    private static String PASS_USERNAME = "pass_username";
    private static String PASS_DISPLAYNAME = "pass_displayname";
    private static String PASS_PToken = "pass_ptoken";
    private static String PASS_SToken = "pass_stoken";


    public BaiduWalletLoginInfoData(String json)
    {
        // This is the same id that the wallet action's handlerMessage treats as login info.
        super(24578);
        parseData(json);
    }

    /**
     * Leaves every field null; fill them with the setters before calling toJson.
     */
    public BaiduWalletLoginInfoData()
    {
        super(24578);
    }


    public void setUId(String uid)
    {
        this.mUId = uid;
    }

    public String getUId()
    {
        return mUId;
    }

    public void setBDUSS(String bduss)
    {
        this.mBduss = bduss;
    }

    public String getBDUSS()
    {
        return mBduss;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String userName)
    {
        this.mUserName = userName;
    }

    public void setDisplayName(String displayname)
    {
        this.mDisplayName = displayname;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setPassUid(String passUid)
    {
        this.mPassUId = passUid;
    }

    public String getPassUid()
    {
        return mPassUId;
    }

    public void setPassBduss(String passBduss)
    {
        this.mPassBduss = passBduss;
    }

    public String getPassBduss()
    {
        return mPassBduss;
    }

    public void setPassUsername(String passUserName)
    {
        this.mPassUserName = passUserName;
    }

    public String getPassUsername()
    {
        return mPassUserName;
    }

    public String getPassDisplayName()
    {
        return mPassDisplayName;
    }

    public void setPassDisplayname(String passDisplayname)
    {
        this.mPassDisplayName = passDisplayname;

    }

    @Override
    public PluginBaseData parseData(String objJson)
    {
        // On malformed input the JSONException is printed and obj stays null, so no field is
        // touched and the object is returned unchanged.
        JSONObject obj = null;
        try
        {
            obj = new JSONObject(objJson);
        } catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        if (null != obj)
        {
            super.parseData(obj);
            // optString gives an empty string for a missing key, so absent keys overwrite earlier
            // values with empty strings rather than null.
            this.mUId= obj.optString(UID);
            this.mBduss  =obj.optString(BDUSS);
            this.mUserName=obj.optString(USERNAME);
            this.mDisplayName=obj.optString(DISPLAYNAME);
            this.mPassDisplayName=obj.optString(PASS_DISPLAYNAME);
            this.mPassBduss=obj.optString(PASS_BDUSS);
            this.mPassUId=obj.optString(PASS_UID);
            this.mPassUserName=obj.optString(PASS_USERNAME);
            this.mPassPToken=obj.optString(PASS_PToken);
            this.mPassSToken=obj.optString(PASS_SToken);
        }
        return this;
    }

    @Override
    public String toJson()
    {
        // Each field is written only when it is non-null and non-empty, so a field parsed as an
        // empty string is left out of the output.
        JSONObject obj = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(this.mUId))
                obj.put(UID, this.mUId);
            if (!TextUtils.isEmpty(this.mBduss))
                obj.put(BDUSS, this.mBduss);
            if (!TextUtils.isEmpty(mUserName))
                obj.put(USERNAME, this.mUserName);
            if (!TextUtils.isEmpty(this.mDisplayName))
                obj.put(DISPLAYNAME, this.mDisplayName);
            if (!TextUtils.isEmpty(this.mPassUId))
                obj.put(PASS_UID, this.mPassUId);
            if (!TextUtils.isEmpty(this.mPassBduss))
                obj.put(PASS_BDUSS, this.mPassBduss);
            if (!TextUtils.isEmpty(this.mPassDisplayName))
                obj.put(PASS_DISPLAYNAME, this.mPassDisplayName);
            if (!TextUtils.isEmpty(this.mPassUserName))
                obj.put(PASS_USERNAME, this.mPassUserName);
            if(!TextUtils.isEmpty(this.mPassPToken))
                obj.put(PASS_PToken,this.mPassPToken);
            if(!TextUtils.isEmpty(this.mPassSToken))
                obj.put(PASS_SToken,this.mPassSToken);

        } catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        // The base class receives the partly filled object even if a put failed midway.
        return super.toJson(obj);
    }


}
