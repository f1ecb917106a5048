/*
 * Drives the plugin debug screen: it registers itself with the view, fills ten fixed section
 * headings, and gives the view an adapter over those headings and a content list. The content is
 * gathered on a background thread and added and refreshed on the main looper. Feedback and tracker
 * actions disable the view's feedback button and send whatever content has been collected so far
 * through PluginInfoUtils.
 */
package org.velreren.android.plugin.debug.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.velreren.android.plugin.debug.IfaceFeedbackPluginCenterTask;
import org.velreren.android.plugin.debug.contract.IContract;
import org.velreren.android.plugin.debug.view.DebugPluginCenterExpandableAdapter;

public class PluginDebugPresenter implements IContract.IPluginDebugPresenter {

    private IContract.IPluginDebugView view;

    private ArrayList<String> parentItems = new ArrayList<String>();
    private ArrayList<String> childItems = new ArrayList<String>();

    private DebugPluginCenterExpandableAdapter mExpandableAdapter;

    public PluginDebugPresenter(IContract.IPluginDebugView v) {
        this.view = v;
        this.view.setPresenter(this);
    }

    @Override
    public void bindViewData() {
        initParentData();
        mExpandableAdapter = new DebugPluginCenterExpandableAdapter(
            view.getCtx(), parentItems, childItems);
        view.setAdapter(mExpandableAdapter);
        // The contents are collected off the main thread, then added to childItems and refreshed
        // on the main looper, where adapter changes and notifications must run.
        new DebugInfoThread(new CallBack() {
            @Override
            public void callback() {
                updateViewData();
            }
        }).start();
    }

    @Override
    public void updateViewData() {
        // Requires bindViewData to have run first, since that is where the adapter is created.
        mExpandableAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendToFeedback() {
        view.setFeedbackBtn(false);
        //要反馈内容
        String msg = PluginInfoUtils.buildFeedbackMessage(childItems);

        new IfaceFeedbackPluginCenterTask(msg).sendFeedback(view.getCtx(), "10086iqiyi",
            "plugin center", "其他");
    }

    @Override
    public void sendToTracker(String title, String text) {
        view.setFeedbackBtn(false);
        // Passes an empty second argument and the collected content along with the caller's title
        // and text.
        PluginInfoUtils.sendToTracker(title, "", childItems, text);
    }

    @Override
    public void sendToTracker() {
        sendToTracker("插件中心-调试日志", "");
    }

    private void initParentData() {
        parentItems.add("手机信息");
        parentItems.add("请求Url");
        parentItems.add("插件列表");
        parentItems.add("各插件状态");
        parentItems.add("插件APK下载地址,域名Ping信息");
        parentItems.add("插件下载状态");
        parentItems.add("插件安装状态");
        parentItems.add("插件跳转信息");
        parentItems.add("插件启动参数");
        parentItems.add("插件中心栈信息");
    }

    interface CallBack {
        void callback();
    }

    class DebugInfoThread extends Thread {

        CallBack callBack;

        DebugInfoThread(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // Copying into a new list gives the main-thread task its own finished list to add in
            // one step.
            final ArrayList<String> info = new ArrayList<String>(PluginInfoUtils.getPluginInfo());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    childItems.addAll(info);
                    callBack.callback();
                }
            });
        }
    }
}
