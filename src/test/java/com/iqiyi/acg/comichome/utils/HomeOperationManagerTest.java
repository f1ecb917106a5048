package com.iqiyi.acg.comichome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's tabs as the operation data gives them (HomeOperationPresenter: hasNewData filters,
 * updateTabItems stores and styles) and as the home's tab host reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOperationManagerTest {

    private static final String OPERATION = "{"
            + "\"comicTabItems\":["
            + "{\"id\":\"1\",\"type\":1,\"title\":\"推荐\"},"
            + "{\"id\":\"2\",\"type\":0,\"title\":\"hidden\"},"
            + "{\"id\":\"3\",\"type\":3,\"title\":\"no page\"},"
            + "{\"id\":\"4\",\"type\":3,\"title\":\"活动\",\"h5Url\":\"https://localhost/event\"},"
            + "{\"type\":4,\"title\":\"no id\"},"
            + "{\"id\":\"6\",\"type\":2,\"title\":\"热门\"},"
            + "{\"id\":\"7\",\"type\":2}],"
            + "\"animationTabItems\":[{\"id\":\"9\",\"type\":12,\"title\":\"追番\"}],"
            + "\"headItems\":["
            + "{\"darkIconUrl\":\"d1\",\"lightIconUrl\":\"l1\"},{\"darkIconUrl\":\"d2\"},"
            + "{\"darkIconUrl\":\"d3\",\"lightIconUrl\":\"l3\"},{\"darkIconUrl\":\"d4\",\"lightIconUrl\":\"l4\"},"
            + "{\"darkIconUrl\":\"d5\",\"lightIconUrl\":\"l5\"},{\"darkIconUrl\":\"d6\",\"lightIconUrl\":\"l6\"}]}";

    private static HomeOperationBean load(HomeOperationManager manager) {
        HomeOperationBean bean = new Gson().fromJson(OPERATION, HomeOperationBean.class);
        assertTrue(manager.hasNewData(bean));
        manager.updateTabItems(bean);
        manager.updateHeadItems(bean);
        return bean;
    }

    @Test
    public void theHomeShowsOnlyTabsThatOpenAPageAndAtMostFourHeads() {
        HomeOperationManager manager = HomeOperationManager.getInstance();
        load(manager);

        List<String> titles = new ArrayList<>();
        for (HomeOperationBean.TabItem tab : manager.getTabItemsByLayout(1)) {
            titles.add(tab.title);
        }
        assertEquals(3, manager.getTabCount(1));
        assertEquals("[推荐, 活动, 热门]", titles.toString());
        assertEquals("追番", manager.getTabItemAt(0, 2).title);
        // Heads without both icons are dropped, then the first four are kept.
        assertEquals(4, manager.getHeadCountAt(1));
        assertEquals("d5", manager.getHeadItems(1).get(3).darkIconUrl);
        assertEquals(-1, manager.getTypeAt(3, 1));
    }

    @Test
    public void theCachedOperationShowsOnlyValidTabsAndItsHeadsWithoutAnimationTabs() {
        HomeOperationManager manager = HomeOperationManager.getInstance();
        manager.parseBean("{\"comicTabItems\":[{\"id\":\"1\",\"type\":1,\"title\":\"推荐\"},"
                + "{\"id\":\"2\",\"type\":0,\"title\":\"hidden\"}],"
                + "\"headItems\":[{\"darkIconUrl\":\"c1\",\"lightIconUrl\":\"k1\"},{\"darkIconUrl\":\"c2\"},"
                + "{\"darkIconUrl\":\"c3\",\"lightIconUrl\":\"k3\"}]}");

        assertEquals(1, manager.getTabCount(1));
        assertEquals("推荐", manager.getTabItemAt(0, 1).title);
        assertEquals(2, manager.getHeadCountAt(1));
        assertEquals("c3", manager.getHeadItems(1).get(1).darkIconUrl);
    }

    @Test
    public void aTabsColorModeRulesTheTitleBarAlpha() {
        HomeOperationManager manager = HomeOperationManager.getInstance();
        load(manager);

        // The recommend tab starts opaque (mode 0), the hot tab (type 2) follows the header.
        assertEquals(0, manager.getColorModeAt(0, 1));
        manager.applyAlphaForMode(0, 0.3f, 1);
        assertEquals(1f, manager.getAlphaAt(0, 1), 0f);
        assertEquals(1, manager.getColorModeAt(2, 1));
        manager.applyAlphaForMode(2, 0.3f, 1);
        assertEquals(0.3f, manager.getAlphaAt(2, 1), 0f);

        assertFalse(manager.setColorMode(2, 1, 1));
        assertTrue(manager.setColorMode(2, 2, 1));
        manager.applyAlphaForMode(2, 0.8f, 1);
        assertEquals(0f, manager.getAlphaAt(2, 1), 0f);
        assertFalse(manager.setColorMode(7, 0, 1));
    }
}
