/*
 * Hosts a BasePage inside a Fragment and forwards lifecycle, result, configuration and key
 * callbacks to it. Most forwarding happens only when the page is set and its getFragment() is this
 * instance; otherwise the callback is just logged. Resume and pause reach the page through
 * onPageResume and onPagePause. These skip the call while the parent fragment is hidden, and they
 * use two flags, cleared in onStart, so the page sees each transition once. Containers that switch
 * pages can drive the same path through triggerResume and triggerPause.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.event.EventData;

/**
 * Encapsulate the inherited Fragment to call back the processing logic of the expanded Fragment internal methods
 * to the Page.
 */
public abstract class BasePageWrapperFragment extends Fragment implements IDispatcherPage {

    private static final String TAG = "BasePageWrapperFragment";
    /**
     * Set through setPage, which also points the page back at this fragment; a fragment recreated
     * by the system starts with null here.
     */
    private BasePage page;
    /**
     * resumeCalled and pauseCalled record the last transition sent to the page, so repeated resume
     * or pause calls are dropped.
     */
    private boolean resumeCalled;
    private boolean pauseCalled;



    /**
     * You can skip the Page and return the Fragment directly to meet the Fragment code.
     */
    public void setPage(BasePage page) {
        this.page = page;
        if (page != null) {
            // This back-reference is what lets the page.getFragment() == this checks in the
            // lifecycle methods pass.
            page.setFragment(this);
        }
    }

    public BasePage getPage() {
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (page == null || page.getFragment() != this) {
            String tag = getTag();
            // A fragment recreated from saved state under a tab_tag_ tag has no page to forward
            // to, so it removes itself; commitAllowingStateLoss avoids an exception if the state
            // has already been saved.
            if (page == null && savedInstanceState != null && !TextUtils.isEmpty(tag) && tag.startsWith("tab_tag_")) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } else {
            page.onCreate(savedInstanceState);
        }
        CardLog.logLifeCycle(this, "onCreate:", getPageTitle());
    }

    public String getPageTitle() {
        return page != null ? page.getPageTitle() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardLog.logLifeCycle(this, "onCreateView:", getPageTitle());
        // Without a page no view is created.
        return page == null ? null : page.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onViewCreated page=", page);
        } else {
            page.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onActivityCreated page=", page);
        } else {
            page.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause goes through onPagePause, so the hidden check and the duplicate guard apply.
        onPagePause(isPageHidden());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onDestroyView page=", page);
        } else {
            page.onDestroyView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags lets the next resume and pause after a restart reach the page again.
        resumeCalled = false;
        pauseCalled = false;
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onStart page=", page);
        } else {
            page.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onStop page=", page);
        } else {
            page.onStop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onAttach page=", page);
        } else {
            // Only an Activity context is forwarded, since page.onAttach takes an Activity.
            if (context instanceof Activity) {
                page.onAttach((Activity) context);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onDetach page=", page);
        } else {
            page.onDetach();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onHiddenChanged page=", page);
        } else {
            page.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onActivityResult page=", page);
        } else {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "onDestroy page=", page);
        } else {
            page.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume(isPageHidden());
    }

    private boolean isPageHidden(){
        boolean isPageHidden = false;
        // Checks the parent of the page's fragment, so a page nested in a hidden parent fragment
        // is treated as hidden.
        if(page != null && page.getFragment() !=null){
            Fragment fragment = page.getFragment().getParentFragment();
            isPageHidden = fragment != null ? fragment.isHidden() : false;
        }
        return isPageHidden;
    }

    public void onPageResume(boolean isHidden){
        // Example: onResume followed by triggerResume reaches page.onResume once; a pause in
        // between resets resumeCalled and allows the next resume.
        if (page == null || page.getFragment() != this || isHidden || resumeCalled) {
            CardLog.logLifeCycle(this, "onPageResume isHidden=", isHidden, "resumeCalled=", resumeCalled);
        } else {

            resumeCalled = true;
            pauseCalled = false;
            page.onResume();
        }
    }

    public void onPagePause(boolean isHidden){
        // Mirrors onPageResume: a pause is dropped while hidden or when a pause was already sent.
        if (page == null || page.getFragment() != this || isHidden ||pauseCalled) {
                CardLog.logLifeCycle(this, "onPagePause isHidden=",isHidden , "resumeCalled=",resumeCalled);
            } else {
                pauseCalled = true;
                resumeCalled = false;
                page.onPause();
            }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (page == null || page.getFragment() != this) {
            CardLog.logLifeCycle(this, "setUserVisibleHint ", isVisibleToUser);
        } else {
            page.setUserVisibleHint(isVisibleToUser);
        }
    }


    /**
     * Remove the View from its container and set the mView member of Fragment to NULL.
     */
    public void onDetachView() {
        CardLog.logLifeCycle(this, "onDetachView:", getPageTitle());
        if (getView() != null) {
            // The view is first detached from its parent so it can be added to another container;
            // then the Fragment's private mView field is cleared by reflection.
            if (getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            try {
                // The field is looked up on Fragment itself, whatever the depth of the runtime class.
                Field mViewField = Fragment.class.getDeclaredField("mView");
                mViewField.setAccessible(true);
                mViewField.set(this,null);
            } catch (Exception e) {
                // Reflection failures, such as the field not existing in the Fragment class in
                // use, are only logged, and mView stays set.
                CardLog.e(TAG,e);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // These two callbacks forward whenever a page exists, without the fragment identity check.
        if (page != null) {
            page.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Passes the key event on to the Page.
     *
     * @return true indicates consumption, and false indicates non-consumption.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no page, so the key event goes on to other handlers.
        return page != null && page.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        /**
         * If the memory is insufficient, clear the event data pool.
         */
        EventData.clearEventDataPool();
    }

    @Override
    public void triggerResume() {
        // Runs this fragment's whole onResume, including super.onResume, and then the guarded
        // onPageResume.
        onResume();
    }

    @Override
    public void triggerPause() {
        // Runs the whole onPause, so a pause is sent to the page only if the guard in onPagePause
        // allows it.
        onPause();
    }
}
