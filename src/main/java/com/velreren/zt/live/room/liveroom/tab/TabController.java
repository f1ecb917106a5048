package com.velreren.zt.live.room.liveroom.tab;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.tab.chat.ChatFragment;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's bottom panel: a row of tab titles over the tab pages, one page per enabled tab control
 * of the room that the tab factory makes a page for. The room's default tab (else the first) shows
 * first; a tap on a title shows that page. Expanded, the panel reaches up over the player to the top
 * of its parent; folded, it is back in its own place. The tabs are made from the room's info each time
 * the room tells its tabs to take their data from it (NID_TAB_INIT_VIEW_AND_DATA, after each setup).
 */
public class TabController implements BottomController {
    private static final long EXPAND_DURATION = 200L;

    private final FragmentActivity activity;
    private final ViewGroup container;
    private final LiveRoomManager liveRoomManager;
    private TabFactory tabFactory = new TabFactory();

    private final List<TabControl> tabControls = new ArrayList<>();
    private final List<BaseTabFragment> fragments = new ArrayList<>();
    private LinearLayout tabBar;
    private FrameLayout pageContainer;
    private boolean expanded;
    private int foldedHeight;
    private final NotificationCenter.NotificationObserver roomInfoObserver = new NotificationCenter.NotificationObserver() {
        @Override
        public void didReceivedNotification(int id, java.util.Map<String, Object> args) {
            updateRoomInfo(LiveRoomDataManager.getInstance().getLiveRoomInfo());
        }
    };

    public TabController(FragmentActivity activity, ViewGroup container, LiveRoomManager liveRoomManager) {
        this.activity = activity;
        this.container = container;
        this.liveRoomManager = liveRoomManager;
        NotificationCenter.getInstance().addObserver(roomInfoObserver, R.id.NID_TAB_INIT_VIEW_AND_DATA);
    }

    public void setTabFactory(TabFactory tabFactory) {
        this.tabFactory = tabFactory;
    }

    @Override
    public void updateRoomInfo(LiveRoomInfo liveRoomInfo) {
        List<TabControl> enabled = new ArrayList<>();
        if (liveRoomInfo != null && liveRoomInfo.getTabControl() != null) {
            for (TabControl tabControl : liveRoomInfo.getTabControl()) {
                if (tabControl != null && tabControl.isEnable()) {
                    enabled.add(tabControl);
                }
            }
        }
        if (enabled.equals(tabControls)) {
            return;
        }
        removeTabs();
        if (container == null || enabled.isEmpty()) {
            return;
        }
        ensureViews();
        int first = 0;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (TabControl tabControl : enabled) {
            BaseTabFragment fragment = tabFactory.createTabFragment(tabControl);
            if (fragment == null) {
                continue;
            }
            fragment.setLiveRoomManager(liveRoomManager);
            final int index = fragments.size();
            if (tabControl.isDefaultTab() && first == 0) {
                first = index;
            }
            tabControls.add(tabControl);
            fragments.add(fragment);
            transaction.add(pageContainer.getId(), fragment);
            transaction.hide(fragment);
            tabBar.addView(createTitle(tabControl, index));
        }
        transaction.commitAllowingStateLoss();
        // The list kept is the room's enabled one, so the same room info later changes nothing.
        tabControls.clear();
        tabControls.addAll(enabled);
        if (!fragments.isEmpty()) {
            select(first);
        }
    }

    private void ensureViews() {
        if (tabBar != null) {
            return;
        }
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        tabBar = new LinearLayout(activity);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        ViewUtils2.applyBackground(tabBar, 0f);
        panel.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40)));
        pageContainer = new FrameLayout(activity);
        pageContainer.setId(View.generateViewId());
        panel.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createTitle(TabControl tabControl, final int index) {
        TextView title = new TextView(activity);
        title.setText(tabControl.getDisplayName());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return title;
    }

    /** Shows the index's page and marks its title in the theme's brand colour. */
    private void select(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseTabFragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            TextView title = (TextView) tabBar.getChildAt(i);
            title.setTextColor(i == index ? ViewUtils2.getTheme().getBrandColor() : ViewUtils2.getTheme().getTxtColor2());
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setUserVisibleHint(i == index);
        }
    }

    private void removeTabs() {
        if (!fragments.isEmpty()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (BaseTabFragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        fragments.clear();
        tabControls.clear();
        if (tabBar != null) {
            tabBar.removeAllViews();
        }
    }

    @Override
    public void reset() {
        setExpanded(false, false);
        removeTabs();
    }

    @Override
    public void release() {
        NotificationCenter.getInstance().removeObserver(roomInfoObserver, R.id.NID_TAB_INIT_VIEW_AND_DATA);
        reset();
        if (container != null && tabBar != null) {
            container.removeView((View) tabBar.getParent());
        }
        tabBar = null;
        pageContainer = null;
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        if (container == null || this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (expanded) {
            int top = container.getTop();
            foldedHeight = lp.height;
            lp.height = container.getHeight() + top;
            container.setLayoutParams(lp);
            if (animate) {
                container.setTranslationY(0);
                container.animate().translationY(-top).setDuration(EXPAND_DURATION).start();
            } else {
                container.setTranslationY(-top);
            }
        } else {
            container.animate().cancel();
            lp.height = foldedHeight;
            container.setLayoutParams(lp);
            if (animate) {
                container.animate().translationY(0).setDuration(EXPAND_DURATION).start();
            } else {
                container.setTranslationY(0);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE && !fragments.isEmpty();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    /** The playground takes the panel's place while it is on. */
    @Override
    public void setPlayGroundEnabled(boolean enabled) {
        if (container != null) {
            container.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /** The chat tab's popups: the host's messages, the fans follow guide (joins) and the fans level (bubbles). */
    @Override
    public MessageTab getMessageTab() {
        for (BaseTabFragment fragment : fragments) {
            if (fragment instanceof ChatFragment) {
                final ChatFragment chat = (ChatFragment) fragment;
                return new MessageTab() {
                    @Override
                    public LiveRoomPopup getHostMsgReceiver() {
                        return chat.getHostMsgPopupPortrait();
                    }

                    @Override
                    public LiveRoomPopup getFansJoinReceiver() {
                        return chat.getFansFollowGuidePortrait();
                    }

                    @Override
                    public LiveRoomPopup getFansBubbleReceiver() {
                        return chat.getFansLevelUpPortrait();
                    }
                };
            }
        }
        return null;
    }

    @Override
    public HostFragment getHostFragment() {
        for (BaseTabFragment fragment : fragments) {
            if (fragment instanceof HostFragment) {
                return (HostFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void navigateToHostFragment(HostMsgData.HostMsg hostMsg, boolean changeTab) {
        HostFragment hostFragment = getHostFragment();
        if (hostFragment == null) {
            return;
        }
        if (changeTab) {
            select(fragments.indexOf(hostFragment));
        }
        if (hostMsg != null && hostFragment.getView() != null) {
            hostFragment.scrollToMsg(hostMsg, false);
        }
    }
}
