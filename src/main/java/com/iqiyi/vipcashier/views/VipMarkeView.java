/*
 * A marketing section that shows at most two modules, each as an optional title over a horizontal
 * RecyclerView. The constructors inflate the layout and look up both title and list pairs.
 * bindModules hides the section for a null list; otherwise it makes the section visible. It then
 * binds the first module to the first pair and the second module to the second. Later entries are
 * ignored, and an empty list leaves the section visible with nothing newly bound.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipMarketAdapter;
import com.iqiyi.vipcashier.model.MarketingModule;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipMarkeView extends RelativeLayout {
    private View rootView;
    private View rootLayout;

    private TextView title1;
    private TextView title2;

    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;

    private VipMarketAdapter marketAdapter;

    public VipMarkeView(Context context) {
        super(context);
        initViews();
    }

    public VipMarkeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipMarkeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipMarkeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_marketing_module, this);

        rootLayout = rootView.findViewById(R.id.root_layout);
        title1 = (TextView)rootView.findViewById(R.id.title1);
        recyclerView1 = (RecyclerView)rootView.findViewById(R.id.recyclerview1);
        title2 = (TextView)rootView.findViewById(R.id.title2);
        recyclerView2 = (RecyclerView)rootView.findViewById(R.id.recyclerview2);
    }

    public void reset(){

    }

    public void bindModules(List<MarketingModule> marketModuleList){
        if(marketModuleList == null){
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        reset();

        // Each entry builds its own adapter and layout manager, but only indices 0 and 1 are
        // attached to a view.
        for(int i=0;i<marketModuleList.size();i++){
            MarketingModule marketingModule = marketModuleList.get(i);
            RecyclerView.LayoutManager layoutManager = null;

            // moreVip uses a one-row horizontal GridLayoutManager, while unionVip uses a plain
            // horizontal LinearLayoutManager. Both get an adapter built from the module's items
            // and name.
            if("moreVip".equals(marketingModule.name)){
                marketAdapter = new VipMarketAdapter(getContext(), marketingModule.items,marketingModule.name);

                layoutManager = new GridLayoutManager(getContext(),1);
                ((GridLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);

            }else if("unionVip".equals(marketingModule.name)) {
                marketAdapter = new VipMarketAdapter(getContext(), marketingModule.items,marketingModule.name);

                layoutManager = new LinearLayoutManager(getContext());
                ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.HORIZONTAL);
            }

            if(i == 0){
                // The title is set and shown only when the module's type is non-empty. Otherwise
                // it keeps whatever state the layout or an earlier bind gave it.
                if(!StringUtils2.isEmpty(marketingModule.type)){
                    title1.setText(marketingModule.type);
                    title1.setTextColor(CashierThemeConfig.colorTransparentDark);
                    title1.setVisibility(VISIBLE);
                }

                // The adapter and layout manager from this iteration are attached together, and
                // only then is the list made visible.
                recyclerView1.setAdapter(marketAdapter);
                recyclerView1.setLayoutManager(layoutManager);
                recyclerView1.setVisibility(View.VISIBLE);
            }else if(i == 1){
                // The second module follows the same title rule as the first, but uses the second
                // title and list.
                if(!StringUtils2.isEmpty(marketingModule.type)){
                    title2.setText(marketingModule.type);
                    title2.setTextColor(CashierThemeConfig.colorTransparentDark);
                    title2.setVisibility(VISIBLE);
                }

                recyclerView2.setAdapter(marketAdapter);
                recyclerView2.setLayoutManager(layoutManager);
                recyclerView2.setVisibility(View.VISIBLE);
            }
        }

    }

}
