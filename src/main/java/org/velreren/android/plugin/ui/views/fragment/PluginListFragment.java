/*
 * Shows the plugin list. Whenever the page becomes visible, on resume while not hidden or when
 * unhidden after a detail page pops, it sets up the title bar, shows the loading dialog, registers
 * as a plugin observer and asks the controller to fetch the list. The result arrives in
 * onPluginListFetched, which passes each plugin's displayed instance to the presenter, and
 * updateAdapter replaces the adapter's rows. Observer registration lasts until onPause. If every
 * plugin is disabled, or the fetch returns no plugins, a reload view appears instead.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.android.plugin.debug.view.DebugPluginCenterFragment;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.android.plugin.ui.contract.IPluginsListContract;
import org.velreren.android.plugin.ui.model.PluginListAdapter;
import org.velreren.android.plugin.ui.model.UIPluginData;
import org.velreren.android.plugin.ui.presenter.PluginCenterListPresenter;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PluginListFragment extends PluginBaseFragment implements IPluginsListContract.IPluginsListView, IPluginObserver {
    private static final String TAG = "PluginListFragment";
    private ListView mPluginListView;
    private IPluginsListContract.IPluginsListPresenter mPresenter;

    private long lastFetchTime = 0;
    private PluginListAdapter mPluginListAdapter = null;
    private TextView mPluginDebug;
    // 1秒内连续点击标题栏5次进入调试页
    public View.OnClickListener pluginCenterDebugListener = new View.OnClickListener() {
        // Times of the last five title clicks, oldest first, all zero at the start.
        private long[] mHits = new long[5];

        private boolean isAlreadyStart = false;

        @Override
        public void onClick(View v) {
            // Shifts the window left, dropping the oldest click, so the newest lands in the last
            // slot.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // For clicks at 0, 200, 400, 600 and 800 ms, the fifth click finds mHits[0] = 0 >= 800
            // - 1000, which opens the debug page.
            if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
                // Keeps a sixth quick click from opening it again. The flag resets only after a
                // click whose window spans more than a second.
                if (!isAlreadyStart) {
                    startDebugPage();
                    isAlreadyStart = true;
                }
            } else {
                isAlreadyStart = false;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plugin_center_list, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before onResume, so the presenter exists before loadData runs and before
        // any fetch callback arrives.
        mPresenter = new PluginCenterListPresenter(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the first display and returning from another activity. onHiddenChanged covers a
        // detail page being popped.
        onPageChanged(isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onPageChanged(hidden);
    }

    private void onPageChanged(boolean hidden) {
        if (!hidden) {
            setTitle();
            loadData();
            PluginPingbackHelper.sendPageShowPingback("plugin_center", "settings_plugin");
        } else {
            PluginDebugLog.runtimeLog(TAG, "plugin list page not visible to user");
        }
    }

    private void setTitle() {
        Titlebar titlebar = getTitlebar();
        if (titlebar != null) {
            titlebar.setTitle(R.string.plugin);
            // Reapplied on each show because the title bar is shared with other pages, which can
            // replace its listener through setTopTitle.
            titlebar.setOnClickListener(pluginCenterDebugListener);
            titlebar.setMenuVisibility(R.id.plugin_feedback, true);
            // The list offers feedback directly and hides the overflow item that opens the popup
            // menu.
            titlebar.setMenuVisibility(R.id.title_bar_dot_more, false);
        }
    }

    private void initView() {
        View contentView = getView();
        if (contentView != null) {
            mPluginListView = (ListView) contentView.findViewById(R.id.my_plugin_listview);
            mPluginDebug = (TextView) contentView.findViewById(R.id.plugin_debug_btn);
            mPluginDebug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is static, so its state outlives this fragment. The label is
                    // updated before the presenter is told of the change.
                    PluginCenterDebug.sPluginDebugSwitch = !PluginCenterDebug.sPluginDebugSwitch;
                    showPluginDebug();
                    mPresenter.changeDebugMode();
                }
            });
            showPluginDebug();
            // mHostActivity is already set by super.onActivityCreated, which runs before initView.
            mPluginListAdapter = new PluginListAdapter(mHostActivity, this);
            mPluginListView.setAdapter(mPluginListAdapter);
            mPluginListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAdapter(ArrayList<UIPluginData> models) {
        mPluginListAdapter.setData(models);
        mPluginListAdapter.notifyDataSetChanged();
    }

    private void showPluginDebug() {
        // The debug button appears only while debug logging is on.
        mPluginDebug.setVisibility(PluginDebugLog.isDebug() ? View.VISIBLE : View.GONE);

        if (PluginCenterDebug.sPluginDebugSwitch) {
            mPluginDebug.setText("调试中...");
        } else {
            mPluginDebug.setText("点击调试");
        }
    }

    @Override
    public boolean careAbout(OnLineInstance plugin) {
        // Observes every plugin without filtering.
        return true;
    }

    private void loadData() {
        boolean isAllPluginDisabled = PluginStartHelper.isAllPluginDisabled();

        if (isAllPluginDisabled) {
            dismissLoadingBar();
            // No fetch happens in this case; any loading dialog is closed and the reload view is
            // shown.
            showReLoadView();
        } else {
            dismissLoadDataExceptionView();
            showLoadingBar(getActivity().getString(R.string.qyplugin_loading_net));
            // Registers before the fetch starts so the result callback is not missed.
            PluginController.getInstance().registerPluginObserver(this);
            PluginController.getInstance().fetchPluginList();
        }
    }

    private void showReLoadView() {
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAllPluginDisabled = PluginStartHelper.isAllPluginDisabled();
                // A tap retries only once plugins are no longer all disabled; otherwise the reload
                // view stays.
                if (!isAllPluginDisabled) {
                    showLoadingBar(getActivity().getString(R.string.qyplugin_loading_net));
                    PluginListFragment.this.loadData();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops callbacks while the page is paused. The next resume registers again through
        // loadData.
        PluginController.getInstance().unRegisterPluginObserver(this);
    }

    public void startDebugPage() {
        Fragment fragment =  new DebugPluginCenterFragment();
        if (mHostActivity instanceof PluginActivity){
            FragmentManager transaction = mHostActivity.getSupportFragmentManager();
            FragmentTransaction complatFM = transaction.beginTransaction();
            // Replaces the list instead of hiding it, and the transaction goes on the back stack,
            // so back returns to the list.
            complatFM.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
            complatFM.addToBackStack(fragment.getClass().toString());
            complatFM.commit();
        }
    }

    @Override
    public void goPluginDetailPage(String utag) {
        if (mHostActivity != null && mHostActivity instanceof PluginActivity) {
            ((PluginActivity) mHostActivity).goDetailPage(PluginListFragment.this, utag);
        }
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> plugins) {

    }

    @Override
    public void onPluginStateChanged(OnLineInstance plugin) {
        // Only changes into the installed state reach the presenter.
        if (plugin != null && plugin.mPluginState instanceof InstalledState) {
            mPresenter.updatePlugin(plugin);
        }

    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> plugins) {
        FragmentActivity activity = getActivity();
        // The callback can arrive after the fragment has left its activity, and it is ignored
        // then.
        if (activity != null) {
            dismissLoadingBar();
            if (plugins.size() > 0) {
                List<OnLineInstance> instancesInList = new ArrayList<>();
                for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
                    // Adds one displayed instance per entry; the map keys are not used.
                    instancesInList.add(entry.getValue().getDisplayedInstance());
                }
                mPresenter.prepareData(instancesInList);
            } else {
                // An empty map shows the reload view whatever the success flag says.
                showReLoadView();
            }
        }
    }
}
