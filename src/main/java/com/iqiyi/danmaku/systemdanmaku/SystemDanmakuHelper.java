/*
 * Classifies system danmaku by their kind and subtype numbers and routes a tap on one to a page
 * jump, a click event or a toast. Each predicate is a single equality test on item.kind or
 * item.getSubType(). handleClick uses these predicates only as fallbacks after the item's own jump
 * data.
 */
package com.iqiyi.danmaku.systemdanmaku;

import android.content.Context;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.DanmakuBizJumpHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.model.DanmakuClickEvent;

public class SystemDanmakuHelper {

    public static boolean isKind10(ExtendedDanmaku item) {
        return item.kind == 10;
    }

    public static boolean isSubtype18(ExtendedDanmaku item) {
        return item.getSubType() == 18;
    }

    public static boolean isSubtype4(ExtendedDanmaku item) {
        return item.getSubType() == 4;
    }

    public static boolean isKind9(ExtendedDanmaku item) {
        return item.kind == 9;
    }

    /**
     * kind 在 1~17 之间，或者属于扩展类型
     *
     * @param item
     * @return
     */
    public static boolean isPlayableKind(ExtendedDanmaku item) {
        // && binds before ||, so this reads (kind in 1..17) || isExtendedKind(): kind 17 passes,
        // while kind 0 or 18 passes only when the item reports an extended kind.
        return item.kind > 0 && item.kind <= 17 || item.isExtendedKind();
    }

    public static boolean isSubtype5(ExtendedDanmaku item) {
        return item.getSubType() == 5;
    }

    public static boolean isKind17(ExtendedDanmaku item) {
        return item.kind == 17;
    }

    public static boolean isKind15(ExtendedDanmaku item) {
        return item.kind == 15;
    }

    public static boolean isKind11(ExtendedDanmaku item) {
        return item.kind == 11;
    }

    public static boolean isKind12(ExtendedDanmaku item) {
        return item.kind == 12;
    }

    public static boolean isKind16(ExtendedDanmaku item) {
        return item.kind == 16;
    }

    /**
     * Checks run in a fixed order and the first match wins: page jump data, then biz jump data,
     * then kind 10 with linkData, then subtype 4, which posts a click event of target type 1
     * through the invoker. An item with both page jump data and kind 10 therefore uses its page
     * jump data, not linkData.
     */
    public static void handleClick(ExtendedDanmaku item, Context context, IDanmakuInvoker invoker) {
        if (item.hasPageJump()) {
            DanmakuBizJumpHelper.gotoOutsideBizPager(context, item.getPageJumpData());
        } else if (item.hasBizJump()) {
            DanmakuBizJumpHelper.gotoDanmakuBizPagerWithParams(context, item.getBizJumpData());
        } else if (SystemDanmakuHelper.isKind10(item)) {
            DanmakuBizJumpHelper.gotoOutsideBizPager(context, item.linkData);
        } else if (SystemDanmakuHelper.isSubtype4(item)) {
            int targetType = 1;
            invoker.postEvent(new DanmakuClickEvent(targetType, item.clickEventData));
        } else {
            // Any item that matched none of the branches above gets a toast of the
            // player_danmaku_app_update_tips string.
            ToastUtils.showToast(
                    context,
                    context.getString(R.string.player_danmaku_app_update_tips)
            );
        }
    }
}
