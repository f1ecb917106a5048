package com.iqiyi.acg.communitycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.communitycomponent.album.activity.AlbumListActivity;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.AuthorCompositionsAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.AuthorRelatedWorksAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterPresenter;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterRouter;
import com.iqiyi.acg.biz.cartoon.main.AcgConfigManager;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.RelatedWorks;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The part's pages that no other test opens: the circle and topic details (community component), the
 * comic comment detail, the comment input and the feed detail (comment component), the author's works
 * pages (the person centre's router), the person centre and its space choice, and a new album (from the
 * album list).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPartPagesTest {

    private Activity caller;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        // (as the start does, with the release environment)
        URLConstants.init(true);
        // the app's config (as the start loads it): the comment detail asks for it synchronously
        ReflectionHelpers.setField(AcgConfigManager.getInstance(), "configInfo", new ConfigInfo());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AcgConfigManager.getInstance().reset();
        RxJavaPlugins.reset();
    }

    private Intent opens(String component, String action, Bundle params, String screen) throws Exception {
        March.newRequest(component, caller, action).setParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(action, intent);
        assertEquals(action, screen, intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .create().start().resume();
        return intent;
    }

    @Test
    public void theCommunityDetailPagesOpen() throws Exception {
        Bundle circle = new Bundle();
        circle.putLong("circle_id", 12L);
        assertEquals(12L, opens("COMMUNITY_COMPONENT", "show_circle_detail_page", circle, "CircleDetailActivity")
                .getLongExtra("circle_id", 0L));
        Bundle topic = new Bundle();
        topic.putLong("topic_id", 34L);
        assertEquals(34L, opens("COMMUNITY_COMPONENT", "show_topic_detail_page", topic, "TopicDetailActivity")
                .getLongExtra("topic_id", 0L));
    }

    @Test
    public void theCommentPagesOpen() throws Exception {
        Bundle detail = new Bundle();
        // (a comment of feed 700, as the comment list hands it on)
        detail.putSerializable("COMMENT_BEAN", FlatCommentBean.createBean("700", "300", "a comment"));
        opens("COMIC_COMMENT_DETAIL", "ACTION_COMIC_COMMENT_DETAIL", detail, "ComicCommentDetailActivity");
        Bundle input = new Bundle();
        input.putString("COMIC_ID", "100");
        opens("COMIC_COMMENT_DETAIL", "START_COMMENT_INPUT", input, "ComicCommentInputActivity");
    }

    @Test
    public void theFeedDetailOpens() throws Exception {
        Bundle feed = new Bundle();
        feed.putString("FEED_ID", "700");
        opens("COMIC_COMMENT_DETAIL", "ACTION_FEED_DETAIL", feed, "LongFeedDetailActivity");
    }

    private void startsFromPage(Activity page, String screen) throws Exception {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(screen, intent);
        assertEquals(screen, intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .create().start().resume();
    }

    @Test
    public void thePersonCentreOpensAndItsSpaceChoice() throws Exception {
        // (the user id may come as the card's "clickParam")
        Bundle user = new Bundle();
        user.putString("clickParam", "1001");
        Intent intent = opens("COMMUNITY_COMPONENT", "personal_main", user, "PersonalCenterActivity");
        assertEquals("1001", intent.getStringExtra("user_id"));
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        page.findViewById(R.id.skeleton_space).performClick();
        startsFromPage(page, "ChangeSpaceDialogActivity");
    }

    @Test
    public void thePersonCentreRouterOpensTheAuthorPages() throws Exception {
        // (as the person centre's "more works" and "related works" do)
        PersonalCenterRouter.openAuthorCompositions(caller, "1001");
        startsFromPage(caller, "AuthorCompositionsActivity");
        PersonalCenterRouter.openAuthorRelatedWorks(caller, "1001");
        startsFromPage(caller, "AuthorRelatedWorksActivity");
    }

    private static StringBuilder recordsRanges(RecyclerView.Adapter<?> adapter) {
        StringBuilder calls = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { calls.append("+").append(start).append(",").append(count); }

            @Override
            public void onItemRangeChanged(int start, int count) { calls.append("~").append(start).append(",").append(count); }
        });
        return calls;
    }

    @Test
    public void aNextPageOfTheAuthorsWorksIsInsertedAfterTheShownOnes() {
        AuthorCompositionsAdapter adapter = new AuthorCompositionsAdapter(300, null, true);
        adapter.appendComics(Arrays.asList(new ComicList.Comic()));
        StringBuilder calls = recordsRanges(adapter);
        adapter.appendComics(Arrays.asList(new ComicList.Comic(), new ComicList.Comic()));
        assertEquals("+1,2", calls.toString());
    }

    @Test
    public void aNextPageOfTheAuthorsRelatedWorksIsInsertedAfterTheShownOnes() {
        AuthorRelatedWorksAdapter adapter = new AuthorRelatedWorksAdapter(300, null);
        adapter.appendWorks(Arrays.asList(new RelatedWorks.RelatedWork()));
        StringBuilder calls = recordsRanges(adapter);
        adapter.appendWorks(Arrays.asList(new RelatedWorks.RelatedWork(), new RelatedWorks.RelatedWork()));
        assertEquals("+1,2", calls.toString());
    }

    @Test
    public void thePersonCentresShownBlocksArePingedBack() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PingbackSender.drainPendingPingbacks();
        // (as the person centre makes its presenter and reports its publish button shown)
        new PersonalCenterPresenter(caller).sendBabelShowPingback(21, "publish_feed", "0");
        List<String> shown = new ArrayList<>();
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            JSONObject data = new JSONObject(pingback.data);
            if ("profile_detail".equals(data.optString("rpage"))) {
                shown.add(data.optString("block") + " t=" + data.optString("t"));
            }
        }
        assertEquals("[publish_feed t=21]", shown.toString());
    }

    @Test
    public void theAlbumListOpensTheNewAlbumPage() throws Exception {
        Bundle album = new Bundle();
        album.putString("current_user_id", "1001");
        album.putBoolean("is_edit", false);
        Intent intent = opens("COMMUNITY_COMPONENT", "show_album_list_page", album, "AlbumListActivity");
        AlbumListActivity page = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        page.onAlbumAddClick();
        startsFromPage(page, "CreateAlbumActivity");
    }
}
