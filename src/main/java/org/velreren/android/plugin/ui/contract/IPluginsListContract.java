/*
 * Splits the plugin list into a presenter that prepares and updates plugin entries and a view that
 * renders UIPluginData rows, opens a plugin's detail page by package name and starts a debug page.
 */
package org.velreren.android.plugin.ui.contract;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.ui.model.UIPluginData;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * MVP
 * <p>
 * ListView Layer
 */
public interface IPluginsListContract {

    /**
     * Presenter层
     */
    public interface IPluginsListPresenter {

        void prepareData(List<OnLineInstance> listTemp);

        void updatePlugin(OnLineInstance update);

        void changeDebugMode();
    }


    /**
     * View层
     */
    public interface IPluginsListView {

        void updateAdapter(ArrayList<UIPluginData> pluginDatas);

        /**
         * PluginListAdapter calls this when a plugin row is tapped, passing that row's package
         * name.
         */
        void goPluginDetailPage(String packageName);

        void startDebugPage();

        Activity getHostActivity();
    }

}
