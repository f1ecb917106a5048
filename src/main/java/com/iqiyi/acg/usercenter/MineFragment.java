/*
 * Runs the user's own "mine" page: a header with avatar, nickname, level, membership badge and
 * description, a membership banner, a new-user gift view, and three child fragments taken from the
 * layout. onViewCreated binds the views, does a first updateViewStatus, then registers this
 * fragment for skin changes and user info changes; onDestroyView and onDestroy undo those
 * registrations. updateViewStatus is the central refresh: it rebuilds the header from
 * UserInfoModule, rebinds the banner's charge listener and asks the presenter for page data, with
 * a 500 ms throttle. Each user info callback, visibility change and event-bus code re-enters this
 * flow or updates a child fragment, and presenter results come back through the overridden view
 * callbacks.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.task.controller.NewUserGiftManager;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.juliang.JuliangManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.skin.base.theme.SkinFlags;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.usercenter.function.MineCreationFunctionFragment;
import com.iqiyi.acg.usercenter.function.MineFunctionFragment;
import com.iqiyi.acg.usercenter.function.MineSubFunctionFragment;
import com.iqiyi.commonwidget.MineAvatarView;
import com.iqiyi.commonwidget.user.NewUserGiftView;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.kol.CreationInfo;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;

import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Header views use this fragment as their click listener, so onClick sorts taps by view id; apply
 * is called with skins once the fragment is registered under the key "MineFragment".
 */
public class MineFragment extends AcgBaseCompatMvpFragment<MinePresenter> implements IMineView, SkinApplier {

    private static final String TAG = "MineFragment";

    private NestedScrollView mScrollview;
    private ImageView mIvLevel;
    private ImageView mIvFunVip;

    private TextView mTvName;
    private MineAvatarView avatar_view;
    private View ll_generalauth;
    private TextView mTvUserDesc;
    private View view_dress;

    private MineFunBanner mMineFunBanner;
    private NewUserGiftView mNewUserGiftView;


    private MineFunctionFragment mFunctionFragment;

    private MineCreationFunctionFragment mCreationFragment;
    private MineSubFunctionFragment mMineSubFunctionFragment;


    private boolean mUploadDailyPingback;
    /**
     * Set up in onViewCreated with at most one fraction digit, no grouping and floor rounding, so
     * 12345.67 formats as "12345.6".
     */
    private final DecimalFormat mFormater = new DecimalFormat();
    /**
     * Starts at 0, so the first requestMineData always goes through, because any current time
     * minus 0 is more than 500.
     */
    private volatile long mLastUpdateMineDataMillis = 0;
    private boolean mCheckFUNChanged = false;
    /**
     * Registered in onViewCreated under the class's simple name, cast to IUserInfoChangedListener.
     * Each callback refreshes the header first and then the parts of the page that depend on the
     * user.
     */
    private IUserInfoUpdateListenerListener mUserInfoUpdateListener = new IUserInfoUpdateListenerListener() {
        @Override
        public void onUserInfoChanged(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {

            LogUtils.log("MineFragment=> onUserInfoChanged", "isChanged: " + isChanged + ", oldUserInfo: " + oldUserInfo + ", newUserInfo: " + newUserInfo);

            // Once the fragment is detached, updateViewStatus would touch views and a null
            // context, so the callback stops here.
            if (getActivity() == null) {
                return;
            }

            updateViewStatus();

            // The flag is set only when the fun banner is tapped by a non-member. It is cleared
            // after the very next user info callback, whether or not membership changed. Only a
            // false-to-true change of isFun in that one callback triggers the status refresh,
            // which is scheduled through Schedulers.io() rather than run inline.
            if (mCheckFUNChanged) {
                if (!oldUserInfo.isFun && newUserInfo.isFun) {
                    // Clearing the caches is handed to the io scheduler, so the callback never
                    // waits for it.
                    Schedulers.io().scheduleDirect(() -> ComicProviderDelegate.clearCaches());
                }
                mCheckFUNChanged = false;
            }

            // Gift data is reloaded here only when the user info really changed; onResume reloads
            // it on every resume.
            if (isChanged && mNewUserGiftView != null) {
                mNewUserGiftView.setData(NewUserGiftManager.getInstance().getGiftData());
            }
            // The sub functions, creation center info and bubble info are refreshed on every
            // callback, even when isChanged is false.
            if (mMineSubFunctionFragment != null) {
                mMineSubFunctionFragment.refreshFunctions();
            }

            if (mPresenter != null) {
                mPresenter.getCreationCenterInfo();
            }

            if (mFunctionFragment != null) {
                mFunctionFragment.getBubbleInfo();
            }

            if (UserInfoModule.isLogin()) {
                if (JuliangManager.needReportRegister) {
                    JuliangManager.needReportRegister = false;
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtils.log(TAG, "throwable=" + throwable);
            throwable.printStackTrace();
            if (getActivity() == null) {
                return;
            }
            updateViewStatus();
        }
    };

    @Override
    public void apply(PrioritySkin Skin) {
        if (Skin == null) {
            return;
        }
        switch (Skin.getSkinType()) {
            case TYPE_THEME:
                applyTheme();
                break;
            case TYPE_DEFAULT:
                applyDefault();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * The presenter decides whether the decoration animation is due and is then told it was shown;
     * this runs only when the page becomes visible.
     */
    protected void decoAnimLogic() {
        if (mPresenter == null) {
            return;
        }
        if (mPresenter.shouldShowDecoAnim(getContext().getApplicationContext())) {
            mPresenter.onDecoAnimShown(getContext().getApplicationContext());
        }
    }

    private void changeInviteFriendInfo() {
        if (mFunctionFragment != null) {
            mFunctionFragment.changeInviteFriend();
        }
    }

    /**
     * Used for event code 60; the presenter is called without a null check.
     */
    public void getActivityState() {
        mPresenter.getActivityState();
    }

    /**
     * Assumes the scroll view's parent is a FrameLayout, because of the cast. It resets the bottom
     * margin to the plain dimension value, while applyTheme takes dip2px(SkinFlags.version) off
     * that value; for example, 150 px minus 30 px gives 120 px.
     */
    private void applyDefault() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScrollview.getLayoutParams();
        layoutParams.bottomMargin = AppGlobals.appContext.getResources().getDimensionPixelSize(R.dimen.home_page_margin_bottom);
        mScrollview.setLayoutParams(layoutParams);
    }

    private void applyTheme() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScrollview.getLayoutParams();
        layoutParams.bottomMargin = AppGlobals.appContext.getResources().getDimensionPixelSize(R.dimen.home_page_margin_bottom) - DensityUtils.dip2px(AppGlobals.appContext, SkinFlags.version);
        mScrollview.setLayoutParams(layoutParams);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModule.unregisterUserInfoChangedListener(MineFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // The skin registration is dropped before the view is torn down, so apply never runs
        // against views that are gone.
        SkinController.getInstance().unregister("MineFragment");
        super.onDestroyView();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // Each time the page becomes visible it forces a user info refresh, which comes back
        // through the listener and redraws the header. It also reloads tasks, sends the page
        // pingbacks, sets the status bar color and checks the decoration animation.
        if (isVisibleToUser) {
            UserInfoModule.refreshUserInfo(null, true);
            requestUserTaskList();
            showPingback();
            ScreenUtils.setStatusBarColorActivity(getActivity(), SkinViewUtils2.getThemeValue(1));
            decoAnimLogic();
            mUploadDailyPingback = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be found before updateViewStatus, because it dereferences the header
        // views without null checks. Child fragments come from the child fragment manager and may
        // be null, which is why the rest of the code checks them.
        super.onViewCreated(view, savedInstanceState);
        mScrollview = (NestedScrollView) view.findViewById(R.id.mine_container);
        initUserInfoView(view);
        initFunBanner(view);
        mNewUserGiftView = (NewUserGiftView) view.findViewById(R.id.nugv_content_mine);
        mNewUserGiftView.setUserGiftListener((clickedView, pos) -> {
            // A tapped gift item simply hides itself.
            if (clickedView != null) {
                clickedView.setVisibility(View.GONE);
            }
        });

        mFunctionFragment = (MineFunctionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_function);
        mCreationFragment = (MineCreationFunctionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_creation_function);
        mMineSubFunctionFragment = (MineSubFunctionFragment)getChildFragmentManager().findFragmentById(R.id.fragment_sub_function);

        mFormater.setMaximumFractionDigits(1);
        mFormater.setGroupingSize(0);
        mFormater.setRoundingMode(RoundingMode.FLOOR);

        // The first draw runs before the listener is registered, so the header is filled even if
        // no callback ever arrives.
        updateViewStatus();
        SkinController.getInstance().registerSkinnable("MineFragment", this);
        UserInfoModule.registerUserInfoChangedListener(MineFragment.class.getSimpleName(), (IUserInfoChangedListener) mUserInfoUpdateListener);

        // Setup runs only when the static enabled flag is set, and then on every view creation.
        if (JuliangManager.juliangEnabled) {
            JuliangManager.init(getContext());
            JuliangManager.start();
        }
    }

    /**
     * Estimates how many nickname characters fit. It takes the screen width in dp, subtracts the
     * space reserved for badges (180 dp with membership, otherwise 157 dp, plus 87 dp with general
     * auth) and divides by 18 dp per character. For example, on a 360 dp screen a member gets
     * (360-180)/18 = 10, and a member with general auth gets 93/18 = 5.
     */
    private int getNameFontCount(boolean isFun, boolean isGeneralAuth) {
        int getScaledWidth = DensityUtils.px2dip(getContext(), ScreenUtils.getScreenWidth());
        return (getScaledWidth - (isFun ? 180 : 157) - (isGeneralAuth ? 87 : 0)) / 18;
    }

    private void initUserInfoView(View view) {
        // The avatar, name, general-auth row and dress entry all send their taps to onClick.
        avatar_view = (MineAvatarView) view.findViewById(R.id.avatar_view);
        avatar_view.setOnClickListener(this);

        // 昵称
        mTvName = (TextView) view.findViewById(R.id.nameTv);
        mTvName.setOnClickListener(this);
        // 等级
        mIvLevel = (ImageView) view.findViewById(R.id.iv_lv_mine);
        mIvFunVip = (ImageView) view.findViewById(R.id.iv_fun_vip);
        // 普通免费看
        ll_generalauth = view.findViewById(R.id.ll_general_auth);
        ll_generalauth.setOnClickListener(this);
        // 个性签名
        mTvUserDesc = (TextView) view.findViewById(R.id.user_desc);
        // 装扮
        view_dress = view.findViewById(R.id.view_dress);
        view_dress.setOnClickListener(this);
    }

    private void initFunBanner(View view) {
        mMineFunBanner = (MineFunBanner) view.findViewById(R.id.view_mine_vip_banner);
        // A background tap sends two click pingbacks and opens the membership page. A non-member
        // also sets the flag, so the next user info callback can notice that membership was
        // gained.
        mMineFunBanner.setBackgroundClickListener(clickedView -> {
            clickPingback("400101", "myvip");
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setType("20");
            builder.setRpage("my");
            builder.setBlock("fun");
            builder.send();
            {
                Router.route(getActivity(), "my_fun", null);
                if (!UserInfoModule.isFunMember()) {
                    mCheckFUNChanged = true;
                }
            }
        });
        // Binds the charge listener before any data arrives; the banner contents come later
        // through onGetBannerData.
        updateFun();

        if (mPresenter != null) {
            mPresenter.getBannerData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNewUserGiftView != null) {
            mNewUserGiftView.setData(NewUserGiftManager.getInstance().getGiftData());
        }
    }

    /**
     * Asynchronous request through March. The result is used only when it is a UserPointTask with
     * non-null data and score info; it then sets the level icon and passes the task to the
     * function fragment. This can run twice when the page shows, once from the visibility change
     * and once from updateViewStatus.
     */
    private void requestUserTaskList() {
        March.newRequest("ACG_TASK_COMPONENT", getContext(), "ACTION_GET_USER_TASK_LIST").build().enqueue(response -> {
            if (response != null && response.getMarchResult() != null
                    && response.getMarchResult().getResult() instanceof UserPointTask) {
                UserPointTask task = (UserPointTask) response.getMarchResult().getResult();
                if (task == null || task.getData() == null || task.getData().getScore_info() == null) {
                    return;
                }

                setUserLevel(task.getData().getScore_info().getLevel());

                if (mFunctionFragment != null) {
                    mFunctionFragment.changeReward(task);
                }
            }
        });
    }

    /**
     * Rebinds the charge listener and passes isLogin && isFunVip as the banner's state. It is
     * called at banner setup, on every updateViewStatus and on event code 0.
     */
    private void updateFun() {
        if (mMineFunBanner == null) {
            return;
        }
        mMineFunBanner.setChargeClickListener(view -> {
            String code = TextUtils.isEmpty("") ? "89d8c1c868038c91" : "";
            UserInfoModule.toFunCharge(getContext(), code, "");
        }, UserInfoModule.isLogin() && UserInfoModule.isFunVip());
    }

    /**
     * Passing null clears the creation entries; this is used on event code 54.
     */
    private void updateKolMcnEntrance() {
        if (mCreationFragment != null) {
            mCreationFragment.updateCreationInfo(null);
        }
    }

    @Override
    public void getUGCAndMcnShowStatus(List<CreationInfo> items) {
        if (mCreationFragment != null) {
            // A logged-out user always gets null, whatever items the presenter delivered.
            if (UserInfoModule.isLogin()) {
                mCreationFragment.updateCreationInfo(items);
            } else {
                mCreationFragment.updateCreationInfo(null);
            }
        }
    }

    @Override
    public void moveTop() {
        if (mScrollview == null) {
            return;
        }
        // Posted so the scroll runs after any pending layout pass, otherwise fullScroll could act
        // on stale sizes.
        mScrollview.post(() -> mScrollview.fullScroll(View.FOCUS_UP));
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        // Code 54 resets the shown-activity flag, the activity state, the invite info and the
        // creation entries. Code 60 reloads the activity state, code 61 only resets it, and code 0
        // rebinds the banner after checking its payload; any other code does nothing.
        switch (holder.code) {
            case 54: {
                MimeTypeUtils.hasShownActivity = false;
                if (mFunctionFragment != null) {
                    mFunctionFragment.setActivityState("", "", true);
                }
                changeInviteFriendInfo();
                updateKolMcnEntrance();
                break;
            }
            case 60: {
                getActivityState();
                changeInviteFriendInfo();
                break;
            }
            case 61: {
                if (mFunctionFragment != null) {
                    mFunctionFragment.setActivityState("", "", true);
                }
                break;
            }
            case 0: {
                // The payload is cast to MineInfoData; when it or its data is null, the method
                // logs and returns without touching the banner.
                MineInfoData infoData = (MineInfoData) holder.payload;
                if (infoData == null || infoData.data == null) {
                    LogUtils.print("onMineInfoRecived no data");
                    return;
                }

                updateFun();

                break;
            }
        }
    }

    @Override
    public String getOriginRpage() {
        return "my";
    }

    @Override
    public MinePresenter getPresenter() {
        // Builds a new presenter on every call, using the current context and page source.
        return new MinePresenter(getContext(), getRPageSource());
    }

    @Override
    public void showJoinGroup(String uid) {
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.avatar_view || id == R.id.nameTv) {
            if (UserInfoModule.isLogin()) {
                clickPingback("400100", "myusercenter");
                Bundle bundle = new Bundle();
                bundle.putString("user_id", UserInfoModule.getUserId());
                Router.route(getContext(), "personal_center", bundle);
            } else {
                clickPingback("400100", "myregister");
                UserInfoModule.login(getActivity());
                loginPingback();
            }
        } else if (id == R.id.ll_general_auth) {
            clickPingback("400100", "myfreeright");
            Bundle bundle = new Bundle();
            bundle.putString("h5url", "https://h5.comic.example/manhua_h5/hd/look_all");
            bundle.putString("title","新用户免费看");
            Router.route(getActivity(), "h5", bundle);
        } else if (id == R.id.community_info_follow_container) {
            clickPingback("400100", "followcount");
            if (UserInfoModule.isLogin()) {
                gotoFollow(getContext(), UserInfoModule.getUserId(), false);
            } else {
                UserInfoModule.login(getActivity());
                loginPingback();
            }
        } else if (id == R.id.community_info_fans_container) {
            clickPingback("400100", "fanscount");
            if (UserInfoModule.isLogin()) {
                gotoFollow(getContext(), UserInfoModule.getUserId(), true);
            } else {
                UserInfoModule.login(getActivity());
                loginPingback();
            }
        } else if (id == R.id.community_info_feed_container) {
            clickPingback("400100", "feedscount");
            Bundle bundle = new Bundle();
            bundle.putString("user_id", UserInfoModule.getUserId());
            bundle.putString("sns_tab", "sns_feed");
            Router.route(getContext(), "personal_center", bundle);
        } else if (id == R.id.community_info_like_container) {
            clickPingback("400100","bepraised");
            Router.route(getContext(), "TARGET_RN_MINE_LIKE_MESSAGE", null);
        } else if (id == R.id.view_dress) {
            if (UserInfoModule.isLogin()) {
                pingBackClick("dress", "");
                clickPingback("400101", "mycostume");
                Router.route(getActivity(), "TARGET_RN_MINE_HEAD_DIY", null);
            } else {
                UserInfoModule.login(getContext());
                loginPingback();
            }
        }
    }

    /**
     * isFans true opens the follower list and false opens the following list; both run
     * synchronously through March with the uid in the bundle.
     */
    public static void gotoFollow(Context context, String uid, boolean isFans) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        if (isFans) {
            March.newRequest("COMMUNITY_COMPONENT", context, "personal_follower").setParams(bundle).build().run();
        } else {
            March.newRequest("COMMUNITY_COMPONENT", context, "personal_following").setParams(bundle).build().run();
        }
    }

    /**
     * Builds a click pingback directly with type "20" and rpage "my". clickPingback instead goes
     * through the presenter with the RPageRegistry values.
     */
    private void pingBackClick(String block, String r_seat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setType("20");
        builder.setSource(getRPageSource());
        builder.setRpage("my");
        builder.setBlock(block);
        builder.setRseat(r_seat);
        builder.send();
    }

    private void clickPingback(String block, String r_seat) {
        mPresenter.sendBehaviorPingback(RPageRegistry.clickType,
                RPageRegistry.my, block, r_seat,
                null, getRPageSource());
    }

    private void loginPingback() {
        mPresenter.sendCustomizedPingback(RPageRegistry.clickType,
                "", "", "", "tologin", RPageRegistry.my);
    }

    /**
     * Sends a page-view pingback and then a separate page pingback named "acn_mine"; both run on
     * every visibility change to visible.
     */
    private void showPingback() {
        mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue,
                RPageRegistry.my, null, null,
                null, getRPageSource());

        mPresenter.sendBabelPagePingback("acn_mine", getRPageSource());
    }

    /**
     * The logged-in branch redraws the whole header from UserInfoModule, and the logged-out branch
     * blanks it and hides the red dots. Both end by rebinding the banner, requesting mine data
     * (throttled) and asking the presenter for the group key.
     */
    private void updateViewStatus() {
        if (UserInfoModule.isLogin()) {

            requestUserTaskList();
            avatar_view.setIconFrame(UserInfoModule.getIconFrame());
            String nickName = UserInfoModule.getNickName();
            String avatarUrl = UserInfoModule.getAvatarUrl();
            String uri = "";
            // The avatar view's tag is compared with the new URL, so the image is not reloaded
            // when the same URL is set again.
            if (avatar_view.getTag() != null) {
                uri = avatar_view.getTag().toString();
            }

            if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(nickName)) {
                // 按屏幕可用宽度截断昵称
                int length = getNameFontCount(UserInfoModule.isFunVip(), UserInfoModule.isGeneralAuth());
                // A non-positive fit keeps only the first character plus "..."; the isEmpty check
                // above makes sure that character exists. With a fit of 10, a 14-character
                // nickname becomes its first 9 characters plus "...".
                if (length <= 0) {
                    nickName = nickName.substring(0, 1) + "...";
                } else if (nickName.length() > length) {
                    nickName = nickName.substring(0, length - 1) + "...";
                }
                mTvName.setText(nickName);
                if (TextUtils.isEmpty(uri)
                        || !TextUtils.equals(uri, avatarUrl)) {
                    avatar_view.setImageURI(avatarUrl);
                }
            } else {
                // Without both an avatar and a nickname, the nickname is shown as it is, with no
                // truncation.
                mTvName.setText(UserInfoModule.getNickName());
                if (TextUtils.isEmpty(uri)
                        || !TextUtils.equals(uri, avatarUrl)) {
                    avatar_view.setImageURI(avatarUrl);
                }
            }
            avatar_view.setAuthIcon(UserInfoModule.getAuthIcon());
            setUserLevel(UserInfoModule.getUserLevel());

            if (!UserInfoModule.isFunVip()) {
                mIvFunVip.setVisibility(View.GONE);
            } else {
                mIvFunVip.setVisibility(View.VISIBLE);
            }
            String description = UserInfoModule.getSelfDescription();
            if (TextUtils.isEmpty(description)) {
                mTvUserDesc.setText("查看个人主页并编辑简介");
            } else {
                mTvUserDesc.setText(description);
            }
            if (UserInfoModule.isGeneralAuth()) {
                ll_generalauth.setVisibility(View.VISIBLE);
            } else {
                ll_generalauth.setVisibility(View.GONE);
            }
        } else {
            avatar_view.setImageURI("");
            // The tag is set to "" so the next logged-in update always finds it empty and reloads
            // the avatar.
            avatar_view.setTag("");
            avatar_view.setIconFrame("");
            avatar_view.setAuthIcon(null);
            mTvName.setText("小伙伴，戳我登录");
            mIvLevel.setVisibility(View.GONE);
            mIvFunVip.setVisibility(View.GONE);
            ll_generalauth.setVisibility(View.GONE);
            mTvUserDesc.setText("");
            RedDotManager.getInstance().setRedDotVisible("MyFollowFeeds", false);
            RedDotManager.getInstance().setRedDotVisible("MyMessageFragment", false);
        }
        updateFun();
        requestMineData();
        mPresenter.getGroupKey();
    }

    /**
     * Levels 0 to 15 inclusive are shown by picking that drawable level; values like -1 or 16 hide
     * the icon. Task results and the logged-in header both come through here.
     */
    private void setUserLevel(int level) {
        if (mIvLevel == null) {
            return;
        }
        if (level >= 0 && level <= 15) {
            mIvLevel.setVisibility(View.VISIBLE);
            mIvLevel.setImageLevel(level);
        } else {
            mIvLevel.setVisibility(View.GONE);
        }
    }

    private void requestMineData() {
        long requestMineDataTime = System.currentTimeMillis();
        // Calls within 500 ms of the last request are dropped, and the timestamp moves only when a
        // request goes out. For example, calls at 1000 and 1300 send once, and a call at 1600
        // sends again because 1600-1000 = 600.
        if (requestMineDataTime - mLastUpdateMineDataMillis > 500) {
            mPresenter.getMineData();
            mPresenter.updateBannerData();
            mLastUpdateMineDataMillis = requestMineDataTime;
        }
    }

    @Override
    public void onGetBannerData(List<String> data, String style) {
        if (mMineFunBanner == null) {
            return;
        }
        mMineFunBanner.setMarqueeItems(data);
        mMineFunBanner.setNotifyImageUri(style);
    }

    /**
     * Resets the activity state in the same way as event codes 54 and 61, passing true.
     */
    public void reloadByChargeSuccess() {
        if (mFunctionFragment != null) {
            mFunctionFragment.setActivityState("", "", true);
        }
    }

    @Override
    public void setActivityState(String historyActivity, String activityKey) {
        if (mFunctionFragment != null) {
            mFunctionFragment.setActivityState(historyActivity, activityKey, false);
        }
    }

}
