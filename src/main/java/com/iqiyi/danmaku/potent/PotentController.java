/*
 * Decides on each playback tick whether a potent lottie sequence should start, and builds the
 * matching configuration for the attached view. The view reports the time through onLevelChanged.
 * showPotentAt runs it through a chain of gate checks. Then buildPotentData assembles a PotentInfo
 * that goes to the view's setInfo. attachView must run before any tick, because showPotentAt uses
 * potentView without a null check; lottieHelper is likewise used unchecked. onReset turns the
 * logic controller's layout visibility back on and onFinished turns it off.
 */
package com.iqiyi.danmaku.potent;

import android.content.Context;

import com.iqiyi.acg.growth.util.PassportHelper2;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuLogicController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.config.DanmakuSettingConfigHelp;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.config.bean.PotentBean;
import com.iqiyi.danmaku.config.bean.PotentBullet;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PotentController implements PotentListener {
    /**
     * Number of lottie ids a bean must supply; buildPotentData reads exactly the first six in
     * order and ignores any extra ids.
     */
    private static final int MAX_COUNT = 6;
    private static final String testDirPath = "danmaku" + File.separator + "test";
    private Context context;
    private DanmakuPlayerInfo session;
    private List<PotentBean> potentBeans;
    private DanmakuBizController bizController;
    private LottieSyncHelper lottieHelper;
    private PotentView potentView;
    private DanmakuLogicController logicController;

    public PotentController(DanmakuBizController bizController, List<PotentBean> potentBeans, Context context,
                            DanmakuLogicController logicController) {
        this.bizController = bizController;
        this.potentBeans = potentBeans;
        this.context = context;
        this.logicController = logicController;
    }

    public void setSession(DanmakuPlayerInfo session) {
        this.session = session;
    }

    @Override
    public void onReset() {
        if (logicController != null) {
            logicController.setLayoutVisible(true);
        }
    }

    @Override
    public boolean canHide() {
        // Any null along the controller chain yields false, so hiding is allowed only while the
        // comment page is actually showing.
        return bizController != null && bizController.getCommentController() != null && bizController.getCommentController().isCommentPageShowing();
    }

    @Override
    public void onFinalClick() {
        if (bizController != null && bizController.getCommentController() != null) {
            bizController.getCommentController().dismiss();
        }
    }

    @Override
    public void release() {
        if (potentView != null) {
            potentView.hide();
        }
    }

    @Override
    public void onLevelChanged(int level) {
        // The value logged as progress is the raw level argument, which showPotentAt treats as a
        // time in milliseconds.
        DanmakuLog.info("[danmaku][potent]", "current video progress is %d", level);
        showPotentAt(level);
    }

    @Override
    public void onFinished() {
        if (logicController != null) {
            logicController.setLayoutVisible(false);
        }
    }

    @Override
    public void attachView(PotentView view) {
        this.potentView = view;
    }

    public void setLottieHelper(LottieSyncHelper lottieHelper) {
        this.lottieHelper = lottieHelper;
    }

    /**
     * Every check below returns without showing anything: style view showing, danmaku closed for
     * the session's cid, no beans, comment page or a sequence already on screen, user logged out,
     * low-performance device, or path point visible.
     */
    private void showPotentAt(long time) {
        if (bizController.getStyleController() != null && bizController.getStyleController().isShowing2()) {
            return;
        }
        if (session == null || DanmakuSettingConfigHelp.isDanmakuClosed(session.getCid())) {
            return;
        }
        if (potentBeans == null || potentBeans.size() == 0) {
            return;
        }
        if (logicController.isCommentPageShowing() || potentView.isShowing()) {
            return;
        }

        if (!PassportHelper2.isLoggedIn()) {
            return;
        }

        if (DeviceUtil.isLowPerfCondition(context)) {
            return;
        }

        if (bizController.getPathController() != null && bizController.getPathController().isPointVisible()) {
            return;
        }

        // Integer division truncates to whole seconds, e.g. 12750 ms gives pos 12, so every tick
        // within that second matches; the isShowing check above keeps a started sequence from
        // being restarted.
        int pos = (int )(time / 1000);
        for (PotentBean potentBean : potentBeans) {
            // Only the first bean whose position matches is used, because of the break.
            if (potentBean.getPos() == pos) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "start potent lottie");
                // buildPotentData can return null; PotentDanmakuView.setInfo logs and drops a null
                // info.
                potentView.setInfo(buildPotentData(potentBean));
                break;
            }
        }
    }

    /**
     * Returns null rather than a partial PotentInfo when fewer than six lottie ids exist, the
     * bullet list is empty, or any of the first six ids has no config in lottieHelper.
     */
    private PotentInfo buildPotentData(PotentBean potentBean) {
        List<Integer> lotties = potentBean.getLottieIds();
        if (lotties == null || lotties.size() < MAX_COUNT || potentBean.getBulletList().size() == 0) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "potent lottie miss");
            return null;
        }

        PotentInfo potentInfo = new PotentInfo();
        List<String> toShow = new ArrayList<>();

        // The bean id becomes the level and its count becomes the reserved value.
        potentInfo.setLevel(potentBean.getId());
        potentInfo.setReserved(potentBean.getCount());
        for (PotentBullet bullet : potentBean.getBulletList()) {
            toShow.add(bullet.getContent());
        }

        potentInfo.setDanmakuIds(toShow);
        // Index 0 fills the finish slot and indices 1 to 5 fill the first to fifth steps, e.g. ids
        // [7,1,2,3,4,5] make id 7 the finish animation.
        for (int i = 0; i < MAX_COUNT; i++) {
            LottieConfigBean lottie = lottieHelper.getLottieConfig2(lotties.get(i));
            if (lottie == null) {
                return null;
            }
            switch (i) {
                case 0:
                    potentInfo.setFinishLottie(lottie);
                    break;
                case 1:
                    potentInfo.setFirstLottie(lottie);
                    break;
                case 2:
                    potentInfo.setSecondLottie(lottie);
                    break;
                case 3:
                    potentInfo.setThirdLottie(lottie);
                    break;
                case 4:
                    potentInfo.setFourthLottie(lottie);
                    break;
                case 5:
                    potentInfo.setFifthLottie(lottie);
                    break;
            }
        }

        // The three notice texts are copied as they are, so a missing text stays null.
        potentInfo.setTitleText(potentBean.getFirstNoticeText());
        potentInfo.setMidText(potentBean.getSecondNoticeText());
        potentInfo.setEndText(potentBean.getThirdNoticeText());

        return potentInfo;
    }
}
