package com.iqiyi.danmaku.sideview.filterkeyword;

import static org.junit.Assert.assertEquals;

import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Deleting a filter keyword hands the shortened list on to the danmaku, so the keyword no longer
 * filters.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterKeywordPresenterTest {

    @Test
    public void aSignedOutUsersDeletedKeywordStopsFiltering() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ICommunication<?> before = ModuleManager.getInstance().getPassportModule();
        // a passport that knows no one: nobody signed in
        ModuleManager.getInstance().registerModule(ModuleManager.PASSPORT, new BaseCommunication<PassportExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.PASSPORT;
            }
        });
        try {
            DanmakuSettingConfig.getInstance().getShowConfigByCid(4)
                    .setFilterKeywords(new ArrayList<>(Arrays.asList("spoiler", "boring")));
            FilterKeywordView view = (FilterKeywordView) Proxy.newProxyInstance(FilterKeywordView.class.getClassLoader(),
                    new Class<?>[]{FilterKeywordView.class}, (proxy, method, args) -> null);
            List<List<String>> applied = new ArrayList<>();

            new FilterKeywordPresenter(view, 4, setting -> applied.add(setting.getKeywords())).onTextChanged("spoiler");

            assertEquals(Collections.singletonList(Collections.singletonList("boring")), applied);
        } finally {
            if (before != null) {
                ModuleManager.getInstance().registerModule(ModuleManager.PASSPORT, before);
            } else {
                ModuleManager.getInstance().unregisterModule(ModuleManager.PASSPORT);
            }
        }
    }
}
