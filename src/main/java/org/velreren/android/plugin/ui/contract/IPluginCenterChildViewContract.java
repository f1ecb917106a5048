/*
 * Declares what a plugin center fragment view must offer for its transient states: a load-error
 * view that can be shown with a reload listener and then hidden, a loading bar that can be shown
 * with a message and then dismissed, and access to its title bar.
 */
package org.velreren.android.plugin.ui.contract;

import android.app.Activity;
import android.view.View;

import org.velreren.basecore.widget.Titlebar;

/**
 * 用于实现对子View显示的控制
 */
public interface IPluginCenterChildViewContract {
    public interface IPluginBaseFragmentView {
        /**
         * 显示加载错误的界面
         **/
        void showLoadDataExceptionView(View.OnClickListener reloadListener, int refreshType);

        void showLoadDataExceptionView(View.OnClickListener reloadListener);

        /**
         * 隐藏出错界面
         */
        void dismissLoadDataExceptionView();

        /**
         * 显示Loading的界面
         **/
        void showLoadingBar(String message);

        Titlebar getTitlebar();

        /**
         * 隐藏Loading界面
         */
        void dismissLoadingBar();

        void dismissLoadingBar(Activity activity);
    }
}
