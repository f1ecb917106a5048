/*
 * Shows a "more VIP services" page with a list of VIP type cards and a grid of menu entries, or an
 * empty layout when neither has anything to show. onCreate turns the fragment arguments into
 * vipInfo, applies the theme and reads a serialized menu model. onViewCreated builds the views and
 * then calls onRetry, which starts a fresh QoS record and asks the presenter to start the pay
 * request. updateAllVipSuccess and updateAllVipError dismiss loading, report QoS and re-render
 * through updateViews. initViews must run before updateViews, because it creates the RecyclerView,
 * the grid and both adapters.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.view.PayNoneScrollGridView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.TitleMenuAdapter;
import com.iqiyi.vipcashier.adapter.VipMoreAdapter;
import com.iqiyi.vipcashier.contract.IVipPayContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayStarter;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.MenuModel;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.presenter.VipPayPresenter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.iqiyi.vipcashier.vipname.VipTypeNames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipMoreFragment extends VipBaseFragment implements IVipPayContract$IVipPayView {
    private RecyclerView recyclerView;
    private PayNoneScrollGridView menuView;
    private MoreVipData moreVipData;
    private MenuModel menuModel;
    private VipMoreAdapter vipAdapter;
    private TitleMenuAdapter menuAdapter;

    private boolean twoColumnMenu;

    /**
     * Renders from the moreVipData and menuModel fields. Each section is hidden first and shown
     * again only when its list is non-empty, so a second call with less data hides the section
     * that no longer applies.
     */
    private void updateViews() {
        // Catches only the case where both objects are null; the check at the end also covers
        // objects whose lists are null or empty.
        if (moreVipData == null && menuModel == null) {
            showEmptyLayout();
            return;
        }
        hideEmptyView();
        recyclerView.setVisibility(View.GONE);
        if (moreVipData != null && moreVipData.vipTypeInfoList != null && moreVipData.vipTypeInfoList.size() > 0) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // The list gets a fixed height of 95dp per VIP type, converted to pixels; for example,
            // 3 types give 285dp.
            params.height = moreVipData.vipTypeInfoList.size() * StringUtils2.dipToPx(recyclerView.getContext(), 95.0F);
            recyclerView.setLayoutParams(params);
            recyclerView.setVisibility(View.VISIBLE);
            // The flag is set before setData so the adapter receives vipInfo already marked.
            vipInfo.moreVip = true;
            vipAdapter.setData(moreVipData, vipInfo);
            recyclerView.setAdapter(vipAdapter);
            // The callback is set again on each render; an item that finishes ends the page
            // through finishPayResult.
            vipAdapter.setIOnMoreVipCallback(new VipMoreAdapter.MoreVipCallback() {
                @Override
                public void onFinish() {
                    finishPayResult();
                }
            });
        }
        menuView.setVisibility(View.GONE);
        if (menuModel != null && menuModel.list != null && menuModel.list.size() > 0) {
            menuView.setVisibility(View.VISIBLE);
            menuAdapter.setMenuModel(menuModel);
        }

        // Neither VIP types nor menu entries to show
        if ((moreVipData == null || moreVipData.vipTypeInfoList == null || moreVipData.vipTypeInfoList.size() <= 0) &&
                (menuModel == null || menuModel.list == null || menuModel.list.size() <= 0)) {
            showEmptyLayout();
        }
    }

    private PayStarter presenter;

    /**
     * A null argument falls back to a VipPayPresenter bound to this view, so the field is non-null
     * after any call to this method.
     */
    @Override
    public void setPresenter(PayStarter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new VipPayPresenter(this);
        }
    }

    @Override
    public void onBackPressedInFragment() {
        doback();
    }

    @Override
    public void onRetry() {
        if (presenter != null) {
            showDefaultLoading();
            // If either the amount or the auto-renew value is empty, all three fields are cleared
            // together, so the request never carries a half-filled selection.
            if (StringUtils2.isEmpty(vipInfo.amount) || StringUtils2.isEmpty(vipInfo.vipPayAutoRenew)) {
                vipInfo.amount = "";
                vipInfo.vipPayAutoRenew = "";
                vipInfo.channel = "";
            }
            vipInfo.moreVip = true;
            // A new QosDataModel for each attempt, so timings from an earlier try are not mixed
            // in.
            qosData = new QosDataModel();
            presenter.startPay(vipInfo, new PayCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Only a HashMap result is passed on as timings; any other result, and every
                    // failure, is reported as null.
                    if (obj instanceof HashMap) {
                        reportQosTimings((HashMap) obj);
                    } else {
                        reportQosTimings((HashMap) null);
                    }
                }

                @Override
                public void onFail(Object obj) {
                    reportQosTimings((HashMap) null);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PingbackReporter.setPageName("Mobile_Casher");
        isNetworkAvailable = ApiConfig.isNetworkAvailable((Context) getActivity());
        // The arguments are read as a Uri; when there is none, vipInfo is not replaced and the
        // theme is not applied here.
        Uri uri = UriBundle.toUri(getArguments());
        if (uri != null) {
            vipInfo = new CashierParams();
            vipInfo.parseUri(uri);
            // Both lookups read fields filled by parseUri, so they must come after it.
            vipInfo.productName = VipTypeNames.getVipType(vipInfo.pid);
            CashierThemeConfig.applyThemeByType(vipInfo.vipType);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The menu model travels in the same arguments under the key "menu" and stays null
            // when absent.
            menuModel = (MenuModel) bundle.getSerializable("menu");
        }
        // The column choice is read once here and used later by initViews.
        twoColumnMenu = ActivityUtils.useTwoColumnMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (ApiConfig.isPad()) {
            return inflater.inflate(R.layout.p_gpad_vip_more_fragment, parent, false);
        }
        return inflater.inflate(R.layout.p_vip_more_fragment, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // onRetry runs after initViews, so the loading state and the later updateViews find their
        // views.
        onRetry();
    }

    @Override
    public void updateAllVipSuccess(String userInfo, String vipType, MoreVipData moreVipData, List<VipTitle> vipTitleList,
                             String code, String vipPayRapidToken) {
        if (isActivityAvailable()) {
            dismissLoading();
            String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
            reportCashierQos(qiyueType, code, vipPayRapidToken, "", "", "",
                    vipInfo.diyTag, vipInfo.fc, vipInfo.productName, vipInfo.s2,
                    vipInfo.s3, vipInfo.s4, "0", vipInfo.fv, "1", vipInfo.gateway,
                    vipInfo.pid, "" );
            vipInfo.src = userInfo;
            // A null result keeps the previously stored data, so the page re-renders the last
            // known list.
            if (moreVipData != null) {
                this.moreVipData = moreVipData;
            }
            updateViews();
        }
    }

    @Override
    public void updateAllVipError(String code, String msg, String action, String userInfo,
                               String vipType) {
        if (isActivityAvailable()) {
            dismissLoading();
            String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
            reportCashierQos(qiyueType, msg, action, userInfo, vipType, "",
                    vipInfo.diyTag, vipInfo.fc, vipInfo.productName, vipInfo.s2,
                    vipInfo.s3, vipInfo.s4, "0", vipInfo.fv, "1", vipInfo.gateway,
                    vipInfo.pid, "" );
            // The error path re-renders with whatever data is already held; on a first load this
            // can still show the menu from the arguments, or the empty layout.
            updateViews();
        }
    }

    /**
     * Both callbacks have empty bodies; this page reacts only to the all-VIP callbacks above.
     */
    @Override
    public void updateError(String code, String msg, String rapidToken, String from, String remind, String show) {}

    @Override
    public void updateSuccess(String code, String msg, List<VipTitle> paytypeList,
            Map<String, VipPayData> vipPayDataMap, String rapidToken, String from, String isVip) {}

    public void initViews() {
        if (!ApiConfig.isPad()) {
            // Only the phone layout's toolbar is tinted with the theme's dark color.
            setBackgroundColorOf(R.id.phone_tool_bar, CashierThemeConfig.colorDark);
        }
        setTitle("更多服务");
        recyclerView = (RecyclerView) findViewByIdSafe(R.id.moreView);
        vipAdapter = new VipMoreAdapter(hostActivity);
        if (ApiConfig.isPad()) {
            // On a pad, VIP types are laid out in two columns with spacing added by the decoration
            // below.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Even positions sit in the left column and get a 10dp right gap, odd
                    // positions get a 10dp left gap, giving 20dp between columns; position 3, for
                    // example, is in the right column.
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.right = StringUtils2.dipToPx(getContext(), 10.0F);
                    } else {
                        outRect.left = StringUtils2.dipToPx(getContext(), 10.0F);
                    }

                    outRect.top = StringUtils2.dipToPx(getContext(), 5.0F);
                    outRect.bottom = StringUtils2.dipToPx(getContext(), 10.0F);
                }
            });
            // The background is removed only in the pad grid; the phone list keeps its layout
            // background.
            recyclerView.setBackground(null);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        menuView = (PayNoneScrollGridView) findViewByIdSafe(R.id.menuView);
        // Four columns by default, reduced to two when twoColumnMenu was set in onCreate.
        menuView.setNumColumns(4);
        if (twoColumnMenu) {
            menuView.setNumColumns(2);
        }
        menuAdapter = new TitleMenuAdapter(hostActivity);
        menuView.setAdapter(menuAdapter);
        // The grid stays hidden until updateViews finds menu entries.
        menuView.setVisibility(View.GONE);
    }
}
