/*
 * A vertical panel that shows a title, an optional section heading and a RecyclerView of quick
 * bank-card choices. The constructors inflate one layout and cache its child views. bindData then
 * fills the text, builds a new adapter from the bean's card list and sends two analytics events.
 * The dark-mode flag is kept in a field so the panel and its adapter share it: setDarkMode
 * restyles the views at once and pushes the flag into any existing adapter, while bindData hands
 * the stored flag to each adapter it creates. The loading listener is copied into the adapter only
 * inside bindData, so it must be set before binding.
 */
package com.velreren.financesdk.forpay.bankcard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.financesdk.forpay.R;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.adapter.BankCardQuickListAdapter;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickListViewBean;
import com.velreren.financesdk.forpay.util.ThemeUtil;

public class BankCardQuickListView extends LinearLayout {
    /**
     * Copied into each adapter at bind time; replacing it later does not reach an adapter that
     * already exists.
     */
    private ILoadingShowListener loadingListener;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private View recyclerTitleContainer;
    private TextView recyclerTitleView;
    private View titleDivider;
    private RecyclerView bankCardList;
    private BankCardQuickListAdapter adapter;
    /**
     * Starts as light; bindData reads it, so a mode set before binding is applied to the first
     * adapter.
     */
    private boolean darkMode = false;

    public BankCardQuickListView(Context context) {
        super(context);
        initView();
    }

    public BankCardQuickListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BankCardQuickListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and rootView is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.f_p_lay_sec_bank_card_quick_view, this, true);
        bankCardList = rootView.findViewById(R.id.recycler_bank_card_list);
        // A RecyclerView lays out no items without a layout manager; this one stacks rows
        // vertically.
        bankCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        titleView = rootView.findViewById(R.id.tv_title);
        leftIcon = rootView.findViewById(R.id.iv_title_left);
        rightIcon = rootView.findViewById(R.id.iv_title_right);
        recyclerTitleContainer = rootView.findViewById(R.id.ll_recycler_title_container);
        recyclerTitleView = rootView.findViewById(R.id.tv_recycler_title);
        titleDivider = rootView.findViewById(R.id.title_divider_line);
    }

    /**
     * Restyles the title icons, title text, section heading and divider. The heading's background
     * is rebuilt even while the heading is hidden.
     */
    private void applyDarkTheme(boolean darkMode) {
        leftIcon.setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.p_color_e6e7ea : R.color.f_dark_splite_line_15));
        rightIcon.setBackgroundColor(ContextCompat.getColor(getContext(), !darkMode ? R.color.p_color_e6e7ea : R.color.f_dark_splite_line_15));
        ThemeUtil.applyTextTheme(getContext(),darkMode,titleView);
        applyRecyclerTitleStyle(recyclerTitleContainer, darkMode);
        ThemeUtil.applyTextTheme(recyclerTitleView.getContext(),darkMode,recyclerTitleView);
        ThemeUtil.applyViewsTheme(getContext(), darkMode, new View[]{titleDivider});
    }

    public void setILoadingShowListener(ILoadingShowListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Each call replaces the adapter, so the list shows only the latest bean's cards. An empty or
     * null recyclerTitle hides the section heading.
     */
    public void bindData(BankCardQuickListViewBean viewBean, FragmentActivity getActivity, String agreementsContent) {
        titleView.setText(viewBean.title);
        if (TextUtils.isEmpty(viewBean.recyclerTitle)) {
            recyclerTitleContainer.setVisibility(View.GONE);
        } else {
            recyclerTitleContainer.setVisibility(View.VISIBLE);
            // Uses the stored mode, so a heading that appears for the first time matches the
            // current theme.
            applyRecyclerTitleStyle(recyclerTitleContainer, darkMode);
            recyclerTitleView.setText(viewBean.recyclerTitle);
        }

        adapter = new BankCardQuickListAdapter(viewBean.mQuickBankCardList, getActivity, agreementsContent);
        adapter.updateDarkState(darkMode);
        adapter.setILoadingShowListener(loadingListener);
        bankCardList.setAdapter(adapter);
        reportPingback(viewBean.rpage, viewBean.block);
    }

    /**
     * Builds a fresh GradientDrawable on every call. Radii go in x,y pairs for top-left,
     * top-right, bottom-right and bottom-left, in pixels, so 16 gives a 16 px curve on the two
     * upper corners.
     */
    private void applyRecyclerTitleStyle(View titleContainer, boolean darkMode) {
        GradientDrawable background = new GradientDrawable();
        float radius = 16.0F;
        // only the top corners are rounded
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
        if (!darkMode) {
            background.setColor(ContextCompat.getColor(titleContainer.getContext(), com.iqiyi.finance.commonforpay.R.color.p_color_f9fafa));
        } else {
            background.setColor(ContextCompat.getColor(titleContainer.getContext(), com.iqiyi.finance.commonforpay.R.color.p_color_f9fafa_night));
        }
        titleContainer.setBackground(background);
    }

    /**
     * Works before or after bindData. With no adapter yet, only the field and the panel views
     * change; otherwise notifyDataSetChanged rebinds every visible row with the new flag.
     */
    public void setDarkMode(boolean mode) {
        darkMode = mode;
        applyDarkTheme(mode);
        if (adapter != null) {
            adapter.updateDarkState(mode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one event through the generic builder and a second through PingbackSender, both with
     * the same rpage and block values.
     */
    private void reportPingback(String rPage, String block) {
        Pingback2.create("", "")
                .addParam("rpage", rPage)
                .addParam("block", block)
                .send();
        PingbackSender.sendPingbackWithValue(rPage, block);
    }

    /**
     * Loading callbacks handed to the adapter. This view only stores the listener and forwards it;
     * it never calls the listener itself.
     */
    public interface ILoadingShowListener {
        void onShow();

        void onHide();

        void onError(String errorMsg);

        void onRetry();
    }
}
