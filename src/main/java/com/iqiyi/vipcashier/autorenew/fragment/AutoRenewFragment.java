package com.iqiyi.vipcashier.autorenew.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;

/**
 * The auto-renew management page: the VIP type of its address ("viptype") is loaded and the
 * answer listed, the user's auto-renews or the products offered.
 */
public class AutoRenewFragment extends AutoRenewBaseFragment {

    private RecyclerView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_auto_renew_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.auto_renew_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        Uri uri = UriBundle.toUri(getArguments());
        vipCode = uri == null ? null : uri.getQueryParameter("viptype");
        setupDialogHelper(1);
        requestVipData();
    }

    /**
     * A failed load is told; the answer replaces the list.
     */
    @Override
    public void updatePageView(AutoRenewData data, String totalStr, String nonAutoStr, String nonCancelableStr) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }
        if (data == null) {
            ToastUtil.showToastText(getContext(), getString(R.string.p_getdata_error));
            return;
        }
        AutoRenewAdapter adapter = new AutoRenewAdapter(getContext(), data);
        adapter.setOnCallback(new AutoRenewAdapter.AutoRenewCallback() {
            @Override
            public void onVipSelected(AutoRenewData.AutoRenewVip autoRenewVip) {
                // The app has no page to change an auto-renew's pay type.
            }

            @Override
            public void onVipAction(AutoRenewData.AutoRenewVip autoRenewVip) {
                onCancelVip(autoRenewVip, 0);
            }

            @Override
            public void onLinkClick(Context context, String title, String content, String btnText, boolean showClose) {
                if (dialogHelper != null) {
                    dialogHelper.showOneButtonDialog(context, title, content, btnText, showClose, null);
                }
            }

            @Override
            public void onTabChanged(int position, int tabStyle) {
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(position + tabStyle, 0);
            }

            @Override
            public void onPayStarted() {
                needRefresh = true;
            }
        });
        listView.setAdapter(adapter);
        AutoRenewPingback.trackManagementShow();
    }

    /**
     * A cancel starts with the retain steps; mode is the cancel type a later confirm sends.
     */
    @Override
    protected void onCancelVip(AutoRenewData.AutoRenewVip item, int mode) {
        startRenew(item, 0, mode);
    }
}
