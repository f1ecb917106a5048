package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.biz.cartoon.model.ReaderUserInfoBean;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.collect.BottomCollectCallback;
import com.iqiyi.acg.comic.creader.collect.BottomCollectView;
import com.iqiyi.acg.comic.creader.core.SwitcherFragment;
import com.iqiyi.acg.comic.creader.core.SwitcherViewModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * The comic reader that AcgComicComponent's ACTION_START_READER opens (EXTRA_COMIC_ID,
 * EXTRA_EPISODE_ID, EXTRA_PAGE_ORDER, EXTRA_PENDING_CAPTURE_EPISODE / EXTRA_CAPTURE_EPISODE_ID,
 * extra_read_source and the rpage / block / rseat source extras). It loads the comic through the
 * activity-scoped AcgReaderViewModel, hosts SwitcherFragment (the paged or scrolled reader, as
 * ReadModeManager says) and answers the reader fragments as their ReaderUiCallback. Only one reader
 * stays open: AcgComicComponent.currentReader.
 */
public class AcgCReaderActivity extends AcgBaseCompatActivity implements ReaderUiCallback, BottomCollectCallback {

    /** When the last reader start or chapter switch happened (System.nanoTime()). */
    public static long lastChapterSwitchNanos;
    /** The comic the open reader shows (the vote dialogs' comic). */
    public static ComicDetailNBean sComicInfo;

    private AcgReaderViewModel mViewModel;
    private AcgCReaderPresenter mPresenter;
    private ReaderSession mSession;
    private StateLayout mStateLayout;
    private View mPageLoading;
    private BottomCollectView mBottomCollect;
    private String mComicId;
    private String mReadSource;
    private boolean mFullscreen;
    private boolean mPushAsked;
    /** The input mode the danmu / comment input screen left (ACTION_SWITCH_CREADER_INPUT_STATE). */
    private boolean mToolbarInputEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AcgComicComponent.currentReader = this;
        setContentView(R.layout.activity_creader);
        mStateLayout = findViewById(R.id.creader_state_layout);
        mPageLoading = findViewById(R.id.creader_page_loading);
        mBottomCollect = findViewById(R.id.creader_bottom_collect);
        mBottomCollect.setMBottomCollectCallback(this);
        mStateLayout.setErrorRetry(v -> loadComic());

        mComicId = IntentExtras.getStringExtra(getIntent(), "EXTRA_COMIC_ID");
        mReadSource = IntentExtras.getStringExtra(getIntent(), "extra_read_source");
        mPresenter = new AcgCReaderPresenter(this);
        mPresenter.handleIntent(getIntent());
        mSession = new ReaderSession(this, getComicIdOrEmpty(),
                IntentExtras.getStringExtra(getIntent(), "EXTRA_EPISODE_ID"), getRPage());

        mViewModel = new ViewModelProvider(this).get(AcgReaderViewModel.class);
        mViewModel.getComicDetailLiveData().observe(this, this::onComicDetail);
        if (savedInstanceState == null) {
            loadComic();
        }
    }

    private void loadComic() {
        mStateLayout.showLoading();
        mViewModel.handleIntent(getIntent());
    }

    private void onComicDetail(Resource<ComicDetailNBean> resource) {
        if (resource == null) {
            return;
        }
        if (resource.getStatus() == Status.SUCCESS && resource.getData() != null) {
            sComicInfo = resource.getData();
            mStateLayout.showContent();
            showReader();
        } else if (resource.getStatus() == Status.ERROR) {
            mStateLayout.showError();
        }
    }

    /** Adds SwitcherFragment once; a recreated activity finds it under its tag. */
    private void showReader() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SwitcherFragment.TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.creader_switcher_container, new SwitcherFragment(), SwitcherFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSession.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSession.pause();
    }

    @Override
    protected void onDestroy() {
        mSession.close();
        mPresenter.onDestroy();
        if (AcgComicComponent.currentReader == this) {
            AcgComicComponent.currentReader = null;
            sComicInfo = null;
        }
        super.onDestroy();
    }

    /**
     * AcgComicComponent's ACTION_SWITCH_CREADER_INPUT_STATE: the input screen switched between danmu
     * and comment mode. Kept for the reader's toolbar input, which this screen does not host yet.
     */
    public void setToolbarEnabled(boolean enabled) {
        mToolbarInputEnabled = enabled;
    }

    public String getComicIdOrEmpty() {
        return mComicId == null ? "" : mComicId;
    }

    /** The read source the opener handed in (extra_read_source), sent with the reader's pingbacks. */
    public String getReaderSourceId() {
        return mReadSource;
    }

    /** ReaderSession's exit: the reader closes. */
    public void closeReader() {
        finish();
    }

    /** ReaderQuitManager's exit. */
    public void doFinish() {
        closeReader();
    }

    /** The per-episode read records of this visit, uploaded when the reader closes. */
    public void forwardUserInfoToPresenter(List<ReaderUserInfoBean> records) {
        if (mPresenter != null && records != null && !records.isEmpty()) {
            mPresenter.reportUserInfo(records);
        }
    }

    public void pushUserReadInfo(List<ReaderUserInfoBean> records) {
        forwardUserInfoToPresenter(records);
    }

    // ReaderCallback: the paged and scrolled readers' calls.

    @Override
    public void onLoadingStart() {
        mPageLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingEnd() {
        mPageLoading.setVisibility(View.GONE);
    }

    @Override
    public void onPageSizeChanged(int currentPageSize, int totalSize) {
        mSession.stopStayTiming();
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        if (mFullscreen == isFullscreen) {
            return;
        }
        mFullscreen = isFullscreen;
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A tap in the middle of a page (or on the detail head): the screen leaves or enters fullscreen. */
    @Override
    public void onChapterChanged() {
        onFullscreenChanged(!mFullscreen);
    }

    // ReaderCollectListener / PushDialogListener.

    @Override
    public void showCollectBottom(EpisodeItem item) {
        if (!Boolean.TRUE.equals(mViewModel.getCollectLiveData().getValue())) {
            mBottomCollect.showIfNeeded(item);
        }
    }

    @Override
    public void onCollectClicked() {
        changeCollect(true);
    }

    /** Adds the comic to the collection or takes it out; the collection state is read again after. */
    @Override
    public void changeCollect(boolean collect) {
        if (collect) {
            SwitcherViewModel switcher = new ViewModelProvider(this).get(SwitcherViewModel.class);
            mViewModel.addToCollection(this, switcher.getAcgHistoryItemForDB()).observe(this, ok -> {
                if (Boolean.TRUE.equals(ok)) {
                    mBottomCollect.showCollected();
                    mViewModel.refresh();
                }
            });
        } else {
            mViewModel.removeFromCollection(this, getComicIdOrEmpty()).observe(this, ok -> {
                if (Boolean.TRUE.equals(ok)) {
                    mViewModel.refresh();
                }
            });
        }
    }

    /** At the last page of the last episode: once a visit, the app asks to turn notifications on. */
    @Override
    public void showPushDialog() {
        if (mPushAsked) {
            return;
        }
        mPushAsked = true;
        March.newRequest("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_reader")
                .build().execute();
    }

    // ReaderUiCallback.

    /** The answer to AcgCReaderPresenter.reportDanmaku. */
    @Override
    public void showDanmaku(BaseDanmaku danmaku, boolean show) {
        ToastHelper.showToast(this, show ? "举报成功" : "举报失败，请稍后重试");
    }

    @Override
    public void isShowMiniGame(ConfigInfo configInfo) {
        // The reader has no mini game entrance; the presenter keeps the config (getConfigInfo).
    }
}
