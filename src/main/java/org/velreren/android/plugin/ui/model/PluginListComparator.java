/*
 * Orders plugin entries for the plugin list. In plugin debug mode, uninstalled plugins come before
 * installed ones. Next, lower invisible values come first. Ties are settled by the fixed package
 * order in orderList, with unlisted packages placed after listed ones and sorted by package name
 * among themselves.
 */
package org.velreren.android.plugin.ui.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Comparator
 */
public class PluginListComparator implements Comparator<OnLineInstance> {

    /**
     * A listed package's position in this array sets its rank, with index 0 first.
     */
    private static String[] orderList = {"com.iqiyi.plugin.sample",
            "com.velreren.video.reader",
            "com.velreren.cartoon",
            "com.velreren.lightning",
            "com.velreren.game.live.plugin",
            "com.velreren.gamecenter",
            "com.iqiyi.ishow",
            "org.velreren.android.tickets",
            "com.iqiyi.imall",
            "tv.pps.appstore",
            "com.iqiyi.share",
            "com.velreren.module.voice",
            "com.velreren.plugin.qimo",
            "org.velreren.videotransfer",
            "com.iqiyi.android.ar",
            "com.velreren.routerplugin"
    };

    private final List<String> list = Arrays.asList(orderList);

    @Override
    public int compare(OnLineInstance lhs, OnLineInstance rhs) {

        if (PluginCenterDebug.isPluginDebugMode()) {
            boolean l = (lhs.mPluginState instanceof InstalledState);
            boolean r = (rhs.mPluginState instanceof InstalledState);
            if (!l && r) {
                // 未安装的排在前面
                return -1;
            }
            if (l && !r) {
                return 1;
            }
        }

        if (lhs.invisible != rhs.invisible) {
            // Subtracting sorts in ascending order, so a plugin with invisible 0 comes before one
            // with 1.
            return lhs.invisible - rhs.invisible;
        } else {
            String lPkgName = lhs.packageName;
            String rPkgName = rhs.packageName;
            int l = list.indexOf(lPkgName);
            int r = list.indexOf(rPkgName);
            if (l < 0 && r < 0) {
                return lPkgName.compareTo(rPkgName);
            } else if (l >= 0 && r >= 0) {
                return l - r;
            } else {
                // Exactly one side is listed, and the unlisted side gives -1; for example, l = -1
                // and r = 3 return 4, so the unlisted lhs sorts after rhs.
                return r - l;// packages in orderList come first
            }
        }
    }
}
