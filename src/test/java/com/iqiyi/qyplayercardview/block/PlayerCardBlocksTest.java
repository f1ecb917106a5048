package com.iqiyi.qyplayercardview.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.blockmodel.Block320Model;
import com.iqiyi.qyplayercardview.block.blockmodel.Block64Model;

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
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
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

/**
 * The player page's cards: with the player's block builders registered as "playsdk" (as the card
 * start registers them), a page's like card and episode list build the player's own block models
 * and show their data.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCardBlocksTest {

    private static final String LAYOUT = "{\"data\":{\"layouts\":{\"one\":{\"rows\":"
            + "[{\"repeat\":\"true\",\"block_count\":\"1\"}]}}}}";

    private static final String LIKE_CARD = "{\"id\":\"like\",\"card_class\":\"one\",\"show_control\":{\"show_num\":1},"
            + "\"statistics\":{\"block\":\"like_card\"},\"kv_pair\":{\"agree\":\"1\"},\"blocks\":[{\"block_id\":\"l1\",\"block_type\":320,"
            + "\"kv_pair\":{\"tv_id\":\"100\"},\"buttons\":[{\"text\":\"7\"},{\"text\":\"12\"},{\"text\":\"23456\"},{\"text\":\"c\"}]}]}";

    private static String episode(String id, int isDefault) {
        return "{\"block_id\":\"" + id + "\",\"block_type\":64,\"is_default\":" + isDefault
                + ",\"buttons\":[{\"text\":\"" + id + "\"},{\"text\":\"" + id + " playing\"}]}";
    }

    @Before
    public void initCardContext() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        BlockManager.getInstance().registerBlock("playsdk", PlayerCardBlockManager.get());
    }

    private static List<CardModelHolder> build(String cards) throws Exception {
        String json = "{\"base\":{\"page_t\":\"player\",\"statistics\":{\"rpage\":\"half_ply\"}},\"kv_pair\":{},\"cards\":[" + cards + "]}";
        Page page = GsonParser.getInstance().parse(json, Page.class);
        CssLayout layout = new CssLayoutParser().convert(LAYOUT.getBytes("UTF-8"), "UTF-8");
        final List<CardModelHolder> holders = new ArrayList<>();
        new CardBuilder().build(page, CardHelper.getInstance(), new CardMode(layout, "player"), false,
                new ICardBuilder.ICardBuildCallback() {
                    @Override
                    public void onBuildResult(List<CardModelHolder> cardModelHolders) {
                        holders.addAll(cardModelHolders);
                    }
                });
        return holders;
    }

    private static List<AbsBlockModel> blocks(List<CardModelHolder> holders) {
        List<AbsBlockModel> models = new ArrayList<>();
        for (CardModelHolder holder : holders) {
            for (AbsRowModel row : holder.getModelList()) {
                if (row instanceof CommonRowModel) {
                    models.addAll(((CommonRowModel) row).getBlockModelList());
                }
            }
        }
        return models;
    }

    @Test
    public void theLikeCardShowsItsCounts() throws Exception {
        List<CardModelHolder> holders = build(LIKE_CARD);
        List<AbsBlockModel> models = blocks(holders);
        assertEquals(1, models.size());
        assertTrue(models.get(0) instanceof Block320Model);
        RecyclerView list = show(holders);
        // comments and likes as given; the share count shortened to tens of thousands
        assertTrue(showsText(list, "7"));
        assertTrue(showsText(list, "12"));
        assertTrue(showsText(list, "2.3w"));
    }

    @Test
    public void aLikeCardWithoutACollectButtonStillShares() throws Exception {
        RecyclerView list = show(build(LIKE_CARD.replace(",{\"text\":\"c\"}", "")));
        assertTrue(list.findViewById(R.id.share_relative).hasOnClickListeners());
    }

    @Test
    public void anOriginalVideoBlockWithoutMetasShowsItsAgreeLabel() throws Exception {
        RecyclerView list = show(build("{\"id\":\"orig\",\"card_class\":\"one\",\"show_control\":{\"show_num\":1},"
                + "\"blocks\":[{\"block_id\":\"o1\",\"block_type\":259,\"buttons\":[{\"text\":\"a\"},{\"text\":\"0\"}]}]}"));
        assertTrue(showsText(list, list.getContext().getString(R.string.video_detail_agree_text)));
    }

    @Test
    public void theEpisodeTheServerMarksPlaysItsSecondButton() throws Exception {
        List<CardModelHolder> holders = build("{\"id\":\"eps\",\"card_class\":\"one\",\"show_control\":{\"show_num\":2},\"blocks\":["
                + episode("e1", 0) + "," + episode("e2", 1) + "]}");
        List<AbsBlockModel> models = blocks(holders);
        assertEquals(2, models.size());
        assertTrue(models.get(0) instanceof Block64Model);
        show(holders);
        Block first = models.get(0).getBlock();
        Block second = models.get(1).getBlock();
        assertEquals("1", first.buttonItemList.get(0).is_default);
        assertEquals("0", first.buttonItemList.get(1).is_default);
        assertEquals("1", second.buttonItemList.get(1).is_default);
        assertEquals("0", second.buttonItemList.get(0).is_default);
    }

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
