/*
 * Hosts a web-plugin widget layer inside a live room and keeps it in step with chat, tabs, login
 * and screen orientation. The constructor builds the plugin and a LinearLayout inside the given
 * parent, configures message types and the JS bridge, applies the current screen mode, and
 * registers a chat callback plus four notification observers. Chat messages whose type the plugin
 * supports are converted to WPMsgBean and dispatched. requestWidgets fetches the widget
 * configuration for a program and hands the converted entities to the plugin. destroy must be
 * called to release the plugin and unregister from the ChatRoomManager and NotificationCenter
 * singletons, which otherwise keep holding this controller.
 */
package com.velreren.zt.live.room.liveroom.webplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.velreren.liveshow.webplugin.DestroyCallback;
import com.velreren.liveshow.webplugin.bean.WPAppInfo;
import com.velreren.liveshow.webplugin.bean.WPEntity;
import com.velreren.liveshow.webplugin.bean.WPMsgBean;
import com.velreren.liveshow.webplugin.bean.WPMsgTypeConfig;
import com.velreren.liveshow.webplugin.callback.PluginActionCallback;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetConfigure;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetEntity;
import com.velreren.zt.live.room.chat.ChatMessageCallback;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.TabContainer;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class WebPluginController implements NotificationCenter.NotificationObserver, PluginActionCallback {

    /**
     * Set only by the bottom-tab notification; while it is null, updateLayoutParams and
     * bindTabContainer do nothing.
     */
    private TabContainer tabFragment;
    private String tabType;

    /**
     * Created in setup and set to null by destroy, after which every method that checks it becomes
     * a no-op.
     */
    protected DestroyCallback webPlugin;
    /**
     * Child of parentLayout added in setup; stays null when the constructor receives a null
     * parent.
     */
    private LinearLayout pluginLayout;
    private RelativeLayout parentLayout;
    /**
     * Last id passed to requestWidgets; starts empty, so the first non-empty id resets the plugin.
     */
    private String programId = "";
    /**
     * Raised by the login notification and cleared by reloadAfterLogin only once the plugin has
     * actually been told.
     */
    private boolean loginStatusChanged = false;

    /**
     * Values from setInsets; updateLayoutParams turns them into margins only in landscape.
     */
    private boolean useInsets = false;
    private int topInset = 0;
    private int bottomInset = 0;
    private int rightInset = 0;

    private ScreenMode screenMode = ScreenMode.PORTRAIT;

    /**
     * Registered in setup and removed in destroy.
     */
    private ChatMessageCallback chatListener = new ChatMessageCallback() {
        @Override
        public void onMessages(List<MsgInfo> msgInfos) {
            if (webPlugin == null) return;
            for (MsgInfo msgInfo : msgInfos) {
                if (webPlugin == null || webPlugin.isMsgTypeSupported(String.valueOf(msgInfo.getType()))) {
                    // toMsgBean returns null for messages without extra info, so those are skipped
                    // below.
                    WPMsgBean bean = toMsgBean(msgInfo);
                    // Local copy so the null check and the dispatch use the same reference even if
                    // webPlugin is cleared in between.
                    DestroyCallback w = webPlugin;
                    if (w != null && bean != null) {
                        w.dispatchMessage(bean);
                    }
                }
            }
        }
    };

    public WebPluginController(FragmentActivity ctx, RelativeLayout parentLayout) {
        setup(ctx, parentLayout);
    }

    /**
     * Gives pluginLayout match-parent params and places its children through padding and gravity
     * per screen mode. Because setScreenMode calls this last, these params replace its
     * wrap-content ones once a tab exists. Example: portrait gives 40dp top and 12dp right padding
     * with top-right gravity.
     */
    private void updateLayoutParams() {
        if (tabFragment == null || pluginLayout == null) return;
        Context ctx = pluginLayout.getContext();
        LinearLayout pl = pluginLayout;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pl.setVisibility(View.VISIBLE);

        if (screenMode == ScreenMode.PORTRAIT) {
            ((RelativeLayout.LayoutParams) parentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.multi_vision_anchor);
            pl.setPadding(0, DensityUtils.dp2px(40), DensityUtils.dp2px(12), 0);
            pl.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (screenMode == ScreenMode.LANDSCAPE) {
            ((RelativeLayout.LayoutParams) parentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW);
            // Insets apply as margins only when setInsets enabled them.
            if (useInsets) {
                lp.topMargin = topInset;
                lp.bottomMargin = bottomInset;
                lp.rightMargin = rightInset;
            }
            // Without insets, on a notch screen in reverse landscape, both sides get 12dp plus the
            // cutout height, so widgets clear the cutout on either side; at density 3 with a 30px
            // cutout that is 36 + 30 = 66px per side.
            if (!useInsets && CutoutUtil.isNotchScreen((Activity) ctx) && ((Activity) ctx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                int r = DensityUtils.dp2px(12) + CutoutUtil.getCutoutHeight(ctx);
                pl.setPadding(r, 0, r, 0);
            } else {
                pl.setPadding(0, 0, DensityUtils.dp2px(12), 0);
            }
            pl.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            ((RelativeLayout.LayoutParams) parentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW);
            pl.setPadding(0, DensityUtils.dp2px(40), DensityUtils.dp2px(12), 0);
            pl.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        pl.setLayoutParams(lp);
    }

    /**
     * Answers plugin request 1002 with app, device, user and room details; returns null while
     * program info is not loaded yet.
     */
    public WPAppInfo buildAppInfo() {
        if (LiveRoomDataManager.getInstance().getProgramInfo2() == null) {
            return null;
        }
        WPAppInfo appInfo = new WPAppInfo();
        appInfo.setVersion(LoginHelper.getAppVersion());
        appInfo.setZtVersion("3.6.0");
        appInfo.setPluginV(LoginHelper.getPluginVersion());
        appInfo.setDeviceId(LoginHelper.getDeviceId());
        appInfo.setAuthcookie(LoginHelper.getAuthCookie());
        appInfo.setUserId(LoginHelper.getUserId());
        appInfo.setOrientation(orientationOf(LiveRoomDataManager.getInstance().getScreenMode()));
        appInfo.setLiveId(LiveRoomDataManager.getInstance().getRoomKey());
        appInfo.setPartnerId(LiveRoomDataManager.getInstance().getUserId());
        appInfo.setDfp(WebFragment.getDfp());
        return appInfo;
    }

    /**
     * Undoes setup: destroys the plugin, removes the chat callback and unregisters the same four
     * notification ids that setup registered.
     */
    public void destroy() {
        if (webPlugin != null) {
            webPlugin.destroy();
            webPlugin = null;
        }

        ChatRoomManager.getInstance().removeMsgCallback(chatListener);

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_LANDSCAPE_REVERSE);
    }

    public void refreshLayout() {
        updateLayoutParams();
    }

    @Override
    public void didReceivedNotification(int notificationName, Map<String, Object> data) {
        if (notificationName == R.id.NID_LOGIN_STATUS_CHANGE) {
            // Only flags the change; the plugin is informed later through reloadAfterLogin.
            loginStatusChanged = true;
        } else if (notificationName == R.id.NID_ON_BOTTOM_TAB_CHANGED) {
            if (data != null) {
                // Replaces the tab type and container from the payload, then rebinds the plugin to
                // the new tab.
                tabType = (String) data.get("notification_center_args_key_tab_type");
                tabFragment = (TabContainer) data.get("notification_center_args_key_fragment");
                bindTabContainer();
            }
        } else if (notificationName == R.id.NID_ON_ORIENTATION_CHANGED) {
            // Reads the mode from LiveRoomDataManager instead of the notification payload.
            setScreenMode(LiveRoomDataManager.getInstance().getScreenMode());
        } else if (notificationName == R.id.NID_ON_LANDSCAPE_REVERSE) {
            refreshLayout();
        }
    }

    /**
     * If the plugin is null the flag stays set, so a login change remains pending until a plugin
     * exists to receive it.
     */
    public void reloadAfterLogin() {
        if (loginStatusChanged) {
            DestroyCallback w = webPlugin;
            if (w != null) {
                w.onLoginStatusChanged();
                loginStatusChanged = false;
            }
        }
    }

    /**
     * Passes the tab type and both of the tab's containers; does nothing until both the plugin and
     * a tab are present.
     */
    public void bindTabContainer() {
        DestroyCallback w = webPlugin;
        if (w != null && tabFragment != null) {
            w.bindTab(tabType, tabFragment.getContainer(), tabFragment.getPreCustomContainer());
        }
    }

    /**
     * pluginLayout must exist before setScreenMode runs so it receives its layout params; the
     * plugin is created even when parentLayout is null and is used right after without a check.
     */
    private void setup(FragmentActivity mContext, RelativeLayout parentLayout) {
        if (parentLayout != null) {
            this.parentLayout = parentLayout;
            pluginLayout = new LinearLayout(mContext);
            parentLayout.addView(pluginLayout);
        }
        webPlugin = DestroyCallback.create(mContext, parentLayout, this);
        final WPMsgTypeConfig wpMsgTypeConfig = new WPMsgTypeConfig()
                .setMsgTypeCreate("1022")
                .setMsgTypeUpdate("1023")
                .setMsgTypeDelete("1024");
        webPlugin.setMsgTypeConfig(wpMsgTypeConfig);
        webPlugin.setBridgeClassName(JsBridge.class.getCanonicalName());
        // Applies the initial mode before any listener is registered, so no notification can race
        // this first layout pass.
        setScreenMode(LiveRoomDataManager.getInstance().getScreenMode());

        ChatRoomManager.getInstance().addMsgCallback(chatListener);

        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_LANDSCAPE_REVERSE);
    }

    private int orientationOf(ScreenMode screenMode) {
        // Checks in order: portrait gives 0, landscape 1, portrait full 2, anything else -1.
        return screenMode.isPortrait() ? 0 : screenMode.isLandscape() ? 1 : screenMode.isPortraitFull() ? 2 : -1;
    }

    /**
     * Resets the plugin only when the program id changes, so repeated calls for the same program
     * keep current widgets until the response replaces them. Category ids come from the current
     * room info; the response is delivered through BackgroundTransformer, and an API error leaves
     * the widgets as they were.
     */
    public void requestWidgets(final String programId) {
        if (!TextUtils.equals(this.programId, programId)) {
            if (webPlugin != null) webPlugin.reset();
            this.programId = programId;
        }
        HttpManager.getApiService(ApiService.class)
                .getWebWidgetConfigure(programId,
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getCategoryId(),
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getSubCategoryId())
                .compose(new HttpManager.BackgroundTransformer<WebWidgetConfigure>())
                .subscribe(new APISubscriber<WebWidgetConfigure>() {
                    @Override
                    public void onNext(WebWidgetConfigure webWidgetConfigure) {
                        showWidgets(webWidgetConfigure);
                    }

                    @Override
                    public void onAPIError(APIException error) {

                    }
                });
    }

    /**
     * A null or empty view list clears all widgets; otherwise each entity is converted and shown
     * with false as the second argument.
     */
    private void showWidgets(WebWidgetConfigure webWidgetConfigure) {
        if (webPlugin == null) return;
        if (webWidgetConfigure == null || webWidgetConfigure.getViewList() == null || webWidgetConfigure.getViewList().size() < 1) {
            webPlugin.clearWidgets();
            return;
        }
        ArrayList<WPEntity> entities = new ArrayList<>();
        for (WebWidgetEntity entity : webWidgetConfigure.getViewList()) {
            entities.add(toWPEntity(entity));
        }
        if (webPlugin != null) {
            webPlugin.showWidgets(entities, false);
        }
    }

    /**
     * Field-by-field copy; the entity's autoHidden value becomes allowAutoHidden.
     */
    private WPEntity toWPEntity(WebWidgetEntity entity) {
        WPEntity wpEntity = new WPEntity();
        wpEntity.setViewId(entity.getViewId());
        wpEntity.setPosList(entity.getPositions());
        wpEntity.setWeight(entity.getWeight());
        wpEntity.setUrl(entity.getUrl());
        wpEntity.setPositionType(entity.getPositionType());
        wpEntity.setSizeType(entity.getSizeType());
        wpEntity.setAllowAutoHidden(entity.getAutoHidden());
        wpEntity.setExt(entity.getExt());
        return wpEntity;
    }

    /**
     * The mode is stored even when the plugin is null, so later layout passes use it. pluginLayout
     * gets right-aligned wrap-content params: landscape adds 80dp top and 20dp right margins,
     * portrait full 92dp and 10dp, portrait none. These stay in effect only until
     * updateLayoutParams replaces them, which happens once a tab exists.
     */
    public void setScreenMode(ScreenMode mode) {
        this.screenMode = mode;
        if (webPlugin == null) return;
        if (pluginLayout != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (mode == ScreenMode.LANDSCAPE) {
                lp.topMargin = DensityUtils.dp2px(80);
                lp.rightMargin = DensityUtils.dp2px(20);
            } else if (mode == ScreenMode.PORTRAIT_FULL) {
                lp.topMargin = DensityUtils.dp2px(92);
                lp.rightMargin = DensityUtils.dp2px(10);
            }
            pluginLayout.setLayoutParams(lp);
            pluginLayout.setOrientation(LinearLayout.VERTICAL);
            pluginLayout.setGravity(Gravity.RIGHT);
        }
        webPlugin.setOrientation(orientationOf(mode), pluginLayout);
        updateLayoutParams();
    }

    public void setVisibility(int visibility) {
        if (webPlugin == null) return;
        webPlugin.setVisibility(visibility);
    }

    @Override
    public void onAction(String msgType, int action, String msgData) {
        if (action == 31103) {
            NotificationCenter.getInstance().postNotification(R.id.NID_ACTION_SELECT_TAB, msgData);
        }

    }

    //1001跳转，1002获取设备信息
    @Override
    public Object onRequest(int action, String msgData) {
        // Starts a VIEW intent for msgData from the tab container's context; any exception, such
        // as no activity handling the URI, is swallowed and null is returned.
        if (action == 1001) {
            try {
                Uri uri = Uri.parse(msgData);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                tabFragment.getContainer().getContext().startActivity(intent);
            } catch (Exception e) {

            }

        } else if (action == 1002) {
            return buildAppInfo();
        }
        return null;
    }

    /**
     * Message content is the raw JSON when present, otherwise the message serialized with
     * JsonUtils. Views are copied without allowAutoHidden, unlike toWPEntity, and the view id list
     * becomes the list of ids to delete.
     */
    private WPMsgBean toMsgBean(MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.getExtraInfo() == null) return null;
        WPMsgBean msgBean = new WPMsgBean();
        msgBean.setMsgType(String.valueOf(msgInfo.getType()))
                .setMsgContent(msgInfo.rawJson == null ? JsonUtils.toJson(msgInfo) : msgInfo.rawJson);
        if (msgInfo.getExtraInfo().getViewList() != null) {
            ArrayList<WPEntity> viewList = new ArrayList<>();
            for (ExtraInfo.WebWidgetEntity w : msgInfo.getExtraInfo().getViewList()) {
                WPEntity entity = new WPEntity();
                entity.setUrl(w.getUrl())
                        .setWeight(w.getWeight())
                        .setViewId(w.getViewId())
                        .setPositionType(w.getPositionType())
                        .setSizeType(w.getSizeType())
                        .setExt(w.getExt())
                        .setPosList(w.getPositions());
                viewList.add(entity);
            }
            msgBean.setViews(viewList);
        }
        if (msgInfo.getExtraInfo().getViewIds() != null) {
            msgBean.setDeleteViewIds((ArrayList) msgInfo.getExtraInfo().getViewIds());
        }
        return msgBean;
    }

    public void clearWidgets() {
        if (webPlugin != null) webPlugin.clearWidgets();
    }

    /**
     * Insets are stored even without a plugin so later layout passes use them; they are forwarded
     * and the layout refreshed only when the plugin exists.
     */
    public void setInsets(boolean insets, int top, int bottom, int right) {
        this.useInsets = insets;
        this.topInset = top;
        this.bottomInset = bottom;
        this.rightInset = right;
        if (webPlugin != null) {
            webPlugin.setInsets(insets, top, bottom, right);
            updateLayoutParams();
        }
    }

    /**
     * The shown state is always forwarded; view visibility follows it only in landscape, using
     * INVISIBLE so the plugin keeps its space.
     */
    public void setPluginShown(boolean shown) {
        if (webPlugin == null) return;
        webPlugin.setShown(shown);
        if (LiveRoomDataManager.getInstance().getScreenMode().isLandscape()) {
            setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
