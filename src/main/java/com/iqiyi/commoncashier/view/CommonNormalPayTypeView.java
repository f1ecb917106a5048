/*
 * Lists the regular pay types. At first it shows only entries whose is_hide is "0"; a tap on the
 * toggle row switches to the full list. setData splits the input, refreshList binds the visible
 * list to the adapter, and updateSelection rewrites isSelect flags on the visible entries before
 * refreshing. An item click selects one entry, sends statistics and notifies the listener.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import paystat.PayTypeStatistics;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.CommonNormalPayTypeItemAdapter;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面-POP常规支付方式
 */
public class CommonNormalPayTypeView extends RelativeLayout {
    /**
     * Holds the entries with is_hide "0"; after expanding, it is the same object as allList.
     */
    private List<PayType> visibleList; //展示的列表
    /**
     * The caller's list as passed in, kept for expanding.
     */
    private List<PayType> allList; //全部列表
    /**
     * True when any entry has is_hide "1". It is also passed to the adapter, and it is reset once
     * the list is expanded.
     */
    private boolean hasHiddenTypes;  //是否存在隐藏的支付方式

    private View contentView;
    private RecyclerView recyclerView;
    private LinearLayout toggleLayout;

    private PayTypeViewListener listener;
    private CommonNormalPayTypeItemAdapter adapter;

    public CommonNormalPayTypeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(R.layout.p_common_normal_pay_type_view, this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list_recyclerview);
        toggleLayout = (LinearLayout) contentView.findViewById(R.id.list_ll);
        toggleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onMoreClick is called on every tap, before the expand check.
                if (listener != null ) {
                    listener.onMoreClick();
                }
                // Expands only once: the flag is cleared and the row hidden. After that, the list
                // also shows null entries and entries whose is_hide is neither "0" nor "1".
                if ( hasHiddenTypes ) {
                    hasHiddenTypes = false;
                    toggleLayout.setVisibility(GONE);
                    visibleList = allList;
                    refreshList();
                    PayTypeStatistics.sendShowMoreClick();
                }
            }
        });
        // Hidden until setData finds an entry with is_hide "1".
        toggleLayout.setVisibility(GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CommonNormalPayTypeItemAdapter();
        adapter.setOnItemClickListener(new CommonNormalPayTypeItemAdapter.CommonNormalItemClickListener() {
            @Override
            public void onPayTypeClick(int position, PayType payType) {
                // Flags are rewritten first, so the listener sees the clicked entry as selected.
                updateSelection(true, position);
                if (payType != null) {
                    PayTypeStatistics.sendPayTypeClick(payType.payType);
                }
                if (listener != null) {
                    listener.onItemSelected(payType, position);
                }
            }
        });
    }

    /**
     * 获取被选中的支付方式数据
     */
    public PayType getSelectedPayType() {
        // Only the visible list is searched, so a flagged entry that is still hidden is never
        // returned.
        if (visibleList != null && visibleList.size() > 0) {
            for (int i = 0; i < visibleList.size(); i++) {
                PayType payType = visibleList.get(i);
                if (payType != null && payType.isSelect) {
                    return payType;
                }
            }
        }
        return null;
    }

    /**
     * 更新选中状态
     */
    public void updateSelection(boolean isSelect, int position) {
        // Positions index the visible list, the same list refreshList gives the adapter. With
        // false, or with an out-of-range position such as -1, every visible entry is cleared.
        if (visibleList != null && visibleList.size() > 0) {
            for (int i = 0; i < visibleList.size(); i++) {
                PayType payType = visibleList.get(i);
                if (payType != null) {
                    if (isSelect) {
                        if (i == position) {
                            payType.isSelect = true;
                        } else {
                            payType.isSelect = false;
                        }
                    } else {
                        payType.isSelect = false;
                    }
                }
            }
        }
        refreshList();
    }

    /**
     * 刷新支付方式列表
     */
    public void refreshList() {
        // Does nothing until setData has received a non-empty list.
        if (visibleList != null && visibleList.size() > 0) {
            adapter.setList(visibleList, hasHiddenTypes);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 加载支付方式列表数据
     */
    public void setData(List<PayType> list) {
        // The flag is reset on every call, but a null or empty list keeps the previous allList and
        // visibleList.
        hasHiddenTypes = false;
        if (list != null && list.size() > 0) {
            allList = list;
            visibleList = new ArrayList<PayType>();
            for (int i = 0; i < list.size(); i++) {
                PayType payType = list.get(i);
                // Entries with any other is_hide value, and null entries, are left out until the
                // list expands. For example, values "0", "1" and null show one row plus the toggle
                // row.
                if (payType != null && "0".equals(payType.is_hide)) {
                    visibleList.add(payType);
                } else if (payType != null && "1".equals(payType.is_hide)) {
                    hasHiddenTypes = true;
                }
            }
        }
        if ( hasHiddenTypes ) {
            toggleLayout.setVisibility(VISIBLE);
        } else {
            toggleLayout.setVisibility(GONE);
        }
    }

    /**
     * onItemSelected fires after the flags are updated; onMoreClick fires on each tap of the
     * toggle row.
     */
    public interface PayTypeViewListener {
        void onItemSelected(PayType payType, int position);

        void onMoreClick();
    }

    public void setPayTypeViewListener(PayTypeViewListener listener) {
        this.listener = listener;
    }

    public CommonNormalPayTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonNormalPayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
