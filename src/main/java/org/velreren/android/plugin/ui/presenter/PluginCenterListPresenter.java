/*
 * Turns a list of online plugin instances into the rows shown by a plugin list view. prepareData
 * keeps the list it is given, builds a filtered and sorted copy wrapped in UIPluginData, and
 * passes that copy to the view through updateAdapter. updatePlugin and changeDebugMode both reuse
 * the stored list, so they only refresh the view after prepareData has been called at least once.
 * changeDebugMode runs the filter again, so invisible plugins appear or disappear when the debug
 * flag changes.
 */
package org.velreren.android.plugin.ui.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.android.plugin.ui.contract.IPluginsListContract;
import org.velreren.android.plugin.ui.model.PluginListComparator;
import org.velreren.android.plugin.ui.model.UIPluginData;
import org.velreren.android.plugin.utils.PluginServiceUtil;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginCenterListPresenter implements IPluginsListContract.IPluginsListPresenter {

    private IPluginsListContract.IPluginsListView mPluginView;
    /**
     * The list last passed to prepareData. updatePlugin replaces its elements in place, so the
     * caller's list object is the one that changes.
     */
    private List<OnLineInstance> mPluginData;

    public PluginCenterListPresenter(IPluginsListContract.IPluginsListView view) {
        mPluginView = view;
    }

    @Override
    public void updatePlugin(OnLineInstance pluginInfo) {
        if (mPluginData != null) {
            boolean hasUpHovPlugin = false;
            // Every entry with the same package name is replaced, not only the first one. If
            // nothing matches, the view is not refreshed.
            for (int i = 0; i < mPluginData.size(); i++) {
                if (TextUtils.equals(mPluginData.get(i).packageName, pluginInfo.packageName)) {
                    mPluginData.set(i, pluginInfo);
                    hasUpHovPlugin = true;
                }
            }
            if (hasUpHovPlugin) {
                prepareData(mPluginData);
            }
        }
    }

    @Override
    public void changeDebugMode() {
        prepareData(mPluginData);
    }

    @Override
    public void prepareData(List<OnLineInstance> pluginData) {

        this.mPluginData = pluginData;
        ArrayList<UIPluginData> plugins = prepareDataInternal(mPluginData);
        mPluginView.updateAdapter(plugins);
    }

    private ArrayList<UIPluginData> prepareDataInternal(List<OnLineInstance> infos) {
        ArrayList<UIPluginData> pluginData = new ArrayList<>();
        // A null or empty input still returns an empty list, and prepareData passes it on, so the
        // view is cleared rather than left as it was.
        if (infos == null || infos.isEmpty()) {
            return pluginData;
        }

        ArrayList<OnLineInstance> afterFilter = new ArrayList<>();
        for (OnLineInstance plugin : infos) {
            if (plugin == null) {
                continue;
            }
            if (PluginServiceUtil.isBusinessDisable(plugin.packageName)) {
                continue;
            }
            // A plugin whose invisible field equals 1 is kept only while debug mode is on. The
            // continue stops it from being added a second time below.
            if (1 == plugin.invisible) {
                if(PluginCenterDebug.isPluginDebugMode()) {
                    //allow invisible plugin in debug mode
                    afterFilter.add(plugin);
                }
                continue;
            }
            afterFilter.add(plugin);
        }

        // Only the filtered copy is sorted, so the order of the stored mPluginData does not
        // change.
        Collections.sort(afterFilter, new PluginListComparator());

        for (int i = 0; i < afterFilter.size(); i++) {
            UIPluginData data = new UIPluginData();
            data.mPluginDataExt = afterFilter.get(i);
            pluginData.add(data);
        }

        return pluginData;
    }
}
