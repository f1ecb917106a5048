/*
 * Full-screen pay screen for a comic episode: reads the comic id, the episode id and whether to
 * attach pay details from the intent, has ReaderPayViewModel check the catalog state, and reacts
 * to its LiveData. Outcomes go to PayResultDispatcher as a map holding a code, a message and,
 * optionally, the pay bean; every code except -1 also finishes the activity, and isFinish stops
 * any later send. Leaving goes through cancel, which may first show a retention dialog when
 * StayRecordStore allows it. A login while the screen is open reruns the catalog check.
 */
package com.iqiyi.acg.comic.creader.pay.refactor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.ComicDetailPopupCatalogView;
import com.iqiyi.acg.comic.cdetail.CatalogItemCallbacks;
import com.iqiyi.acg.comic.fragment.EpisodeCatalogFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.juliang.JuliangManager;
import com.iqiyi.acg.runtime.stay.ReaderStayDialogFragment;
import com.iqiyi.acg.runtime.stay.StayRecordStore;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReaderPayActivity extends AcgBaseCompatActivity
        implements IUserInfoChangedListener, ComicDetailPopupCatalogView.CatalogItemCallback {

    private ReaderPayViewModel readerPayViewModel;

    private View mRootView;
    private TextView mTvTitle;
    private LoadingView mLoadingView;
    private EpisodeCatalogFragment mCatalogFragment;
    /**
     * Set once a finishing result has been sent, so sendEvent ignores every later call.
     */
    private boolean isFinish = false;
    /**
     * From EXTRA_EXT, default true; decides whether the pay bean is added to the result map.
     */
    private boolean isNeedExtra = true;
    /**
     * The first LOADING state hides the whole root, so the initial check shows nothing; later
     * LOADING states show the page with its loading view.
     */
    private boolean isFirst = true;
    private ConfigInfo configInfo;

    @Override
    protected boolean disableSwipeBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(true);
        builder.setLightMode(0);
        builder.setHideNavigationBar(true);
        builder.apply();

        setSwipeBackEnable(false);
        setContentView(R.layout.activity_reader_pay);
        // initView must run before initViewModel because the observers use mRootView, mLoadingView
        // and mTvTitle; initData runs last because it fills the view model and starts the first
        // check.
        initView();
        initViewModel();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initData registered under the class's simple name.
        UserInfoModule.removeUserInfoListenerIfSame(ReaderPayActivity.class.getSimpleName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a ValueHolder with code 84 on the default EventBus on every resume, then sends the
        // pay_confirm pingback.
        EventBus.getDefault().post(new ValueHolder(84));

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().builder();
        builder.rpage("readermg");
        builder.block("pay_confirm");
        builder.rseat("21");
        builder.send();
    }

    private void initData() {
        // Without an intent there are no ids, so it reports code -1 and stops; -1 doesn't finish
        // the activity.
        if (getIntent() == null) {
            sendEvent(-1);
            return;
        }
        isNeedExtra = getIntent().getBooleanExtra("EXTRA_EXT", true);
        readerPayViewModel.comicId = getIntent().getStringExtra("EXTRA_COMIC_ID");
        readerPayViewModel.episodeId = getIntent().getStringExtra("EXTRA_EPISODE_ID");

        // The check starts before the login listener is registered, so a login result arriving
        // later triggers a second check.
        readerPayViewModel.checkCatalogState();
        //登录状态监听
        UserInfoModule.addUserInfoListener(ReaderPayActivity.class.getSimpleName(), this);
    }

    private void initViewModel() {
        readerPayViewModel = new ViewModelProvider(this).get(ReaderPayViewModel.class);
        readerPayViewModel.getStateLiveData().observe(this, (Resource) -> {
            if (Resource == null) {
                return;
            }
            if (Resource.getStatus() == Status.LOADING) {

                if (isFirst) {
                    isFirst = false;
                    mRootView.setVisibility(View.GONE);
                } else {
                    mRootView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoadType(0);
                }

            } else if (Resource.getStatus() == Status.SUCCESS) {
                // On success the data is used directly as the result code, so sendEvent finishes
                // the screen unless the code is -1.
                if (Resource.getData() != null) {
                    sendEvent(Resource.getData());
                }
            } else if (Resource.getStatus() == Status.ERROR) {
                mRootView.setVisibility(View.VISIBLE);
                // Load type 1 when the network is up, 2 when it's down, plus a failure toast
                // worded by payment state.
                if (NetUtils.isNetworkAvailable(this)) {
                    mLoadingView.setLoadType(1);
                } else {
                    mLoadingView.setLoadType(2);
                }
                failToast();
            } else if (Resource.getStatus() == Status.NOMORE) {
                // NOMORE shows the page with the loading view hidden.
                mRootView.setVisibility(View.VISIBLE);
                mLoadingView.hideLoading();
            }
        });

        readerPayViewModel.getHasRecommendLiveData().observe(this, (str) -> {
            // An empty emitted string falls back to the episode title, or to an empty title when
            // no episode is loaded.
            mTvTitle.setText(getEpisodeTitle(str));
        });

        readerPayViewModel.timedTaskTypeLiveData().observe(this, t -> getTimedTaskStatus(t));
    }

    private void initView() {
        mRootView = findViewById(R.id.cl_root_reader_pay);
        //返回
        findViewById(R.id.iv_back_reader_pay).setOnClickListener(v -> {
            cancel();
        });
        //目录
        findViewById(R.id.layout_catalogue_reader_pay).setOnClickListener(v -> {
            showCatalogView();
        });
        mTvTitle = findViewById(R.id.tv_title_reader_pay);
        mLoadingView = findViewById(R.id.loading_reader_pay);
        mLoadingView.setWeakLoading(true);
        // The error view's retry reruns the check only while online; offline it shows a toast
        // asking the user to check the network.
        mLoadingView.setErrorListener(view -> {
            if (NetUtils.isNetworkAvailable(this)) {
                readerPayViewModel.checkCatalogState();
            } else {
                ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            }
        });

        // Captured before any insets arrive, so the listener adds system-bar heights to the
        // layout's own padding rather than to values it has already changed.
        int paddingTop = mRootView.getPaddingTop();
        int paddingBottom = mRootView.getPaddingBottom();
        // 按系统栏高度调整根布局的上下内边距
        ViewCompat.setOnApplyWindowInsetsListener(mRootView, new WindowInsetsPaddingListener(paddingTop, paddingBottom));
    }

    private void showCatalogView() {
        // Reuses a catalog fragment already attached under the tag, so repeated taps don't add
        // duplicates.
        mCatalogFragment = (EpisodeCatalogFragment) getSupportFragmentManager().findFragmentByTag("episode_catalog");
        if (mCatalogFragment == null) {
            mCatalogFragment = new EpisodeCatalogFragment();
            getSupportFragmentManager().beginTransaction().add(mCatalogFragment, "episode_catalog").commitAllowingStateLoss();
        }
        // A null detail bean is passed before the catalog is opened by comic id alone.
        mCatalogFragment.onComicDetailLoaded((ComicDetailNBean) null);
        mCatalogFragment.openCatalog(readerPayViewModel.comicId);
    }

    @Override
    public void onCatalogItemClick(int index, EpisodeItem item) {
        // Picking an episode opens the reader at page order 1 for it and closes this screen
        // without sending a pay result.
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", readerPayViewModel.comicId)
                .extra("EXTRA_EPISODE_ID", item.episodeId)
                .extra("EXTRA_PAGE_ORDER", 1)
                .build().start();
        finish();
    }

    @Override
    public void onCatalogItemVisible(EpisodeItem item) {
        CatalogItemCallbacks.notifyCatalogItemVisible(this, item);
    }

    @Override
    public void onBackPressed() {
    }

    private void cancel() {
        MimeTypeUtils.state = 0;
        if (isCanTriggerPayStayDialog()) {
            //取消支付，弹出挽留弹窗
            StayRecordStore.INSTANCE.addPayComic(readerPayViewModel.comicId);
            boolean isFunOnly = false;
            int memberType = -1;
            if (readerPayViewModel.getComicEpisode() != null) {
                // The fun-member-only flag and the monthly benefit type choose the stay type; with
                // no episode loaded they stay false and -1.
                isFunOnly = readerPayViewModel.getComicEpisode().isFunMemberOnly == 1;
                memberType = readerPayViewModel.getComicEpisode().monthlyMemberBenefitType;
            }
            String stayType =
                    StayRecordStore.INSTANCE.resolveStayType(isFunOnly, memberType);
            ReaderStayDialogFragment stayDialog = ReaderStayDialogFragment.newInstance( stayType);
            stayDialog.setActionCallback(new ReaderStayDialogFragment.StayActionCallback() {
                @Override
                public void onCancelled(@NonNull String type) {
                    // sendEvent(0) already calls finish, so isFinishing is normally true
                    // afterwards and the delayed finish is skipped.
                    sendEvent(0);
                    if (!isFinishing()) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            finish();
                        },500);
                    }
                }

                @Override
                public void onConfirmed(@NonNull String type) {
                    // The "type_fun_free" choice logs in with a fixed token; any other type
                    // prompts a normal login only when signed out, after flagging a pending gift
                    // for new users. A successful login reaches onUserInfoChanged, which reruns
                    // the catalog check.
                    if (TextUtils.equals(type, "type_fun_free")) {
                        UserInfoModule.loginWithToken(ReaderPayActivity.this, "bbe9e7c73bcb06d3");
                    } else if (!TextUtils.equals(type, "type_fun_free")
                            && !UserInfoModule.isLogin()) {
                        setJulaingTag();
                        UserInfoModule.login(ReaderPayActivity.this);
                    }
                }
            });
            stayDialog.setPriorityLevel(6000);
            // With back press disabled, the dialog can only be closed through its buttons.
            stayDialog.disableBackPress(true);
            stayDialog.show();
        } else {
            // When no retention dialog is allowed, cancellation is reported at once.
            sendEvent(0);
        }
    }

    private void setJulaingTag() {
        // Queries config the same way ReaderRecommendManager does, without caching;
        // JuliangManager.loginGiftPending is set only when the config marks a TT new user.
        ConfigInfo info = (ConfigInfo) March.newRequest("AcgAppComponent",
                this, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build().executeAndGet();
        if (info != null && info.getTTNewUser() != null &&
                info.getTTNewUser().newUser) {
            JuliangManager.loginGiftPending = true;
        }
    }

    /**
     * Example: sendEvent(0) finishes the screen, sets isFinish and dispatches code 0 with the
     * cancel message, after which sendEvent(1) returns at once. sendEvent(-1) dispatches a failure
     * but leaves the screen open and isFinish false, so a retry can still report.
     */
    private void sendEvent(int code) {
        if (isFinish) {
            return;
        }
        if (code != -1) {
            finish();
            isFinish = true;
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", getMsgByStatus(code));
        if (isNeedExtra) {
            map.put("payBean", readerPayViewModel.getComicCatalogPayBean());
        }
        PayResultDispatcher.getInstance().onResult(map);
    }

    /**
     * Code 0 gives the cancel text; -1 gives one of two failure texts chosen by whether payment
     * state is 1; any other code gives the success text, or an empty string when payment state is
     * 0.
     */
    private String getMsgByStatus(int code) {
        if (code == 0) {
            return "已取消支付";
        } else if (code == -1) {
            return readerPayViewModel.getPaymentState() == 1
                    ? "咦，没买成，求主人再试一次" : "购买失败，请重试";
        }
        return readerPayViewModel.getPaymentState() == 0 ? "" : "购买成功";
    }

    private void failToast() {
        String content = getMsgByStatus(-1);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ToastHelper.showToast(this, content);
    }

    private CharSequence getEpisodeTitle(String str) {
        if (TextUtils.isEmpty(str)) {
            if (readerPayViewModel.getComicEpisode() != null) {
                return readerPayViewModel.getComicEpisode().episodeTitle;
            }
            return "";
        }
        return str;
    }

    private boolean isCanTriggerPayStayDialog() {
        return StayRecordStore.INSTANCE.isComicNotPaidToday(readerPayViewModel.comicId);
    }

    private void getTimedTaskStatus(int taskType) {
        // The response result is cast to a String and shown as a reward toast when the request
        // completes; a null response shows nothing.
        March.newRequest("ACG_TASK_COMPONENT", this,
                "get_timed_task_status")
                .extra("KEY_TASK_TYPE", taskType)
                .build().enqueue((response) -> {
            if (response == null) {
                return;
            }
            //弹出提示
            RewardUtil.INSTANCE.timedTaskRewardToast(this, (String) response.getResult());
        });
    }

    @Override
    public void onUserInfoChanged(boolean isLogin, AcgUserInfo acgUserInfo,
                                  AcgUserInfo acgUserInfo1) {
        // Only a sign-in reruns the check; sign-outs are ignored, and a missing view model skips
        // the call.
        if (isLogin && readerPayViewModel != null) {
            readerPayViewModel.checkCatalogState();
        }
    }
}
