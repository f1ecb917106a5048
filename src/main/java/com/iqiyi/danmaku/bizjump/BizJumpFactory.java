/*
 * Maps a biz sub id string to the BizJumpAction that handles it; RouterActivity calls it with the
 * sub id taken from the parsed jump data.
 */
package com.iqiyi.danmaku.bizjump;

import com.iqiyi.danmaku.bizjump.aux.BizJumpAction108;
import com.iqiyi.danmaku.bizjump.aux.BizJumpAction106;
import com.iqiyi.danmaku.bizjump.aux.BizJumpAction200;
import com.iqiyi.danmaku.bizjump.aux.DefaultJumpAction;
import com.iqiyi.danmaku.bizjump.aux.NamedJumpAction;
import com.iqiyi.danmaku.util.DanmakuLog;

/**
 * 业务跳转分发工厂
 */
public class BizJumpFactory {

    /**
     * An unknown id is logged and returns null, which callers must check; switching on a null
     * String throws NullPointerException. Ids "104" and "105" share NamedJumpAction with different
     * names.
     */
    public static BizJumpAction createAction(String bizSubId) {
        switch (bizSubId) {
            case "1":
                return new DefaultJumpAction();
            case "104":
                return new NamedJumpAction("danmaku");
            case "105":
                return new NamedJumpAction("rntest");
            case "106": {
                return new BizJumpAction106();
            }
            case "108":
                return new BizJumpAction108();
            case "200":
                return new BizJumpAction200();
            default:
                DanmakuLog.info("BizJumpFactory", "biz_sub_id %s is no match action", bizSubId);
                return null;
        }
    }
}
