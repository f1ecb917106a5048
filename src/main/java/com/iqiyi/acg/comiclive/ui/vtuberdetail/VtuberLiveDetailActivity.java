/*
 * Shows one virtual anchor's profile page, with a horizontal list of other anchors that can be
 * tapped to switch the page in place. onCreate reads "anchor_id" from the intent, builds the views
 * and asks the presenter for data. The presenter answers through showAnchorList and showDetail,
 * and showDetail passes the bean to bindDetail, which fills the header, the two property columns
 * and the intro. Tapping a list item stores its id and live status, requests that anchor's detail
 * and shows a dialog until showDetail arrives. The anchor id, the last detail bean, the follow
 * flag and the clicked live status are shared between these callbacks and the click handlers.
 */
package com.iqiyi.acg.comiclive.ui.vtuberdetail;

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
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.componentmodel.userinfo.bean.LiveStatus;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback2.PingbackManager;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import java.util.HashMap;
import java.util.List;

public class VtuberLiveDetailActivity extends AcgBaseCompatMvpActivity implements View.OnClickListener,
        VtuberDetailView, VtuberAdapter.OnAnchorClickListener {

    /**
     * Null until the first showDetail; the icon and follow clicks return early while it is null,
     * because openPersonalCenter and startLiveRoom read it without a check.
     */
    private AnchorDetailBean anchorDetail;
    private ImageView backButton;
    private SimpleDraweeView iconView;
    private AppCompatTextView nameView;
    private SimpleDraweeView bgView;
    private LinearLayout layoutA;
    private LinearLayout layoutB;
    private TextView introView;
    private TextView roomView;
    private TextView fansView;
    private ImageView followButton;
    private RecyclerView recyclerView;
    private VtuberAdapter adapter;
    private LoadingView loadingView;
    /**
     * Starts as the intent extra, is replaced by a clicked list item's id, and is then overwritten
     * by the id of the detail that arrives; follow requests and list selection use whatever value
     * it holds at that moment.
     */
    private String anchorId;
    /**
     * Decides what the follow button does: when true it opens the profile, when false it sends a
     * follow request.
     */
    private boolean isFollowed;
    private LoadingDialog loadingDialog;
    private ImageView liveIcon;
    private int liveStatus;
    /**
     * Set only by onAnchorClick, so the stored liveStatus is applied to details from list clicks
     * and to none before the first click.
     */
    private boolean liveStatusFromClick;
    /**
     * Only the number of non-null entries matters; fillPlaceholders draws one "  - -" row per
     * entry, so four rows per column.
     */
    private String[] placeholderValues = new String[]{"-", "-", "-", "-"};

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Each call builds a new presenter bound to this view through createPresenter.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        setContentView(R.layout.cx);
        anchorId = getIntent().getStringExtra("anchor_id");
        // Without an anchor id the layout is shown but no view is looked up, no listener is set
        // and nothing is requested.
        if (TextUtils.isEmpty(anchorId)) {
            return;
        }
        initViews();
        requestDetail();
    }

    private void reportClickPingback(String rseat) {
        HashMap<String, String> map = new HashMap<>();
        if (anchorDetail != null) {
            // The id goes under "anchor_id" when the anchor is live and under "upid" otherwise;
            // without a detail the map is sent empty.
            map.put(anchorDetail.isLive() ? "anchor_id" : "upid", anchorDetail.getId());
        }
        PingbackManager.getInstance().createBuilder().setRpage("virtual_idol_detail").setRpageSource(getRPageSource())
                .setBlock("bt_vid_profile").setType("20").setParams(map).setRseat(rseat).send();
    }

    private void requestDetail() {
        // The presenter is cast to VtuberDetailPresenter; the null checks let the call be skipped
        // rather than throw.
        if (presenter != null&&anchorId!=null) {
            ((VtuberDetailPresenter) presenter).loadData(anchorId);
        }
    }

    private void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.view_icon);
        nameView = (AppCompatTextView) findViewById(R.id.view_name);
        bgView = (SimpleDraweeView) findViewById(R.id.view_bg);
        layoutA = (LinearLayout) findViewById(R.id.view_layout_a);
        layoutB = (LinearLayout) findViewById(R.id.view_layout_b);
        introView = (TextView) findViewById(R.id.view_layout_c);
        roomView = (TextView) findViewById(R.id.view_room);
        fansView = (TextView) findViewById(R.id.view_fans);
        followButton = (ImageView) findViewById(R.id.view_follow_btn);
        backButton = (ImageView) findViewById(R.id.view_back);
        recyclerView = (RecyclerView) findViewById(R.id.view_recyclerView);
        loadingView = (LoadingView) findViewById(R.id.view_loadingView);
        loadingView.setLoadType(0);
        liveIcon = (ImageView) findViewById(R.id.view_live_icon);

        // Two spacing decorations, built from 10dp and 6dp, are stacked on the horizontal list.
        SpaceItemDecoration margin0 = new SpaceItemDecoration(0, DisplayUtils.dipToPx(this, 10f), 2);
        SpaceItemDecoration marginEnd = new SpaceItemDecoration(0, DisplayUtils.dipToPx(this, 6f), 3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(margin0);
        recyclerView.addItemDecoration(marginEnd);
        adapter = new VtuberAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        followButton.setOnClickListener(this);
        adapter.setOnAnchorClickListener(this);
        backButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    private void openPersonalCenter() {
        Bundle bundle = new Bundle();
        // Callers must make sure anchorDetail is non-null; both click paths check it first.
        bundle.putString("user_id", anchorDetail.getId());
        Router.open(this, "personal_center", bundle);
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // 20: followed, 21: unfollowed
        switch (message.type) {
            case 20:
                // On a follow event the button switches to its followed image and the presenter is
                // told the new state.
                onFollowSuccess();
                requestFollow(true);
                break;
            case 21:
                // The local flag and image change only once the views exist, but the presenter is
                // told about the unfollow in either case.
                if (followButton != null) {
                    isFollowed = false;
                    followButton.setImageResource(R.drawable.btn_follow_vtuber);
                }
                requestFollow(false);
                break;
            default:
                break;
        }
    }

    private void requestFollow(boolean follow) {
        if (presenter != null) {
            ((VtuberDetailPresenter) presenter).updateFollowState(anchorId, follow);
        }
    }

    private void startLiveRoom() {
        // The current room id is handed to the "acg_live" component under "room_id"; anchorDetail
        // must be non-null.
        March.obtain("acg_live", this, "start_live_room")
                .extra("room_id", anchorDetail.getRoomId()).build().run();
    }

    public VtuberDetailPresenter createPresenter() {
        return new VtuberDetailPresenter(this);
    }

    @Override
    public void showAnchorList(AnchorListBean anchorListBean) {
        // An empty but non-null list still goes through, giving an empty adapter and a hidden
        // loading view.
        if (anchorListBean == null || anchorListBean.getContents() == null
                || adapter == null || loadingView == null) {
            return;
        }
        adapter.setData(anchorListBean.getContents());
        adapter.setSelectedId(anchorId);
        loadingView.setVisibility(View.GONE);
        hideLoading();
        // For example, with ids [a, b, c] and anchorId b, the list scrolls to position 1; when no
        // id matches, no scroll happens.
        scrollToAnchor(anchorListBean.getContents());
    }

    private void scrollToAnchor(List<AnchorListBean.ContentsBean> contentsBeanList) {
        try {
            if (contentsBeanList != null && !contentsBeanList.isEmpty() && recyclerView != null) {
                int start = 0;
                int len = contentsBeanList.size();
                for (; start < len; start++) {
                    String s = contentsBeanList.get(start).getId();
                    if (anchorId.equals(s)) {
                        recyclerView.scrollToPosition(start);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception during the search, such as anchorId being null after a click on an
            // item with no id, is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void showDetail(AnchorDetailBean anchorDetailBean) {
        if (anchorDetailBean == null || adapter == null || loadingView == null) {
            return;
        }
        this.anchorDetail = anchorDetailBean;
        // The live status recorded from the last clicked list item replaces the one in the fetched
        // detail. Before any click the fetched status is kept, and isLive() then decides the
        // pingback key and where an icon click goes.
        if (liveStatusFromClick) {
            anchorDetail.setLiveStatus(this.liveStatus);
        }
        bindDetail(anchorDetail);
        adapter.setSelectedId(anchorId);
        loadingView.setVisibility(View.GONE);
        hideLoading();
    }

    @Override
    public void onFollowSuccess() {
        if (followButton == null) {
            return;
        }
        isFollowed = true;
        // The presenter also receives the followed state here, so a follow event that reaches
        // onMessageEvent passes it along through both calls.
        requestFollow(true);
        followButton.setImageResource(R.drawable.btn_gohome_vtuber);
    }

    @Override
    public void onFollowFailed() {
        ToastUtils.show(this, "关注失败，请重试");
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
        // Only the dialog is closed; the full-page loading view keeps its visibility.
        hideLoading();
    }

    private void bindDetail(AnchorDetailBean anchorDetail) {
        if (anchorDetail == null) {
            return;
        }
        String nameStr = anchorDetail.getNickName();
        if (nameStr != null) {
            // Eight characters already gets the smaller size, but only names over nine are cut. A
            // 12-character name shows its first 9 characters plus "...".
            nameView.setTextSize(nameStr.length() >= 8 ? 25 : 32);
            nameView.setText(nameStr.length() > 9 ? nameStr.substring(0, 9) + "..." : nameStr);
        }

        iconView.setImageURI(anchorDetail.getCoverImage());
        bgView.setImageURI(anchorDetail.getBackgroundImage());
        // A missing room id or fan count shows "--" instead of an empty value.
        roomView.setText(!TextUtils.isEmpty(anchorDetail.getRoomId()) ? "房间号：" + anchorDetail.getRoomId() : "房间号：--");
        fansView.setText(!TextUtils.isEmpty(anchorDetail.getFansCount()) ? "粉丝数：" + anchorDetail.getFansCount() : "粉丝数：--");
        PointF focusPoint = new PointF(0, 0);
        // A focus point of (0, 0) keeps the top-left corner of the background image in view when
        // it is cropped.
        bgView.getHierarchy().setActualImageFocusPoint(focusPoint);
        isFollowed = anchorDetail.isIsFollowed();
        // The id from the detail replaces the stored one, so later follow requests and list
        // selection use the anchor actually shown.
        anchorId = anchorDetail.getId();
        followButton.setImageResource(isFollowed ? R.drawable.btn_gohome_vtuber : R.drawable.btn_follow_vtuber);
        // Reads the field rather than the parameter; from showDetail they are the same bean.
        liveIcon.setVisibility(this.anchorDetail.isLive() ? View.VISIBLE : View.INVISIBLE);

        bindProperties(anchorDetail);
    }

    private void bindProperties(AnchorDetailBean anchorDetail) {
        if (anchorDetail == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object, with 10 pixels above and below, is shared by every row added to both
        // columns.
        params.setMargins(0, 10, 0, 10);

        List<AnchorDetailBean.PropertiesABean> propertiesA = anchorDetail.getPropertiesA();
        List<AnchorDetailBean.PropertiesBBean> propertiesB = anchorDetail.getPropertiesB();

        // Placeholders appear only when both lists are null; if just one is null, that column is
        // cleared and left empty.
        if (propertiesA == null && propertiesB == null) {
            fillPlaceholders(layoutA, params);
            fillPlaceholders(layoutB, params);
        } else {
            fillPropertiesA(anchorDetail.getPropertiesA(), params);
            fillPropertiesB(anchorDetail.getPropertiesB(), params);
        }

        bindIntro(anchorDetail.getPropertiesC());
    }

    private void fillPropertiesA(List<AnchorDetailBean.PropertiesABean> properties, LinearLayout.LayoutParams params) {
        if (layoutA == null) {
            return;
        }
        if (layoutA.getChildCount() > 0) {
            layoutA.removeAllViews();
        }
        if (properties == null || properties.isEmpty()) {
            return;
        }
        for (AnchorDetailBean.PropertiesABean propertyBean : properties) {
            if (propertyBean == null) {
                continue;
            }
            String keyValueStr = propertyBean.getKey() + " : " + propertyBean.getValue();
            // Rows over 16 characters keep their first 15 plus "..."; "Birthday : January 1st"
            // (22) becomes "Birthday : Janu...", while a row of exactly 16 is kept whole.
            if (keyValueStr.length() > 16) {
                keyValueStr = keyValueStr.substring(0, 15) + "...";
            }
            TextView textView = createInfoTextView();
            textView.setText(keyValueStr);
            textView.setLayoutParams(params);
            layoutA.addView(textView);
        }
    }

    private void fillPropertiesB(List<AnchorDetailBean.PropertiesBBean> properties, LinearLayout.LayoutParams params) {
        if (layoutB == null) {
            return;
        }
        if (layoutB.getChildCount() > 0) {
            layoutB.removeAllViews();
        }
        if (properties == null || properties.isEmpty()) {
            return;
        }
        for (AnchorDetailBean.PropertiesBBean propertyBean : properties) {
            if (propertyBean == null) {
                continue;
            }
            String keyValueStr = propertyBean.getKey() + " : " + propertyBean.getValue();
            // Same 16-character rule as column A.
            if (keyValueStr.length() > 16) {
                keyValueStr = keyValueStr.substring(0, 15) + "...";
            }
            TextView textView = createInfoTextView();
            textView.setText(keyValueStr);
            textView.setLayoutParams(params);
            layoutB.addView(textView);
        }
    }

    private TextView createInfoTextView() {
        TextView textView = new TextView(VtuberLiveDetailActivity.this);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        // Rows are white, 12sp and single-line, ending in an ellipsis past 12 ems, so the view can
        // shorten text that the 16-character rule already cut.
        textView.setMaxEms(12);
        return textView;
    }

    private void fillPlaceholders(ViewGroup layout, LinearLayout.LayoutParams params) {
        if (layout == null) {
            return;
        }
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        // The entry text is ignored; each non-null entry only adds one placeholder row.
        for (String s : placeholderValues) {
            if (s == null) {
                continue;
            }
            TextView textView = createInfoTextView();
            textView.setText("  - -");
            textView.setLayoutParams(params);
            layout.addView(textView);
        }
    }

    private void bindIntro(AnchorDetailBean.PropertiesCBean properties) {
        if (introView == null) {
            return;
        }
        String content;
        // A missing intro or an empty key shows the default text; otherwise the key and value are
        // split over two lines.
        if (properties == null || TextUtils.isEmpty(properties.getKey())) {
            content = "虚偶简介：\nΣ(っ °Д °;)っ正在疯狂录入简介中…";
        } else {
            content = properties.getKey() + " : \n" + properties.getValue();
        }
        introView.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_back) {
            finish();
        } else if (v.getId() == R.id.view_icon) {
            if (anchorDetail == null) {
                return;
            }
            reportClickPingback("portrait");
            // A live anchor's portrait opens the live room, any other opens the personal center,
            // and the pingback is sent first in both cases.
            if (anchorDetail.isLive()) {
                startLiveRoom();
            } else {
                openPersonalCenter();
            }
        } else if (v.getId() == R.id.view_follow_btn) {
            // Once followed, the button acts as a link to the profile instead of sending another
            // follow request.
            if (isFollowed) {
                if (anchorDetail == null) {
                    return;
                }
                openPersonalCenter();
                reportClickPingback("go_to_idol_profile");
            } else {
                reportClickPingback("follow_idol");
                if (presenter != null) {
                    ((VtuberDetailPresenter) presenter).follow(anchorId);
                }
            }
        }
    }

    @Override
    public void onAnchorClick(AnchorListBean.ContentsBean contentsBean, int position) {
        if (contentsBean == null) {
            return;
        }
        // The id and live status are stored before the request, so the detail that comes back is
        // matched with the status of the item that was tapped.
        this.anchorId = contentsBean.getId();
        this.liveStatus = contentsBean.getLiveStatus();
        this.liveStatusFromClick = true;
        ((VtuberDetailPresenter) presenter).loadAnchorDetail(contentsBean.getId());
        // The dialog stays up until showDetail or showMessage calls hideLoading.
        showLoading();
        reportMoreIdolPingback(liveStatus, position, contentsBean.getId());
    }

    private void reportMoreIdolPingback(int liveStatus, int position, String id) {
        HashMap<String, String> map = new HashMap<>();
        // The key follows the clicked item's live status, and the position is sent one-based: the
        // first item in the list is reported as 1.
        map.put(liveStatus == LiveStatus.LIVE_STATUS_ON.getValue() ? "anchor_id" : "upid", id);
        PingbackManager.getInstance().createBuilder().setRpage("virtual_idol_detail").setRpageSource(getRPageSource())
                .setBlock("bt_vid_more_idol").setType("20").setParams(map).setRseat(id).setPosition(position + 1).send();
    }

    private void showLoading() {
        // A fresh dialog is made on every call; any previous one is closed first.
        hideLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请稍等...");
        loadingDialog.show();
    }

    private void hideLoading() {
        // The dismissed dialog stays referenced until showLoading replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getOriginRpage() {
        return "virtual_idol_detail";
    }
}
