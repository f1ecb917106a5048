package com.velreren.card.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A card's header: the operation entry shows from the first banner item's meta text and is dropped
 * without one; the icon is sized from "w:h" ratios and halved into dp; the VIP privilege header
 * inflates its layout with the views the header's holder finds.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderCardModelTest {

    @Before
    public void bindContext() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the header's icons are drawee views (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private static CardTopBanner banner(_B item) {
        Card card = new Card();
        CardTopBanner banner = new CardTopBanner();
        banner.card = card;
        card.top_banner = banner;
        if (item != null) {
            banner.item_list = new ArrayList<>(Collections.singletonList(item));
        }
        return banner;
    }

    private static _B metaItem(String text) {
        _B item = new _B();
        TEXT meta = new TEXT();
        meta.text = text;
        item.meta = new ArrayList<>(Collections.singletonList(meta));
        return item;
    }

    @Test
    public void operationShowsFromMetaTextAndIsDroppedWithout() {
        CardTopBanner withText = banner(metaItem("more"));
        HeaderCardModel shown = new HeaderCardModel(null, withText, new CardModelHolder(withText.card));
        assertTrue(shown.mOperationShown);
        assertEquals(1, withText.item_list.size());

        CardTopBanner noText = banner(metaItem(""));
        HeaderCardModel hidden = new HeaderCardModel(null, noText, new CardModelHolder(noText.card));
        assertFalse(hidden.mOperationShown);
        assertNull(noText.item_list);
    }

    @Test
    public void iconSizeIsTheRatioTimesTheSizeHalvedIntoDp() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        CardTopBanner topBanner = banner(null);
        HeaderCardModel model = new HeaderCardModel(null, topBanner, new CardModelHolder(topBanner.card));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
        model.reSizeIcon(context, params, "2:1", "30:30");
        assertEquals((int) (30 * density), params.width);
        assertEquals((int) (15 * density), params.height);

        // The product is truncated before halving: 1.5 x 15 = 22.5 gives 22, so 11dp.
        model.reSizeIcon(context, params, "1.5:1", "15:15");
        assertEquals((int) (11 * density), params.width);

        ViewGroup.LayoutParams untouched = new ViewGroup.LayoutParams(7, 9);
        model.reSizeIcon(context, untouched, "", "30:30");
        assertEquals(7, untouched.width);
        assertEquals(9, untouched.height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void iconWithoutSizeUses24AsTheBaseSide() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        CardTopBanner topBanner = banner(null);
        HeaderCardModel model = new HeaderCardModel(null, topBanner, new CardModelHolder(topBanner.card));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
        model.reSizeIcon(context, params, "2:1", "");
        assertEquals((int) (24 * density), params.width);
        assertEquals((int) (12 * density), params.height);
    }

    @Test
    public void subnameAloneGetsTwoLinesOnAHolderLastBoundWithATitle() {
        Context context = RuntimeEnvironment.getApplication();
        ResourcesToolForPlugin rs = new ResourcesToolForPlugin(context);
        CardTopBanner titled = banner(null);
        titled.card.page = new Page();
        titled.card_name = "title";
        titled.subname = "sub";
        HeaderCardModel first = new HeaderCardModel(null, titled, new CardModelHolder(titled.card));
        View root = first.createView(new FrameLayout(context), rs);
        HeaderCardModel.ViewHolder holder = (HeaderCardModel.ViewHolder) first.onCreateViewHolder(root, rs);
        first.bindViewData(context, holder, rs, null);
        assertEquals(1, holder.mSubName.getMaxLines());

        CardTopBanner subOnly = banner(null);
        subOnly.card.page = new Page();
        subOnly.subname = "sub";
        new HeaderCardModel(null, subOnly, new CardModelHolder(subOnly.card)).bindViewData(context, holder, rs, null);
        assertEquals(2, holder.mSubName.getMaxLines());
    }

    @Test
    public void vipPrivilegeHeaderInflatesWithTheHeaderViews() {
        Context context = RuntimeEnvironment.getApplication();
        ResourcesToolForPlugin rs = new ResourcesToolForPlugin(context);
        CardTopBanner topBanner = banner(metaItem("all"));
        MyVipPrivilegeCardHeadModel model =
                new MyVipPrivilegeCardHeadModel(null, topBanner, new CardModelHolder(topBanner.card));
        View root = model.createView(new FrameLayout(context), rs);
        HeaderCardModel.ViewHolder holder = (HeaderCardModel.ViewHolder) model.onCreateViewHolder(root, rs);
        assertTrue(holder instanceof MyVipPrivilegeCardHeadModel.MyVipPrivilegeViewHolder);
        assertEquals(124, model.getModelType());
    }
}
