/*
 * React Native module that routes navigation requests from JS to the native screen currently in
 * front. A route goes to the current activity when it is a QYReactActivity, otherwise to every
 * QYReactFragment in the current FragmentActivity; the chosen target receives the success and
 * error callbacks and reports through them itself. Other failures are reported here through
 * errorCallback.
 */
package com.velreren.qyreact.modules;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.velreren.qyreact.container.activity.QYReactActivity;
import com.velreren.qyreact.container.fragment.QYReactFragment;

import java.util.List;

public class QYRouter extends ReactContextBaseJavaModule {

    public QYRouter(ReactApplicationContext reactDelegate) {
        super(reactDelegate);
    }

    private static final String TAG = "QYRouter";

    @Override
    public String getName() {
        // JS looks the module up by this name, so renaming it breaks existing JS calls.
        return "QYRouter";
    }

    /**
     * The checks run in order: empty parameter, missing activity, QYReactActivity, then
     * QYReactFragments in a FragmentActivity. Each failure calls errorCallback once with a message
     * and null. A null errorCallback just skips that report.
     */
    @ReactMethod
    public void route(String routeParam, Callback callback, Callback errorCallback) {
        if(TextUtils.isEmpty(routeParam)){
            Log.e(TAG, "routeParam is empty");
            if (null != errorCallback) {
                errorCallback.invoke("routeParam is empty", null);
            }
            return;
        }

        if (null == getCurrentActivity()) {
            Log.e(TAG, "activity is null");
            if (null != errorCallback) {
                errorCallback.invoke("activity is null", null);
            }
            return;
        } else if(getCurrentActivity() instanceof QYReactActivity){
            ((QYReactActivity) getCurrentActivity()).route(routeParam,callback,errorCallback);
            // The activity handles the route alone; no fragment search follows.
            return;
        }else if(hasReactFragment(routeParam, callback, errorCallback)){
            return;
        }
        // 如果是其他native Activity或者H5Activity
        Log.e(TAG, "activity type is wrong");
        // Reached for any activity that is neither a QYReactActivity nor a FragmentActivity
        // holding a QYReactFragment.
        if (null != errorCallback) {
            errorCallback.invoke("activity type is wrong", null);
        }
    }

    /**
     * Returns true if at least one QYReactFragment was found. Every one found receives the same
     * route and the same callbacks.
     */
    private boolean hasReactFragment(String routeParam, Callback callback, Callback errorCallback) {
        boolean hasReactFragment = false;
        if (getCurrentActivity() instanceof FragmentActivity) {
            // Only fragments added directly to the activity's support manager are listed; child
            // fragments nested inside them are not searched.
            List<Fragment> fragments = ((FragmentActivity) getCurrentActivity()).getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()){
                return hasReactFragment;
            }
            for(Fragment fragment:fragments){
                if (fragment instanceof QYReactFragment) {
                    ((QYReactFragment) fragment).route(routeParam, callback, errorCallback);
                    hasReactFragment =  true;
                }
            }
        }
        return hasReactFragment;
    }
}
