/*
 * Shared helpers for the plugin center fragments. Loading dialog calls are forwarded to the host
 * when it is a PluginActivity and dropped otherwise, and the title bar comes from that same host.
 * A load-failure view is found in the activity's layout and shown with a message chosen by whether
 * a network is available.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.velreren.android.plugin.ui.contract.IPluginCenterChildViewContract;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.widget.Titlebar;

/**
 * 实现各个Fragment需要实现的基本接口
 */
public class PluginBaseFragment extends PluginAbstractFragment implements IPluginCenterChildViewContract.IPluginBaseFragmentView {
    /**
     * Null until onActivityCreated; getHostActivity fills it on demand, and getTitlebar reads
     * it through getHostActivity.
     */
    FragmentActivity mHostActivity;
    /**
     * Cached failure view. It is looked up again whenever a different view id is requested.
     */
    private View mLoadDataExceptionView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHostActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoadingBar(String message) {
        if (getActivity() instanceof PluginActivity) {
            ((PluginActivity) getActivity()).showLoadingBar(message);
        }
    }

    @Override
    public void dismissLoadingBar() {
        if (getActivity() instanceof PluginActivity) {
            ((PluginActivity) getActivity()).dismissLoadingBar();
        }
    }

    @Override
    public void dismissLoadingBar(Activity activity) {
        if (activity instanceof PluginActivity) {
            ((PluginActivity) activity).dismissLoadingBar();
        }
    }

    public FragmentActivity getHostActivity() {
        if (mHostActivity == null) {
            mHostActivity = getActivity();
        }
        return mHostActivity;
    }

    @Override
    public Titlebar getTitlebar() {
        // Null when the host is not a PluginActivity, so callers check before use.
        return getHostActivity() instanceof PluginActivity ? ((PluginActivity) getHostActivity()).getTitleBar() : null;
    }

    @Override
    public void showLoadDataExceptionView(View.OnClickListener onClickListener) {
        // -1 selects the default empty-layout view.
        showLoadDataExceptionView(onClickListener, -1);
    }

    @Override
    public void showLoadDataExceptionView(View.OnClickListener onClickListener, int id) {

        if (!isAdded()) {
            // A fragment that is not added has no activity to search, so nothing is shown.
            return;
        }

        if (id == -1) {
            id = R.id.phone_category_empty_layout;
        }

        if (mLoadDataExceptionView == null || mLoadDataExceptionView.getId() != id) {
            // Searched in the whole activity view tree, not just this fragment's view. If the id
            // is absent, nothing is shown.
            mLoadDataExceptionView = getActivity().findViewById(id);
        }

        if (mLoadDataExceptionView != null) {
            TextView phoneEmptyText = mLoadDataExceptionView.findViewById(R.id.phoneEmptyText);

            // A null network type counts as no connection and gets the no-network message. Any
            // other value gets the generic load-failure message.
            if (NetWorkTypeUtils.getNetWorkApnType(getActivity()) == null) {
                phoneEmptyText.setText(getString(R.string.phone_loading_data_not_network));
            } else {
                phoneEmptyText.setText(getString(R.string.phone_loading_data_fail));
            }
            mLoadDataExceptionView.setVisibility(View.VISIBLE);
            // The listener covers the whole view, so a tap anywhere on it runs the caller's retry.
            mLoadDataExceptionView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void dismissLoadDataExceptionView() {
        if (mLoadDataExceptionView != null) {
            mLoadDataExceptionView.setVisibility(View.GONE);
        }
    }
}
