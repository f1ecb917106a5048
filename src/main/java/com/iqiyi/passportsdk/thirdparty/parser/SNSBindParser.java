/*
 * Parses a third-party account bind reply. When the code is "A00000" it records the access token,
 * outer id, outer name and account type in the current user's bind map, keyed by the type as text.
 * It returns the reply's code in every case.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.SNSBindInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSBindParser extends AbsParser<String> {


    /**
     * Always returns null; bind replies are parsed from their text form by parse(int, String).
     */
    @Override
    public String parse(JSONObject jsonObject) {
        return null;
    }


    public String parse(int snstype,String data) {
        if (data == null) {
            return null;
        }
        // Stays "" when the text is not valid JSON, so a parse failure returns "" rather than
        // null.
        String code="";
        try {
            JSONObject obj = new JSONObject(data);
            code = readString(obj, "code");
            if ("A00000".equals(code)) {
                SNSBindInfo snsBindInfo = new SNSBindInfo();
                JSONObject dataObj = readObj(obj,"data");
                snsBindInfo.setAtoken(readString(dataObj, "access_token"));
                snsBindInfo.setSnstype(snstype);
                snsBindInfo.setOuid(readString(dataObj, "ouid"));
                snsBindInfo.setUname(readString(dataObj, "ouname"));
                // The map is created on the first bind. A later bind of the same type replaces the
                // earlier entry: type 2 is stored under "2" each time.
                if(PassportSdkFacade.getCurrentUser().mBindMap==null){
                    PassportSdkFacade.getCurrentUser().mBindMap=new HashMap<String,SNSBindInfo>();
                }
                PassportSdkFacade.getCurrentUser().mBindMap.put(snstype+"",snsBindInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
}
