package com.iqiyi.qyplayercardview.block.blockmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The portrait page's rows built outside card data each register one view type of their own, the
 * same on every ask, and build their views on their own layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRowModelsTest {

    @Test
    public void eachRowModelHasOneTypeOfItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start sets the card context before any card
        CardContext.putConfig(new ContextConfig(app) { });
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        PortraitEmptyModel empty = new PortraitEmptyModel();
        CustomDividerRowModel divider = new CustomDividerRowModel();
        PortraitTabSkipAblePreAdModel skipAblePreAd = new PortraitTabSkipAblePreAdModel();

        int emptyType = empty.getModelType();
        assertEquals(emptyType, new PortraitEmptyModel().getModelType());
        assertNotEquals(emptyType, divider.getModelType());
        assertNotEquals(skipAblePreAd.getModelType(), divider.getModelType());
        assertEquals(skipAblePreAd.getModelType(), new PortraitTabSkipAblePreAdModel().getModelType());

        FrameLayout parent = new FrameLayout(app);
        View dividerRow = divider.onCreateView(parent, tool);
        assertNotNull(divider.newViewHolder(dividerRow, tool));
        assertNotNull(empty.newViewHolder(empty.onCreateView(parent, tool), tool));
        PortraitTabSkipAblePreAdModel.ViewHolder adRow =
                skipAblePreAd.newViewHolder8(skipAblePreAd.onCreateView(parent, tool), tool);
        assertNotNull(adRow.skipTitle);
        assertNotNull(adRow.detailView);
        for (CustomADModel adModel : new CustomADModel[] {new PortraitTabQixuModel(), new PortraitTabTemplateBigPhotoModel(),
                new PortraitTabMovieTicketModel(), new PortraitTabReadModel(), new PortraitTabBannerModel(),
                new PortraitTabTemplateModel(), new PortraitTabNativeVideoModel(), new PortraitTabHotNativeAdModel(),
                new PortraitTabAdModel()}) {
            assertNotEquals(adModel.getModelType(), skipAblePreAd.getModelType());
            assertNotNull(adModel.newViewHolder(adModel.onCreateView(parent, tool), tool));
        }
    }
}
