/*
 * Shows a home card with two titled tabs over one horizontal list. One tab holds reading history
 * and the other the bookshelf, both read from the page body's extMap under "history" and "shelf".
 * bindBody refills both lists, then updateListState sets primaryTab, which decides whether the
 * first title holds history (0) or the shelf (1). onTitleSelected then gives the chosen list to
 * the adapter, restyles the titles and swaps in an empty message when that list has no items. The
 * pingback block name, the see-all routing and the title texts all read selectedTab and primaryTab
 * together, so both must be set before any of them runs. Every click handled here first checks
 * login.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_319;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.comichome.widgets.StickyNavLayout_Novel;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标准卡片-历史浏览与我的书架
 */
public class ComicHomeCard_319 extends AbsCommonCard implements View.OnClickListener {
    /**
     * Whole card body, set GONE when both lists are empty and back to VISIBLE once either list has
     * items.
     */
    private View rootContainer;

    private TextView titleText1;

    private TextView titleText2;

    private View titleLayout1;

    private View titleLayout2;

    private View titleRight;

    private RecyclerView recyclerView;

    /**
     * Holds the list and owns the footer view, whose click opens the full page for the shown list.
     */
    private StickyNavLayout_Novel stickyNavLayout;

    /**
     * Shown in place of the list when the list behind the selected title is empty.
     */
    private TextView emptyText;

    private View titleDivider;

    // 外部设置为 true 时隐藏阅读历史
    public static boolean hideHistory = false;

    private HomeCardItemAdapter_319 adapter;

    /**
     * Copies of the extMap lists, cleared and refilled on every bind; history stays empty while
     * hideHistory is set.
     */
    private ArrayList<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> historyList = new ArrayList<>();
    private ArrayList<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> shelfList = new ArrayList<>();

    /**
     * 当前选中的标题，0：layout1，1：layout2
     */
    private int selectedTab = -1;
    /**
     * 0：layout1 展示 historyList，1：layout1 展示 shelfList
     */
    private int primaryTab = -1;

    public ComicHomeCard_319(int type, ViewGroup parent) {
        super(type, parent);
    }

    private void bindTitleClicks() {
        titleLayout1.setOnClickListener(this);
        titleLayout2.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    /**
     * Creates the adapter and wires its clicks: an item tap runs the item's default-area click
     * event and reports event 20, and the adapter's own listener reports event 36 for the card.
     */
    private void setupRecycler() {
        adapter = new HomeCardItemAdapter_319();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 8), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 10), 1));
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            // A logged-out tap starts login with an empty callback, so nothing is re-run once
            // login ends.
            if (!checkLogin(() -> {
            })) {
                return;
            }

            handleBlockClick(itemView.getContext(), adapter.getItemByPosition(position), "defaultArea", "");
            sendItemPingback(position, adapter.getItemByPosition(position));
        });
        adapter.setListener(position -> {
            sendCardPingback(position, "", "36");
        });
    }

    @Override
    protected void handleBlockClick(Context context, CHCardBean.PageBodyBean.BlockDataBean data, String pos, String passThroughParam) {
        // Looks up the click event whose position key matches pos and runs it with the item's own
        // itemPosition; null data, no matching event or a type ActionManager rejects all end
        // without action.
        if (data == null) {
            return;
        }
        ClickEventBean event = CardDataUtils.findClickEventByPos(data.clickEvents, pos);
        if (event == null || ActionManager.getInstance().isNotValidType(event.eventType)) {
            return;
        }
        execClickEvent(context, event, data.itemPosition);
    }

    @Override
    public void onRecycled() {
        // Reports event 21 as a shown card event; sendCardPingback rewrites position -1 to 1.
        sendCardPingback(-1, "", "21");
    }

    private void sendItemPingback(int position, CHCardBean.PageBodyBean.BlockDataBean item) {
        // A null item sends nothing; otherwise the item id becomes the content id, the block name
        // comes from bindBottom, and the item's pingback and uPingBack params are merged in.
        if (item == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        builder.setFlag("0");
        builder.setBlock(bindBottom());
        builder.setPosition(position);
        builder.setContentId(item.id);
        builder.setSubFlag("0");
        builder.setRpage("commend1_others");
        builder.setRseat("0");
        builder.addParam("bd_others", "500");
        addCPingbackParams(builder, item.pingback);
        addUPingbackParams(builder, item.uPingBack);
        builder.send("20");
    }

    /**
     * An empty block becomes rseat "0", position -1 becomes 1, and only events 21 and 36 are
     * marked as shown. Example: openNovelHistory(true) sends rseat "check_it_all", position 1 and
     * event 20, not marked as shown.
     */
    private void sendCardPingback(int position, String block, String event) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        builder.setFlag("0");
        builder.setBlock(bindBottom());
        builder.setSubFlag("0");
        builder.setRpage("commend1_others");
        builder.setPosition(position);
        builder.setRseat(block);
        builder.addParam("bd_others", "500");
        if (TextUtils.isEmpty(block)) {
            builder.setRseat("0");
        }

        if (position == -1) {
            builder.setPosition(1);
        }
        if (TextUtils.equals(event, "21") || TextUtils.equals(event, "36")) {
            builder.markShown();
        }
        builder.send(event);
    }

    /**
     * 根据 primaryTab 设置两个标题的文案
     */
    private void isClickThrottled() {
        // primaryTab 0 puts text1 on the first title and text2 on the second; any other value (1
        // or -1) swaps them.
        if (primaryTab == 0) {
            titleText1.setText(context.getString(R.string.home_card_item_novel_text1));
            titleText2.setText(context.getString(R.string.home_card_item_novel_text2));
        } else {
            titleText1.setText(context.getString(R.string.home_card_item_novel_text2));
            titleText2.setText(context.getString(R.string.home_card_item_novel_text1));
        }
    }

    /**
     * The block name follows the list on screen. With primaryTab 1 the first title holds the
     * shelf, so selectedTab 0 gives "bt_co_bookshelf_bar"; with primaryTab 0 the same tab gives
     * "bt_co_history_bar".
     */
    private String bindBottom() {
        if (primaryTab == 1) {
            return (selectedTab == 0) ? "bt_co_bookshelf_bar" : "bt_co_history_bar";
        } else {
            return (selectedTab == 0) ? "bt_co_history_bar" : "bt_co_bookshelf_bar";
        }
    }

    @Override
    void bindBody() {
        // Both lists are rebuilt from scratch, so a rebind never keeps items from the previous
        // page body.
        historyList.clear();
        shelfList.clear();
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> tempHistoryList = pageBody.extMap.get("history");
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> tempShelfList = pageBody.extMap.get("shelf");
        if (tempHistoryList != null && !hideHistory) {
            historyList.addAll(tempHistoryList);
        }
        if (tempShelfList != null) {
            shelfList.addAll(tempShelfList);
        }

        // primaryTab must be set before the titles, the visibility check and onTitleSelected
        // below, because all of them read it.
        updateListState();

        isClickThrottled();
        // With history hidden only the first title is left; INVISIBLE keeps the second title's
        // space in the layout.
        if (hideHistory) {
            titleLayout2.setVisibility(View.INVISIBLE);
            titleDivider.setVisibility(View.INVISIBLE);
        }
        // Shown again only when a list has items; updateListState hid it when both are empty.
        if (primaryTab != -1) {
            rootContainer.setVisibility(View.VISIBLE);
        }
        // selectedTab survives rebinds of this holder, so the last chosen tab stays selected; only
        // a holder that has never selected a tab (-1) falls back to the first title.
        if (selectedTab == -1) {
            // 默认选中第一个
            onTitleSelected(titleLayout1);
        } else {
            if (selectedTab == 0) {
                onTitleSelected(titleLayout1);
            } else {
                onTitleSelected(titleLayout2);
            }
        }
        // The scroll position is reset after the list data changes.
        stickyNavLayout.resetScroll();
    }

    private void updateListState() {
        // Example: 0 history and 4 shelf items give primaryTab 1, so the first title shows the
        // shelf; 2 history and 0 shelf items give 0, and the empty shelf tab later shows the empty
        // text.
        if (CollectionUtils.isEmpty(historyList) && CollectionUtils.isEmpty(shelfList)) {
            // 如果两个列表都空
            primaryTab = -1;
            rootContainer.setVisibility(View.GONE);
            return;
        }

        // 历史为空时 layout1 展示书架，否则展示历史
        if (CollectionUtils.isEmpty(historyList)) {
            primaryTab = 1;
        } else if (CollectionUtils.isEmpty(shelfList)) {
            primaryTab = 0;
        } else {
            primaryTab = 0;
        }
    }

    @Override
    int getBottomMargin() {
        return 0;
    }

    @Override
    protected void bindHead() {
        // The shared head row is always hidden here; the head data goes to the adapter instead,
        // guarded against a null adapter or head.
        headContainer.setVisibility(View.GONE);
        if (adapter != null && cardHead != null) {
            adapter.setHead(cardHead.headDatas);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, title switches included, is dropped while logged out.
        if (!checkLogin(() -> {
        })) {
            return;
        }
        // 当前展示阅读历史时打开小说历史页，否则打开头部配置的网页
        if (v.getId() == R.id.home_card_item_novel_title_right) {
            // History is on screen when selectedTab equals primaryTab, which opens the history
            // page; any other pairing opens the head's web page. The right link passes true and
            // the footer passes false, which only changes the reported rseat.
            if (selectedTab == 0) {
                if (primaryTab == 0) {
                    openNovelHistory(true);
                } else {
                    openHeadWebPage(true);
                }
            } else {
                if (primaryTab == 0) {
                    openHeadWebPage(true);
                } else {
                    openNovelHistory(true);
                }
            }
        } else if (v.getId() == R.id.home_card_item_novel_title_layout1) {
            // Switching titles resets the scroll and reports the card as shown again with event
            // 21.
            onTitleSelected(v);
            stickyNavLayout.resetScroll();
            sendCardPingback(-1, "", "21");
        } else if (v.getId() == R.id.home_card_item_novel_title_layout2) {
            onTitleSelected(v);
            stickyNavLayout.resetScroll();
            sendCardPingback(-1, "", "21");
        } else if (v == stickyNavLayout.getFooterView()) {
            // The footer uses the same routing as the right link, but reports
            // "slide_check_it_all".
            if (selectedTab == 0) {
                if (primaryTab == 0) {
                    openNovelHistory(false);
                } else {
                    openHeadWebPage(false);
                }
            } else {
                if (primaryTab == 0) {
                    openHeadWebPage(false);
                } else {
                    openNovelHistory(false);
                }
            }
        }
    }

    private void openNovelHistory(boolean isAllCount) {
        if (isAllCount) {
            // The pingback is sent before the Flutter page "AcgNovelHistory" opens with an empty
            // argument map.
            sendCardPingback(-1, "check_it_all", "20");
        } else {
            sendCardPingback(-1, "slide_check_it_all", "20");
        }
        FlutterHelper.openFlutterPage(context, "AcgNovelHistory", new HashMap<>());
    }

    private void openHeadWebPage(boolean isAllCount) {
        if (isAllCount) {
            sendCardPingback(-1, "check_it_all", "20");
        } else {
            sendCardPingback(-1, "slide_check_it_all", "20");
        }
        // The web page opens only when the first head entry carries a non-empty url; otherwise
        // only the pingback above is sent.
        if (cardHead != null && !CollectionUtils.isEmpty(cardHead.headDatas)
                && cardHead.headDatas.get(0) != null
                && cardHead.headDatas.get(0).blockData != null
                && !TextUtils.isEmpty(cardHead.headDatas.get(0).blockData.url)) {
            String url = cardHead.headDatas.get(0).blockData.url;
            Intent intent = new Intent();
            intent.setClassName(context, "com.iqiyi.acg.biz.cartoon.web.WebViewActivity");
            intent.putExtra("target url", url);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void bindFooterClick(boolean bind) {
        // With no layout or footer this does nothing; otherwise bind attaches this card as the
        // footer listener and shows the footer and more view, and false detaches and removes them.
        if (stickyNavLayout == null || stickyNavLayout.getFooterView() == null) {
            return;
        }

        stickyNavLayout.getFooterView().setOnClickListener(bind ? this : null);
        if (bind) {
            stickyNavLayout.addFooterView();
            stickyNavLayout.setShowMoreView(true);
        } else {
            stickyNavLayout.removeFooterView();
            stickyNavLayout.setShowMoreView(false);
        }
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        // context is set before setupRecycler, which uses it for dp conversions.
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.home_card_item_novel_recycler);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        stickyNavLayout = itemView.findViewById(R.id.home_card_item_novel_sticky);

        rootContainer = itemView.findViewById(R.id.container_root_history_common);

        titleText1 = itemView.findViewById(R.id.home_card_item_novel_title_1);
        titleText2 = itemView.findViewById(R.id.home_card_item_novel_title_2);
        titleLayout1 = itemView.findViewById(R.id.home_card_item_novel_title_layout1);
        titleLayout2 = itemView.findViewById(R.id.home_card_item_novel_title_layout2);
        titleRight = itemView.findViewById(R.id.home_card_item_novel_title_right);
        emptyText = itemView.findViewById(R.id.home_card_item_novel_empty);
        titleDivider = itemView.findViewById(R.id.home_card_item_novel_title_divider);
        // The recycler and title clicks are wired only after every view above has been found.
        setupRecycler();
        bindTitleClicks();
    }

    private void updateEmptyState(View view) {
        if (emptyText == null) {
            return;
        }
        // First resets to the list being shown. Then, if the list behind the given title is empty,
        // it shows emptyText and hides the list area and the right link. empty1 goes with history
        // and empty2 with the shelf. Example: primaryTab 1 with the second title and no history
        // shows empty1.
        emptyText.setVisibility(View.GONE);
        stickyNavLayout.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        if (view == titleLayout1) {
            if (primaryTab == 0) {
                if (CollectionUtils.isEmpty(historyList)) {
                    emptyText.setVisibility(View.VISIBLE);
                    stickyNavLayout.setVisibility(View.INVISIBLE);
                    emptyText.setText(context.getString(R.string.home_card_item_novel_empty1));
                    titleRight.setVisibility(View.INVISIBLE);
                }
            } else {
                if (CollectionUtils.isEmpty(shelfList)) {
                    emptyText.setVisibility(View.VISIBLE);
                    stickyNavLayout.setVisibility(View.INVISIBLE);
                    emptyText.setText(context.getString(R.string.home_card_item_novel_empty2));
                    titleRight.setVisibility(View.INVISIBLE);
                }
            }
        } else if (view == titleLayout2) {
            if (primaryTab == 0) {
                if (CollectionUtils.isEmpty(shelfList)) {
                    emptyText.setVisibility(View.VISIBLE);
                    stickyNavLayout.setVisibility(View.INVISIBLE);
                    emptyText.setText(context.getString(R.string.home_card_item_novel_empty2));
                    titleRight.setVisibility(View.INVISIBLE);
                }
            } else {
                if (CollectionUtils.isEmpty(historyList)) {
                    emptyText.setVisibility(View.VISIBLE);
                    stickyNavLayout.setVisibility(View.INVISIBLE);
                    emptyText.setText(context.getString(R.string.home_card_item_novel_empty1));
                    titleRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private boolean checkLogin(UserInfoModule.LoginCallback callback) {
        // Returns true when already logged in; otherwise it starts login with the given callback
        // and returns false so the caller stops.
        if (UserInfoModule.isLogin()) {
            return true;
        }
        UserInfoModule.loginWithCallback(context, null, callback);
        return false;
    }

    private void onTitleSelected(View v) {
        // Maps the title to a list through primaryTab and hands that list to the adapter; a view
        // that is neither title leaves the adapter data unchanged. The titles are restyled and the
        // empty state settled afterwards.
        if (v.getId() == R.id.home_card_item_novel_title_layout1) {
            if (primaryTab == 0) {
                adapter.setData(historyList);
            } else {
                adapter.setData(shelfList);
            }
        } else if (v.getId() == R.id.home_card_item_novel_title_layout2) {
            if (primaryTab == 0) {
                adapter.setData(shelfList);
            } else {
                adapter.setData(historyList);
            }
        }
        switchTab(v);
        updateEmptyState(v);
    }

    private void switchTab(View v) {
        // Restyles only when the tab changes, so selecting the same tab again keeps the current
        // styles and selectedTab.
        if (v == titleLayout1 && selectedTab != 0) {
            titleLayout1.setBackgroundResource(R.drawable.bg_half_green);
            titleLayout2.setBackground(null);
            titleText1.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            titleText2.setTextColor(Color.parseColor("#cc999999"));
            selectedTab = 0;
        } else if (v == titleLayout2 && selectedTab != 1) {
            titleLayout1.setBackground(null);
            titleLayout2.setBackgroundResource(R.drawable.bg_half_green);
            titleText1.setTextColor(Color.parseColor("#cc999999"));
            titleText2.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            selectedTab = 1;
        }
        // Posted so the check runs after the new data is laid out; the footer is bound only when
        // the list can scroll in either direction, that is when it is wider than the view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    boolean rightScroll = recyclerView.canScrollHorizontally(1);
                    boolean leftScroll = recyclerView.canScrollHorizontally(-1);
                    if (rightScroll || leftScroll) {
                        bindFooterClick(true);
                    } else {
                        bindFooterClick(false);
                    }
                }
            }
        });
    }
}
