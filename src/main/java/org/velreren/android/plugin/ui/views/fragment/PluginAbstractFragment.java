/*
 * Fragment base that sends each lifecycle step to DebugLog with itself as the source and otherwise
 * keeps the framework behavior.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Base Fragment Class which logs its lifecycle callbacks
 */
public abstract class PluginAbstractFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logLifeCycle(this, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(this, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLifeCycle(this, "onStart");
    }

    @Override
    public void onPause() {
        // Teardown callbacks log before super and setup callbacks log after it. Each log line
        // therefore sits outside the framework work, in lifecycle order.
        DebugLog.logLifeCycle(this, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        DebugLog.logLifeCycle(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DebugLog.logLifeCycle(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logLifeCycle(this, "onAttach");
    }

    @Override
    public void onDetach() {
        DebugLog.logLifeCycle(this, "onDetach");
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.logLifeCycle(this, "onCreateView");
        // Returns the framework default view. A subclass that inflates its own layout without
        // calling super, as PluginListFragment does, skips this log line.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }


}
