/*
 * Handles cross-component calls for the app module by matching the action string in onCall and
 * then opening a React Native page, opening a web page or running a red-dot upgrade check. Every
 * matched action reports a SUCCESS result with no payload to the request's caller id and returns
 * true. Any other action returns false without sending a result.
 */
package com.iqiyi.acg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.core.modules.imModule.HrnHomeSessionHelper;

public class AcgAppComponent implements IMarchComponent {
    @Override
    public String getName() {
        return "AcgAppComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        // TextUtils.equals is null-safe, so a null action matches no branch and falls through to
        // return false.
        if (TextUtils.equals(action, "GOTO_RN_SETTING")) {
            // The second argument names the page to open and the third is its title; the other RN
            // branches follow the same pattern.
            ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "设置");
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("GOTO_WEB_VIEW", action)) {
            // The URL is opened only when params exist and hold a non-empty WEB_URL; otherwise
            // nothing opens, yet success is still reported below.
            if (params != null && !TextUtils.isEmpty(params.getString("WEB_URL"))) {
                WebViewActivity.startTargetUrl(context, params.getString("WEB_URL"));
            }
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals("GOTO_RN_MINE_ENERGY_STATION", action)) {
            ComicRnBaseActivity.triggerGoRNPage(context, "CouponDetail", "能量站");
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }else if (TextUtils.equals("GOTO_RN_MINE_HELP", action)) {
            ComicRnBaseActivity.triggerGoRNPage(context, "HelpPage", "帮助与反馈");
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }else if (TextUtils.equals("GOTO_RN_MINE_ACCOUNT", action)) {
            ComicRnBaseActivity.triggerGoRNPage(context, "Account", "我的账户");
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }else if (TextUtils.equals("RN_CHECK_UPGRADE_FOR_REDDOT", action)) {
            HrnHomeSessionHelper.checkUpgrade4RedDot(context);
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }
}
