package com.iqiyi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.share.activity.ShareAloneActivity;
import com.iqiyi.share.share.AcgCommonShareDialog;
import com.iqiyi.share.share.land.LandShareLayout;
import com.velreren.share.model.ShareResultTransfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app shares through the router: ShareComponent shows the share sheet (on its own screen when
 * asked to) and takes WeChat's answer, hands the landscape players its share panel; an unknown action fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareComponentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private static CommonShareBean bean() {
        return new CommonShareBean(new CommonShareBean.CustomBean("title", "desc",
                "https://share.example/1", "https://share.example/1.png", true), null, null);
    }

    @Test
    public void shareAloneOpensTheShareScreenWithTheSheet() {
        AcgBaseCompatActivity caller = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        MarchResponse response = March.newRequest("ShareComponent", caller,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean())
                .extra("EXTRA_SHARE_SHARE_IN_ALONE", true)
                .build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, response.getResultType());

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShareAloneActivity.class.getName(), intent.getComponent().getClassName());

        ShareAloneActivity screen = Robolectric.buildActivity(ShareAloneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("AcgCommonShareDialog");
        assertNotNull(sheet);
        assertEquals(AcgCommonShareDialog.class, sheet.getClass());
    }

    @Test
    public void withoutAShareBeanNothingIsStarted() {
        MarchResponse response = March.newRequest("ShareComponent", app,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_SHARE_SHARE_IN_ALONE", true)
                .build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, response.getResultType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Integer weixinAnswer(Integer errCode) {
        final List<Integer> codes = new ArrayList<>();
        ShareResultTransfer.getInstance().setPlatform("wechat");
        ShareResultTransfer.getInstance().setResultListener((code, platform, extra) -> codes.add(code));
        March.RequestBuilder request = March.newRequest("ShareComponent", app, "ACTION_HANDLE_WEIXIN_SHARE_RESP");
        if (errCode != null) {
            request.extra("EXTRA_KEY_TENCENT_MM_SHARE_RESULT_CODE", (int) errCode);
        } else {
            request.extra("EXTRA_OTHER", 1);
        }
        MarchResponse response = request.build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, response.getResultType());
        assertEquals(1, codes.size());
        return codes.get(0);
    }

    @Test
    public void weixinAnswerIsHandedToTheShareResult() {
        assertEquals(1, (int) weixinAnswer(0));
        assertEquals(3, (int) weixinAnswer(-2));
        assertEquals(2, (int) weixinAnswer(-4));
        assertEquals(2, (int) weixinAnswer(null));
    }

    @Test
    public void theLandscapeLiveRoomGetsTheSharePanelView() {
        AcgBaseCompatActivity caller = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        // (as the landscape live room's more button asks it)
        View panel = March.obtain("ShareComponent", caller, "ACTION_SHOW_SHARE_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean())
                .extra("EXTRA_SHARE_ITEM_LIST", new ArrayList<>(Arrays.asList("qq", "wechat", "copylink_white")))
                .extra("EXTRA_SHARE_SHIELD_REPORT", true)
                .build().executeAndGet();
        assertTrue(panel instanceof LandShareLayout);
        RecyclerView list = panel.findViewById(R.id.rv_content_share_mask_live);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(March.obtain("ShareComponent", caller, "ACTION_SHOW_SHARE_WITH_COMMON_SHARE_BEAN")
                .build().executeAndGet());
    }

    @Test
    public void unknownActionFails() {
        assertEquals(MarchResult.ResultType.FAIL,
                March.newRequest("ShareComponent", app, "ACTION_NONE").build().execute().getResultType());
    }
}
