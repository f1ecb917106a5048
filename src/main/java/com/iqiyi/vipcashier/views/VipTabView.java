/*
 * A RelativeLayout holding a horizontal RecyclerView of cashier tabs. It stays hidden until
 * setTabs receives a non-empty list. setTabs then builds the layout manager and adapter and wraps
 * the adapter's selection callback. On each selection the wrapper stores the new index, reapplies
 * the drawing order, forwards the event to the outer callback and sends a pingback. The
 * drawing-order callback reads the shared selectedIndex at draw time, so for two or three tabs the
 * selected tab is drawn last and appears on top of its neighbours.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.adapter.VipTabAdapter;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

/**
 * 收银台通用的Tab切换
 */
public class VipTabView extends RelativeLayout
{
    protected View contentView;
    /**
     * Shared between setTabs, the selection wrapper and the drawing-order callback; it is set
     * before the first draw and updated on every tab click.
     */
    private int selectedIndex = 0;
    private OnTabSelectedCallback callback;
    private List<VipTab> tabs;
    private RecyclerView tabRecycler;
    private VipTabAdapter adapter;

    /**
     * 切换的index
     */
    public interface OnTabSelectedCallback
    {
        void onTabSelected(VipTab tab, int index);
    }

    public void setOnSelecteCallback(OnTabSelectedCallback callback)
    {
        this.callback = callback;
    }

    /**
     * With fewer than two tabs no callback is installed, so default drawing order applies.
     */
    private void applyDrawingOrder()
    {
        if (tabRecycler == null || tabs == null || tabs.size() < 2)
        {
            return;
        }

        tabRecycler.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback()
        {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i)
            {
                // Three children: the callback maps draw step i to the child drawn at that step,
                // and the selected child always comes last. For selectedIndex 0 it draws 2,1,0;
                // for 1 it draws 0,2,1; for 2 it draws 0,1,2.
                if (childCount == 3)
                {
                    if (selectedIndex == 0)
                    {
                        return childCount - 1 - i;
                    }
                    else if (selectedIndex == 1)
                    {
                        if (i == 1)
                        {
                            return childCount - 1;
                        }
                        else
                        {
                            return i == 0 ? 0 : 1;
                        }
                    }
                    else
                    {
                        return i;
                    }
                }

                // With more than three children the natural order is kept, so the selected tab
                // gets no overlap priority.
                if (childCount > 3)
                {
                    return i;
                }

                // Two children with tab 0 selected: children are drawn 1 then 0, so tab 0 is on
                // top. With any other selection the natural order already puts child 1 last.
                if (selectedIndex == 0)
                {
                    if (i == 0)
                    {
                        return tabRecycler.getChildCount() >= 2 ? 1 : i;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else
                {
                    return i;
                }
            }
        });

    }

    protected View rootLayout;

    public VipTabView(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tab_view, this);
        rootLayout = contentView.findViewById(R.id.root_layout);
        tabRecycler = contentView.findViewById(R.id.tab_view);
        // Hidden until setTabs gets a usable list.
        contentView.setVisibility(View.GONE);


    }

    public VipTabView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public VipTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setTabs(List<VipTab> tabs, int selectedIndex)
    {
        // A null or empty list returns before any state changes, so the earlier tabs, index and
        // visibility stay as they were.
        if (tabRecycler == null || null == tabs || tabs.size() <= 0)
        {
            return;
        }

        this.tabs = tabs;
        this.selectedIndex = selectedIndex;


        if (tabs != null && tabs.size() > 0)
        {
            contentView.setVisibility(VISIBLE);
        }
        else
        {
            contentView.setVisibility(GONE);
            return;
        }

        TextImageHelper.setGradientBackground(rootLayout, CashierThemeConfig.colorDarkRed, CashierThemeConfig.colorDarkRed, 8, 8, 0, 0);

        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(linearLayoutManager);

        // A new adapter is created each time, and the selection wrapper below is attached to that
        // adapter only.
        adapter = new VipTabAdapter(getContext(), this.tabs);
        tabRecycler.setAdapter(adapter);
        applyDrawingOrder();

        adapter.setOnSelecteCallback(new VipTabAdapter.TabSelectCallback()
        {
            @Override
            public void onTabSelected(VipTab tab, int pos)
            {
                // The index is stored before applyDrawingOrder, so the next draw already raises
                // the new tab. The pingback is sent even when no outer callback is set.
                VipTabView.this.selectedIndex = pos;
                applyDrawingOrder();
                if (VipTabView.this.callback != null)
                {
                    VipTabView.this.callback.onTabSelected(tab, pos);
                }

                 PingbackReporter.sendCasherTabClick(tab.vipType, tab.pid);

            }
        });
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();

    }


}
