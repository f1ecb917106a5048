package com.iqiyi.acg.comiclive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.acg.comiclive.ui.vtuber.detail.VtuberLiveDetailActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.context.QyContext;

/**
 * The vtuber detail opens from the Intent that the live component sends (an anchor id), and shows
 * the anchor's intro (area C, one key and value in the server's answer) or the fallback text.
 */
@RunWith(RobolectricTestRunner.class)
public class VtuberLiveDetailActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication and the app's image loader do; no native libraries here: SoLoader's test mode)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QyContext.sAppContext = RuntimeEnvironment.getApplication();
    }

    private VtuberLiveDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VtuberLiveDetailActivity.class);
        intent.putExtra("anchor_id", "7001");
        return Robolectric.buildActivity(VtuberLiveDetailActivity.class, intent).setup().get();
    }

    private String intro(VtuberLiveDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.view_layout_c)).getText().toString();
    }

    @Test
    public void theDetailOpensAndShowsTheIntroOfTheAnswer() {
        VtuberLiveDetailActivity activity = open();
        assertFalse(activity.isFinishing());
        AnchorDetailBean bean = new Gson().fromJson("{\"id\":\"7001\",\"nickName\":\"Aki\",\"roomId\":\"9\","
                + "\"propertiesA\":[{\"key\":\"Age\",\"value\":\"17\"}],\"propertiesB\":[],"
                + "\"propertiesC\":{\"key\":\"Intro\",\"value\":\"Sings at night\"}}", AnchorDetailBean.class);
        activity.getLiveAnchorDetailCallBack(bean);
        assertEquals("Intro : \nSings at night", intro(activity));
        assertEquals("房间号：9", ((TextView) activity.findViewById(R.id.view_room)).getText().toString());
    }

    @Test
    public void anIntroWithoutKeyShowsTheFallback() {
        VtuberLiveDetailActivity activity = open();
        AnchorDetailBean bean = new Gson().fromJson("{\"id\":\"7001\",\"nickName\":\"Aki\","
                + "\"propertiesC\":{\"value\":\"Sings at night\"}}", AnchorDetailBean.class);
        activity.getLiveAnchorDetailCallBack(bean);
        assertEquals("虚偶简介：\nΣ(っ °Д °;)っ正在疯狂录入简介中…", intro(activity));
    }

    @Test
    public void aNineCharacterNameIsShownWhole() {
        VtuberLiveDetailActivity activity = open();
        activity.getLiveAnchorDetailCallBack(new Gson().fromJson("{\"id\":\"7001\",\"nickName\":\"Akiharuna\"}",
                AnchorDetailBean.class));
        assertEquals("Akiharuna", ((TextView) activity.findViewById(R.id.view_name)).getText().toString());
    }

    @Test
    public void twoQuickCardTapsLeaveNoLoadingDialogOnceTheDetailArrives() {
        VtuberLiveDetailActivity activity = open();
        activity.onCardClickCallBack(new Gson().fromJson("{\"id\":\"7002\"}", AnchorListBean.VtuberBean.class), 1);
        activity.onCardClickCallBack(new Gson().fromJson("{\"id\":\"7003\"}", AnchorListBean.VtuberBean.class), 2);
        activity.getLiveAnchorDetailCallBack(new Gson().fromJson("{\"id\":\"7003\",\"nickName\":\"Aki\"}",
                AnchorDetailBean.class));
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void anAnchorOnAirShowsTheLiveIconBeforeAnyCardIsTapped() {
        VtuberLiveDetailActivity activity = open();
        AnchorDetailBean bean = new Gson().fromJson("{\"id\":\"7001\",\"nickName\":\"Aki\",\"liveStatus\":1}",
                AnchorDetailBean.class);
        activity.getLiveAnchorDetailCallBack(bean);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_live_icon).getVisibility());
    }

    @Test
    public void tappingTheFollowedButtonBeforeTheDetailLoadsKeepsTheScreen() {
        VtuberLiveDetailActivity activity = open();
        activity.onMessageEvent(new ValueHolder(20));
        activity.findViewById(R.id.view_follow_btn).performClick();
        assertFalse(activity.isFinishing());
    }
}
