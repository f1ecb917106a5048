package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.biz.cartoon.model.ReaderUserInfoBean;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.ComicDetailPopupCatalogView;
import com.iqiyi.acg.comic.creader.collect.BottomCollectCallback;
import com.iqiyi.acg.comic.creader.collect.BottomCollectView;
import com.iqiyi.acg.comic.creader.core.SwitcherFragment;
import com.iqiyi.acg.comic.creader.core.SwitcherViewModel;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideCallback;
import com.iqiyi.acg.comic.creader.toolbar.MenuDialog;
import com.iqiyi.acg.comic.creader.toolbar.ReaderToolBarCallback;
import com.iqiyi.acg.comic.creader.toolbar.ReaderToolBarHelper;
import com.iqiyi.acg.comic.fragment.EpisodeCatalogFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * The comic reader that AcgComicComponent's ACTION_START_READER opens (EXTRA_COMIC_ID,
 * EXTRA_EPISODE_ID, EXTRA_PAGE_ORDER, EXTRA_PENDING_CAPTURE_EPISODE / EXTRA_CAPTURE_EPISODE_ID,
 * extra_read_source and the rpage / block / rseat source extras). It loads the comic through the
 * activity-scoped AcgReaderViewModel, hosts SwitcherFragment (the paged or scrolled reader, as
 * ReadModeManager says) and answers the reader fragments as their ReaderUiCallback. Only one reader
 * stays open: AcgComicComponent.currentReader. Over the reader lie its tool bars (ReaderToolBarHelper on
 * a CReaderContext of the comic): a tap in the middle of a page shows or hides them.
 */
public class AcgCReaderActivity extends AcgBaseCompatActivity implements ReaderUiCallback, BottomCollectCallback,
        ReaderToolBarCallback, ComicDetailPopupCatalogView.CatalogItemCallback, MenuDialog.MenuCallBack {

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
    private CReaderContext mCReaderContext;
    private ReaderToolBarHelper mToolBarHelper;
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
            showToolBars(resource.getData());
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

    /** The tool bars come once the comic's detail is there; a later detail updates their context. */
    private void showToolBars(ComicDetailNBean detail) {
        if (mToolBarHelper != null) {
            mCReaderContext.setUpdateDetail(detail);
            return;
        }
        mCReaderContext = new CReaderContext(getComicIdOrEmpty());
        mCReaderContext.setInitDetail(detail);
        mToolBarHelper = new ReaderToolBarHelper(this, this, mStateLayout, getComicIdOrEmpty(), mCReaderContext);
    }

    /** Whether the reader's tool bars are shown. */
    public boolean isToolBarShowing() {
        return mToolBarHelper != null && mToolBarHelper.isToolBarShowing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSession.onResume();
        if (mToolBarHelper != null) {
            mToolBarHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSession.pause();
        if (mToolBarHelper != null) {
            mToolBarHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        mSession.close();
        if (mToolBarHelper != null) {
            mToolBarHelper.onDestroy();
            mToolBarHelper = null;
            mCReaderContext.release();
        }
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

    /**
     * A tap in the middle of a page (or on the detail head): the screen leaves or enters fullscreen,
     * and the tool bars show or hide.
     */
    @Override
    public void onChapterChanged() {
        onFullscreenChanged(!mFullscreen);
        if (mToolBarHelper != null) {
            mToolBarHelper.toggleVisibility(true);
        }
    }

    // ReaderToolBarCallback: the tool bars' actions.

    /** The catalog button: the comic's episode catalog pops up (EpisodeCatalogFragment). */
    @Override
    public void onShowCatalog(boolean isShow) {
        if (!isShow) {
            return;
        }
        EpisodeCatalogFragment catalog = (EpisodeCatalogFragment) getSupportFragmentManager().findFragmentByTag("episode_catalog");
        if (catalog == null) {
            catalog = new EpisodeCatalogFragment();
            getSupportFragmentManager().beginTransaction().add(catalog, "episode_catalog").commitNow();
        }
        catalog.onComicDetailLoaded((ComicDetailNBean) null);
        catalog.openCatalog(getComicIdOrEmpty());
    }

    /** A catalog entry: the reader opens at that episode. */
    @Override
    public void onCatalogItemClick(int index, EpisodeItem item) {
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", getComicIdOrEmpty())
                .extra("EXTRA_EPISODE_ID", item.episodeId)
                .extra("EXTRA_PAGE_ORDER", 1)
                .build().start();
    }

    @Override
    public void onCatalogItemVisible(EpisodeItem episodeItem) {
    }

    @Override
    public void onJump2CommentList() {
        Fragment switcher = getSupportFragmentManager().findFragmentByTag(SwitcherFragment.TAG);
        if (switcher instanceof SwitcherFragment) {
            ((SwitcherFragment) switcher).onJump2CommentList(getCurrentEpisodeId());
        }
    }

    @Override
    public void onJump2CommentInput() {
        Fragment switcher = getSupportFragmentManager().findFragmentByTag(SwitcherFragment.TAG);
        if (switcher instanceof SwitcherFragment) {
            ((SwitcherFragment) switcher).onJump2CommentInput(getCurrentEpisodeId());
        }
    }

    private String getCurrentEpisodeId() {
        EpisodeItem current = new ViewModelProvider(this).get(SwitcherViewModel.class).getMCurrentEpisodeItem();
        return current != null ? current.episodeId : IntentExtras.getStringExtra(getIntent(), "EXTRA_EPISODE_ID");
    }

    /** The settings button: the reader has no clarity guide, so the mode bar shows at once. */
    @Override
    public void onShowSettingClarityGuide(ReaderGuideCallback callback) {
        callback.onGuideClosed(false);
    }

    /** The top bar's more button: the menu with the comic's detail and sharing. */
    @Override
    public void showPopMenu(View v) {
        new MenuDialog(this, this, getComicIdOrEmpty()).showAsDropDown(v, 0, 0);
    }

    @Override
    public void showDetail() {
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_DETAIL")
                .extra("EXTRA_COMIC_ID", getComicIdOrEmpty())
                .build().execute();
    }

    @Override
    public void showShare() {
        if (sComicInfo == null || TextUtils.isEmpty(getComicIdOrEmpty())) {
            return;
        }
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", new CommonShareBean(sComicInfo, null, null))
                .build().execute();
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
