/*
 * Holds one process-wide set of card-building collaborators: block and row builder factories, a
 * mark view controller, a view style renderer and a page fragment factory. The single instance is
 * created eagerly and reached through getInstance, and the constructor is private. Getters return
 * whatever the fields hold at call time, so a factory passed to a setter replaces the default for
 * every later caller of the shared instance.
 */
package org.velreren.basecard.v3.helper;

import org.velreren.basecard.v3.builder.block.BlockBuilderFactory;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.CardRowBuilderFactory;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.mark.MarkViewController;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;

public class CardHelper implements ICardHelper {

    private static CardHelper sInstance = new CardHelper();
    /**
     * Stays null until setPageFragmentFactory is called; every other field starts with a default
     * implementation.
     */
    IPageFragmentFactory mPageFragmentFactory;
    IBlockBuilderFactory mBlockBuilderFactory = new BlockBuilderFactory();
    ICardRowBuilderFactory mCardRowBuilderFactory = new CardRowBuilderFactory();
    IMarkViewController mMarkViewController = new MarkViewController();
    IViewStyleRenderHelper mStyleRender = new ViewStyleRenderHelper();

    private CardHelper() {
    }

    @Override
    public ICardRowBuilderFactory getCardRowBuilderFactory() {
        return mCardRowBuilderFactory;
    }

    @Deprecated
    @Override
    public void setPageFragmentFactory(IPageFragmentFactory f) {
        this.mPageFragmentFactory = f;
    }

    public static CardHelper getInstance() {
        return sInstance;
    }

    /**
     * Replaces the factory for all users of the singleton; a null argument is stored as given and
     * later returned by the getter.
     */
    public void setBlockBuilderFactory(IBlockBuilderFactory factory) {
        this.mBlockBuilderFactory = factory;
    }

    public void setCardRowBuilderFactory(ICardRowBuilderFactory factory) {
        this.mCardRowBuilderFactory = factory;
    }

    @Override
    public IBlockBuilderFactory getBlockBuilderFactory() {
        return mBlockBuilderFactory;
    }

    @Override
    public IMarkViewController getMarkViewController() {
        return mMarkViewController;
    }

    @Override
    public IViewStyleRenderHelper getViewStyleRender() {
        return mStyleRender;
    }

    @Deprecated
    @Override
    public IPageFragmentFactory getPageFragmentFactory() {
        return mPageFragmentFactory;
    }
}
