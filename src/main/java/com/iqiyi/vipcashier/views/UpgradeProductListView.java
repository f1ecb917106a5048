package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.UpdateProductListAdapter;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.UpdateProductTitleModel;

import java.util.List;

/**
 * The gold page's panel of upgrade packages: its title, the packages of the current upgrade type
 * and a close button. Picking a package or closing hands over to the page's callback; outside the
 * scan mode a pick also folds the panel.
 */
public class UpgradeProductListView extends LinearLayout {

    private TextView titleText;
    private TextView subTitleText;
    private View closeView;
    private RecyclerView listView;
    private UpdateProductListAdapter adapter;
    private UpgradeCallback callback;
    private boolean scanMode;

    public UpgradeProductListView(Context context) {
        super(context);
        init();
    }

    public UpgradeProductListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_upgrade_product_list, this);
        titleText = (TextView) rootView.findViewById(R.id.upgrade_title);
        subTitleText = (TextView) rootView.findViewById(R.id.upgrade_subtitle);
        closeView = rootView.findViewById(R.id.upgrade_close);
        listView = (RecyclerView) rootView.findViewById(R.id.upgrade_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollapsed(true);
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    public void setData(UpdateProductTitleModel titleModel, String vipType, List<CashierPayModel> list, int upgradeType) {
        titleText.setText(titleModel != null ? titleModel.title : "");
        subTitleText.setText(titleModel != null ? titleModel.subTitle : "");
        adapter = new UpdateProductListAdapter(getContext(), vipType);
        adapter.setData(list);
        adapter.setOnSelectedCallback(new UpdateProductListAdapter.SelectedCallback() {
            @Override
            public void onItemSelected(CashierPayModel model, int position) {
                if (!scanMode) {
                    setCollapsed(true);
                }
                if (callback != null) {
                    callback.onProductSelected(position);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public void setScanMode(boolean scanMode) {
        this.scanMode = scanMode;
    }

    public void showList() {
        setCollapsed(false);
    }

    public void setCollapsed(boolean collapsed) {
        setVisibility(collapsed ? GONE : VISIBLE);
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public interface UpgradeCallback {
        void onTypeSelected(int index);

        void onProductSelected(int index);

        void onClose();
    }
}
