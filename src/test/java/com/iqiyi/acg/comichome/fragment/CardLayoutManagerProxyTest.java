package com.iqiyi.acg.comichome.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.adapter.CommonRecyclerViewAdapter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * A waterfall tab laid out in one column reports the cards it shows, so paging and exposure
 * follow the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLayoutManagerProxyTest {

    @Test
    public void aOneColumnWaterfallReportsItsVisibleCards() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeOperationBean.TabItem tab = new HomeOperationBean.TabItem();
        tab.extension = new HomeOperationBean.TabItem.ExtensionBean();
        tab.extension.displayStyle = 2;
        CardLayoutManagerProxy proxy = new CardLayoutManagerProxy(home, tab, new CommonRecyclerViewAdapter(home, null));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(proxy.getLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                return new RecyclerView.ViewHolder(card) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(0, proxy.getFirstVisiblePosition());
        assertEquals(0, proxy.getFirstCompletelyVisiblePosition());
        assertEquals(2, proxy.getLastCompletelyVisiblePosition());
        assertEquals(3, proxy.getLastVisiblePosition());
    }
}
