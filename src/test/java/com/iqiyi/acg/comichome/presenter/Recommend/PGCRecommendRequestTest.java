package com.iqiyi.acg.comichome.presenter.Recommend;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The recommend tab asks the content server for cards with the labels the user picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PGCRecommendRequestTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
    }

    @Test
    public void theRecommendRequestCarriesThePickedGenderTypeAndLabels() throws Exception {
        // as the label picker saves them
        LabelManager.getInstance().setGender(LabelManager.GenderType.FEMALE);
        LabelManager.getInstance().setType("comic,anime");
        LabelManager.getInstance().setLabel("romance");
        PGCRecommendPagePresenter presenter = new PGCRecommendPagePresenter(RuntimeEnvironment.getApplication(), 0,
                new HomeOperationBean.TabItem(), null);

        Buffer body = new Buffer();
        presenter.getNetCall().request().body().writeTo(body);

        JSONObject sent = new JSONObject(body.readUtf8());
        assertEquals(2, sent.optInt("gender"));
        assertEquals("comic,anime", sent.optString("type"));
        assertEquals("romance", sent.optString("label"));
    }
}
