package org.velreren.basecard.common.share;

import java.util.ArrayList;
import java.util.List;

/**
 * The share platforms that the cards offer, in the order they are shown, and the entities (id,
 * name string, icon drawable) that the share panels and buttons draw from them.
 */
public class ShareHelper {
    public static final String WECHAT = "wechat";
    public static final String WECHAT_MOMENTS = "wechatpyq";
    public static final String QQ = "qq";
    public static final String QZONE = "qqsp";
    public static final String WEIBO = "xlwb";
    public static final String PAOPAO = "paopao";

    /**
     * The platforms a share panel offers: the WeChat pair when withWechat, then QQ, QQ zone and
     * Weibo, and the community ("paopao") last when withPaopao.
     */
    public static List<String> getUsefulSharePlatforms(boolean withWechat, boolean withPaopao) {
        List<String> platforms = new ArrayList<>();
        if (withWechat) {
            platforms.add(WECHAT);
            platforms.add(WECHAT_MOMENTS);
        }
        platforms.add(QQ);
        platforms.add(QZONE);
        platforms.add(WEIBO);
        if (withPaopao) {
            platforms.add(PAOPAO);
        }
        return platforms;
    }

    /** The platforms in the order the cards' own share buttons take them (WeChat first). */
    public static List<String> getCustomizedOrderSharePlatforms(boolean withPaopao) {
        return getUsefulSharePlatforms(true, withPaopao);
    }

    public static class Builder {
        /** One entity per known platform, in the given order; unknown ids are left out. */
        public static List<ShareEntity> buildShareModulePlatforms(List<String> platforms) {
            List<ShareEntity> entities = new ArrayList<>();
            if (platforms == null) {
                return entities;
            }
            for (String platform : platforms) {
                String icon = iconOf(platform);
                if (icon == null) {
                    continue;
                }
                ShareEntity entity = new ShareEntity();
                entity.setId(platform);
                entity.setPlatform(platform);
                entity.setName("card_share_" + platform);
                entity.setIcon(icon);
                entities.add(entity);
            }
            return entities;
        }

        private static String iconOf(String platform) {
            if (WECHAT.equals(platform)) {
                return "ic_share_wechat";
            } else if (WECHAT_MOMENTS.equals(platform)) {
                return "share_login_pyq_light";
            } else if (QQ.equals(platform)) {
                return "ic_share_qq";
            } else if (QZONE.equals(platform)) {
                return "ic_share_qzone";
            } else if (WEIBO.equals(platform)) {
                return "ic_share_weibo";
            } else if (PAOPAO.equals(platform)) {
                return "psdk_icon_paopao";
            }
            return null;
        }
    }
}
