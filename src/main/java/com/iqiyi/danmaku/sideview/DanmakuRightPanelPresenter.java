/*
 * Coordinates the danmaku right-side panels: it lazily builds one instance each of the
 * show-setting, vertical show-setting, filter-keyword and common side views, records the one last
 * selected as currentPanel, and returns their views by PanelType. Requests to open or close panels
 * go outward as events posted through the player info object. Business events come in through
 * onBizEvent and are dispatched by message code to show, resume, pause or release the panels. A
 * stack of weak references holds listeners pushed by removeListener. addListener, onDismissed and
 * onPanelClosed pop that stack and call onFinish on the popped listener, and only addListener,
 * when it finds the stack already empty, restores the player state.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.view.View;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuPanelView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.ui.callback.DismissCallback;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordsShowView;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordsSource;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.velreren.video.module.danmaku.exbean.player.model.RightPanelCloseEvent;
import org.velreren.video.module.danmaku.exbean.player.model.RightPanelShowingEvent;
import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.BundleEvent;

public class DanmakuRightPanelPresenter implements SideViewController, SettingCallback, DismissCallback,
        DanmakuBizController.IDanmakuBizEventListener {
    /**
     * Sub-page ids passed to switchPanel; MAIN_SETTING_PAGE, FILTER_KEYWORD_PAGE,
     * PUCHLINE_SHARE_PAGE, ALBUM_VIEW and COMMENT_SHARE have their own branches there, and every
     * other value goes through the common-panel event path.
     */
    public enum DanmakuSideViewSubTypeEnum {//弹幕右侧面板子类型
        IMAGE_PAGE,//[分享图片页面]
        ALBUM_VIEW,//[看周边.分集页面]
        WEBVIEW_PAGE,//[Webview打开网页]
        REPORT_PAGE,//[举报页面]
        APP_SPREAD_PAGE,//[APP推广弹框页面]
        TBK,
        MAIN_SETTING_PAGE,//[顶层设置页面]
        FILTER_KEYWORD_PAGE,//[弹幕屏蔽词页面]
        PUCHLINE_SHARE_PAGE,
        COMMENT_SHARE,
        DEIFY_RULE //神弹幕规则页面
    }

    private Context context;
    private DanmakuPanelView callback;
    private SideViewPanel commonPanel;
    private SideViewPanel settingPanel, verticalSettingPanel;
    private FilterKeywordsShowView filterKeywordsView;
    /**
     * Panel most recently selected by getPanel or by the share and album branch of switchPanel;
     * the pause, resume and close hooks act on it, and it is null before the first selection and
     * after releaseViews.
     */
    private SideViewPanel currentPanel;
    /**
     * Player info read from the provider at construction; every event post and the getters below
     * check it for null, because releaseViews clears it.
     */
    private DanmakuPlayerInfo invoker;
    private DanmakuComponentProvider bizController;
    /**
     * Listeners pushed by removeListener, held weakly; entries whose referent is gone are skipped
     * by removeFromStack and popPanel rather than reported.
     */
    private Stack<WeakReference<SideViewListener>> panelStack = new Stack<WeakReference<SideViewListener>>();


    /**
     * Reads the player info at once from the provider, so controller must be non-null here even
     * though later methods null-check bizController.
     */
    public DanmakuRightPanelPresenter(Context context, DanmakuPanelView callback, DanmakuComponentProvider controller) {
        this.context = context;
        this.callback = callback;
        bizController = controller;
        invoker = bizController.getPlayerInfo();
    }

    /**
     * Despite its name, resumes the current panel when it is a BaseSideView, then the setting
     * panel and the rank controller; onBizEvent reaches it for messages 57, 100 and 18.
     */
    private synchronized void hidePanels() {
        if (currentPanel != null) {
            if (currentPanel instanceof BaseSideView) {
                ((BaseSideView) currentPanel).onResume();
            }
        }
        if (settingPanel != null) {
            ((BaseSideView) settingPanel).onResume();
        }
        if (bizController != null && bizController.getRankController() != null) {
            bizController.getRankController().resume();
        }
    }


    /**
     * Builds the filter-keyword view on first use, setting this presenter as its controller before
     * createView runs; later calls return the cached instance until releaseViews clears it.
     */
    private SideViewPanel getFilterKeywordsPanel() {
        if (filterKeywordsView == null) {
            filterKeywordsView = new FilterKeywordsShowView(context, invoker);
            filterKeywordsView.setController(this);
            filterKeywordsView.createView();
        }
        return filterKeywordsView;
    }

    /**
     * Lazily creates the horizontal setting view and registers this presenter as its setting
     * listener, status listener and controller before createView; the instance is reused until
     * releaseViews.
     */
    private SideViewPanel getSettingPanel() {
        if (settingPanel == null) {
            DanmakuShowSettingView settingView = new DanmakuShowSettingView(context, invoker);
            settingView.setSettingListener(this);
            settingView.setStatusListener(this);
            settingPanel = settingView;
            settingPanel.setController(this);
            settingPanel.createView();
        }
        return settingPanel;
    }

    /**
     * Same lazy pattern for the small-video vertical setting UI; its SettingCallback is this
     * presenter, so slider changes reach onSettingChanged and then the panel view's
     * applyShowSetting.
     */
    private SideViewPanel getVerticalSettingPanel() {
        if (verticalSettingPanel == null) {
            DanmakuVerticalShowSettingUI settingView = new DanmakuVerticalShowSettingUI(context, invoker);
            settingView.setCallback(this);
            verticalSettingPanel = settingView;
            verticalSettingPanel.setController(this);
            verticalSettingPanel.createView();
        }
        return verticalSettingPanel;
    }

    /**
     * Lazily creates the common side view, the only panel here that also receives the component
     * provider.
     */
    private SideViewPanel getCommonPanel() {
        if (commonPanel == null) {
            commonPanel = new DanmakuSideView(context, invoker, bizController);
            commonPanel.setController(this);
            commonPanel.createView();
        }
        return commonPanel;
    }

    /**
     * Refreshes the filter-keyword list: when auto-login holds it fetches keywords and passes the
     * main-thread result to the filter view. A failure puts that view into its loading state
     * unless the code is 404, and if the view was never built or has been released, either outcome
     * is dropped.
     */
    @Override
    public void pause() {
        if (PassportUtils.isAutoLogin()) {
            new FilterKeywordsSource().fetchKeywordsWithCallback(new FilterKeywordsSource.KeywordsListDefaultCallBack() {
                @Override
                public void onResultOnMainThread(List<String> data) {
                    if (filterKeywordsView != null) {
                        filterKeywordsView.setKeywords(data);
                    }
                }

                @Override
                public void onFail(int httpCode, Object errInfo) {
                    if (httpCode != 404 && filterKeywordsView != null) {
                        filterKeywordsView.showLoading();
                    }
                }
            });
        }
    }

    /**
     * Posts a RightPanelCloseEvent; nothing is sent once releaseViews has cleared invoker.
     */
    @Override
    public void onClose() {
        if (invoker != null) {
            RightPanelCloseEvent event = new RightPanelCloseEvent();
            invoker.postEvent(event);
        }
    }

    /**
     * This getter and the four after it delegate to the player info and fall back to "", -1 or 0
     * when it is null, so callers get those values after releaseViews.
     */
    @Override
    public String getAlbumId() {
        if (invoker != null) {
            return invoker.getAlbumId();
        }
        return "";
    }

    @Override
    public int getCid() {
        if (invoker != null) {
            return invoker.getCid();
        }
        return -1;
    }

    @Override
    public int getCtype() {
        if (invoker != null) {
            return invoker.getCtype();
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (invoker != null) {
            return invoker.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public String getTvId() {
        if (invoker != null) {
            return invoker.getTvId();
        }
        return "";
    }

    /**
     * Pauses only the current panel, and only when it is a BaseSideView; reached from onBizEvent
     * message 6.
     */
    public void pauseCurrentPanel() {
        if (currentPanel != null) {
            if (currentPanel instanceof BaseSideView) {
                ((BaseSideView) currentPanel).onPause();
            }
        }
    }

    /**
     * Creates the panel for the type if needed, makes it currentPanel and returns its view. Any
     * other PanelType returns null and leaves currentPanel unchanged. Example: the first
     * FILTER_KEYWORDS call builds FilterKeywordsShowView and a second call returns the same view.
     */
    @Override
    public View getPanel(PanelType type) {
        if (type == PanelType.SHOW_SETTING) {
            getSettingPanel();
            currentPanel = settingPanel;
        } else if (type == PanelType.FILTER_KEYWORDS) {
            getFilterKeywordsPanel();
            currentPanel = filterKeywordsView;
        } else if (type == PanelType.DANMAKU_COMMON_PANEL) {
            getCommonPanel();
            currentPanel = commonPanel;
        } else if (type == PanelType.SMALL_VIDEO_SHOW_SETTING) {
            getVerticalSettingPanel();
            currentPanel = verticalSettingPanel;
        } else {
            return null;
        }
        return currentPanel.getView();
    }

    /**
     * Calls onShow on the setting or filter-keyword panel, creating it first if needed; other
     * types are ignored and currentPanel does not change.
     */
    public void showPanel(PanelType type) {
        if (type == PanelType.SHOW_SETTING) {
            getSettingPanel();
            settingPanel.onShow();
        } else if (type == PanelType.FILTER_KEYWORDS) {
            getFilterKeywordsPanel();
            filterKeywordsView.onShow();
        }
    }

    /**
     * Reports the contract controller's view state rather than any panel field here; false when
     * the provider or that controller is missing.
     */
    @Override
    public boolean isShowing() {
        if (bizController != null && bizController.getContractController() != null) {
            return bizController.getContractController().isViewShowing();
        }
        return false;
    }

    /**
     * Asks the panel view to dismiss the panel rather than redrawing anything.
     */
    @Override
    public void refresh() {
        if (this.callback != null) {
            callback.dismissPanel();
        }
    }

    /**
     * Clears context, callback and invoker, then releases and nulls each panel that was created;
     * afterwards event posts, getters and setting callbacks do nothing. Entries in panelStack
     * survive this call.
     */
    public void releaseViews() {
        context = null;
        callback = null;
        invoker = null;
        if (settingPanel != null) {
            settingPanel.release();
            settingPanel = null;
        }
        if (filterKeywordsView != null) {
            filterKeywordsView.release();
            filterKeywordsView = null;
        }
        if (commonPanel != null) {
            commonPanel.release();
            commonPanel = null;
        }
        if (verticalSettingPanel != null) {
            verticalSettingPanel.release();
            verticalSettingPanel = null;
        }
        currentPanel = null;
    }

    /**
     * Forwards a setting to the filter-keyword view as event 2; dropped when that view has not
     * been built.
     */
    public void applySetting(DanmakuShowSetting setting) {
        if (filterKeywordsView != null) {
            filterKeywordsView.handleEvent(2, setting);
        }
    }


    /**
     * Resumes the current panel, the send panel and the setting panel, then pops one listener from
     * panelStack and calls its onFinish. The type argument is not read; onBizEvent passes UNKNOW
     * when none is given.
     */
    public void onPanelClosed(PanelType type) {
        if (currentPanel != null) {
            if (currentPanel instanceof BaseSideView) {
                ((BaseSideView) currentPanel).onResume();
            }
        }
        if (bizController != null && bizController.getSendPresenter() != null) {
            bizController.getSendPresenter().resumeShowSendPanel();
        }
        if (settingPanel != null) {
            ((BaseSideView) settingPanel).onResume();
        }
        popPanel();
    }


    /**
     * Posts a request to show the filter-keyword panel.
     */
    @Override
    public void onDismiss() {
        if (invoker != null) {
            RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.FILTER_KEYWORDS);
            invoker.postEvent(event);
        }
    }

    /**
     * Runs addListener with null, so nothing is removed from the stack first: a listener still on
     * the stack is popped and finished, and only with an empty stack are the hide event, opacity
     * call and container show applied.
     */
    @Override
    public void onDismissed() {
        addListener(null);
    }

    @Override
    public void onSettingChanged(DanmakuShowSetting setting) {
        if (callback != null) {
            callback.applyShowSetting(setting);
        }
    }

    @Override
    public void showMessage(String text) {
        if (callback != null) {
            callback.setHintText(text);
        }
    }

    /**
     * Routes a sub-page request. The main setting page first forwards args to the setting panel as
     * event 0, then posts a show request, and the filter page only posts its show request. Share
     * and album pages are shown directly in the common panel, which becomes current. Every other
     * sub-type posts a common-panel show request and shows the sub-page only if the common panel
     * already exists. Nothing happens once invoker is null.
     */
    @Override
    public void switchPanel(DanmakuSideViewSubTypeEnum sideType, Object... args) {
        if (invoker != null) {
            if (sideType == DanmakuSideViewSubTypeEnum.MAIN_SETTING_PAGE) {
                if (settingPanel != null) {
                    settingPanel.handleEvent(0, args);
                }
                RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.SHOW_SETTING);
                invoker.postEvent(event);
            } else if (sideType == DanmakuSideViewSubTypeEnum.FILTER_KEYWORD_PAGE) {
                RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.FILTER_KEYWORDS);
                invoker.postEvent(event);
            } else {
                if (sideType == DanmakuSideViewSubTypeEnum.PUCHLINE_SHARE_PAGE || sideType == DanmakuSideViewSubTypeEnum.ALBUM_VIEW
                        || sideType == DanmakuSideViewSubTypeEnum.COMMENT_SHARE) {
                    getCommonPanel();
                    currentPanel = commonPanel;
                    if (currentPanel != null) {
                        ((DanmakuSideView) currentPanel).show(sideType, args);
                    }
                } else {
                    RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.DANMAKU_COMMON_PANEL);
                    invoker.postEvent(event);
                    if (commonPanel != null) {
                        ((DanmakuSideView) commonPanel).show(sideType, args);
                    }
                }
            }
        }
    }

    /**
     * Dispatches by message code: 20 with a DanmakuShowSetting for which containType(128) holds
     * goes to applySetting, 19 releases the views, 55 and 56 show or close a panel by its
     * PanelType argument, 6 pauses the current panel, and 57, 100 and 18 run hidePanels; other
     * codes are ignored.
     */
    @Override
    public void onBizEvent(int message, Object... args) {
        if (message == 20) {
            if (args != null && args.length > 0
                    && args[0] instanceof DanmakuShowSetting) {
                DanmakuShowSetting setting = (DanmakuShowSetting) args[0];
                if (setting.containType(128)) {
                    applySetting(setting);
                }
            }
        } else if (message == 19) {
            releaseViews();
        } else if (message == 55) {
            if (args != null && args.length > 0
                    && args[0] instanceof PanelType) {
                showPanel((PanelType) args[0]);
            }
        } else if (message == 56) {
            // A missing or wrongly typed argument still closes, with PanelType.UNKNOW, whereas
            // message 55 then does nothing.
            onPanelClosed((args != null && args.length > 0 && args[0] instanceof PanelType) ? (PanelType) args[0] : PanelType.UNKNOW);
        } else if (message == 6) {
            pauseCurrentPanel();
        } else if (message == 57
                || message == 100
                || message == 18) {
            hidePanels();
        }
    }

    /**
     * Acts as the hide or back step: it removes sl from the stack, and if other listeners remain
     * it pops the top one and finishes it instead of hiding. Only with an empty stack does it post
     * BundleEvent 8, call setOpacity(4) and show the potent handler's container. Example: with A
     * then B pushed, addListener(B) removes B, pops A, calls A.onFinish and posts nothing.
     */
    @Override
    public void addListener(SideViewListener sl) {
        if (sl != null) {
            removeFromStack(sl);
        }
        if (!BaseCollectionUtils.isEmpty(panelStack)) {
            popPanel();
            return;
        }
        if (invoker != null) {
            DanmakuLog.debug("[danmaku][rightPanel]", "onCustomRightPanelHide");
            BundleEvent event = new BundleEvent(8);
            invoker.postEvent(event);
        }
        if (bizController != null && bizController.getContractController() != null) {
            bizController.getContractController().setOpacity(4);
        }
        if (bizController != null && bizController.getPotentHandler() != null) {
            bizController.getPotentHandler().showContainer();
        }
    }

    /**
     * Mirrors the hide path in addListener(): BundleEvent 7 plus the danmaku dimmed under flag 4
     * (setSpeed(4); the hide path lifts it with setOpacity(4)).
     */
    @Override
    public void onPanelShown() {
        if (invoker != null) {
            DanmakuLog.debug("[danmaku][rightPanel]", "onCustomRightPanelShow");
            BundleEvent event = new BundleEvent(7);
            invoker.postEvent(event);
        }
        if (bizController != null && bizController.getContractController() != null) {
            bizController.getContractController().setSpeed(4);
        }
    }

    /**
     * Despite the name, pushes a weak reference to sl onto panelStack so that addListener,
     * onDismissed or onPanelClosed can later pop it; null is ignored, and pushing one listener
     * twice makes two entries, both of which removeFromStack deletes.
     */
    @Override
    public synchronized void removeListener(SideViewListener sl) {
        if (sl != null) {
            WeakReference<SideViewListener> weakRef = new WeakReference<SideViewListener>(sl);
            panelStack.push(weakRef);
        }
    }

    /**
     * Removes every entry whose referent is sl, compared by identity; cleared references stay in
     * place.
     */
    private synchronized void removeFromStack(SideViewListener sl) {
        if (BaseCollectionUtils.isEmpty(panelStack)) {
            return;
        }
        Iterator<WeakReference<SideViewListener>> iterator = panelStack.iterator();
        SideViewListener panel;
        WeakReference<SideViewListener> weak;
        while (iterator.hasNext()) {
            weak = iterator.next();
            if (weak != null && weak.get() != null) {
                panel = (SideViewListener) weak.get();
                if (panel == sl) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Pops the top entry and calls onFinish on its listener if it is still reachable; a cleared
     * reference is discarded without notice.
     */
    private synchronized void popPanel() {
        if (BaseCollectionUtils.isEmpty(panelStack)) {
            return;
        }
        try {
            WeakReference<SideViewListener> panelListener = panelStack.pop();
            if (panelListener != null && panelListener.get() != null) {
                ((SideViewListener) panelListener.get()).onFinish();
            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }
}
