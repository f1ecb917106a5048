package org.velreren.basecard.v3.builder.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.card.v3.block.builder.Block10Builder;
import org.velreren.card.v3.block.builder.Block1Builder;

/**
 * A card page from its JSON: the card builder cuts each card's blocks into the rows that the
 * card's layout gives, and the card adapter shows those rows in a RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBuilderPageTest {

    /** Cards of class "grid" repeat a row of two blocks. */
    private static final String LAYOUT = "{\"data\":{\"layouts\":{\"grid\":{\"rows\":"
            + "[{\"repeat\":\"true\",\"block_count\":\"2\"}]}}}}";

    private static String block(String id) {
        return "{\"block_id\":\"" + id + "\",\"block_type\":1,\"metas\":[{\"text\":\"" + id + "\"}]}";
    }

    private static final String PAGE = "{\"base\":{\"page_t\":\"test\"},\"cards\":["
            + "{\"id\":\"c1\",\"card_class\":\"grid\",\"show_control\":{\"show_num\":4},\"blocks\":["
            + block("b1") + "," + block("b2") + "," + block("b3") + "," + block("b4") + "]},"
            + "{\"id\":\"c2\",\"card_class\":\"none\",\"show_control\":{\"show_num\":1},\"blocks\":[" + block("b5") + "]}]}";

    @Before
    public void initCardContext() {
        // as the app's card start does: the cards' context config on the application
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the poster block (type 1) and the block of type 10, as the card start registers the block builders
        IBlockBuilder[] builders = new IBlockBuilder[11];
        builders[1] = new Block1Builder();
        builders[10] = new Block10Builder();
        BlockManager.getInstance().registerBlock("block1", builders);
    }

    private static List<CardModelHolder> build(String json) throws Exception {
        Page page = GsonParser.getInstance().parse(json, Page.class);
        // as the layout loader reads the server's answer: rows get their types
        CssLayout layout = new CssLayoutParser().convert(LAYOUT.getBytes("UTF-8"), "UTF-8");
        final List<CardModelHolder> holders = new ArrayList<>();
        new CardBuilder().build(page, CardHelper.getInstance(), new CardMode(layout, "test"), false,
                new ICardBuilder.ICardBuildCallback() {
                    @Override
                    public void onBuildResult(List<CardModelHolder> cardModelHolders) {
                        holders.addAll(cardModelHolders);
                    }
                });
        return holders;
    }

    private static int bodyRowCount(String showControl) throws Exception {
        String json = "{\"cards\":[{\"card_class\":\"grid\",\"show_control\":" + showControl + ",\"blocks\":["
                + block("b1") + "," + block("b2") + "," + block("b3") + "]}]}";
        int count = 0;
        for (AbsRowModel row : build(json).get(0).getModelList()) {
            if (row instanceof CommonRowModel) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aShortLastRowShowsOnlyWhenTheCardShowsAll() throws Exception {
        // three blocks, two a row: the odd one out is dropped unless show_all is 1
        assertEquals(1, bodyRowCount("{\"show_num\":3}"));
        assertEquals(2, bodyRowCount("{\"show_num\":3,\"show_all\":1}"));
        // show_num cuts the blocks first
        assertEquals(1, bodyRowCount("{\"show_num\":2,\"show_all\":1}"));
    }

    @Test
    public void pageBuildsRowsThatTheCardListShows() throws Exception {
        List<CardModelHolder> holders = build(PAGE);
        // The card whose class has no layout gets no rows and is left out.
        assertEquals(1, holders.size());
        CardModelHolder holder = holders.get(0);
        List<CommonRowModel> bodyRows = new ArrayList<>();
        for (AbsRowModel row : holder.getModelList()) {
            if (row instanceof CommonRowModel) {
                bodyRows.add((CommonRowModel) row);
            }
        }
        assertEquals(2, bodyRows.size());
        assertEquals("b1", ((AbsBlockModel) bodyRows.get(0).getBlockModelList().get(0)).getBlock().block_id);
        assertTrue(bodyRows.get(0).getBlockModelList().get(0) instanceof Block1Model);
        assertEquals("b4", ((AbsBlockModel) bodyRows.get(1).getBlockModelList().get(1)).getBlock().block_id);

        RecyclerView list = show(holders);
        RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) list.getAdapter();
        assertEquals(holder.getModelList().size(), adapter.getItemCount());
        assertEquals(adapter.getItemCount(), list.getChildCount());
        boolean sawTwoBlockRow = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 2) {
                sawTwoBlockRow = true;
            }
        }
        assertTrue(sawTwoBlockRow);
        // the posters' meta lines show the blocks' texts
        assertTrue(showsText(list, "b1"));
        assertTrue(showsText(list, "b4"));
    }

    @Test
    public void aBlockOfType10ShowsItsThreeMetaLines() throws Exception {
        String json = "{\"cards\":[{\"card_class\":\"grid\",\"show_control\":{\"show_num\":2},\"blocks\":["
                + "{\"block_id\":\"t1\",\"block_type\":10,\"metas\":[{\"text\":\"m1\"},{\"text\":\"m2\"},{\"text\":\"m3\"}]},"
                + block("b2") + "]}]}";
        RecyclerView list = show(build(json));
        assertTrue(showsText(list, "m1"));
        assertTrue(showsText(list, "m3"));
        assertTrue(showsText(list, "b2"));
    }

    /** The cards in a RecyclerView through the card adapter, laid out on a 1080x1920 screen. */
    private static RecyclerView show(List<CardModelHolder> holders) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerViewCardAdapter adapter = new RecyclerViewCardAdapter(activity, CardHelper.getInstance());
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        adapter.addCards(holders, true);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
