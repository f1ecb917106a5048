/*
 * Shows the history list by handing the view to an AcgHistoryViewDelegate and the data to an
 * AbsAcgHistoryPresenter. The delegate is built in onCreate and supplies the view in onCreateView.
 * In onViewCreated it is wired to the presenter, which then loads the first histories. Visibility
 * changes send show pingbacks and reach the delegate, whose edit state drives the action bar and
 * whether the presenter observes status.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.acg.runtime.constants.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class AcgCommHistoryFragment extends AcgBaseCompatMvpEditFragment<AbsAcgHistoryPresenter>
        implements View.OnClickListener, HistoryPageSelectListener {
    private AcgHistoryView mAcgHistoryViewDelegate;

    /**
     * Milliseconds when the fragment last became visible; the hidden branch reports the time since
     * then.
     */
    private long mStartTime = 0;

    @Override
    public String getOriginRpage() {
        return PingbackConstants.RPAGE_HISTORY;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAcgHistoryViewDelegate = new AcgHistoryViewDelegate(this, mPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mAcgHistoryViewDelegate.createView(getContext(), container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            // The presenter receives the delegate as its view before initView runs, and
            // loadMoreHistories comes last so data is requested only once the view is set up.
            mPresenter.onInit(mAcgHistoryViewDelegate);
        }
        mAcgHistoryViewDelegate.initView(view, getChildFragmentManager());
        mPresenter.loadMoreHistories();
    }

    @Override
    public AbsAcgHistoryPresenter getPresenter() {
        return new AcgHistoryPresenter(getContext(), false, getRPageSource(), true);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            // For example, shown at 1000 and hidden at 6000 gives the hidden pingback the extra
            // "5000".
            mStartTime = System.currentTimeMillis();
            //发送22
            sendShowPingBack("22", null);
        } else {
            //发送30
            sendShowPingBack("30", "" + (System.currentTimeMillis() - mStartTime));
        }
        // Forwarded after the pingback in both branches, so the delegate follows the fragment's
        // visibility.
        mAcgHistoryViewDelegate.onFragmentVisibilityChanged(visible);
    }

    @Override
    public void onHistoryPageSelected() {
        // Pager selection only toggles the delegate; it sends no pingback and leaves mStartTime
        // unchanged.
        if (mAcgHistoryViewDelegate != null) {
            mAcgHistoryViewDelegate.onFragmentVisibilityChanged(true);
        }
    }

    @Override
    public void onHistoryPageUnSelected() {
        if (mAcgHistoryViewDelegate != null) {
            mAcgHistoryViewDelegate.onFragmentVisibilityChanged(false);
        }
    }

    @Override
    public void forceCancelEditIfCan() {
        mAcgHistoryViewDelegate.setIsEditing(false);
    }

    private void sendShowPingBack(String clickOrShow, String extra) {
        PingbackManager.Builder builder = PingbackManager.getInstance()
                .newBuilder();
        builder.setRpage(getRPage());
        builder.setType(clickOrShow);
        builder.setExtra(extra);
        builder.send();
    }

    @Override
    public boolean onBackPressed() {
        // Leaves edit mode but returns false, so the back press is not consumed and the host still
        // handles it.
        mAcgHistoryViewDelegate.setIsEditing(false);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBarStatus();
        // The hint bar shows only for a logged-in user, checked on every resume since login can
        // change while the page is away.
        mAcgHistoryViewDelegate.setHintBarVisible(UserInfoModule.isLogin());
        mPresenter.onResume();
    }

    @Override
    public void moveTop() {

    }

    @Override
    public void toggleEditStatus() {
        mAcgHistoryViewDelegate.toggleEditStatus();
    }

    @Override
    public boolean shouldInitPresenterByParent() {
        return false;
    }

    @Override
    public void updateActionBarStatus() {
        if(mAcgHistoryViewDelegate == null) {
            return;
        }
        // State 0 turns editing off, 1 shows editing and 2 shows the cancel state; the presenter
        // observes status in 0 and 2 but not while editing, and any other value changes nothing.
        switch (mAcgHistoryViewDelegate.checkEditState()) {
            case 0:
                disableEdit();
                if (mPresenter != null) {
                    mPresenter.triggerObserveStatus(true);
                }
                break;
            case 1:
                setEditing();
                if (mPresenter != null) {
                    mPresenter.triggerObserveStatus(false);
                }
                break;
            case 2:
                setCanceled();
                if (mPresenter != null) {
                    mPresenter.triggerObserveStatus(true);
                }
                break;
        }
    }
}
