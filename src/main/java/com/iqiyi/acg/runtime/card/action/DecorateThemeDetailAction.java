/*
 * Card action that opens a theme detail page in the user center for the event's skin id. It starts
 * login instead when the user is logged out.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * 主题商店，主题详情页
 */
public class DecorateThemeDetailAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
        } else {
            // A missing eventParam or a skinId of 0 opens nothing, yet true is still returned
            // below.
            if (clickEventBean.eventParam != null && clickEventBean.eventParam.skinId != 0) {
                March.newRequest("user_center_component", context, "decorate_list_theme_detail")
                        .extra("skin_id", clickEventBean.eventParam.skinId).build().run();
            }
        }
        return true;
    }

    @Override
    public int getActionId() {
        return 524;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
