/*
 * Hosts the reader's bullet-comment overlay: a danmaku view plus a small menu with a count, an
 * on/off switch and a send button. The host calls setDate with the comic id and page item, then
 * getDanmuList. That asks a DanmuController, made once, for the list, and its callback hands the
 * list to setDanmu, which resets the view, prepares it with the shared DanmakuContext and fills in
 * the count. Visibility follows the persisted DanmuSettings flag, read at inflation and flipped by
 * the switch. Sending pauses playback and opens SendDanmuActivity, whose result goes to the
 * hosting Activity.
 */
package com.iqiyi.acg.biz.cartoon.reader.danmu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.controller.DanmuController;
import com.iqiyi.acg.biz.cartoon.danmu.DanmuFilter;
import com.iqiyi.acg.biz.cartoon.login.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.login.LoginCheck;
import com.iqiyi.acg.biz.cartoon.model.ReaderItemData;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.reader.DanmuSettings;
import com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import java.util.HashMap;

public class DanmuLayout extends FrameLayout {
    private static final String TAG = "Reader/" + DanmuLayout.class.getSimpleName();

    private com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.a21aux.f danmakuView;
    private ImageView switchImage;
    private ImageView sendImage;
    private RelativeLayout menuLayout;
    private TextView countText;
    private TextView contentText;
    private ImageView menuImage;

    boolean menuExpanded = false;
    private DanmuController danmuController;
    /**
     * Passed to danmakuContext through ay in the constructor, and passed again in setDanmu after
     * key 1 is put to 8 before each prepare.
     */
    private HashMap<Integer, Integer> filterMap = new HashMap<>();
    /**
     * Built once per layout in the constructor and reused by every prepare call in setDanmu, so
     * settings made there hold for each new list.
     */
    private DanmakuContext danmakuContext;

    private String comicId;
    private ReaderItemData readerItemData;
    /**
     * True only when a pause came before the view was prepared; setDanmu then drops the list that
     * arrives, until getDanmuList clears it.
     */
    private boolean paused = false;

    private int menuBackgroundColor = Color.parseColor("#52666666");

    /**
     * The other two constructors funnel here, so each instance configures its DanmakuContext
     * before any child view exists; child lookups wait until onFinishInflate.
     */
    public DanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        HashMap<Integer, Boolean> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, true);
        maxLinesPair.put(5, true);

        danmakuContext = DanmakuContext.ES();
        danmakuContext.b(-1, 5f)
                .bL(false)
                .E(1.2f)
                .eA(50)
                .a(new DanmuFilter(), new com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.android.b.a() {

                    @Override
                    public void a(com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.d item, boolean fromWorkerThread) {
                    }

                    @Override
                    public void a(com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.d item) {

                    }
                })
                .ay(filterMap)
                .az(maxLinesPair);
        danmakuContext.aYL = 30f;
    }

    public DanmuLayout(Context context) {
        this(context, null);
    }

    public DanmuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation, so lookups and listeners belong here, and views
        // must be found first so the listeners get non-null targets.
        initContentView();
        initListener();
    }

    private void initContentView() {
        danmakuView = (com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.a21aux.f) findViewById(R.id.dv_danmaku);

        LinearLayout menuDanmu = (LinearLayout) findViewById(R.id.ll_menu_danmu);
        switchImage = (ImageView) findViewById(R.id.iv_switch_danmuku);
        sendImage = (ImageView) findViewById(R.id.iv_send_danmuku);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu_danmuku);
        countText = (TextView) findViewById(R.id.tv_num_danmuku);
        contentText = (TextView) findViewById(R.id.tv_text_danmuku);
        menuImage = (ImageView) findViewById(R.id.iv_menu_danmuku);

        // Sets the same initial state that updateSwitchState applies, but sends no pingback: when
        // danmu are open the menu image is hidden and the switch shows the close icon, otherwise
        // the reverse.
        if (DanmuSettings.isDanmuOpen()) {
            menuImage.setVisibility(GONE);
            switchImage.setImageResource(R.drawable.btn_close_danmu);
            show();
        } else {
            menuImage.setVisibility(VISIBLE);
            switchImage.setImageResource(R.drawable.btn_open_danmu);
            hide();
        }

        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    private void initListener() {
        switchImage.setOnClickListener(mOnClickListener);
        sendImage.setOnClickListener(mOnClickListener);
        menuLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Must run before getDanmuList and openSendDanmu; both read readerItemData, and openSendDanmu
     * needs it non-null to read its episodeId.
     */
    public void setDate(String comicId, ReaderItemData item) {
        this.comicId = comicId;
        readerItemData = item;
    }

    /**
     * Requests nothing when the view is missing or parseUuid returns -1. The controller is made on
     * the first call and reused after that. Each request clears paused, so the list it brings is
     * not dropped, and passes a fixed duration of 300. The count is reset to 0 on every call and
     * reads 0 until setDanmu's callback writes the real size.
     */
    public void getDanmuList() {
        if (danmakuView != null) {
            if (parseUuid(readerItemData) != -1) {
                if (danmuController == null) {
                    danmuController = new DanmuController(new DanmuController.DanmuCallback() {
                        @Override
                        public void onDanmuLoaded(com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.a21aux.a danmuList) {
                            if (countText != null && danmuList != null) {
                                setDanmu(danmuList);
                            }
                        }
                    });
                }
                int episodeDuration = 300;
                paused = false;
                danmuController.requestDanmu(parseUuid(readerItemData), episodeDuration, 1);
            }
        }
        countText.setText("0");
    }

    /**
     * Returns -1 when the item or its uuid is null, which getDanmuList takes to mean there is no
     * episode. Otherwise the uuid must be a decimal long: "12345" gives 12345, while a non-numeric
     * string makes Long.parseLong throw NumberFormatException.
     */
    public long parseUuid(ReaderItemData item) {
        String episodeId = "-1";
        if (item != null && item.uuid != null) {
            episodeId = item.uuid;
        }
        return Long.parseLong(episodeId);
    }

    private void setDanmu(final com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.a21aux.a danmakuList) {
        // paused is set only by pause() before the view is prepared, and the next request in
        // getDanmuList clears it. A pause that early drops only the list already requested.
        if (paused || danmakuView == null) {
            return;
        }
        // Each new list replaces the old one: the view is stopped and emptied first, then prepared
        // again below with the shared context.
        danmakuView.stop();
        danmakuView.removeAllDanmakus(true);
        filterMap.put(1, 8);
        danmakuContext.ay(filterMap);
        // The BX override starts playback and writes the size of danmakuList.Fm() to countText
        // through post, so the TextView is changed on the UI thread whichever thread calls BX.
        danmakuView.setCallback(new com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.a21aux.c.a() {
            @Override
            public void BW() {
            }

            @Override
            public void a(com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.f danmakuTimer) {
            }

            @Override
            public void BX() {
                if (danmakuView != null) {
                    danmakuView.start();
                }

                if (countText != null && danmakuList != null && danmakuList.Fm() != null) {
                    final int size = danmakuList.Fm().size();
                    countText.post(new Runnable() {
                        @Override
                        public void run() {
                            countText.setText("" + size);
                        }
                    });
                }
            }

            @Override
            public void b(com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.danmaku.model.d danmaku) {

            }
        });
        danmakuView.prepare(danmakuList, danmakuContext);
        // Visibility is applied again from the persisted switch after each prepare, so a list that
        // arrives while danmu are off stays hidden.
        if (DanmuSettings.isDanmuOpen()) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }


    /**
     * Calls through only when the view's shown state differs, so repeated show or hide calls do
     * nothing.
     */
    public void show() {
        if (danmakuView != null && !danmakuView.isShown()) {
            danmakuView.show();
        }
    }

    public void hide() {
        if (danmakuView != null && danmakuView.isShown()) {
            danmakuView.hide();
        }
    }

    /**
     * 视图尚未 prepare 时只记下暂停状态，已请求的弹幕不再加载，下次 getDanmuList 请求时恢复
     */
    public void pause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        } else {
            paused = true;
        }
    }

    /**
     * Pauses first so playback stops while the send screen is open. The landscape flag comes from
     * the host Activity's requested orientation, and request code 258 goes to
     * SendDanmuActivity.start, so the result reaches that Activity and not this view. getContext()
     * must be an Activity.
     */
    public void openSendDanmu() {
        pause();
        SendDanmuActivity.start(getContext(),
                258,
                ((Activity) getContext()).getRequestedOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                comicId, readerItemData.episodeId, parseUuid(readerItemData));
    }

    /**
     * menuExpanded guards both menu methods, so calling either one twice in a row changes nothing;
     * only the button visibility and the background differ between the two states.
     */
    public void collapseMenu() {
        if (menuExpanded) {
            switchImage.setVisibility(GONE);
            sendImage.setVisibility(GONE);
            menuLayout.setBackgroundResource(R.drawable.bg_danmu_menu_default);
            countText.setTextColor(getResources().getColor(R.color.color_white_deep));
            contentText.setTextColor(getResources().getColor(R.color.color_white_deep));
            menuExpanded = false;
        }
    }

    public void expandMenu() {
        if (!menuExpanded) {
            switchImage.setVisibility(VISIBLE);
            sendImage.setVisibility(VISIBLE);
            menuLayout.setBackgroundResource(R.drawable.bg_danmu_menu);
            countText.setTextColor(getResources().getColor(R.color.color_white_deep));
            contentText.setTextColor(getResources().getColor(R.color.color_white_deep));
            menuExpanded = true;
        }
    }

    /**
     * One listener serves the switch, the send button and the menu area, and tells them apart by
     * view id.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 打开或关闭弹幕
                case R.id.iv_switch_danmuku:
                    // The flipped setting is saved before the views are updated, so a later
                    // initContentView or setDanmu reads the new value.
                    boolean danmuState = !DanmuSettings.isDanmuOpen();
                    DanmuSettings.setDanmuOpen(danmuState);
                    updateSwitchState(danmuState);
                    break;
                // 发送弹幕
                case R.id.iv_send_danmuku:
                    // A logged-in user must still pass CommentLoginGate, and the send screen opens
                    // and the menu collapses only in onPassed. Anyone else is sent to login and a
                    // tologin pingback is recorded. The brsend pingback below fires in both cases.
                    if (UserUtils.isLogin()) {
                        CommentLoginGate.getInstance().check(getContext(), new LoginCheck.LoginCallback() {
                            @Override
                            public void onPassed() {
                                openSendDanmu();
                                collapseMenu();
                            }
                        });
                    } else {
                        UserUtils.userLogin(getContext());
                        PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK_TYPE, "", "", "", "tologin", null, null, PingbackConstants.READER_PAGE);
                    }
                    PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                            "500103", "brsend", comicId);
                    break;
                // 弹幕菜单展开或收起
                case R.id.rl_menu_danmuku:
                    // The menu area toggles between the two states, recording brc_01 when it
                    // expands and brc_02 when it collapses.
                    if (!menuExpanded) {
                        expandMenu();
                        PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                                "500103", "brc_01", comicId);
                    } else {
                        collapseMenu();
                        PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                                "500103", "brc_02", comicId);
                    }
                    break;
            }
        }
    };

    /**
     * Applies the switch state to the menu image, the switch icon and the danmaku view, then
     * records br_01 for on or br_02 for off.
     */
    private void updateSwitchState(boolean danmuOpen) {
        if (danmuOpen) {
            menuImage.setVisibility(GONE);
            switchImage.setImageResource(R.drawable.btn_close_danmu);
            show();

            PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                    "500103", "br_01", comicId);
        } else {
            menuImage.setVisibility(VISIBLE);
            switchImage.setImageResource(R.drawable.btn_open_danmu);
            hide();

            PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                    "500103", "br_02", comicId);
        }
    }

    private float textSize = ComicsApplication.applicationContext.getResources().getDimension(
            R.dimen.px_14sp);
}
