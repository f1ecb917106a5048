/*
 * A base fragment that works out a page identifier (rpage) when attached, takes the page source
 * from the hosting activity, tags its root view with both, and adds the rpage to every intent it
 * starts. Visibility is tracked two ways. checkVisibility combines the parent, added, resumed,
 * hidden, hint and activity states, reports each change to RpageTrackUtil and passes it on to
 * child fragments. updateUserVisibility calls sendPingback on each change. Both are rerun from
 * onResume, onPause, onHiddenChanged and setUserVisibleHint. The fragment is registered on
 * EventBus from onViewCreated until onViewCreated's counterpart onDestroyView. The getSP and setSP
 * overloads read and write PluginSettings, falling back to the default value, or doing nothing,
 * when the fragment is detached.
 */
package com.iqiyi.acg.runtime.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcgBaseCompatFragment extends Fragment implements View.OnClickListener, OriginRpageProvider {

    /**
     * Stays null until the first attach; setRPage stores "" in place of null, so once set the
     * value is never null again.
     */
    private String mRPage = null;
    private String mRPageSource = null;
    /**
     * Last result of checkVisibility, changed only there; mUserVisible below is the last result of
     * updateUserVisibility.
     */
    public boolean isVisible = false;
    public boolean mUserVisible = false;
    /**
     * Set at the end of onViewCreated and never reset; onResume throws when it is still false.
     */
    private boolean onViewCreatedCalled = false;

    public AcgBaseCompatFragment() {
        super();
    }

    public AcgBaseCompatFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Null while no context is attached, which is why every getSP and setSP checks it first.
     */
    private PluginSettings getSPHelper() {
        Context context = getContext();
        if (context != null) {
            return PluginSettings.getInstance(context);
        }
        return null;
    }

    /**
     * The rpage is resolved only while mRPage is null, so a value given through setRPage before
     * attach, or kept from an earlier attach, survives. The host must be an AcgBaseCompatActivity:
     * the source lookup below casts the context without a check.
     */
    private void initRPageByAttach(Context context) {
        if (mRPage == null) {
            mRPage = RPageRegistry.resolveRPage(getRPageKey());
            RPageSourceUtils.checkRegisteredRPage(this, mRPage);
        }
        // fall back to the hosting activity's rpage
        if(TextUtils.equals(RPageRegistry.ignoreRPage, mRPage)) {
            mRPage = ((AcgBaseCompatActivity)context).getRPage();
        }
        AcgLog2.v("RPage", getClass().getName() + " : RPage = " + mRPage);
        mRPageSource = ((AcgBaseCompatActivity)context).getRPageSource();
        // Attaching fails outright when the host activity has no page source.
        if(mRPageSource == null) {
            throw new RuntimeException("RPageSource == null");
        } else {
            AcgLog2.v("RPage", getClass().getName() + " : RPageSource = " + mRPageSource);
        }
    }

    /**
     * Each child recomputes its own visibility, which includes this fragment's through
     * isFragmentVisibled, so hiding a parent also hides its children; children that are not
     * AcgBaseCompatFragment are skipped.
     */
    private void updateChildVisibility() {
        if (!isAdded() || getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> childFragmentList = getChildFragments();
        if (CollectionUtils.isEmpty(childFragmentList)) {
            return;
        }
        for (Fragment fragment : childFragmentList) {
            if (fragment instanceof AcgBaseCompatFragment) {
                AcgBaseCompatFragment baseFragment = (AcgBaseCompatFragment) fragment;
                baseFragment.checkVisibility();
            }
        }
    }

    /**
     * Fires only on a change. For example, hiding a resumed, visible fragment turns
     * isFragmentVisibled false, so isVisible flips from true to false and the callback runs once;
     * a second hide leaves both false and does nothing.
     */
    public void checkVisibility() {
        boolean mustVisible = isFragmentVisibled();
        if (mustVisible != isVisible) {
            isVisible = mustVisible;
            onFragmentVisibilityChanged(isVisible);
        }
    }

    /**
     * Returns null when the manager is unavailable or throws, so callers must treat null as empty,
     * as updateChildVisibility does with CollectionUtils.isEmpty.
     */
    public List<Fragment> getChildFragments() {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (getChildFragmentManager() != null) {
                return childFragmentManager.getFragments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected int getCurrentFragmentOrientation() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation;
    }

    public final String getRPage() {
        return mRPage;
    }

    public String getRPageKey() {
        return this.getClass().getSimpleName();
    }

    public final String getRPageSource() {
        return mRPageSource;
    }

    protected int getSP(String key, int defValue) {
        if (getSPHelper() == null) {
            return defValue;
        }
        return getSPHelper().getIntOrDefault(key, defValue);
    }

    protected boolean isActivityAvailable() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Recurses up through AcgBaseCompatFragment parents; a parent of any other type counts as
     * visible. The non-short-circuit & evaluates every check even after one is false.
     */
    protected boolean isFragmentVisibled() {
        boolean parentFragmentVisibility = true;
        if (getParentFragment() instanceof AcgBaseCompatFragment) {
            AcgBaseCompatFragment baseFragment = (AcgBaseCompatFragment) getParentFragment();
            parentFragmentVisibility = baseFragment.isFragmentVisibled();
        }
        return parentFragmentVisibility & isAdded() & isResumed() & !isHidden() & getUserVisibleHint() & isActivityAvailable();
    }

    @Override
    public Map<String, String> getExtra() {
        return null;
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initRPageByAttach(context);
        // Paired with PageInfoCache.removePageId in onDestroyView.
        PageInfoCache.getPageId(context);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        PageInfoCache.removePageId(getContext());
        super.onDestroyView();
    }

    /**
     * The older visibility: shown to the user when hinted visible, not hidden and resumed.
     * sendPingback hears each change.
     */
    public void updateUserVisibility() {
        // Unlike isFragmentVisibled, this ignores the parent fragment and the activity state.
        boolean newUserVisible = getUserVisibleHint() && !isHidden() && isResumed();
        if (newUserVisible != mUserVisible) {
            mUserVisible = newUserVisible;
            sendPingback(mUserVisible);
        }
    }

    protected void sendPingback(boolean isUserVisible) {
    }

    /**
     * Subclasses that override this must call super, or tracking and the cascade to child
     * fragments stop.
     */
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        RpageTrackUtil.getInstance().trackFragmentVisibility(this, isVisible);
        updateChildVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility();
        updateUserVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility();
        updateUserVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming requires the view to have been created through this class's onViewCreated,
        // which covers subclasses that override it without calling super.
        if(!onViewCreatedCalled) {
            throw new RuntimeException("ViewOnCreated not called");
        }
        checkVisibility();
        updateUserVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RPageSourceUtils.setViewRPage(view, mRPage);
        RPageSourceUtils.setViewRPageSource(view, mRPageSource);
        // EventBus rejects registering the same subscriber twice, so the check keeps a recreated
        // view, or a subclass that registered earlier, from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onViewCreatedCalled = true;
    }

    /**
     * Updates the current view right away; when there is no view yet, onViewCreated tags it later
     * with the stored value.
     */
    public final void setRPage(String rPage) {
        if (rPage == null) {
            rPage = "";
        }
        mRPage = rPage;
        AcgLog2.v("RPage", getClass().getName() + ".setRPage() = " + mRPage);
        View view = getView();
        if(view != null) {
            RPageSourceUtils.setViewRPage(view, mRPage);
        }
    }

    protected void setSP(String key, String value) {
        if (getSPHelper() == null) {
            return;
        }
        getSPHelper().putString2(key, value);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility();
        updateUserVisibility();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only the rpage is appended to the intent, not mRPageSource.
        RPageSourceUtils.appendRPageSource(intent, getRPage());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        RPageSourceUtils.appendRPageSource(intent, getRPage());
        super.startActivityForResult(intent, requestCode);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder event) {
    }

    protected boolean getSP(String key, boolean defValue) {
        if (getSPHelper() == null) {
            return defValue;
        }
        return getSPHelper().getBoolean(key, defValue);
    }

    protected void setSP(String key, int value) {
        if (getSPHelper() == null) {
            return;
        }
        getSPHelper().putInt2(key, value);
    }

    /**
     * A missing stored string, read as null, falls back to defValue.
     */
    protected String getSP(String key, String defValue) {
        if (getSPHelper() == null) {
            return defValue;
        }
        String value = getSPHelper().getString(key);
        return value == null ? defValue : value;
    }

    protected void setSP(String key, boolean value) {
        if (getSPHelper() == null) {
            return;
        }
        getSPHelper().putBoolean2(key, value);
    }

    public void moveTop() {
    }

    protected long getSP(String key, long defValue) {
        if (getSPHelper() == null) {
            return defValue;
        }
        return getSPHelper().getLongOrDefault(key, defValue);
    }

    protected void setSP(String key, long value) {
        if (getSPHelper() == null) {
            return;
        }
        getSPHelper().putLong2(key, value);
    }
}
