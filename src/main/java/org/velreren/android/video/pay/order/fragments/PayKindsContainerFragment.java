/*
 * Hosts two VipPayFragment pages in a ViewPager behind two tabs; each page is bound to its own
 * VipPayPresenter and told its index through the currentPage argument. The starting page comes
 * from the tabIndex argument, where 10006 opens page 1, and is kept in the static
 * pagePositionTruth, which page changes update and getpagePositionTruth exposes. Selecting a page,
 * by swipe or by tab click, restyles the tabs, notifies the pages and sends a page-view pingback;
 * the help icon opens online customer service. onViewCreated runs initViews before initViewPager
 * because the pager setup needs mViewPager.
 */
package org.velreren.android.video.pay.order.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.order.presenters.VipPayPresenter;

public class PayKindsContainerFragment extends PayBaseFragment implements View.OnClickListener{
    private List<VipPayFragment> mPage;
    private TextView mHelpIcon;
    private ViewPager mViewPager;
    private PayFragmentAdapter mPayFragmentAdapter;
    private ImageView mBackIcon;
    private TextView mLeftTab, mRightTab;
    private View leftUnderLine;
    private View rightUnderLine;
    private int pagePosition = 0;
    /**
     * Static, so every instance shares it and it outlives this fragment; it is reset from tabIndex
     * on each onViewCreated, while pagePosition starts at 0 for each instance.
     */
    private static int pagePositionTruth = 0;
    private Uri uri;
    private int tabIndex = -1;

    public static int getpagePositionTruth(){
        return pagePositionTruth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; tabIndex defaults to -1 when absent.
        this.uri = getUriData(this.getArguments());
        this.tabIndex = getArguments().getInt("tabIndex", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_pay_kinds_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initpagePositionTruth();
        initViews();
        initViewPager();
        // With tabIndex 10006, pagePosition is still 0, so setCurrentTab(1) moves the pager and
        // onPageSelected(1) sends the page-view; otherwise showPageVV is called here directly for
        // page 0.
        if(tabIndex == 10006){
            setCurrentTab(1);
        }else{
            showPageVV();
        }
    }

    private void initpagePositionTruth() {
        pagePositionTruth = tabIndex == 10006 ? 1 : 0;

    }

    /**
     * FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so after
     * recreation the child FragmentManager already holds them, and reusing them keeps this list
     * and the pager on the same instances. Returns null when the fragment is missing or of another
     * type.
     */
    private VipPayFragment findRestoredPage(int position) {
        Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
        return f instanceof VipPayFragment ? (VipPayFragment) f : null;
    }

    private void initViewPager() {
        mPage = new ArrayList<>();
        mPayFragmentAdapter = new PayFragmentAdapter(getChildFragmentManager());
        VipPayFragment phoneFragment = findRestoredPage(0);
        if (phoneFragment == null) {
            phoneFragment = new VipPayFragment();
            // the presenter binds itself to the fragment
            new VipPayPresenter(getActivity(), phoneFragment);
            Bundle bu1 = setUriData(uri);
            bu1.putInt("currentPage",  0);
            phoneFragment.setArguments(bu1);
        } else {
            // A restored page also gets a new presenter, but keeps its restored arguments instead
            // of new ones.
            new VipPayPresenter(getActivity(), phoneFragment);
        }
        VipPayFragment tvFragment = findRestoredPage(1);
        if (tvFragment == null) {
            tvFragment = new VipPayFragment();
            new VipPayPresenter(getActivity(), tvFragment);
            Bundle bu2= setUriData(uri);
            bu2.putInt("currentPage",  1);
            tvFragment.setArguments(bu2);
        } else {
            new VipPayPresenter(getActivity(), tvFragment);
        }

        mPage.add(phoneFragment);
        mPage.add(tvFragment);

        // The list must be set before setAdapter, because getCount reads it and the pager asks for
        // the count as soon as the adapter is attached.
        mPayFragmentAdapter.setFragmentList(mPage);

        // Primes the adapter with the page chosen by pagePositionTruth, index 0 or 1.
        mPayFragmentAdapter.setPrimaryItem(mViewPager, pagePositionTruth, mPage.get(pagePositionTruth));
        mViewPager.setAdapter(mPayFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page changes are the only place that moves pagePosition and pagePositionTruth; a
            // position other than 0 or 1 updates both fields but leaves the tabs and the pingback
            // untouched.
            @Override
            public void onPageSelected(final int position) {
                pagePosition = position;
                pagePositionTruth = position;
                if (position == 0) {
                    updateTabView(true);
                } else if (position == 1) {
                    updateTabView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Serves the fixed list given by setFragmentList; getItem returns null for a position past its
     * end, and destroyItem just defers to the superclass.
     */
    private static class PayFragmentAdapter extends FragmentPagerAdapter {
        private List<VipPayFragment> mFragList;
        public PayFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragmentList(List<VipPayFragment> fragList){
            mFragList = fragList;
        }

        @Override
        public Fragment getItem(int i) {
            if(i < mFragList.size()){
                return mFragList.get(i);
            }else{
                return null;
            }

        }

        @Override
        public int getCount() {
            return mFragList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the page listener, an anonymous class that holds this fragment.
        mViewPager.clearOnPageChangeListeners();
    }

    /**
     * Views are looked up through the activity, not through this fragment's inflated view, so they
     * must be reachable from the activity's window when this runs. The left tab always starts
     * selected; a start on page 1 is restyled later by onPageSelected.
     */
    private void initViews(){
        mViewPager = (ViewPager)this.getActivity().findViewById(R.id.pay_viewpager);
        mHelpIcon = (TextView)this.getActivity().findViewById(R.id.phoneRightTxt);
        mLeftTab = (TextView)this.getActivity().findViewById(R.id.leftTab);
        mRightTab = (TextView)this.getActivity().findViewById(R.id.rightTab);
        leftUnderLine = this.getActivity().findViewById(R.id.left_under_line);
        rightUnderLine = this.getActivity().findViewById(R.id.right_under_line);

        mLeftTab.setSelected(true);
        mRightTab.setSelected(false);
        leftUnderLine.setVisibility(View.VISIBLE);
        rightUnderLine.setVisibility(View.GONE);
        mHelpIcon.setOnClickListener(this);
        mLeftTab.setOnClickListener(this);
        mRightTab.setOnClickListener(this);
    }

    /**
     * Left tab: page 0 may show its auto-renew popup and is marked current. Right tab: page 0's
     * popup is dismissed before page 1 is marked current. A null or missing page is skipped. The
     * pingback goes out last and reads the pagePositionTruth already set by onPageSelected.
     */
    private void updateTabView(boolean isLeft){
        if (isLeft) {
            mLeftTab.setSelected(true);
            mRightTab.setSelected(false);
            leftUnderLine.setVisibility(View.VISIBLE);
            rightUnderLine.setVisibility(View.GONE);
            if (mPage != null && mPage.size() > 0 && mPage.get(0) != null) {
                mPage.get(0).checkShowAutoRenewPop();
                mPage.get(0).onCurrentPage();
            }
        } else {
            mLeftTab.setSelected(false);
            mRightTab.setSelected(true);
            leftUnderLine.setVisibility(View.GONE);
            rightUnderLine.setVisibility(View.VISIBLE);
            if (mPage != null && mPage.size() > 0 && mPage.get(0) != null) {
                mPage.get(0).dissMissAutoRenewPop();
            }
            if (mPage != null && mPage.size() > 1 && mPage.get(1) != null) {
                mPage.get(1).onCurrentPage();
            }
        }
        showPageVV();
    }

    /**
     * Page 1 always sends its own page-view; page 0 sends one only outside TW mode, so nothing is
     * sent for page 0 in TW mode.
     */
    private void showPageVV(){
        if(pagePositionTruth == 1){
            PayPingbackHelper.sendPingback("22", "tennis_casher", null, null);
        }else if(! ContextUtil.isTWMode()){
            PayPingback pingback = (PayPingback) PayPingbackHelper.add("t", "22")
                    .add("rpage", "Mobile_cashier")
                    .add("block", "vip_cashier_btop")
                    .add("rseat", "")
                    .add("v_plf",VipPlatformCode.get_ALIPAY_PLATFORM_GHONE_VALUE())
                    .add("v_pid", "a0226bd958843452");
            pingback.send();
        }
    }

    /**
     * Skips the pager when pos is already current; pagePosition itself changes only in
     * onPageSelected.
     */
    private void setCurrentTab (int pos) {
        if(pagePosition != pos){
            mViewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftTab) {
            setCurrentTab(0);
        } else if (id == R.id.rightTab) {
            setCurrentTab(1);
        } else if (id == R.id.phoneRightTxt) {
            goOnlineSevice();
        }
    }

    /**
     * Only page 1 sends a click pingback before leaving. TW mode replaces the whole service
     * address with one that carries its own entry, while other modes append the vip_cashier entry
     * to the base address. The result travels as ONLINE_SERVICE_URL in an implicit intent for the
     * customer service action.
     */
    protected void goOnlineSevice() {
        if (this.pagePosition == 1) {
            PayPingbackHelper.sendPingback("20",
        "tennis_casher", "tennis_topbar", "kefu");
        }
        Intent toOnlineService = new Intent();
        toOnlineService.setAction("com.velreren.video.OnLineCustomService");
        String weburl = "https://cserver.iqiyi.com/mobile/app.html?app=iqiyi&bu=vip";
        if(ContextUtil.isTWMode()){
            // 树屋 url
            weburl = "https://cserver.iqiyi.com/mobile/app.html?app=iqiyi&bu=vip&entry=vip-cashier-tw";
        }else{
            weburl += "&entry=vip_cashier";
        }
        toOnlineService.putExtra("ONLINE_SERVICE_URL", weburl);
        getActivity().startActivity(toOnlineService);
    }


}
