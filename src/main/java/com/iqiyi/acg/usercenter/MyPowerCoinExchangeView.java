/*
 * Shows a horizontal row of exchangeable goods with a view-all link, built by inflating a layout
 * into this frame and wiring a RecyclerView to an ExchangeAdapter. Tapping an item sends a
 * pingback for its one-based position and opens that goods detail page, and the view-all button
 * opens the exchange home. setData feeds the adapter and reveals the content area.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.SpacingItemDecoration;
import com.iqiyi.acg.runtime.ExchangeNavigator;
import com.iqiyi.acg.runtime.pingback2.PingbackManager;
import com.iqiyi.dataloader.beans.GoodsPageModel;

public class MyPowerCoinExchangeView extends FrameLayout {

    private View rootView;

    private RecyclerView recyclerView;
    private ExchangeAdapter adapter;
    private TextView viewAllButton;
    private LinearLayout contentLayout;

    /**
     * Kept from construction for the click handlers, which open pages and need a context outside
     * init.
     */
    private Context context;

    public MyPowerCoinExchangeView(@NonNull Context context) {
        this(context, null);
    }

    public MyPowerCoinExchangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPowerCoinExchangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this frame and returns
     * this view as rootView, so bindViews must run afterwards to find them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.aim, this, true);

        bindViews();
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.view_recyclerView);
        viewAllButton = rootView.findViewById(R.id.view_all);
        contentLayout = rootView.findViewById(R.id.view_layout);

        // Items run left to right in one row, and the decoration adds a 6 dp gap converted to
        // pixels for the current screen density.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(context, 6.0f), 3));

        adapter = new ExchangeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Positions are zero-based, so the first card sends item fun1; the source type constant is
        // turned into a string for the navigator.
        adapter.setOnItemClickListener((position, resourceId) -> {
            sendPingback("fun" + (position + 1));
            ExchangeNavigator.openGoodsDetail(context, resourceId,  ""+ExchangeConstants.SOURCE_TYPE);
        });
        viewAllButton.setOnClickListener(view -> {
            ExchangeNavigator.openExchangeHome(context);
        });
    }

    private void sendPingback(String item) {
        PingbackManager.getInstance().newPingback()
                .setPage("20")
                .setBlock("my")
                .setRseat("exchange")
                .setItem(item)
                .send();
    }

    /**
     * Null data or a null list is ignored and leaves whatever the adapter already shows; the
     * content area is made visible only after a list has been handed to the adapter.
     */
    public void setData(GoodsPageModel data) {
        if (data == null || data.list == null) {
            return;
        }

        if (adapter != null) {
            adapter.setData(data.list);
            if (contentLayout != null) {
                contentLayout.setVisibility(VISIBLE);
            }
        }
    }
}
