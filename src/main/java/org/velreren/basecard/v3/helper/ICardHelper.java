/*
 * Declares the getters through which card code obtains its block and row builder factories, mark
 * view controller, style renderer and page fragment factory, plus a setter for the page fragment
 * factory; CardHelper implements it as a singleton.
 */
package org.velreren.basecard.v3.helper;

import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;

public interface ICardHelper extends IHelper {

    IBlockBuilderFactory getBlockBuilderFactory();

    ICardRowBuilderFactory getCardRowBuilderFactory();

    IMarkViewController getMarkViewController();

    IPageFragmentFactory getPageFragmentFactory();

    IViewStyleRenderHelper getViewStyleRender();

    @Deprecated
    void setPageFragmentFactory(IPageFragmentFactory f);
}
