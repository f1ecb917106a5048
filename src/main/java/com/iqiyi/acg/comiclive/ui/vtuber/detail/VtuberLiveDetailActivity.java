/*
 * Shows one virtual anchor's detail page: a header with avatar, background, name, room number, fan
 * count, follow button and three property areas, plus a horizontal strip of other anchors' cards
 * below it. onCreate reads the anchor id from the intent, builds the views and asks the presenter
 * for data. Results come back through the IVtuberLiveDetailView callbacks: the detail callback
 * fills the header, and the list callback fills the strip and scrolls it to the current anchor.
 * Tapping a card switches mCurrentVtuberId, requests that anchor's detail and shows a loading
 * dialog until the reply arrives. Follow state lives in mFollow and is updated by the follow
 * callbacks and by event-bus messages.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.detail;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comiclive.R;
import com.iqiyi.acg.componentmodel.userinfo.bean.LiveStatus;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import java.util.HashMap;
import java.util.List;

public class VtuberLiveDetailActivity extends AcgBaseCompatMvpActivity<VtuberLiveDetailPresenter>
        implements IVtuberLiveDetailView, View.OnClickListener, VtuberLiveDetailAdapter.CardLiveDetailListener {
    private SimpleDraweeView view_icon;
    private SimpleDraweeView view_bg;
    private ImageView view_follow_btn;
    private LinearLayout view_layout_a;
    private LinearLayout view_layout_b;
    private TextView view_layout_c;
    private TextView view_room;
    private TextView view_fans;
    private RecyclerView view_recyclerView;
    private VtuberLiveDetailAdapter mAdapter;
    private LoadingView view_loadingView;
    private LoadingDialog mProduceImageDialog;
    /**
     * Id of the anchor being shown. Card clicks replace it, and so does the id inside each detail
     * response. The adapter compares against it to highlight a card.
     */
    private String mCurrentVtuberId;
    /**
     * Live status copied from the last clicked card. It is applied to the next detail response
     * only after mLiveStateFromClick becomes true.
     */
    private int mCurrentLiveState;
    private boolean mLiveStateFromClick;
    /**
     * True once the shown anchor is followed. It selects both the follow button's drawable and
     * what a tap on that button does.
     */
    private boolean mFollow;
    private AnchorDetailBean mAnchorDetailBean;
    private AppCompatTextView view_name;
    private ImageView view_back;
    private ImageView view_live_icon;

    /**
     * Only the length of this array matters: createEmptyView adds one placeholder row per non-null
     * entry, so four rows.
     */
    private String[] emptyList = {"-", "-", "-", "-"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        setContentView(R.layout.activity_vtuber_live_detail);
        mCurrentVtuberId = getIntent().getStringExtra("anchor_id");
        // With no anchor id the activity stops here, leaving views unbound and no request sent.
        // Later callbacks check their views for null before using them.
        if (TextUtils.isEmpty(mCurrentVtuberId)) {
            return;
        }
        initView();
        getBasicDataByNet();
    }

    private void initView() {
        view_icon = findViewById(R.id.view_icon);
        view_name = findViewById(R.id.view_name);
        view_bg = findViewById(R.id.view_bg);
        view_layout_a = findViewById(R.id.view_layout_a);
        view_layout_b = findViewById(R.id.view_layout_b);
        view_layout_c = findViewById(R.id.view_layout_c);
        view_room = findViewById(R.id.view_room);
        view_fans = findViewById(R.id.view_fans);
        view_follow_btn = findViewById(R.id.view_follow_btn);
        view_back = findViewById(R.id.view_back);
        view_recyclerView = findViewById(R.id.view_recyclerView);
        view_loadingView = findViewById(R.id.view_loadingView);
        view_loadingView.setLoadType(0);
        view_live_icon = findViewById(R.id.view_live_icon);
        // Two spacing decorations are stacked on the horizontal list, one built with 10dp and one
        // with 6dp. Both are converted to pixels for this screen.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0,
                DensityUtil.dip2px(this, 10.0f), 2);
        SpaceItemDecoration middle_item = new SpaceItemDecoration(0,
                DensityUtil.dip2px(this, 6.0f), 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        view_recyclerView.setLayoutManager(linearLayoutManager);
        view_recyclerView.addItemDecoration(itemDecoration);
        view_recyclerView.addItemDecoration(middle_item);
        mAdapter = new VtuberLiveDetailAdapter();
        // Stable ids come from getItemId, which returns the position.
        mAdapter.setHasStableIds(true);
        view_recyclerView.setAdapter(mAdapter);
        view_follow_btn.setOnClickListener(this);
        mAdapter.setCardLiveDetailListener(this);
        view_back.setOnClickListener(this);
        view_icon.setOnClickListener(this);
    }

    private void getBasicDataByNet() {
        // mPresenter is supplied by the base class, presumably from getPresenter. The null check
        // guards the case where it is not yet set.
        if (mPresenter != null && mCurrentVtuberId != null) {
            mPresenter.getData(mCurrentVtuberId);
        }
    }

    private void initData(AnchorDetailBean anchorDetailBean) {
        if (anchorDetailBean == null) {
            return;
        }
        String name = anchorDetailBean.getNickName();
        String room = anchorDetailBean.getRoomId();
        String fans = anchorDetailBean.getFansCount();
        if (name != null) {
            // An 8-character name is drawn at size 25, a 7-character one at 32.
            view_name.setTextSize(name.length() >= 8 ? 25 : 32);
            // Names longer than 9 characters are cut to their first 9 characters plus "...". A
            // 12-character name shows 9 characters followed by "...".
            view_name.setText(name.length() > 9 ? name.substring(0, 9) + "..." : name);
        }
        view_icon.setImageURI(anchorDetailBean.getCoverImage());
        view_bg.setImageURI(anchorDetailBean.getBackgroundImage());
        view_room.setText(!TextUtils.isEmpty(room) ? "房间号：" + room : "房间号：--");
        view_fans.setText(!TextUtils.isEmpty(fans) ? "粉丝数：" + fans : "粉丝数：--");
        PointF pointF = new PointF(0.0f, 0.0f);
        // A focus point of (0,0) is the image's top-left corner. If the view crops with focus
        // crop, the background keeps that corner in view.
        view_bg.getHierarchy().setActualImageFocusPoint(pointF);
        mFollow = anchorDetailBean.isIsFollowed();
        mCurrentVtuberId = anchorDetailBean.getId();
        // A followed anchor gets the go-home drawable, and onClick then navigates instead of
        // following.
        view_follow_btn.setImageResource(mFollow ? R.drawable.btn_gohome_vtuber : R.drawable.btn_follow_vtuber);
        view_live_icon.setVisibility(mAnchorDetailBean.isLive() ? View.VISIBLE : View.INVISIBLE);
        loadContentArea(anchorDetailBean);
    }

    private void loadContentArea(AnchorDetailBean anchorDetailBean) {
        if (anchorDetailBean == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        List<AnchorDetailBean.PropertiesABean> listA = anchorDetailBean.getPropertiesA();
        List<AnchorDetailBean.PropertiesBBean> listB = anchorDetailBean.getPropertiesB();
        // Placeholders appear only when both lists are null. If just one is null, its area is
        // cleared and left empty by the load method.
        if (listA == null && listB == null) {
            createEmptyView(view_layout_a, params);
            createEmptyView(view_layout_b, params);
        } else {
            loadAarea(anchorDetailBean.getPropertiesA(), params);
            loadBarea(anchorDetailBean.getPropertiesB(), params);
        }

        loadCarea(anchorDetailBean.getPropertiesC());
    }

    private void loadAarea(List<AnchorDetailBean.PropertiesABean> listA, LinearLayout.LayoutParams params) {
        if (view_layout_a == null) {
            return;
        }
        // Rows from the previous anchor are removed, so switching anchors via a card does not pile
        // rows up.
        if (view_layout_a.getChildCount() > 0) {
            view_layout_a.removeAllViews();
        }

        if (listA != null && !listA.isEmpty()) {
            for (AnchorDetailBean.PropertiesABean bean : listA) {
                if (bean == null) {
                    continue;
                }
                String s = bean.getKey() + " : " + bean.getValue();
                // Entries longer than 16 characters keep their first 15 plus "...". A 20-character
                // entry becomes 18 characters, and one of exactly 16 is kept whole.
                s = s.length() > 16 ? s.substring(0, 15) + "..." : s;
                TextView temp = createTextView();
                temp.setText(s);
                temp.setLayoutParams(params);
                view_layout_a.addView(temp);
            }
        }

    }

    private void loadBarea(List<AnchorDetailBean.PropertiesBBean> listB, LinearLayout.LayoutParams params) {
        if (view_layout_b == null) {
            return;
        }
        if (view_layout_b.getChildCount() > 0) {
            view_layout_b.removeAllViews();
        }

        if (listB != null && !listB.isEmpty()) {
            for (AnchorDetailBean.PropertiesBBean bean : listB) {
                if (bean == null) {
                    continue;
                }

                String s = bean.getKey() + " : " + bean.getValue();
                // Same 16-character rule as area A: keep 15 characters and append "...".
                s = s.length() > 16 ? s.substring(0, 15) + "..." : s;
                TextView temp = createTextView();
                temp.setText(s);
                temp.setLayoutParams(params);
                view_layout_b.addView(temp);
            }
        }

    }

    private void loadCarea(AnchorDetailBean.PropertiesCBean c) {
        if (view_layout_c == null) {
            return;
        }

        // A null C property or an empty key shows the built-in placeholder introduction. Otherwise
        // the key and value are placed on separate lines.
        String text = (c != null && !TextUtils.isEmpty(c.getKey())
                ? c.getKey() + " : \n" + c.getValue() : "虚偶简介：\nΣ(っ °Д °;)っ正在疯狂录入简介中…");
        view_layout_c.setText(text);

    }

    private TextView createTextView() {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        // Besides the string cut done by the callers, each row is single-line and ellipsized at
        // about 12 ems.
        textView.setMaxEms(12);
        return textView;
    }

    @Override
    public VtuberLiveDetailPresenter getPresenter() {
        // Creates a presenter bound to this activity as its view.
        return new VtuberLiveDetailPresenter(this);
    }

    @Override
    public String getOriginRpage() {
        return "virtual_idol_detail";
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        int eventCode = event.code;
        // Code 20 is treated as "now followed" and code 21 as "unfollowed". Each updates the
        // button and mFollow, then reports the new state through changeFollowState.
        if (eventCode == 20) {
            getFollowCallBack();
            changeFollowState(true);
        } else if (eventCode == 21) {
            //取消关注
            if (view_follow_btn != null) {
                mFollow = false;
                view_follow_btn.setImageResource(R.drawable.btn_follow_vtuber);
            }
            changeFollowState(false);
        }
    }

    @Override
    public void getLiveAnchorDetailCallBack(AnchorDetailBean data) {
        // Nothing is updated unless the data, the adapter and the loading view all exist.
        if (data != null && mAdapter != null && view_loadingView != null) {
            mAnchorDetailBean = data;
            // The live status is taken from the last clicked card, not from the response; before
            // any card click the fetched status is kept.
            if (mLiveStateFromClick) {
                mAnchorDetailBean.setLiveStatus(mCurrentLiveState);
            }
            initData(mAnchorDetailBean);
            // Passing the id to the adapter re-binds every card, moving the highlight to the
            // anchor just loaded.
            mAdapter.setCurrentVtuberId(mCurrentVtuberId);
            view_loadingView.setVisibility(View.GONE);
            dismissLoading();
        }
    }

    @Override
    public void getFollowCallBack() {
        if (view_follow_btn == null) {
            return;
        }
        mFollow = true;
        // Besides the local state, the presenter is told about the new follow state for
        // mCurrentVtuberId.
        changeFollowState(true);
        view_follow_btn.setImageResource(R.drawable.btn_gohome_vtuber);
    }

    @Override
    public void getFollowFailCallBack() {
        ToastUtils.show(this, "关注失败，请重试");
    }

    @Override
    public void getLiveAnchorListCallBack(AnchorListBean data) {
        if (data == null || data.getContents() == null || mAdapter == null || view_loadingView == null) {
            return;
        }

        // The adapter keeps this list itself, so changes to it affect the strip on the next bind.
        mAdapter.setData(data.getContents());
        mAdapter.setCurrentVtuberId(mCurrentVtuberId);
        view_loadingView.setVisibility(View.GONE);
        dismissLoading();
        // Scrolling happens after the data is set, so the current anchor's card is brought into
        // view.
        scrollToSelectItem(data.getContents());
    }

    @Override
    public void getDataFailByNet(String msg) {
        ToastUtils.show(this, msg);
        dismissLoading();
    }

    @Override
    public void onCardClickCallBack(AnchorListBean.VtuberBean vtuberBean, int position) {
        if (vtuberBean == null) {
            return;
        }
        // Order matters: the id and live status are stored before the request, so the detail
        // callback can apply the card's status to the response.
        mCurrentVtuberId = vtuberBean.getId();
        mCurrentLiveState = vtuberBean.getLiveStatus();
        mLiveStateFromClick = true;
        mPresenter.getLiveAnchorDetail(vtuberBean.getId());
        showLoading();
        // The pingback reports the card's one-based position together with its id and live status.
        clickByCardPingBack(mCurrentLiveState, position, vtuberBean.getId());
    }

    private void changeFollowState(boolean follow) {
        if (mPresenter != null) {
            // Sends the id currently shown, which may already have changed after a card click.
            mPresenter.changeFollowState(mCurrentVtuberId, follow);
        }
    }

    private void scrollToSelectItem(List<AnchorListBean.VtuberBean> data) {
        try {
            if (data != null && !data.isEmpty() && view_recyclerView != null) {
                for (int i = 0; i < data.size(); i++) {
                    // Scrolls to the first card whose id matches. Any exception thrown during the
                    // search is caught and printed, leaving the list where it is.
                    if (mCurrentVtuberId.equals(data.get(i).getId())) {
                        view_recyclerView.scrollToPosition(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        // A new dialog is created on every call; any previous one is closed first.
        dismissLoading();
        mProduceImageDialog = new LoadingDialog(VtuberLiveDetailActivity.this);
        mProduceImageDialog.setMessage("请稍等...");
        mProduceImageDialog.show();
    }

    private void dismissLoading() {
        // The field keeps pointing at the dismissed dialog, so a repeat call simply dismisses it
        // again.
        if (mProduceImageDialog != null) {
            mProduceImageDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_back) {
            finish();
        } else if (v.getId() == R.id.view_icon) {
            // The portrait does nothing until a detail response has set mAnchorDetailBean.
            if (mAnchorDetailBean == null) {
                return;
            }
            clickPingBack("portrait");
            // A live anchor opens the live room by its room id, and anyone else opens the personal
            // center.
            if (mAnchorDetailBean.isLive()) {
                toUserLive();
            } else {
                toUserCenter();
            }
        } else if (v.getId() == R.id.view_follow_btn) {
            // When already followed, the button navigates to the profile. Otherwise it sends a
            // follow request, and the button changes only when getFollowCallBack or a follow event
            // arrives.
            if (mFollow) {
                if (mAnchorDetailBean == null) {
                    return;
                }
                toUserCenter();
                clickPingBack("go_to_idol_profile");
            } else {
                clickPingBack("follow_idol");
                if (mPresenter != null) {
                    mPresenter.followByNet(mCurrentVtuberId);
                }
            }
        }
    }

    private void toUserCenter() {
        Bundle bundle = new Bundle();
        // Reads mAnchorDetailBean without a check. Both call sites in onClick test it for null
        // first.
        bundle.putString("user_id", mAnchorDetailBean.getId());
        Router.navigate(this, "personal_center", bundle);
    }

    private void toUserLive() {
        March.obtain("acg_live", this, "start_live_room")
                .extra("room_id", mAnchorDetailBean.getRoomId())
                .build().run();
    }

    private void clickPingBack(String btnName) {
        // The id's key depends on live state: "anchor_id" for a live anchor, "upid" otherwise.
        // With no detail loaded, the map is sent empty.
        HashMap<String, String> v3extras = new HashMap<>();
        if (mAnchorDetailBean != null) {
            v3extras.put(
                    mAnchorDetailBean.isLive() ? "anchor_id" : "upid",
                    mAnchorDetailBean.getId());
        }
        PingbackHelper.Builder builder = PingbackHelper.getInstance().builder();
        builder.setRpage(getOriginRpage());
        builder.setSource(getRPageSource());
        builder.setBlock("bt_vid_profile");
        builder.setType("20");
        builder.setExtras(v3extras);
        builder.setRseat(btnName);
        builder.send();
    }

    private void clickByCardPingBack(int status, int position, String curVtuberId) {
        HashMap<String, String> v3extras = new HashMap<>();

        // Uses the clicked card's status rather than the loaded detail, keying the id the same way
        // clickPingBack does.
        v3extras.put(status == LiveStatus.LIVE_STATUS_ON.getValue()
                ? "anchor_id" : "upid", curVtuberId);
        PingbackHelper.Builder builder = PingbackHelper.getInstance().builder();
        builder.setRpage(getOriginRpage());
        builder.setSource(getRPageSource());
        builder.setBlock("bt_vid_more_idol");
        builder.setType("20");
        builder.setExtras(v3extras);
        builder.setRseat(curVtuberId);
        // Adapter positions start at 0, so the first card is reported as position 1.
        builder.setPosition(position + 1);
        builder.send();
    }

    private void createEmptyView(ViewGroup viewGroup, LinearLayout.LayoutParams params) {
        if (viewGroup == null) {
            return;
        }
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        for (String s : emptyList) {
            if (s != null) {
                TextView view = createTextView();
                // Every placeholder row shows the same dash text whatever the array entry holds.
                view.setText("  - -");
                view.setLayoutParams(params);
                viewGroup.addView(view);
            }
        }
    }
}
