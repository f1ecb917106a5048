/*
 * Declares the view–presenter contract for the share panel. The presenter side takes the show
 * request, works out which platforms can be offered, and handles the back-key, cancel, dismiss,
 * debug-dialog and item-click events. The view side builds and shows the share pop-up and the
 * debug warning dialog.
 */
package com.velreren.share.contract;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.share.bean.ShareParams;

public class ShareContract
{
    /**
     * Operations the share UI must provide: preparing the pop-up from a context and the share
     * parameters, displaying the platforms, and showing or removing the debug warning dialog.
     */
    public interface IView
    {
        /**
         * 初始化SharePop
         */
        void initPop(Context context, ShareParams shareBean);

        /**
         * 展示分享的spop
         */
        void showPlatfroms();

        /**
         * 主动移除debug提示窗口
         */
        void dismissDialog();

        /**
         * 展示debug提示信息的dialog
         */
        void showDebugDialog(Activity activity, ShareParams shareBean, String errerMsg);
    }

    /**
     * Logic side of the panel. sendSingleShare returns a boolean result for one platform id, and
     * getUsefulSharePlatforms returns the usable platform ids as strings.
     */
    public interface IPresenter
    {
        /**
         * 显示分享dialog
         */
        void show(Activity activity, ShareParams shareParams);

        /**
         * 获取可用的分享标识列表
         */
        List<String> getUsefulSharePlatforms(Context context, ShareParams localShareParams);

        /**
         * 处理分享的事件
         */
        boolean sendSingleShare(Context context, ShareParams shareBean, String share_item);

        /**
         * 用户点击返回键的dialog关闭事件
         */
        void doDismissByKeyDownEvent(Context activity, ShareParams shareBean);

        /**
         * 用户点击取消按钮
         */
        void doDismissByCancelBtnEvent(Context activity, ShareParams shareBean);

        /**
         * dialog的消失事件
         */
        void doDialogDismissEvent(Context activity, ShareParams shareBean);

        /**
         * debug的Dialog的取消事件
         */
        void doWarnDialogDissmissEvent(Context activity);

        /**
         * item点击的事件
         */
        void doItemClickEvent(Context activity, ShareParams shareBean, String item);
    }
}
