/*
 * Fragment hosting the history page. It delegates view building and edit state to a
 * HistoryPageView and shares an activity-scoped HistoryDataViewModel. In onCreate it gets the
 * ViewModel and builds the page view, onCreateView inflates through it, and onViewCreated
 * registers a user-info listener, initialises the presenter and the view, then sends page
 * pingbacks. Data is cleared and reloaded when user info changes or when the ViewModel's
 * needRefresh flag is set at resume.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;

public class HistoryFragment extends AcgBaseCompatMvpEditFragment<AbsAcgHistoryPresenter> implements View.OnClickListener {
    private HistoryPageView mHistoryView;
    private HistoryDataViewModel mViewModel;
    /**
     * Passed to HistoryPageView in onCreate; the no-argument constructor leaves it 0.
     */
    private int index = 0;

    public HistoryFragment() {
    }

    public HistoryFragment(int index) {
        this.index = index;
    }

    @Override
    public AbsAcgHistoryPresenter getPresenter() {
        // Builds a new SwitchingHistoryPresenter on every call.
        return new SwitchingHistoryPresenter(getContext(), false, getRPageSource(), false);
    }

    @Override
    public boolean shouldInitPresenterByParent() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of that activity that asks this way gets the
        // same ViewModel and lists.
        mViewModel = new ViewModelProvider(requireActivity()).get(HistoryDataViewModel.class);
        mHistoryView = new HistoryPageView(this, mPresenter, index);
    }

    @Override
    public void moveTop() {

    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mHistoryView.createView(getContext(), container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed under the same key, HistoryAndDownloadActivity's simple name, used when
        // registering in onViewCreated.
        UserInfoModule.removeUserInfoListener(HistoryAndDownloadActivity.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the page view's current edit state into editStateLiveData before any reload.
        updateActionBarStatus();
        if (mHistoryView != null) {
            mHistoryView.setHintBarVisible(UserInfoModule.isLogin());
        }
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // The flag is cleared inside the delayed task, so a resume that comes before the 300 ms
        // pass schedules another reload.
        if (mViewModel.needRefresh) {
            MainThreadHandler.getInstance().postDelayed(() -> {
                if (mViewModel == null) return;
                mViewModel.needRefresh = false;
                restoreAndRequestData();
            }, 300L);
        }
    }

    @Override
    public void forceCancelEditIfCan() {
        if (mHistoryView != null) {
            mHistoryView.setIsEditing(false);
        }
    }

    public AcgHistoryView getAcgHistoryViewDelegate() {
        return mHistoryView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoModule.addUserInfoListener(HistoryAndDownloadActivity.class.getSimpleName(), userInfoChangedListener);

        // The presenter is initialised before the view, and pingbacks are sent only after both.
        if (mPresenter != null) {
            mPresenter.onInit(null);
        }
        if (mHistoryView != null) {
            mHistoryView.initView(view, getChildFragmentManager());
        }

        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, RPageRegistry.bookshelfHistory,
                    "hdpr0101", "acn_history", null);
            mPresenter.sendBabelPagePingback("acn_history");
        }
    }

    private final IUserInfoChangedListener userInfoChangedListener = new IUserInfoUpdateListenerListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            if (mViewModel != null && mHistoryView != null) {
                restoreAndRequestData();
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    /**
     * Clearing first makes the reload start from empty lists, and the ViewModel then picks the
     * source that matches the new login state.
     */
    public void restoreAndRequestData() {
        if (mHistoryView != null && mViewModel != null) {
            mViewModel.clearAllHistory();
            HistoryRecyclerFragment currentFragment = mHistoryView.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.loadHistory();
            }
        }
    }

    @Override
    public void toggleEditStatus() {
        if (mHistoryView != null) {
            mHistoryView.toggleEditStatus();
        }
    }

    public void updateActionBarStatus() {
        if (mHistoryView == null) {
            return;
        }
        // Maps edit state 0, 1 and 2 to the ViewModel setters; any other value changes nothing.
        switch (mHistoryView.checkEditState()) {
            case 0:
                mViewModel.setNormalState();
                break;
            case 1:
                mViewModel.setSelectState();
                break;
            case 2:
                mViewModel.setEditingState();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaves edit mode and returns false on every call.
        if (mHistoryView != null) {
            mHistoryView.setIsEditing(false);
        }
        return false;
    }

    @Override
    public String getOriginRpage() {
        return "history";
    }
}
