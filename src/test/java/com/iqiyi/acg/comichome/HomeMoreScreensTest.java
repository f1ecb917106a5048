package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comichome.label.LabelSelectionActivity;
import com.iqiyi.acg.comichome.middlecontrol.MiddleControlMoreActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The home's interest-label guide (opened by the recommend page with the card's interest tags) and the
 * middle card's "more works" page (opened by card 321 with its card as JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreScreensTest {

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLabelGuideShowsTheCardsTagsAfterTheGenderStep() {
        Intent intent = new Intent(AppGlobals.appContext, LabelSelectionActivity.class);
        intent.putExtra("label_list_string", "热血,恋爱,校园");
        LabelSelectionActivity page = Robolectric.buildActivity(LabelSelectionActivity.class, intent).setup().get();

        page.findViewById(R.id.im_gender_male).performClick();
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_label).getVisibility());
        RecyclerView labels = page.findViewById(R.id.im_label_recyclerview);
        assertEquals(3, labels.getAdapter().getItemCount());
    }

    @Test
    public void theLabelGuideWithoutTagsEndsAfterTheGenderStep() {
        Intent intent = new Intent(AppGlobals.appContext, LabelSelectionActivity.class);
        LabelSelectionActivity page = Robolectric.buildActivity(LabelSelectionActivity.class, intent).setup().get();

        page.findViewById(R.id.tv_gender_jump).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMorePageListsTheCardsWorksButTheFirst() {
        CHCardBean.PageBodyBean.CardBodyBean card = new CHCardBean.PageBodyBean.CardBodyBean();
        card.bodyData = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
            item.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
            item.blockData.id = id;
            item.blockData.title = "work " + id;
            card.bodyData.add(item);
        }
        Intent intent = new Intent(AppGlobals.appContext, MiddleControlMoreActivity.class);
        intent.putExtra("book_id", "1");
        intent.putExtra("title", "《work 1》相关作品");
        intent.putExtra("json_string", JsonUtils.toJson(card));
        MiddleControlMoreActivity page = Robolectric.buildActivity(MiddleControlMoreActivity.class, intent).setup().get();

        assertFalse(page.isFinishing());
        CommonPtrRecyclerView list = page.findViewById(R.id.recycler_container);
        assertEquals(2, list.getContentView().getAdapter().getItemCount());
    }

    @Test
    public void theMorePagesNextWorksAreInsertedAfterTheWorksShown() {
        CHCardBean.PageBodyBean.CardBodyBean card = new CHCardBean.PageBodyBean.CardBodyBean();
        card.bodyData = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
            item.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
            item.blockData.id = id;
            item.blockData.title = "work " + id;
            card.bodyData.add(item);
        }
        Intent intent = new Intent(AppGlobals.appContext, MiddleControlMoreActivity.class);
        intent.putExtra("book_id", "1");
        intent.putExtra("title", "《work 1》相关作品");
        intent.putExtra("json_string", JsonUtils.toJson(card));
        MiddleControlMoreActivity page = Robolectric.buildActivity(MiddleControlMoreActivity.class, intent).setup().get();
        CommonPtrRecyclerView list = page.findViewById(R.id.recycler_container);
        List<String> events = new ArrayList<>();
        list.getContentView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("changed " + positionStart + "+" + itemCount);
            }
        });

        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean next = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        next.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        next.blockData.id = "4";
        next.blockData.title = "work 4";
        page.loadMoreSuccess(Arrays.asList(next));
        assertEquals(Arrays.asList("inserted 2+1"), events);
        assertEquals(3, list.getContentView().getAdapter().getItemCount());
    }
}
