/*
 * Sets the text and click binding of one download button in a game card, based on whether the
 * game's package is installed. Install state is cached per package in the GameDownloadViewHolder.
 * When the state is unknown, the check runs on a background thread through the dependence handler,
 * and the result is written back to the cache and the button on the UI thread. A per-index flag
 * keeps only one check in flight per button slot. createSystemBroadcastFilters supplies filters
 * for package install and removal broadcasts.
 */
package com.velreren.card.common.tool;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.card.common.constant.ClickType;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** 该类用于处理 统一游戏card中包含的下载按钮
 */
public final class GameDownloadTool {
    private GameDownloadTool() {
    }

    /**
     * @param mButton               游戏按钮
     * @param resourcesTool         用于获取当前context的资源，
     * @param downloadText          按钮下载态文字
     * @param pkgname               游戏包名，用来标识唯一游戏
     * @param dependence            用于检查应用是否已安装，检查进行中时不会重复发起
     * @param evenData              clickEvent的数据
     * @param index                 list index
     */
    public static void bindDownloadBtn(Context context, final TextView mButton,
                                       final GameDownloadViewHolder viewHolder,
                                       ResourcesToolForPlugin resourcesTool,
                                       final String downloadText, final String pkgname,
                                       final IDependenceHandler dependence, final EventData evenData, final int index) {
        // index must be a valid slot in requestings and below mButtonNum; otherwise the button is
        // left untouched.
        if (viewHolder == null || mButton == null || index < 0 || index >= viewHolder.mButtonNum) {
            return;
        }
        // An empty downloadText falls back to the card_download string resource.
        String mtext = TextUtils.isEmpty(downloadText) ? context.getResources().getString(resourcesTool.getResourceIdForString("card_download")) : downloadText;
        final String start = context.getResources().getString(resourcesTool.getResourceIdForString("card_app_start"));
        final String download = mtext;


        if (TextUtils.isEmpty(pkgname)) {
            mButton.setText(mtext);
        } else {
            viewHolder.initPackageState(pkgname);
            int state = viewHolder.getPackageState(pkgname);

            // State -1 means unknown and 1 means installed; any other value is treated as not
            // installed, and the check stores 2.
            if (-1 == state) {
                //未找到
                if (!viewHolder.requestings[index] && null != dependence) {
                    viewHolder.requestings[index] = true;
                    viewHolder.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (null != dependence) {
                                //正在检测中
                                Bundle bundle = new Bundle();
                                bundle.putString("PACKAGE_NAME", pkgname);
                                // This blocking call is made off the UI thread; the answer bundle
                                // carries the package name and an installed flag under BOOLEAN.
                                final Bundle result = dependence.pull("CHECK_PACKAGE_INSTALLED", bundle);

                                viewHolder.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is cleared before the null check, so a null
                                        // result still lets a later bind retry; in that case the
                                        // button itself is not changed.
                                        viewHolder.requestings[index] = false;
                                        if (result != null) {
                                            String rPkg = result.getString("PACKAGE_NAME");
                                            Boolean rinstalled = result.getBoolean("BOOLEAN", false);

                                            // Caching the answer under the returned package name
                                            // lets the next bind for that package take the else
                                            // branch without a new check.
                                            viewHolder.updatePackageState(rPkg, rinstalled ? 1 : 2);
                                            mButton.setText(rinstalled ? start : download);

                                            // Installed packages get click type CUSTOM.TYPE_20 so
                                            // the click opens the app; otherwise the default click
                                            // data is bound.
                                            if (rinstalled) {
                                                // 已安装：打开App
                                                viewHolder.bindClickData(mButton, evenData, ClickType.CUSTOM.TYPE_20);
                                            } else {
                                                // 未安装：点击下载 或 暂停下载
                                                viewHolder.bindClickData(mButton, evenData);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

            } else {
                mButton.setText(state == 1 ? start : download);
                if (state == 1) {
                    // 已安装：打开App
                    viewHolder.bindClickData(mButton, evenData, ClickType.CUSTOM.TYPE_20);
                } else {
                    // 未安装：点击下载 或 暂停下载
                    viewHolder.bindClickData(mButton, evenData);
                }

            }
        }
    }

    public static IntentFilter[] createSystemBroadcastFilters() {
        // The package scheme is required because these broadcasts carry package: data URIs, and a
        // filter without a matching scheme would not receive them.
        IntentFilter[] filters = new IntentFilter[2];
        filters[0] = new IntentFilter();
        filters[0].addAction("android.intent.action.PACKAGE_ADDED");
        filters[0].addDataScheme("package");
        filters[1] = new IntentFilter();
        filters[1].addAction("android.intent.action.PACKAGE_REMOVED");
        filters[1].addDataScheme("package");
        return filters;
    }
}
