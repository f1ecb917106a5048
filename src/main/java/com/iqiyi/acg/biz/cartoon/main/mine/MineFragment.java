/*
 * Drives the personal tab: a fragment that shows the signed-in user's avatar, name, level, VIP
 * state, follow and fan counts, a seed-level animation and a grid of menu entries that open other
 * screens on click. updateUserViews is the hub: it runs on view creation and whenever the
 * registered user-info listener reports a change or an error, redraws the header from
 * UserInfoModule, and starts asynchronous March requests whose callbacks later fill in the level
 * icon and the seed animation. Menu entries are addressed by position in menuItems and their
 * children by index (icon, title, subtitle, red dot), so the arrays built in initMenuItems must
 * keep that order. Slogans for the energy, task, coupon and invite entries arrive separately
 * through onMessageEvent, and red dots arrive through onRedDotStatusChanged.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PreferencesHelper;
import com.iqiyi.acg.biz.cartoon.manager.DataManager;
import com.iqiyi.acg.biz.cartoon.pingback.StatisticsHelper;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.view.mine.CustomMineContainer;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChangeListener;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.core.modules.imModule.HrnHomeSessionHelper;
import com.iqiyi.acg.runtime.ActivityRouter;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.LottieHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.config.AppConfig;
import com.iqiyi.acg.runtime.config.CommentPageConstants;
import com.iqiyi.acg.runtime.event.AcgEvent;
import com.iqiyi.acg.runtime.helper.AppInfoHelper;
import com.iqiyi.acg.runtime.helper.UserInfoModule;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils;
import com.iqiyi.acg.runtime.skin.view.SkinImageView;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.utils.FunVipHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements MineScrollTarget through scrollToTop and RedDotChangeListener through
 * onRedDotStatusChanged; clicks on every header and menu view go to the single onClick below,
 * because this fragment is passed as their listener.
 */
public class MineFragment extends AcgBaseCompatMvpFragment<MinePresenter> implements MineScrollTarget, RedDotChangeListener {
    /**
     * Mirrors the last value given to onVisibilityChanged; onRedDotStatusChanged sends the
     * message-dot view pingback only while it is true.
     */
    private boolean isUserVisible;
    /**
     * Snapshot of the login state and user id, taken at the start of each updateUserViews call.
     */
    private boolean loggedIn;
    private String userId;
    /**
     * Shared by formatCount; onViewCreated limits it to one fraction digit rounded down before the
     * first updateUserViews call uses it.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * Parallel arrays filled in initMenuItems: entry i of menuItems gets icon menuIcons[i] and
     * title menuTitles[i], and other methods reach entries by fixed position (0 messages, 2
     * download, 3 FUN membership, 5 coupon redeem, 6 invitation, 10 settings).
     */
    ViewGroup[] menuItems;
    String[] menuTitles;
    int[] menuIcons;

    MineAvatarView avatarView;
    TextView nameText;
    private TextView energyTextView;
    private TextView taskTextView;
    View decorationButton;
    LottieAnimationView decorationAnim;
    ImageView levelIcon;
    ImageView vipIcon;
    TextView loginText;
    CustomMineContainer mineContainer;
    ViewGroup headView;

    LottieAnimationView seedAnim;
    ViewGroup userNameLayout;
    ViewGroup followFunsLayout;
    ViewGroup myFollowContainer;
    ViewGroup myFunContainer;
    View generalAuthView;
    View seedTipView;
    private SkinImageView headerImage;

    /**
     * Time in milliseconds of the last DataManager refresh that throttledRefresh let through;
     * starting at 0 lets the first call pass.
     */
    private volatile long lastPingbackTime = 0;
    /**
     * Set when the decoration button sends a logged-out user to login; cleared on the next
     * user-info change.
     */
    private boolean leaveToLogin;
    /**
     * Set when a user without FUN VIP opens the FUN page; the next user-info change checks whether
     * FUN status turned on, then clears it.
     */
    private boolean pendingVipHint = false;
    /**
     * Lottie asset for each seed level from 0 to 4, used by playLevelAnimation; level 0 also
     * covers any level outside that range and users without a seed.
     */
    private Map<Integer, String> levelAnimations = new HashMap<Integer, String>() {
        {
            put(0, "lv0.json");
            put(1, "lv1_a.json");
            put(2, "lv2_a.json");
            put(3, "lv3_a.json");
            put(4, "lv4_a.json");
        }
    };
    /**
     * Preference key prefix for the seed tip; the full key appends AppInfoHelper.getKeySuffix()
     * and is set to true once the seed animation is tapped, which makes refreshSeedTip hide
     * seedTipView.
     */
    private String seedHintPrefix = "SEED_HINT_MINE_";


    /**
     * Receives the outcome of UserInfoModule.updateUserInfo, which pull-to-refresh and the tab
     * becoming visible both request, and redraws the header on success and on error alike. The
     * getActivity() check skips the work once the fragment is detached.
     */
    private UserInfoChangeListener userInfoListener = new UserInfoChangeListener() {
        @Override
        public void onUserInfoChanged(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            LogUtils.w("MineFragment=> onUserInfoChanged","isChanged: " + isChanged + ", oldUserInfo: " + oldUserInfo + ", newUserInfo: " + newUserInfo);
            if (getActivity() == null) {
                return;
            }

            updateUserViews();


            // Only a change from not FUN to FUN between the old and the new info fires
            // onFunVipOpened; the pending flag is dropped after one change either way, so an
            // upgrade reported by a later change is not announced.
            if(pendingVipHint){
                if (!oldUserInfo.isFun && newUserInfo.isFun) {
                        // The FunVipHelper call is handed to the scheduler returned by
                        // Schedulers.aNM() instead of running inline in this callback.
                        Schedulers.aNM().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                FunVipHelper.onFunVipOpened();
                            }
                        });
                }
                pendingVipHint = false;
            }
            leaveToLogin = false;
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtils.w("MineFragment","throwable=" + throwable);
            throwable.printStackTrace();
            if (getActivity() == null) {
                return;
            }
            updateUserViews();
        }
    };
    /**
     * Red-dot visibility for each menu position, written by setMenuRedDot and read in
     * initMenuItems, so a dot set earlier is shown again when the views are rebuilt.
     */
    boolean[] menuRedDots = new boolean[]{
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
    };

    /**
     * Builds a new MinePresenter through createPresenter on every call.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (decorationAnim != null && decorationAnim.isAnimating()) {
                decorationAnim.cancelAnimation();
            }
        } else {
            if (decorationAnim != null) {
                if (!decorationAnim.isAnimating()) {
                    decorationAnim.playAnimation();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        decorationButton = rootView.findViewById(R.id.mine_decoration_btn);
        decorationButton.setOnClickListener(this);
        decorationAnim = rootView.findViewById(R.id.mine_decoration_anim);
        LottieHelper.loadAnimation(getContext(), decorationAnim, "mine_diy_magic_anim.json");
        loginText = rootView.findViewById(R.id.loginTv);
        loginText.setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.avatar_view);
        avatarView.setOnClickListener(this);
        userNameLayout = rootView.findViewById(R.id.rl_user_name);
        userNameLayout.setOnClickListener(this);
        nameText = rootView.findViewById(R.id.nameTv);
        levelIcon = rootView.findViewById(R.id.iv_lv_mine);
        vipIcon = rootView.findViewById(R.id.iv_lv_mine_vip);
        generalAuthView = rootView.findViewById(R.id.ll_general_auth);
        generalAuthView.setOnClickListener(this);
        followFunsLayout = rootView.findViewById(R.id.fg_mine_follow_funs);
        myFollowContainer = rootView.findViewById(R.id.fg_mine_my_follow_container);
        myFollowContainer.setOnClickListener(this);
        myFunContainer = rootView.findViewById(R.id.fg_mine_my_fun_container);
        myFunContainer.setOnClickListener(this);
        seedTipView = rootView.findViewById(R.id.tip_seed);
        headerImage = rootView.findViewById(R.id.im_skin_mine_header);

        initMenuItems((ViewGroup) rootView);
        TextView versionText = rootView.findViewById(R.id.fg_mine_tv_version);
        String versionTag = getResources().getString(R.string.app_name) + "V" + AppInfoHelper.getAppVersion();
        versionText.setText(versionTag);

        headView = rootView.findViewById(R.id.head_view);
        seedAnim = rootView.findViewById(R.id.dabai_view);
        // Tapping the seed marks the tip as seen and hides it at once through refreshSeedTip,
        // sends a click pingback, then opens seed_home.
        seedAnim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PreferencesHelper.getInstance(getActivity()).putBooleanValue(seedHintPrefix + AppInfoHelper.getKeySuffix(), true);
                refreshSeedTip();
                sendClickPingback("400100", "entergame");

                // Logged-out users go to login first and reach seed_home only from the onLogin
                // callback.
                if (!UserInfoModule.isLogin()) {

                    UserInfoModule.loginWithCallback(getContext(), null, new UserInfoModule.LoginCallback() {
                        @Override
                        public void onLogin() {

                            ActivityRouter.navigate(getActivity(), "seed_home", null);
                        }
                    });
                } else {
                    ActivityRouter.navigate(getActivity(), "seed_home", null);
                }
            }
        });
        mineContainer = rootView.findViewById(R.id.mine_container);
        mineContainer.setHeadView(headView);
        //pull to refresh
        mineContainer.setListener(() -> UserInfoModule.updateUserInfo(null));

        // Both tags come back through onRedDotStatusChanged, which maps them to menu positions 0
        // and 10; onDestroyView unregisters them.
        RedDotManager.getInstance().registerListener("MyMessageFragment", this);
        RedDotManager.getInstance().registerListener("MySettingFragment",this);

        decimalFormat.setMaximumFractionDigits(1); //只取小数点后一位
        decimalFormat.setGroupingSize(0);
        // FLOOR makes formatCount cut instead of round, so 19999 becomes 1.9万 rather than 2万.
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Draws the header from the user info already held, since the listener registered just
        // below only reports later changes.
        updateUserViews();
        HrnHomeSessionHelper.checkUpgrade4RedDot(getContext());

        //注册皮肤图片
        SkinManager.getInstance().register("MineFragment", headerImage);
        // onDestroy removes this listener by the same simple class name, so both keys must stay
        // equal.
        UserInfoModule.registerUserInfoListener(MineFragment.class.getSimpleName(), userInfoListener);
    }

    /**
     * Undoes the skin and red-dot registrations made in onViewCreated before the views go away;
     * the user-info listener stays until onDestroy.
     */
    @Override
    public void onDestroyView() {
        //注销皮肤图片
        SkinManager.getInstance().unregister("MineFragment");

        RedDotManager.getInstance().unregisterListener("MyMessageFragment");
        RedDotManager.getInstance().unregisterListener("MySettingFragment");

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideDownloadEntry();
    }

    /**
     * Returns how many name characters fit: screen width in dp minus a fixed margin, divided by
     * 18. On a 360 dp screen with no VIP and no frame, (360 - 157) / 18 = 11; with both, the
     * margin is 180 + 87 = 267 and the result is 93 / 18 = 5.
     */
    private int calcNameLength(boolean hasVip, boolean hasFrame) {
        int screenWdith = DensityUtils.px2dip(getContext(), ScreenUtils.getScreenWidth());
        int baseMargin = 157;
        if (hasVip) {
            baseMargin = 180;
        }
        if (hasFrame) {
            baseMargin = baseMargin + 87;
        }
        return (screenWdith - baseMargin) / 18;
    }

    /**
     * Cancels the current seed animation and loads the asset for the given level; any level below
     * 0 or above 4 loads the level-0 asset, so 7 shows lv0.json. The tip visibility is refreshed
     * each time.
     */
    private void playLevelAnimation(int number) {
        if (number < 0 || number > 4) {
            seedAnim.cancelAnimation();
            LottieHelper.loadAnimation(getContext(), seedAnim, levelAnimations.get(0));
        } else {
            seedAnim.cancelAnimation();
            LottieHelper.loadAnimation(getContext(), seedAnim, levelAnimations.get(number));
        }

        refreshSeedTip();
    }

    /**
     * Shows the seed tip until the per-user preference key records a tap on the seed, and hides it
     * afterwards; an absent key counts as not yet shown.
     */
    private void refreshSeedTip(){
        PreferencesHelper prefsHelper = PreferencesHelper.getInstance(getActivity());
        boolean   displayed = prefsHelper.getBooleanValue(seedHintPrefix + AppInfoHelper.getKeySuffix(), false);
        if(!displayed){
            seedTipView.setVisibility(View.VISIBLE);
        } else{
            seedTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out users always see level 0 without any request. Otherwise the task component is
     * asked whether a seed was adopted, and the answer decides between level 0 and a second
     * request in fetchSeedInfo.
     */
    private void checkSeedAdopt () {
        if (!UserInfoModule.isLogin()) {
            playLevelAnimation(0);
        } else {
            Bundle extras = new Bundle();
            extras.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
            March.obtain("ACG_TASK_COMPONENT").setContext(AppConfig.mAppContext).setParams(extras).build().enqueue(new MarchCallback() {
                @Override
                public void onResult(MarchResponse response) {
                    if (response != null) {
                        MarchResult result = response.getMarchResult();
                        if (result != null) {
                            Object data = result.getResult();
                            if (result.getResultType() == MarchResult.ResultType.SUCCESS && data instanceof SeedStatusBean) {
                                SeedStatusBean statusBean = (SeedStatusBean) data;
                                if (statusBean.getData() != null && statusBean.getData().getSeedCodeList() != null) {
                                    // An empty seed code list means no seed and shows level 0; a
                                    // non-empty list leads to fetching seed details. A failed
                                    // result, null data or a null list leaves the animation
                                    // unchanged.
                                    if (statusBean.getData().getSeedCodeList().size() == 0) {
                                        playLevelAnimation(0);
                                    } else {
                                        fetchSeedInfo();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Second step after checkSeedAdopt: fetches seed details and plays the animation for the
     * seed's level.
     */
    private void fetchSeedInfo() {
        Bundle extras = new Bundle();
        extras.putString("ACTION", "ACTION_GET_SEED_INFO");
        March.obtain("ACG_TASK_COMPONENT").setContext(AppConfig.mAppContext).setParams(extras).build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse response) {
                if (response != null && response.getMarchResult() != null) {
                    Object result = response.getMarchResult().getResult();
                    if (response.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS && result instanceof SeedInfo) {
                        SeedInfo bean = (SeedInfo)response.getMarchResult().getResult();
                        if (bean.getData() != null) {
                            // Missing seed or level info is treated as no seed and shows level 0;
                            // otherwise the seed's level picks the animation, and
                            // playLevelAnimation turns levels outside 0 to 4 into level 0.
                            if (bean.getData().getSeedInfo() == null || bean.getData().getLevelInfo() == null) {
                                LogUtils.e("MineFragment", "User does not adopt seed");
                                playLevelAnimation(0);
                            } else {
                                if (bean != null && bean.getData() != null && bean.getData().getSeedInfo() != null) {
                                    int number = bean.getData().getSeedInfo().getLevel();
                                    LogUtils.v("MineFragment", "User adopt seed, lavel is: " + number);
                                    playLevelAnimation(number);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the whole header from UserInfoModule. When logged in, it also fetches the task list
     * for the level icon, fills in name, avatar and counts; when logged out, it resets those views
     * and clears two red dots. Then it sets the VIP state, throttles a data refresh and checks the
     * seed.
     */
    private void updateUserViews() {
        boolean login = UserInfoModule.isLogin();
        String currentUserId = UserInfoModule.getUserId();
        loggedIn = login;
        userId = currentUserId;
        if (login) {
            fetchUserTaskList();
            loginText.setVisibility(View.GONE);
            //头像
            avatarView.setVipIcon(UserInfoModule.isFunVip(), true);
            avatarView.setIconFrame(UserInfoModule.getUserIconFrameUrl());
            followFunsLayout.setVisibility(View.VISIBLE);
            //昵称
            String userName = UserInfoModule.getUserName();
            String userIcon = UserInfoModule.getUserIcon();
            // The avatar's tag holds an earlier icon URL; the image is reloaded only when the tag
            // is empty or differs from the new URL, and the logged-out branch clears the tag so
            // the next login reloads it.
            String oldUserIcon = avatarView.getTag() != null ? avatarView.getTag().toString() : "";
            if (TextUtils.isEmpty(userIcon) || TextUtils.isEmpty(userName)) {
                nameText.setText(UserInfoModule.getUserName());
                if (TextUtils.isEmpty(oldUserIcon) || !TextUtils.equals(oldUserIcon, userIcon)) {
                    avatarView.setImageURI(userIcon);
                }
            } else {
                //name超长
                int length = calcNameLength(UserInfoModule.getVipStatus() == 1, UserInfoModule.isGeneralAuth());
                if (length <= 0) {
                    userName = userName.substring(0, 1) + "...";
                } else if (userName.length() > length) {
                    userName = userName.substring(0, (length - 1)) + "...";
                }
                nameText.setText(userName);
                if (TextUtils.isEmpty(oldUserIcon) || !TextUtils.equals(oldUserIcon, userIcon)) {
                    avatarView.setImageURI(userIcon);
                }
            }
            if (UserInfoModule.isGeneralAuth()) {
                generalAuthView.setVisibility(View.VISIBLE);
            } else {
                generalAuthView.setVisibility(View.GONE);
            }
            userNameLayout.setVisibility(View.VISIBLE);
            // Counts go into child 1 of each container through formatCount, so 25000 follows show
            // as 2.5万.
            if (myFollowContainer != null) {
                long attentionCount = UserInfoModule.getFollowCount();
                ((TextView) myFollowContainer.getChildAt(1)).setText(formatCount(attentionCount));
                long fansCount = UserInfoModule.getFansCount();
                ((TextView) myFunContainer.getChildAt(1)).setText(formatCount(fansCount));

                // Only the bit with value 2 in the comic type decides the talent badge; the other
                // bits are ignored here.
                int comicType = UserInfoModule.getUserComicType() & 2;
                avatarView.setTalentIcon(comicType != 0);
            }

        } else {
            followFunsLayout.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            //头像有关的view
            avatarView.setImageURI("");
            avatarView.setTag("");
            levelIcon.setVisibility(View.GONE);
            avatarView.setVipIcon(false, false);
            avatarView.setIconFrame("");
            avatarView.setTalentIcon(false);
            generalAuthView.setVisibility(View.GONE);
            // Logging out also clears the follow-feed and message red dots, so they do not stay on
            // from the previous account.
            RedDotManager.getInstance().updateRedDot("MyFollowFeeds", false);
            RedDotManager.getInstance().updateRedDot("MyMessageFragment", false);
        }
        // Re-measures the name row after its text and badges have changed. The VIP block after it
        // runs for logged-out users as well, and getVipStatus decides the VIP badge, the avatar's
        // VIP mark and the subtitle of the FUN entry at position 3.
        userNameLayout.requestLayout();

        //会员信息
        if (UserInfoModule.getVipStatus() == 0) {
            //未开通vip
            vipIcon.setVisibility(View.GONE);
            avatarView.setVipIcon(false, UserInfoModule.isLogin());
            updateVipItem(menuItems[3], false, 0);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            avatarView.setVipIcon(true, UserInfoModule.isLogin());
            // A nonzero VIP status shows the expiry text; buildVipExpireText compares the deadline
            // with Date.getTime(), so it is read as epoch milliseconds.
            updateVipItem(menuItems[3], true, UserInfoModule.getVipDeadline());
        }

        // Limits DataManager refreshes when updateUserViews runs several times close together,
        // such as on view creation and right after in a listener callback.
        throttledRefresh();

        // Runs the seed check on every header update, so login and logout both switch the seed
        // animation.
        checkSeedAdopt();
    }


    /**
     * Asks the task component for the user's point tasks; a reply with score info shows levelIcon
     * at that level, and any other reply leaves the icon unchanged.
     */
    private void fetchUserTaskList() {
        Bundle extras = new Bundle();
        extras.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        March.obtain("ACG_TASK_COMPONENT")
                .setContext(getActivity())
                .setParams(extras)
                .build().enqueue(new MarchCallback() {
            @Override
            public void onResult(MarchResponse response) {
                if (response != null && response.getMarchResult() != null && response.getMarchResult().getResult() instanceof UserPointTask) {
                    UserPointTask bean = (UserPointTask) response.getMarchResult().getResult();
                    if (bean != null && bean.getData() != null && bean.getData().getScore_info() != null && levelIcon != null) {
                        levelIcon.setVisibility(View.VISIBLE);
                        setUserLevel(bean.getData().getScore_info().getLevel());
                    }
                }
            }
        });
    }

    /**
     * Levels 0 to 15 pick that level of the icon's drawable through setImageLevel; anything else
     * hides the icon, so 7 shows drawable level 7 and 16 hides it.
     */
    private void setUserLevel(int userLevel) {
        if (userLevel < 0 || userLevel > 15) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageLevel(userLevel);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // 更新userInfo
            UserInfoModule.updateUserInfo(null);
            sendMinePingback();
            ScreenUtils.setStatusBar(getActivity(), SkinUtils.getStatusBarColor(0), true, 0);

            if (seedAnim != null) {
                seedAnim.playAnimation();
            }
        } else {
            if (seedAnim != null && seedAnim.isAnimating()) {
                seedAnim.pauseAnimation();
            }
        }
    }

    // 500ms 内不重复刷新
    private void throttledRefresh() {
        long now = System.currentTimeMillis();
        // With calls at 1000 ms and 1300 ms, the second is skipped because 300 is not over 500; a
        // call at 1600 ms runs. Only calls that pass update the timestamp, so at most one refresh
        // happens in any 500 ms window.
        if (now - lastPingbackTime > 500) {
            DataManager.getInstance().refresh();
            lastPingbackTime = now;
        }
    }

    /**
     * Below 10000 the raw count is shown; up to 100000000 it is shown in 万 units, above that in 亿
     * units, with one fraction digit rounded down. For example 12345 gives 1.2万 and 150000000
     * gives 1.5亿.
     */
    private String formatCount(long count) {
        String number;
        String unit = null;
        if (count < 10000) {
            number = String.valueOf(count);
        } else if (count < 100000000) {
            number = decimalFormat.format(count / 10000.0);
            unit = "万";
        } else {
            number = decimalFormat.format(count / 100000000.0);
            unit = "亿";
        }
        // Drops a trailing .0 so whole values read like 3万, while one-digit fractions such as 3.5万
        // stay.
        if (number.endsWith(".0")) {
            number = number.substring(0, number.indexOf("."));
        }
        return unit != null ? number + unit : number;
    }

    /**
     * Each entry sends its click pingback first, then navigates. Entries that need an account
     * check the login state and otherwise open login and send the to-login pingback, which leaves
     * the user on this tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
            case R.id.rl_user_name: {
                if (UserInfoModule.isLogin()) {
                    sendClickPingback("400100", "myusercenter");
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", UserInfoModule.getUserId());
                    ActivityRouter.navigate(getContext(), "personal_center", bundle);
                } else {
                    sendClickPingback("400100", "myregister");
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            // Only this login prompt sets leaveToLogin, which the next user-info change clears.
            case R.id.mine_decoration_btn: {
                if (UserInfoModule.isLogin()) {
                    sendClickPingback("400100","mycostume");
                    ActivityRouter.navigate(getActivity(), "TARGET_RN_MINE_HEAD_DIY", null);
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                    leaveToLogin = true;
                }
                break;
            }
            case R.id.fg_mine_tasks_container: {
                sendClickPingback("400100", "mytask");
                ActivityRouter.navigate(getActivity(), "task_center", null);
                break;
            }
            case R.id.fg_mine_energy_station_container: {
                sendClickPingback("400100", "mystation");
                ComicRnBaseActivity.triggerGoRNPage(getActivity(), "CouponDetail", "能量站");
                break;
            }
            case R.id.fg_mine_message_container: {
                sendClickPingback("400101", "mynews");
                if (UserInfoModule.isLogin()) {
                    StatisticsHelper.sendCustomizedPingback("", "", "", "", "newspointclick", "", "", "");
                    ActivityRouter.navigate(getActivity(), "TARGET_RN_MINE_MESSAGE", null);
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            case R.id.fg_mine_history_container: {
                sendClickPingback("400101", "browse history");
                ActivityRouter.navigate(getContext(), "mine_history", null);
                break;
            }
            // Opens the FUN page for everyone and records the KEY_TO_VIP_HINT preference; a user
            // who is not yet FUN VIP arms pendingVipHint so userInfoListener can announce an
            // upgrade that happens there.
            case R.id.fg_mine_fun_container: {
                sendClickPingback("400101", "myvip");

                ActivityRouter.navigate(getActivity(), "my_fun", null);
                PreferencesHelper.getInstance(AppConfig.mAppContext).putBooleanValue("KEY_TO_VIP_HINT", true);
                if (!UserInfoModule.isFunVip()) {
                    pendingVipHint = true;
                }
                break;
            }
            case R.id.fg_mine_account_container: {
                sendClickPingback("400101", "myaccount");
                if (UserInfoModule.isLogin()) {
                    ComicRnBaseActivity.triggerGoRNPage(getActivity(), "Account", "我的账户");
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            case R.id.fg_mine_coupon_redeem_container: {
                sendClickPingback("400101", "getcoupons");
                if (UserInfoModule.isLogin()) {
                    WebViewActivity.start(getActivity(),"卡券兑换", "https://m.comic.example/comic/fun/coupon_exchange");
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            case R.id.fg_mine_invitation_container: {
                sendClickPingback("400101", "myinvite");
                if (UserInfoModule.isLogin()) {
                    ActivityRouter.navigate(getActivity(), "TARGET_RN_MINE_INVITE", null);
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            case R.id.fg_mine_contribution_container: {
                sendClickPingback("400101", "mycontribute");
                ComicNavigator.gotoContributionPage(getActivity());
                break;
            }
            case R.id.fg_mine_identification_container: {
                sendClickPingback("400101", "myauth");
                ActivityRouter.navigate(getActivity(), "TARGET_RN_MINE_AUTH", null);
                break;
            }
            case R.id.ll_general_auth: {
                sendClickPingback("400100", "myfreeright");
                ComicNavigator.gotoGeneralAuthPage(getActivity());
                break;
            }
            case R.id.fg_mine_feedback_container: {
                sendClickPingback("400101", "help");
                ComicRnBaseActivity.triggerGoRNPage(getActivity(), "HelpPage", "帮助与反馈");
                break;
            }
            case R.id.fg_mine_setting_container: {
                sendClickPingback("400101", "setting");
                ComicRnBaseActivity.triggerGoRNPage(getActivity(), "SettingPage", "设置");
                break;
            }
            case R.id.loginTv: {
                sendClickPingback("400100", "myregister");
                UserInfoModule.toLogin(getActivity());
                sendToLoginPingback();
                break;
            }
            case R.id.fg_mine_my_follow_container: {
                sendClickPingback("400100", "followcount");
                if (UserInfoModule.isLogin()) {
                    openFollowList(getContext(), UserInfoModule.getUserId(), false);
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
            case R.id.fg_mine_my_fun_container: {
                sendClickPingback("400100", "fanscount");
                if (UserInfoModule.isLogin()) {
                    openFollowList(getContext(), UserInfoModule.getUserId(), true);
                } else {
                    UserInfoModule.toLogin(getActivity());
                    sendToLoginPingback();
                }
                break;
            }
        }
    }

    /**
     * Click pingback for the mine page; block groups the header (400100) apart from the menu list
     * (400101), and rseat names the tapped item.
     */
    private void sendClickPingback(String block, String rseat) {
        StatisticsHelper.sendPingback(CommentPageConstants.PINGBACK_CLICK, CommentPageConstants.MINE_RPAGE, block,
                rseat, null, getRPageSource());
    }

    /**
     * Pingback sent each time this page starts a login.
     */
    private void sendToLoginPingback() {
        StatisticsHelper.sendCustomizedPingback(CommentPageConstants.PINGBACK_CLICK, "", "", "", "tologin", null, null, CommentPageConstants.MINE_RPAGE);
    }

    /**
     * Page-show pingback for the mine page, plus the presenter's own page pingback, both tagged
     * with the same source page.
     */
    private void sendMinePingback() {
            StatisticsHelper.sendPingback(CommentPageConstants.PINGBACK_PAGE_SHOW, CommentPageConstants.MINE_RPAGE, null, null, null, getRPageSource());
            mPresenter.sendPagePingback("acn_mine", getRPageSource());
    }

    /**
     * Opens the follower list when showFans is true and the following list otherwise, for the
     * given user, by passing the matching action to the community component.
     */
    public static void openFollowList(Context context, String targetUserId, boolean showFans) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", targetUserId);
        if (showFans) {//粉丝
            bundle.putString("action", "personal_follower");
        } else {//关注
            bundle.putString("action", "personal_following");
        }
        March.obtain("COMMUNITY_COMPONENT").setContext(context).setParams(bundle).build().run();
    }

    @Override
    public void onMessageEvent(AcgEvent event) {
        switch (event.type) {
            case 0:
                MineInfoData mineInfoData = (MineInfoData) event.data;
                if (mineInfoData != null) {
                    if (mineInfoData != null && mineInfoData.getData() != null) {
                        String energySlogan = mineInfoData.getData().getEnergyStationSlogan();
                        String taskSlogan = mineInfoData.getData().getTaskCenterSlogan();
                        String redeemCouponSlogan = mineInfoData.getData().getRedeemCouponSlogan();
                        String inviteFriendSlogan = mineInfoData.getData().getInviteFriend();

                        energySlogan = TextUtils.isEmpty(energySlogan) ? getString(R.string.default_title_energy_station) : energySlogan;
                        taskSlogan = TextUtils.isEmpty(taskSlogan) ? getString(R.string.default_title_task_center) : taskSlogan;
                        redeemCouponSlogan = TextUtils.isEmpty(redeemCouponSlogan) ? getString(R.string.default_title_coupon_redeem) : redeemCouponSlogan;
                        inviteFriendSlogan = TextUtils.isEmpty(inviteFriendSlogan) ? getString(R.string.default_title_invite) : inviteFriendSlogan;

                        setEnergyText(energySlogan);
                        setTaskText(taskSlogan);
                        setCouponText(redeemCouponSlogan);
                        setInviteText(inviteFriendSlogan);
                    } else {
                        LogUtils.log("onMineInfoRecived no data");
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean isRead) {
        if (TextUtils.equals("MyMessageFragment",tag)) {
            setMenuRedDot(0,isRead);
            if (isRead && isUserVisible) {
                StatisticsHelper.sendCustomizedPingback("", "", "", "", "newspointview", "", "", "");
            }
        } else if (TextUtils.equals("MySettingFragment",tag)){
            setMenuRedDot(10,isRead);
        }
    }

    public MinePresenter createPresenter() {
        return new MinePresenter(getContext(), getRPageSource());
    }

    /**
     * Unregisters from the default EventBus and removes the user-info listener that onViewCreated
     * registered.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(MineFragment.this);
        super.onDestroy();
        UserInfoModule.unregisterUserInfoListener(MineFragment.class.getSimpleName());
    }

    @Override
    public void scrollToTop() {
        if (mineContainer != null) {
            mineContainer.post(new Runnable() {
                @Override
                public void run() {
                    mineContainer.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Builds the three menu arrays in matching order, fills each entry's icon, title and red dot,
     * and wires its click; the energy and task entries are bound separately because they keep
     * their own text views.
     */
    private void initMenuItems(ViewGroup rootView) {

        menuItems = new ViewGroup[]{
                rootView.findViewById(R.id.fg_mine_message_container),
                rootView.findViewById(R.id.fg_mine_history_container),
                rootView.findViewById(R.id.fg_mine_download_container),
                rootView.findViewById(R.id.fg_mine_fun_container),
                rootView.findViewById(R.id.fg_mine_account_container),
                rootView.findViewById(R.id.fg_mine_coupon_redeem_container),
                rootView.findViewById(R.id.fg_mine_invitation_container),
                rootView.findViewById(R.id.fg_mine_contribution_container),
                rootView.findViewById(R.id.fg_mine_identification_container),
                rootView.findViewById(R.id.fg_mine_feedback_container),
                rootView.findViewById(R.id.fg_mine_setting_container),
        };

        menuTitles = new String[]{
                "我的消息",
                "历史记录",
                "我的下载",
                "FUN会员",
                "我的账户",
                "兑换卡券",
                "邀请好友",
                "我要投稿",
                "我要认证",
                "帮助与反馈",
                "设置",
        };
        menuIcons = new int[]{
                R.drawable.mine_home_icon_message,
                R.drawable.mine_home_icon_history,
                R.drawable.icon_mine_download,
                R.drawable.mine_home_icon_member,
                R.drawable.mine_home_icon_account,
                R.drawable.mine_home_icon_coupon,
                R.drawable.mine_home_icon_invitefriends,
                R.drawable.mine_home_icon_submission,
                R.drawable.mine_home_icon_authentication,
                R.drawable.mine_home_icon_setting,
                R.drawable.mine_home_icon_settings,
        };

        // Each entry must hold the icon at child 0, the title at child 1 and the red dot at child
        // 3; child 2, the subtitle, is filled later by updateVipItem and the slogan setters.
        for (int i = 0; i < menuItems.length; i++) {
            ViewGroup v = menuItems[i];
            ImageView imageView = (ImageView) v.getChildAt(0);
            imageView.setImageResource(menuIcons[i]);
            TextView titleView = (TextView) v.getChildAt(1);
            titleView.setText(menuTitles[i]);
            View redDotView = v.getChildAt(3);
            redDotView.setVisibility(menuRedDots[i] ? View.VISIBLE : View.GONE);
            v.setOnClickListener(this);
        }

        ViewGroup energyStation = rootView.findViewById(R.id.fg_mine_energy_station_container);
        energyTextView = energyStation.findViewById(R.id.energy_text_tv);
        energyStation.setOnClickListener(this);

        ViewGroup tasks = rootView.findViewById(R.id.fg_mine_tasks_container);
        taskTextView = tasks.findViewById(R.id.task_text_tv);
        tasks.setOnClickListener(this);

        // The download entry at position 2 is bound like the others but hidden right away.
        hideDownloadEntry();
    }

    public void hideDownloadEntry() {
        menuItems[2].setVisibility(View.GONE);
    }

    /**
     * Stores the state so initMenuItems can restore it, then shows or hides the dot at child 3 of
     * that entry.
     */
    private void setMenuRedDot(int menuIndex, boolean visible) {
        menuRedDots[menuIndex] = visible;
        menuItems[menuIndex].getChildAt(3).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes child 2 of the given entry: the expiry text for VIP users, otherwise a colored 开通
     * prompt; expireTime is read only when VIP is enabled.
     */
    private void updateVipItem(ViewGroup v, boolean isVipEnabled, long expireTime) {
        if (isVipEnabled) {
            TextView vipTextView = (TextView) v.getChildAt(2);
            vipTextView.setText(buildVipExpireText(expireTime));
        } else {
            SpannableString kaitonghinthStr = new SpannableString("开通");
            // The span covers characters 0 to 2, the whole two-character prompt.
            kaitonghinthStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dot_selected_banner_home)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView vipTextView = (TextView) v.getChildAt(2);
            vipTextView.setText(kaitonghinthStr);
        }
    }

    /**
     * Chooses one of three texts from whole days left: "today" when 0, a countdown when at most 7,
     * and otherwise the full expiry date formatted as year, month and day.
     */
    private SpannableString buildVipExpireText(long time) {
        long now = new Date().getTime();
        // The millisecond difference is divided by one day in milliseconds using integer division,
        // so 3.5 days left gives 3 and half a day left gives 0.
        int diffDays = (int) Math.floor((time - now) / (1000 * 60 * 60 * 24));
        SpannableString seExpireTime;
        if (diffDays == 0) {
            seExpireTime = new SpannableString("会员将在今天到期");
            seExpireTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.item_list_text_color)), 0, seExpireTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (diffDays <= 7) {
            String hint = "还有" + String.valueOf(diffDays) + "天到期";
            seExpireTime = new SpannableString(hint);
            // Characters 2 to 3 are the first character after 还有, so with 5 days the 5 in 还有5天到期
            // is colored.
            seExpireTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fun_vip_end_day_color)), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            Date expireTime = new Date(time);
            SimpleDateFormat smf = new SimpleDateFormat("yyyy年MM月dd日");
            String hint = smf.format(expireTime) + "到期";
            seExpireTime = new SpannableString(hint);
            seExpireTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.item_list_text_color)), 0, seExpireTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return seExpireTime;
    }

    /**
     * Logged-in users see their remaining count instead of the slogan: 350 shows 350能量币, and
     * values above 10000 show 9999+能量币. Logged-out users see the slogan.
     */
    private void setEnergyText(String slogan) {
        String energyText = slogan;
        if (UserInfoModule.isLogin()) {
            int fuliRemained = UserInfoModule.getFuli();
            String fl = fuliRemained > 10000 ? "9999+" : fuliRemained + "";
            energyText = fl + "能量币";
        }
        energyTextView.setText(energyText);
    }

    private void setTaskText(String text) {
        taskTextView.setText(text);
    }

    /**
     * Writes the subtitle at child 2 of the coupon redeem entry, position 5 in menuItems.
     */
    private void setCouponText(String text) {
        TextView couponTextView = (TextView) menuItems[5].getChildAt(2);
        couponTextView.setText(text);
    }

    /**
     * Writes the subtitle at child 2 of the invitation entry, position 6 in menuItems.
     */
    private void setInviteText(String text) {
        TextView inviteTextView = (TextView) menuItems[6].getChildAt(2);
        inviteTextView.setText(text);
    }
}
