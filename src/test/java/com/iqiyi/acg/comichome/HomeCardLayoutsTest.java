package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_117;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_2;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_319;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_403;
import com.iqiyi.acg.comichome.fragment.CardPageFragment;
import com.iqiyi.acg.comichome.utils.CacheFileUtils;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ServiceRegistry;
import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A card tab of the home page makes and binds a holder for each card of the content server's answer
 * (a server on this machine, named by the "api_server_host" setting): the card layouts hold the views
 * their cards cast.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardLayoutsTest {

    private static final String CONFIG = "{\"code\":\"A00000\",\"data\":{\"comicTabItems\":["
            + "{\"id\":\"6\",\"type\":2,\"title\":\"hot\",\"channelType\":2,\"channelParam\":\"hot\"}],"
            + "\"animationTabItems\":[],\"headItems\":[]}}";
    private static final int[] TYPES = {101, 102, 104, 117, 307, 311, 313, 3131, 403, 404, 405, 1041, 1112};

    private static String cards() {
        StringBuilder blocks = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            blocks.append(i == 0 ? "" : ",").append("{\"blockData\":{\"title\":\"t").append(i).append("\"}}");
        }
        StringBuilder body = new StringBuilder();
        for (int type : TYPES) {
            body.append(body.length() == 0 ? "" : ",").append("{\"cardBody\":{\"bodyType\":\"1_").append(type)
                    .append("\",\"bodyData\":[").append(blocks).append("]}");
            if (type == TYPES[0]) {
                // a head and a two-slot foot on the first card
                body.append(",\"cardHead\":{\"headType\":\"1_802\",\"headDatas\":[").append(blocks)
                        .append("]},\"cardBottom\":{\"bottomType\":\"1_902\",\"bottomDatas\":[").append(blocks).append("]}");
            }
            body.append("}");
        }
        return "{\"code\":\"A00000\",\"data\":{\"pageBody\":[" + body + "]}}";
    }

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private ActivityController<AcgBaseCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String answer = path.endsWith("/card/channel/v2/config") ? CONFIG
                    : path.endsWith("/card/channel/content/operation") ? cards()
                    : "{\"code\":\"A00000\",\"data\":{}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
        // the component keeps its first operation presenter, made on an earlier test's server
        ReflectionHelpers.setField(March.getComponent("ComicHomeComponent"), "homeOperationPresenter", null);
    }

    @After
    public void tearDown() {
        // the home banner loops until it leaves the window
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView cardList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cardList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeTabBuildsEachCardOfTheServersAnswer() throws Exception {
        controller = Robolectric.buildActivity(AcgBaseCompatActivity.class).create();
        AcgBaseCompatActivity main = controller.get();
        March.newRequest("ComicHomeComponent", main, "actionInitOperationData").build().run();
        waitFor(() -> asked.contains("/card/channel/v2/config"));
        // the bundled tab stands there first: wait for the server's one, and for its config to be
        // stored, which the home page reads again when it opens
        waitFor(() -> HomeOperationManager.getInstance().getTabCount(1) == 1
                && "hot".equals(HomeOperationManager.getInstance().getTabItemAt(0, 1).channelParam)
                && String.valueOf(CacheFileUtils.loadCachedString(new ServiceRegistry(),
                new SystemModule(AppGlobals.appContext), "home_operation_cache")).contains("\"hot\""));

        Fragment home = March.newRequest("ComicHomeComponent", main, "ACTION_GET_HOME_FRAGMENT").build().executeAndGet();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume().visible();
        waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty()
                && cardList(home.getChildFragmentManager().getFragments().get(0).getView()) != null);

        assertTrue(asked.contains("/card/channel/content/operation"));
        Fragment tab = home.getChildFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof CardPageFragment);
        RecyclerView list = cardList(tab.getView());
        assertEquals(TYPES.length, list.getAdapter().getItemCount());
        // every card's holder is made and bound (each casts the views of its layout)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        assertEquals(TYPES.length, list.getChildCount());
        for (int i = 0; i < TYPES.length; i++) {
            assertEquals(TYPES[i], list.getChildViewHolder(list.getChildAt(i)).getItemViewType());
        }
    }

    /** A card whose items have these titles (a null title stands for an item without block data). */
    private static CHCardBean.PageBodyBean card(String... titles) {
        CHCardBean.PageBodyBean page = new CHCardBean.PageBodyBean();
        page.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
        page.cardBody.bodyData = new ArrayList<>();
        for (String title : titles) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
            if (title != null) {
                item.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
                item.blockData.title = title;
            }
            page.cardBody.bodyData.add(item);
        }
        return page;
    }

    private RecyclerView cardList() {
        controller = Robolectric.buildActivity(AcgBaseCompatActivity.class).create();
        RecyclerView list = new RecyclerView(controller.get());
        list.setLayoutManager(new LinearLayoutManager(controller.get()));
        return list;
    }

    @Test
    public void aFourItemCardWithThreeItemsShowsThem() {
        ComicHomeCard_117 holder = new ComicHomeCard_117(R.layout.home_card_117, cardList());
        holder.bind(card("a", "b", "c"), 0);
        ViewGroup secondRow = holder.itemView.findViewById(R.id.card_content_2);
        assertEquals("c", ((TextView) secondRow.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aReusedThreeItemCardBoundToOneItemHidesTheOtherTwo() {
        ComicHomeCard_403 holder = new ComicHomeCard_403(R.layout.home_card_403, cardList(), true);
        holder.bind(card("a", "b", "c"), 0);
        holder.bind(card("d"), 0);
        ViewGroup items = holder.itemView.findViewById(R.id.home_card_403_root_layout);
        assertEquals(View.VISIBLE, items.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, items.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, items.getChildAt(2).getVisibility());
    }

    @Test
    public void aBannerWithAnEmptyItemCanBeHidden() {
        ComicHomeCard_2 holder = new ComicHomeCard_2(R.layout.home_card_2, cardList());
        holder.bind(card("a", null), 0);
        holder.onVisibilityChanged(false);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }

    @Test
    public void aReusedBannerThatWasEmptyMovesItsDotsWithThePages() {
        ComicHomeCard_2 holder = new ComicHomeCard_2(R.layout.home_card_2, cardList());
        holder.bind(card(), 0);
        holder.bind(card("a", "b", "c"), 0);
        CommonLoopViewPager pager = holder.itemView.findViewById(R.id.vp_recommend);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        ViewGroup dots = holder.itemView.findViewById(R.id.layout_indicator_recommend);
        assertTrue(dots.getChildAt(1).isSelected());
    }

    @Test
    public void aHistoryAndShelfCardWithNeitherListStaysHidden() {
        ComicHomeCard_319 holder = new ComicHomeCard_319(R.layout.home_card_319, cardList());
        CHCardBean.PageBodyBean page = card();
        page.extMap = new HashMap<>();
        page.extMap.put("history", new ArrayList<>());
        holder.bind(page, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.container_root_history_common).getVisibility());
    }
}
