/*
 * A home fragment variant in which every override delegates to the HomeOperationManager singleton
 * and passes the constant 2 as the final argument. Tab items, header items, counts, types, color
 * modes, alpha values and default search click events are all read from, or written to, the data
 * the manager keeps under that key. ComicHomeComponent creates a new instance for each
 * ACTION_GET_HOME_CARTOON_FRAGMENT request.
 */
package com.iqiyi.acg.comichome;

import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.List;

public class CartoonHomeFragment extends ComicHomeFragment {
    @Override
    public int getSourceType() {
        // This 2 matches the key passed to every manager call below, so the reported source type
        // and the data the fragment reads stay consistent. Changing one without the others would
        // make them disagree.
        return 2;
    }

    @Override
    public HomeOperationBean.TabItem getTabItem(int position) {
        return HomeOperationManager.getInstance().getTabItemAt(position, 2);
    }

    @Override
    public boolean refreshItemColorMode(int position, int colorMode) {
        // The boolean is whatever the manager returns for this position under key 2. Nothing is
        // decided here.
        return HomeOperationManager.getInstance().setColorMode(position, colorMode, 2);
    }

    @Override
    public void refreshItemAlpha(int position, float alpha) {
        HomeOperationManager.getInstance().applyAlphaForMode(position, alpha, 2);
    }

    @Override
    public ClickEventBean getTabDefaultSearchWorkClickEvent(int position) {
        return HomeOperationManager.getInstance().getClickEventAt(position, 2);
    }

    @Override
    public List<HomeOperationBean.TabItem> getTabItems() {
        return HomeOperationManager.getInstance().getTabItemsByLayout(2);
    }

    @Override
    public List<HomeOperationBean.HeadItem> getHeadItems() {
        return HomeOperationManager.getInstance().getHeadItems(2);
    }

    @Override
    public float getTabType(int position) {
        return HomeOperationManager.getInstance().getTypeAt(position, 2);
    }

    @Override
    public int getColorMode(int position) {
        return HomeOperationManager.getInstance().getColorModeAt(position, 2);
    }

    @Override
    public float getCurrentTabAlpha(int position) {
        return HomeOperationManager.getInstance().getAlphaAt(position, 2);
    }

    @Override
    public int headSize() {
        return HomeOperationManager.getInstance().getHeadCountAt(2);
    }

    @Override
    public int tabSize() {
        return HomeOperationManager.getInstance().getTabCount(2);
    }
}
