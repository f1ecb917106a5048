/*
 * Base fragment that writes a lifecycle log entry through DebugLog.logLifeCycle for each callback
 * it overrides, tagged with the fragment instance and the callback name. It changes no framework
 * behaviour. Create-side callbacks log after the super call and teardown-side callbacks log before
 * it, so each entry is written while the fragment is still in the state the name describes.
 */
package org.velreren.android.video.pay.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pushsdk.log.DebugLog;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logLifeCycle(this,"onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(this,"onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLifeCycle(this,"onStart");
    }

    @Override
    public void onPause() {
        // Teardown callbacks log before calling super, so the entry comes before the framework
        // changes the fragment's state.
        DebugLog.logLifeCycle(this,"onPause");
        super.onPause();
    }
    @Override
    public void onStop() {
        DebugLog.logLifeCycle(this,"onStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        DebugLog.logLifeCycle(this,"onDestroy");
        super.onDestroy();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logLifeCycle(this,"onAttach");
    }

    @Override
    public void onDetach() {
        DebugLog.logLifeCycle(this,"onDetach");
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs and then returns the framework's default view unchanged; subclasses that need a
        // layout must inflate it themselves.
        DebugLog.logLifeCycle(this,"onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
