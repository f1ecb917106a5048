/*
 * Static checks for installed payment apps. The three WeChat checks create an IWXAPI through the
 * OpenSDK's WXAPIFactory, either with the app id from WXAppId or with one passed in, and read the
 * install state or the supported API level. The last method asks BaseCoreUtil whether a fixed
 * package is installed. Every method catches exceptions and then answers false.
 */
package org.velreren.android.video.pay.tools;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.WXAppId;

public class PayAppTools
{
    public static String TAG = "PayAppTools";
    
    public static boolean getWeixinInstalledFlag(Context context) {
        boolean flag = false;
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXAppId.get_WEIXIN_APP_ID(context));
            flag = wxapi.isWXAppInstalled();
        } catch (Exception e) {

            DebugLog.i(TAG, "Failed", e);
        }
        return flag;
    }
    
    public static boolean getWeixinInstalledFlagWitdhappid(Context context,String appID) {
        boolean flag = false;
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appID);
            flag = wxapi.isWXAppInstalled();
            if(flag){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static boolean getWeixinIsSupportApiFlag(Context context) {
        boolean flag = false;
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXAppId.get_WEIXIN_APP_ID(context));
            // True only when the installed app's supported API level is at least the SDK's
            // PAY_SUPPORTED_SDK_INT, so an app too old for payment reports false even though it is
            // installed.
            flag = wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        } catch (Exception e) {
            DebugLog.i(TAG, "Failed", e);
        }
        return flag;
    }
    
    public static boolean getAlipayInstalledFlag(Context context) {
        boolean flag = false;
        try {
            flag =  BaseCoreUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
