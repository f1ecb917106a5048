/*
 * A singleton video view factory that extends the base factory's builder lookup with two extra
 * view types.
 */
package org.velreren.basecard.v3.video;

import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.PPCardVideoViewBuilder;
import org.velreren.basecard.common.video.view.impl.BaseCardVideoViewFactory;
import org.velreren.basecard.v3.video.builder.HotspotVideoViewBuilder;

public class CardVideoViewFactory extends BaseCardVideoViewFactory {
    private static CardVideoViewFactory sInstance = new CardVideoViewFactory();

    public static CardVideoViewFactory getInstance() {
        return sInstance;
    }

    @Override
    protected ICardVideoViewBuilder getBuilder(int viewType) {
        ICardVideoViewBuilder builder = super.getBuilder(viewType);
        // A builder from the base factory takes precedence. View type 21 then gets a hotspot
        // builder and 22 a PP builder, and any other type stays null.
        if (builder == null) {
            if (viewType == 21) {
                builder = new HotspotVideoViewBuilder();
            } else if (viewType == 22) {
                builder = new PPCardVideoViewBuilder();
            }
        }
        return builder;
    }
}
