/*
 * Filters a requested list of share platform ids down to those usable on this device.
 * getUsefulSharePlatfroms walks the ids in order and keeps the recognised ones whose check passes.
 * enableChack affects only the two WeChat ids: Sina and both QQ ids are always checked, while
 * paopao and copylink are always kept. Each WeChat check creates and registers a fresh IWXAPI with
 * the current AppKeyConstants key.
 */
package com.velreren.share.helper;

import android.content.Context;

import com.velreren.share.constant.AppKeyConstants;
import com.velreren.share.utils.ShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的第三方平台的安装与否帮助类
 */
public class SharePlatfromsHelper
{
    /**
     * Order and duplicates are preserved. For example, ["qq","copylink","foo","qq"] with QQ usable
     * gives ["qq","copylink","qq"]. A null list, or a null id reaching the switch, throws
     * NullPointerException.
     */
    public static ArrayList<String> getUsefulSharePlatfroms(Context context, boolean enableChack,
                                                            List<String> shareModels)
    {
        ArrayList<String> usefulPaltforms = new ArrayList<>();   // 保存可用的模块


        // The QQ check runs once before the loop and is shared by the qq and qqzone entries, even
        // if neither is requested.
        boolean isQQInstalled = isQQEnable(context);
        for (String perModel : shareModels)
        {
            switch (perModel)
            {
                case "wechat":

                    // With enableChack false, WeChat is offered without checking whether it is
                    // installed.
                    if (enableChack)
                    {
                        if (isWeChatEnable(context))
                        {
                            usefulPaltforms.add("wechat");
                        }
                    } else
                    {
                        usefulPaltforms.add("wechat");
                    }
                    break;
                case "wechat_pyq":
                    if (enableChack)
                    {
                        if (isWeChatCircleEnable(context))
                        {
                            usefulPaltforms.add("wechat_pyq");
                        }
                    } else
                    {
                        usefulPaltforms.add("wechat_pyq");
                    }
                    break;

                case "sina":
                    // Sina is checked whatever enableChack is.
                    if (isSinaEnable(context))
                    {
                        usefulPaltforms.add("sina");
                    }
                    break;

                case "paopao":
                    usefulPaltforms.add("paopao");
                    break;

                case "qq":
                    if (isQQInstalled)
                    {
                        usefulPaltforms.add("qq");
                    }
                    break;

                case "qqzone":
                    if (isQQInstalled)
                    {
                        usefulPaltforms.add("qqzone");
                    }
                    break;

                case "copylink":
                    usefulPaltforms.add("copylink");
                    break;
                // Unrecognised ids are dropped without notice.
                default:
                    break;
            }
        }

        return usefulPaltforms;
    }

    public static boolean isSinaEnable(Context context)
    {
        return ShareUtils.isWeiboInstalled(context);
    }

    public static boolean isQQEnable(Context context)
    {
        return ShareUtils.isQqVersionOk(context);
    }

    public static boolean isWeChatEnable(Context context)
    {
        return isWeixinInstalled(context);
    }

    public static boolean isWeChatCircleEnable(Context context)
    {
        return isWeixinSupportShareToFriends(context);
    }

    private static boolean isWeixinInstalled(Context context)
    {
        // A null context means the check reports not installed, without calling the SDK.
        if (context == null)
        {
            return false;
        }
        try
        {
            IWXAPI api = registerToWeixin(context);
            boolean isInstalled = api.isWXAppInstalled();
            return isInstalled;
        } catch (Exception e)
        {
            // Any SDK failure is logged and treated as not installed.
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isWeixinSupportShareToFriends(Context context)
    {
        // Stays false on a null context, on any exception, and when the supported API level is
        // below the fixed threshold.
        boolean isSupport = false;
        if (context == null)
        {
            return false;
        }
        try
        {
            IWXAPI api = registerToWeixin(context); //new wxapi
            int apk = api.getWXAppSupportAPI();
            // Only an API level at or above this constant counts as supporting the moments share.
            if (apk >= 0x21020001)
            {
                isSupport = true;
            } else
            {
                isSupport = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return isSupport;
    }

    /**
     * Uses whatever AppKeyConstants.WECHAT_KEY holds at call time, so ShareDelegate.config should
     * have run first. A new API object is created and registered on every call.
     */
    public static IWXAPI registerToWeixin(Context context)
    {
        IWXAPI wxApi = WXAPIFactory
                .createWXAPI(context, AppKeyConstants.WECHAT_KEY, false);
        wxApi.registerApp(AppKeyConstants.WECHAT_KEY);
        return wxApi;
    }
}
