/*
 * Maps a platform key string to the share item that represents it, pairing the key with a label
 * string resource and an icon drawable. Nine keys are recognized, covering messaging, social,
 * copy-link, report, delete and community entries. Any other key returns null, which is why the
 * result is marked nullable.
 */
package com.iqiyi.share.share;

import androidx.annotation.Nullable;

import com.iqiyi.share.R;

public class ShareBeanTransformUtils {

    @Nullable
    public static ShareContentBean createShareContentBeanByPlatform(String platform) {
        // A switch on a String throws NullPointerException when platform is null, so callers must
        // pass a non-null key; matching is exact and case-sensitive.
        switch (platform){
            case "wechat": {
                return new ShareContentBean(platform, R.string.share_common_dialog_wechat, R.drawable.ic_share_wechat);
            }
            case "wechat_pyq": {
                return new ShareContentBean(platform, R.string.share_common_dialog_wechat_pyq, R.drawable.ic_share_moments);
            }
            case "sina": {
                return new ShareContentBean(platform, R.string.share_common_dialog_weibo, R.drawable.ic_share_weibo);
            }
            case "qq": {
                return new ShareContentBean(platform, R.string.share_common_dialog_qq, R.drawable.ic_share_qq);
            }
            case "qqzone": {
                return new ShareContentBean(platform, R.string.share_common_dialog_qq_zone, R.drawable.ic_share_qzone);
            }
            case "copylink": {
                return new ShareContentBean(platform, R.string.share_common_dialog_copy, R.drawable.ic_share_link);
            }
            case "report": {
                return new ShareContentBean(platform, R.string.share_common_dialog_report, R.drawable.ic_share_complaint);
            }
            case "delete": {
                return new ShareContentBean(platform, R.string.share_common_dialog_delete, R.drawable.ic_share_delete);
            }
            case "community":{
                return new ShareContentBean(platform, R.string.share_common_dialog_community, R.drawable.ic_share_cmun);
            }
        }

        // Unknown keys end up here, including near matches such as "WeChat" with a capital letter.
        return null;
    }
}
