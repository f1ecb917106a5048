/*
 * Vertical list for a more-VIP page that shows MoreVipData through a MoreVipAdapter and passes the
 * adapter's finish callback on to a MoreVipListener. Before bindData, callers must call
 * setActivity, which creates the adapter, and initViews, which inflates the layout and finds the
 * list, because no constructor does either.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.SkinManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.MoreVipAdapter;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.MoreVipPageInfo;

public class MoreVipListView extends RelativeLayout {
    private View contentView;
    private View rootLayout;
    private RecyclerView recyclerView;
    private MoreVipAdapter adapter;
    private MoreVipListener listener;
    private Context context;

    public MoreVipListView(Context context) {
        super(context);
    }

    /**
     * The null checks make this a no-op before initViews. bindData calls it so the current skin
     * color is applied on each bind.
     */
    public void applyBackgroundColor() {
        if (null != rootLayout) {
            rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("more_vip_page_bg_color"));
        }
        if (null != recyclerView) {
            recyclerView.setBackgroundColor(SkinManager.getInstance().getColor("more_vip_page_bg_color"));
        }
    }

    /**
     * Each call replaces the adapter, so the next bindData uses a fresh one. The context given
     * here goes to the adapter, while inflation uses the view's own context.
     */
    public void setActivity(Context context) {
        this.context = context;
        adapter = new MoreVipAdapter(context);
    }

    public void setOnMoreVipListener(MoreVipListener listener) {
        this.listener = listener;
    }

    public interface MoreVipListener {
        public void onFinish();
    }

    public MoreVipListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more, this);
        rootLayout = contentView.findViewById(R.id.root_layout);
        recyclerView = contentView.findViewById(R.id.moreView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    public MoreVipListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * listener is read when the adapter fires onFinish, not at bind time, so setOnMoreVipListener
     * may come after bindData as long as it comes before that callback.
     */
    public void bindData(MoreVipData moreData, MoreVipPageInfo callbackData) {
        applyBackgroundColor();
        adapter.setData(moreData, callbackData);
        recyclerView.setAdapter(adapter);
        adapter.setIOnMoreVipCallback(new MoreVipAdapter.MoreVipCallback() {
            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }
}
