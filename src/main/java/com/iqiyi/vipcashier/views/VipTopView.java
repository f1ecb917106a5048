/*
 * A RelativeLayout header made of a background image, a user panel and an optional tab strip.
 * setData stores the user, params, titles and tabs, resets contentHeight to the status bar height
 * and chooses the selected tab. It then binds the user panel, the tabs and the background, in that
 * order. The first two steps add their heights to contentHeight, and updateHeight writes the
 * running total to both the root layout and the background image. Choosing another tab swaps the
 * background image by vipType and forwards the event to the outer callback. The user panel's back
 * and menu clicks become onCloseClick and onLoginClick.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.UserModel;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

/**
 * 收银台头部
 */
public class VipTopView extends RelativeLayout
{
    private View  inflatedView;
    /**
     * The title and subtitle are only passed on to the user panel.
     */
    private String headerTitle;
    private String headerSubtitle;
    private ImageView backImage;
    private VipUserView userPanel;
    private View rootLayout;
    private VipTabView tabView;
    private OnTopActionCallback callback;
    /**
     * Passed only to the user panel.
     */
    private CashierParams extraInfo;

    /**
     * Defaults to 0 and is replaced only when setData finds a selected tab or a tab is clicked.
     */
    private int selectedTabIndex = 0;

    private VipTab selectedTab;
    private UserModel userModel;
    private List<VipTab> tabs;

    /**
     * The running header height in pixels; setData restarts it from the status bar height, and
     * each bind step adds to it.
     */
    private int contentHeight = 0;
    /**
     * Kept because dpToPx and the user panel need a Context; initViews and setData cast
     * getContext() to Activity, so this view needs an Activity context.
     */
    protected Context context;


    public interface OnTopActionCallback {
        void onTabSelected(VipTab tab, int index);

        /**
         * 关闭
         */
        void onCloseClick();

        /**
         * 登录
         */
        void onLoginClick();
    }

    public VipTopView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    private void bindUserPanel() {
        if (this.userPanel == null)
            return;

        this.userPanel.setVisibility(View.VISIBLE);
        // The panel receives the user model, params and titles in one call; the listener set next
        // maps its events onto this view's callback.
        this.userPanel.setUserModel(context, this.userModel,extraInfo,headerTitle,headerSubtitle);

        this.userPanel.setListener(new VipUserView.VipUserViewListener()
        {
            @Override
            public void onBackClick() {
                if (callback != null) {
                    callback.onCloseClick();
                }
            }

            @Override
            public void onTitleMenuClick() {
                if (callback != null) {
                    callback.onLoginClick();
                }
            }

            @Override
            public void onLineCountReady(int lineCount) {
                // A two-line result adds 21 dp through updateHeight; each such call adds the
                // amount again to the running total.
                updateHeight(lineCount);
            }
        });

        this.userPanel.updateView();

        // Both measure specs are UNSPECIFIED, so the panel reports its natural height no matter
        // what the parent allows; this runs before any layout pass.
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        this.userPanel.measure(w, h);
        this.contentHeight += this.userPanel.getMeasuredHeight();
    }

    private void applyBackground() {
        if (this.backImage != null) {
            // vipType "4", "58" and "13" pick their own theme images, and any other type, or no
            // selected tab, uses the default one; a selected tab must have a non-null vipType,
            // since equals is called on it.
            String imageUrl = CashierThemeConfig.defaultStyleImage;
            if (null != this.selectedTab) {

                if (this.selectedTab.vipType.equals("4")) {
                    imageUrl = CashierThemeConfig.style4Image;
                } else if (this.selectedTab.vipType.equals("58")) {
                    imageUrl = CashierThemeConfig.style58Image;
                }
                else if (this.selectedTab.vipType.equals("13")) {
                    imageUrl = CashierThemeConfig.style13Image;
                }
            }

            // Called with 1, updateHeight adds nothing and only applies the current total to the
            // root and background views.
            updateHeight(1);
            // An opaque solid color is set as the background, and the image URL is put in the tag
            // before the loader is called on the view.
            this.backImage.setBackground(new ColorDrawable(0xFF322B25));
            this.backImage.setTag(imageUrl);
            ImageLoader2.loadImage(this.backImage);
        }
    }

    public void setOnTopCallback(OnTopActionCallback callback)
    {
        this.callback = callback;
    }

    private void bindTabs() {
        if (this.tabView == null) {
            return;
        }

        // The strip is shown only for two or more tabs; a single tab hides it and adds no height.
        if (this.tabs != null && this.tabs.size() > 1) {
            this.tabView.setVisibility(View.VISIBLE);
            this.tabView.setTabs(this.tabs, this.selectedTabIndex);
            // VipTabView's own adapter callback forwards selections to this listener, which stores
            // the tab and changes the background before notifying the outer callback.
            this.tabView.setOnSelecteCallback(new VipTabView.OnTabSelectedCallback() {
                @Override
                public void onTabSelected(VipTab tab, int index) {
                    Log2.logInfo("VipTopView", "EVENT4:切换subtab");
                    VipTopView.this.selectedTabIndex = index;
                    VipTopView.this.selectedTab = tab;
                    applyBackground();
                    if (callback != null) {
                        callback.onTabSelected(tab, index);
                    }
                }
            });

            // Adds 44 dp for the tab strip; e.g. at 3x density that is 132 px, so a 72 px status
            // bar and a 300 px panel give a 504 px header.
            this.contentHeight += StringUtils2.dpToPx(context, 44);
        } else {
            this.tabView.setVisibility(GONE);
        }
    }


    private void initViews()
    {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_top_view, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        backImage = inflatedView.findViewById(R.id.back_img);
        userPanel = inflatedView.findViewById(R.id.user_pannel);

        // The panel's top margin equals the status bar height, so the panel sits below the status
        // bar inside the header.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userPanel.getLayoutParams();
        layoutParams.topMargin = StringUtils2.getStatusBarHeight((Activity) getContext());
        userPanel.setLayoutParams(layoutParams);

        tabView = inflatedView.findViewById(R.id.tab_view2);

    }

    public VipTopView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VipTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setData(UserModel userModel, CashierParams params, String title,String subtitle,List<VipTab> tabs)
    {
        this.userModel = userModel;
        this.extraInfo = params;
        this.headerTitle = title;
        this.headerSubtitle = subtitle;
        this.tabs = tabs;
        // The height restarts on every call, so calling setData again does not add onto the
        // previous total.
        this.contentHeight =  StringUtils2.getStatusBarHeight((Activity) getContext());

        // The first tab with isSelected wins; if no tab is flagged, the earlier selectedTab and
        // selectedTabIndex stay, initially null and 0.
        if (this.tabs != null && this.tabs.size() > 1)
        {
            for (int i = 0; i < this.tabs.size(); i++)
            {
                if (tabs.get(i).isSelected)
                {
                    this.selectedTab = tabs.get(i);
                    this.selectedTabIndex = i;
                    break;
                }
            }
        }
        else if(this.tabs != null && this.tabs.size() == 1)
        {
            // A single tab is selected whether or not it is flagged, so its vipType still picks
            // the background.
            this.selectedTab = this.tabs.get(0);
            this.selectedTabIndex = 0;
        }

        // The order matters: the panel and tabs must add their heights before applyBackground
        // writes the final total.
        bindUserPanel();
        bindTabs();
        applyBackground();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }



    private void updateHeight(int lineCount)
    {
        if (this.rootLayout != null)
        {
            // Only a value of 2 grows the height, by 21 dp; any other value just reapplies the
            // current total.
            if (lineCount == 2) {
                this.contentHeight += StringUtils2.dpToPx(context, 21);
            }
            // The root layout and the background image get the same height, so the image always
            // covers the whole header.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.rootLayout.getLayoutParams();
            layoutParams.height = this.contentHeight;
            this.rootLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams backGroungLayoutParams = (LayoutParams) backImage.getLayoutParams();
            backGroungLayoutParams.height = this.contentHeight;
            backImage.setLayoutParams(backGroungLayoutParams);
        }

    }
}
