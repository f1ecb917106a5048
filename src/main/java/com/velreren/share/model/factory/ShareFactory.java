/*
 * Maps a platform key to a new AbsSharePlatform instance and records the chosen channel in shared
 * state. It sets ShareManager.shareStrategy, marks a pending share for the WeChat and Weibo keys,
 * tags the bean's channel and ShareResultTransfer's platform, and reports the attempt through
 * ShareDeliver3. Callers get null for an unknown key and must check for it.
 */
package com.velreren.share.model.factory;

import android.os.Bundle;

import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareFactory {

    public static AbsSharePlatform createPlatform(ShareBean shareBean, String platform) {
        AbsSharePlatform currentPlatform;
        String strategy = "";
        switch (platform) {
            case "wechat":
                currentPlatform = new ShareWeiXin();
                // Only the two WeChat keys and xlwb set the pending flag; ShareWeibo clears it
                // again after it hands off to its plugin.
                ShareManager.setPendingShare(true);
                break;
            case "wechatpyq":
                currentPlatform = new ShareWeiXin();
                ShareManager.setPendingShare(true);
                break;
            case "qq":
                currentPlatform = new ShareQQ();
                break;
            case "qqsp":
                currentPlatform = new ShareQQ();
                break;
            case "xlwb":
                currentPlatform = new ShareWeibo();
                ShareManager.setPendingShare(true);
                break;
            case "zfb":
                currentPlatform = new ShareZFB();
                break;
            case "paopao":
                currentPlatform = new SharePaoPao();
                break;
            case "link":
                currentPlatform = new ShareLink();
                break;
            case "shortcut":
                currentPlatform = new ShortcutPlatform();
                break;
            case "report":
                currentPlatform = new ShareReport();
                break;
            case "chatroom":
                currentPlatform = new ShareChatRoom();
                shareBean.setBlock("yiqikan_entrance_click");
                break;
            case "poster":
                currentPlatform = new SharePosterPlatform();
                break;
            case "share_collect":
                // The collected state comes from an int in the dialog bundle. A missing bundle, a
                // missing key (getInt returns 0) or any value other than 1 counts as not
                // collected.
                Bundle bundle = shareBean.getDialogBundle();
                boolean user_had_collected = false;
                if (bundle != null ) {
                    int user_collected = bundle.getInt("share_has_collect");
                    if( 1 == user_collected){
                        user_had_collected = true;
                    }
                }
                currentPlatform = new ShareCollect();
                if( user_had_collected ){
                    //已收藏
                    strategy = "";
                }else{
                    //未收藏
                    strategy = "";
                }

                break;
            default:
                currentPlatform = null;
                DebugProxy.log("ShareFactory-->: ", "platform is not right, see ShareBean defination");
        }
        // This is written on every call, so any other platform resets a strategy left over from an
        // earlier collect share.
        ShareManager.shareStrategy = strategy;
        if (currentPlatform != null) {
            shareBean.setChannel(platform);
            ShareResultTransfer.getInstance().setPlatform(platform);
        }
        // Reporting happens even for an unknown key, with the raw key as the channel name and a
        // null platform returned.
        ShareDeliver3.deliver(shareBean, 1, platform, strategy);
        return currentPlatform;
    }
}
