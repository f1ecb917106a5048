/*
 * Title bar for the cashier page, made of a horizontal strip of VipTitle tabs, a back button, and
 * a menu button that opens a full-width popup with five location links. The host calls initViews,
 * then setData, setLocationData and setOnClickListener, and finally initWithActivity, which builds
 * the tab adapter and wires up the menu. Tab changes, back clicks and the first two menu rows go
 * to the VipTitleListener, while the other rows redirect directly. A preference flag written on
 * the first menu open hides the red point from then on.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.FontConfig;
import com.iqiyi.basepay.util.ImageUtils;
import com.iqiyi.basepay.util.PreferenceUtils;
import com.iqiyi.basepay.util.SkinManager;
import com.iqiyi.basepay.util.ThemeModeUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipTitleBarAdapter;
import com.iqiyi.vipcashier.adapter.VipTitleMenuAdapter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.redirect.RedirectInfo;
import com.iqiyi.vipcashier.redirect.Redirector;
import com.iqiyi.vipcashier.stats.VipStatistics;

import java.util.ArrayList;
import java.util.List;

public class VipTitleView extends RelativeLayout {
    private View contentView;
    private RelativeLayout rootLayout;
    private RecyclerView titleRecyclerView;
    private View pageBackButton;
    private View menuButton;
    private View redPointView;
    private List<VipTitle> titles;
    private VipTitleBarAdapter titleBarAdapter;
    private PopupWindow menuPopup;
    private Activity activity;
    /**
     * The five menu rows in a fixed order; showMenu puts them at positions 0 to 4, and the click
     * switch maps on those positions.
     */
    private Location firstLocation;
    private Location secondLocation;
    private Location thirdLocation;
    private Location fourthLocation;
    private Location fifthLocation;
    private VipTitleListener listener;

    public interface VipTitleListener {
        void onTitleIndexChanged(int index);

        void onBackClick();

        void onFirstLocationClick(String locationUrl);

        void onSecondLocationClick(String locationUrl);
    }

    public VipTitleView(Context context) {
        super(context);
    }

    /**
     * The red point is visible only while the preference key checked here is absent; showMenu
     * writes that key.
     */
    private void bindMenuButton() {
        if (null != menuButton) {
            ImageUtils.loadBackground(getContext(), menuButton, SkinManager.getInstance().getImageUrl("url_menu"));
            menuButton.setVisibility(VISIBLE);
            //红点处理
            if (null != redPointView) {
                //已点击过
                if (PreferenceUtils.hasValue(getContext(), "hasClickedVIPCashierTitleMenu")) {
                    redPointView.setVisibility(INVISIBLE);
                } else {
                    redPointView.setVisibility(VISIBLE);
                }
            }
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }
    }

    private void initTitleBar() {
        // With no titles, the recycler gets neither a layout manager nor an adapter, and
        // getSelectIndex keeps returning 0.
        if (null != titles && titles.size() >= 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            titleRecyclerView.setLayoutManager(layoutManager);
            titleBarAdapter = new VipTitleBarAdapter(getContext());
            titleBarAdapter.setData(titles);
            titleRecyclerView.setAdapter(titleBarAdapter);
            titleBarAdapter.setOnSelectedCallback(new VipTitleBarAdapter.OnTitleSelectedListener() {
                @Override
                public void onTitleSelected(VipTitle titleInfo, int index) {
                    // listener is not null-checked, so it must be set before the first tab tap.
                    listener.onTitleIndexChanged(index);
                    VipStatistics.sendTitleSelected(titleInfo.vipType, titleInfo.pid);
                }
            });
        }
    }

    /**
     * Returns 0 when the tab bar was never built, which is the first tab's index.
     */
    public int getSelectIndex() {
        if (titleBarAdapter != null) {
            return titleBarAdapter.getSelectIndex();
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps the popup from staying on screen after the view it is
        // anchored to has left the window.
        dismissMenu();
    }

    public void setData(List<VipTitle> titles) {
        this.titles = titles;
    }

    public void setLocationData(Location firstLocation, Location secondLocation, Location thirdLocation, Location fourthLocation, Location fifthLocation) {
        this.firstLocation = firstLocation;
        this.secondLocation = secondLocation;
        this.thirdLocation = thirdLocation;
        this.fourthLocation = fourthLocation;
        this.fifthLocation = fifthLocation;
    }

    public void setOnClickListener(VipTitleListener listener) {
        this.listener = listener;
    }

    public VipTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * dismiss can throw IllegalArgumentException once the anchor is no longer attached to the
     * window manager. The popup is set to null either way, so the next showMenu builds it again
     * with the current locations.
     */
    private void dismissMenu() {
        try {
            if (menuPopup != null) {
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                menuPopup = null;
            }
        } catch (IllegalArgumentException e) {
            menuPopup = null;
        }
    }

    /**
     * Builds the popup on first use and then reuses it; dismissMenu sets it to null, so an open
     * after the close button or an item tap builds a new one. A click while it is showing, or
     * while the activity is null or finishing, only calls dismiss, so the menu button works as a
     * toggle.
     */
    private void showMenu() {
        if (null == menuPopup) {
            int width = CommonUtils.getScreenWidth(getContext());
            menuPopup = new PopupWindow(width, LayoutParams.WRAP_CONTENT);
            View menuView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_title_menu, null);
            menuView.setBackgroundColor(SkinManager.getInstance().getColor("color_menu_back"));
            TextView titleView = menuView.findViewById(R.id.title);
            // Large-font mode uses 24 dp instead of 16 dp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConfig.largeFont ? 24 : 16);
            titleView.setTextColor(SkinManager.getInstance().getColor("titleBar_right_more_icon"));
            ImageView closeView = menuView.findViewById(R.id.closeMenu);
            closeView.setImageResource(SkinManager.getInstance().getDrawableId("pic_close_grey"));
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMenu();
                }
            });
            RecyclerView list = menuView.findViewById(R.id.panelList);
            // The list always holds five entries in this order, whatever was set, and the switch
            // below maps to them by position.
            final List<Location> locations = new ArrayList<>();
            locations.add(0, firstLocation);
            locations.add(1, secondLocation);
            locations.add(2, thirdLocation);
            locations.add(3, fourthLocation);
            locations.add(4, fifthLocation);
            VipTitleMenuAdapter adapter = new VipTitleMenuAdapter(getContext(), locations, new VipTitleMenuAdapter.OnMenuItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Rows 0 and 1 pass the URL to the listener and log the selected tab's pid and
                    // vipType when its index is within titles. Rows 2 to 4 redirect directly with
                    // the same redirect code, and rows 1 and 2 also disable the tapped row view.
                    switch (position) {
                        case 0:
                            listener.onFirstLocationClick(locations.get(position).url);
                            if (null != titleBarAdapter && null != titles) {
                                int selectIndex = titleBarAdapter.getSelectIndex();
                                if (selectIndex >= 0 && selectIndex < titles.size()) {
                                    VipStatistics.sendMenuFirstItemClick(titles.get(selectIndex).pid, titles.get(selectIndex).vipType);
                                }
                            }
                            break;
                        case 1:
                            view.setEnabled(false);
                            listener.onSecondLocationClick(locations.get(position).url);
                            if (null != titleBarAdapter && null != titles) {
                                int selectIndex = titleBarAdapter.getSelectIndex();
                                if (selectIndex >= 0 && selectIndex < titles.size()) {
                                    VipStatistics.sendMenuSecondItemClick(titles.get(selectIndex).pid, titles.get(selectIndex).vipType);
                                }
                            }
                            break;
                        case 2:
                            view.setEnabled(false);
                            RedirectInfo redirectInfo = new RedirectInfo(locations.get(position).url);
                            Redirector.redirect(getContext(), 7, redirectInfo);
                            break;
                        case 3:
                            RedirectInfo redirectInfo3 = new RedirectInfo(locations.get(position).url);
                            Redirector.redirect(getContext(), 7, redirectInfo3);
                            // Row 3 also stores a separate phone-pay flag in preferences.
                            PreferenceUtils.putString(getContext(), "hasClickedVIPCashierPhonePay", "1", false);
                            VipStatistics.sendPhonePayClick();
                            break;
                        case 4:
                            RedirectInfo redirectInfo4 = new RedirectInfo(locations.get(position).url);
                            Redirector.redirect(getContext(), 7, redirectInfo4);
                            VipStatistics.sendMenuLastItemClick();
                            break;
                    }
                    // Every item tap closes the popup and sets it to null, so the next open builds
                    // a new one.
                    dismissMenu();
                }
            });
            list.setAdapter(adapter);
            menuPopup.setContentView(menuView);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(false);
        }
        // The flag is written before the show-or-dismiss branch, so even a tap that only closes
        // the popup clears the red point for good.
        PreferenceUtils.putString(getContext(), "hasClickedVIPCashierTitleMenu", "1", false);
        contentView.findViewById(R.id.titleRedPoint).setVisibility(INVISIBLE);
        if (!menuPopup.isShowing() && activity != null && !activity.isFinishing()) {
            // The -44 dp offset moves the popup up by that amount, so its top overlaps this bar
            // instead of starting below it.
            menuPopup.showAsDropDown(this, 0, -CommonUtils.dipToPx(getContext(), 44));
        } else {
            menuPopup.dismiss();
        }
    }

    private void bindBackButton() {
        if (null != pageBackButton) {
            // listener is read when the button is clicked, so setOnClickListener may be called
            // after initViews.
            pageBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBackClick();
                }
            });
        }
    }

    /**
     * Must run before setData and initWithActivity, because it replaces titles with an empty list
     * and finds the views those methods use.
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_title_view, this);
        rootLayout = contentView.findViewById(R.id.root_layout);
        titleRecyclerView = contentView.findViewById(R.id.titleRecyclview);
        pageBackButton = contentView.findViewById(R.id.pageBackBtn);
        menuButton = contentView.findViewById(R.id.titleMenu);
        redPointView = contentView.findViewById(R.id.titleRedPoint);
        titles = new ArrayList<>();
        bindBackButton();
        //背景
        if (null != rootLayout) {
            rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("userInfo_bg_color"));
        }
    }


    public void applyStatusBarStyle() {
        ThemeModeUtils.refresh(getContext());
    }

    public VipTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The activity is kept for showMenu's check that the host is not finishing; while it is null,
     * the menu never shows.
     */
    public void initWithActivity(Activity host) {
        activity = host;
        applyStatusBarStyle();
        initTitleBar();
        bindMenuButton();
    }
}
