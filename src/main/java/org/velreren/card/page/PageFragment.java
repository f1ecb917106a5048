/*
 * Hosts a BaseV3PageNew inside an Android Fragment and forwards the fragment's lifecycle to it. A
 * page can be injected with setPage before creation; otherwise onCreate builds one from the "url"
 * string in the arguments. Most forwarded callbacks check mPage.getFragment() == this, so once the
 * page has been bound to a different fragment, this one stops driving it. Each lifecycle override
 * first logs its name with the fragment's identity hash in hex, which tells instances apart in the
 * log.
 */
package org.velreren.card.page;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.card.newpage.BaseV3PageNew;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.config.PageConfigBuilder;

public class PageFragment extends Fragment {
    private static final String TAG = "PageFragment";
    /**
     * Set either by setPage or lazily in onCreate; most forwarding calls check it for null first.
     */
    private BaseV3PageNew mPage;
    /**
     * Kept so onCreate can read the "url" entry when no page was injected.
     */
    private Bundle mBundle;

    /**
     * Binds both ways: the page records this fragment as its owner, which is what the
     * getFragment() == this checks compare against. A null page throws here, because setFragment
     * is called on it.
     */
    public void setPage(BaseV3PageNew page) {
        mPage = page;
        mPage.setFragment(this);
    }

    public BaseV3PageNew getPage() {
        return mPage;
    }

    @Override
    public void setArguments(Bundle args) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", setArguments ", args);
        super.setArguments(args);
        mBundle = args;
    }

    @Override
    public void onAttach(Context context) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onAttach ");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onCreate ");
        super.onCreate(savedInstanceState);
        // When no page was injected, arguments must have been set before onCreate, since mBundle
        // is read without a null check.
        if (mPage == null) {
            PageConfigBuilder pageConfigBuilder = new PageConfigBuilder();
            BasePageConfig pageConfig = pageConfigBuilder.setUrl(mBundle.getString("url")).build();
            mPage = new BaseV3PageNew(pageConfig);
            mPage.setFragment(this);
        }
        // The page may since have been rebound to another fragment through its own setFragment;
        // only the current owner runs its onCreate.
        if (mPage.getFragment() == this) {
            mPage.onCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onCreateView ");

        // The page builds the whole view. This call has neither the null check nor the ownership
        // check used by the other callbacks.
        return mPage.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Logs only; nothing is forwarded to the page here.
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onActivityCreated ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onStart ");
        super.onStart();
        // Null check plus ownership check, the same guard used by every forwarding callback that
        // follows.
        if (mPage != null && mPage.getFragment() == this) {
            mPage.onStart();
        }
    }

    @Override
    public void onResume() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onResume ");
        super.onResume();
        if (mPage != null && mPage.getFragment() == this) {
            mPage.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", setUserVisibleHint ", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are forwarded only once resumed; onPause also reports
        // invisibility.
        if (isResumed() && mPage != null && mPage.getFragment() == this) {
            mPage.setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onPause ");
        super.onPause();
        if (mPage != null && mPage.getFragment() == this) {
            mPage.onPause();
            // The page first gets onPause and then a hidden report, so it never stays marked
            // visible while paused.
            mPage.setVisibleToUser(false);
        }
    }

    @Override
    public void onStop() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onStop ");
        super.onStop();

        if (mPage != null && mPage.getFragment() == this) {
            mPage.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDestroyView ");
        super.onDestroyView();

        if (mPage != null && mPage.getFragment() == this) {
            mPage.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDestroy ");
        super.onDestroy();
        if (mPage != null && mPage.getFragment() == this) {
            mPage.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        // Logs only, like onAttach; the page is not told about attach or detach.
        DebugLog.d(TAG, Integer.toHexString(hashCode()), ", onDetach");
        super.onDetach();
    }
}
