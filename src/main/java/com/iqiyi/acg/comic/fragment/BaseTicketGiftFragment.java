/*
 * Shared base for the ticket and gift pages. It reads the comic ID and title from arguments and
 * inflates a list with a bottom bar for the user's rank. Its bottom button launches
 * TicketVoteDialogActivity. pageType is fixed in handleIntent before the view exists and picks the
 * adapter mode, the background, the button image and the vote type sent. Lifecycle order matters:
 * onCreate sets pageType and obtains the activity-scoped TicketGiftViewModel, then onViewCreated
 * runs initView before the subclass's initViewModel wires observers. Scrolling the list turns the
 * header's offset into a progress value. That value goes to the host's title bar when the host is
 * a TicketGiftActivity.
 */
package com.iqiyi.acg.comic.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.ticket.TicketGiftActivity;
import com.iqiyi.acg.comic.ticket.TicketGiftRecyclerAdapter;
import com.iqiyi.acg.comic.ticket.TicketVoteDialogActivity;
import com.iqiyi.acg.comic.ticket.holer.TicketGiftHeadViewHolder;
import com.iqiyi.acg.comic.viewmodel.TicketGiftViewModel;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public abstract class BaseTicketGiftFragment extends AcgBaseCompatFragment implements View.OnClickListener{

    protected CommonPtrRecyclerView recyclerView;
    protected MineAvatarView2 avatarView;
    protected TextView nameView;
    protected TextView contentView;
    protected SimpleDraweeWrapView btnView;
    protected TicketGiftViewModel viewModel;
    protected TicketGiftRecyclerAdapter adapter;
    protected String comicId;
    protected String comicTitle;
    protected int pageType;
    protected View bottomLayout;
    protected View rootLayout;
    protected LoadingView loadingView;

    /**
     * Captured in onCreate and used only to start the vote screen; it is null before then.
     */
    private Context activity;

    /**
     * Starts true so the first resume in a subclass loads data; event code 85 sets it again to
     * force a reload on the next resume.
     */
    protected boolean needRefresh = true;

    /**
     * Fires on any user-info change but requests the rank only while logged in, so a logout
     * triggers no request here. It reads viewModel, which is assigned in onCreate.
     */
    protected IUserInfoChangedListener userInfoListener = (login, userInfoBefore, userInfoChanged) -> {
        if (UserInfoModule.isLogin()) {
            viewModel.requestUserRank(comicId);
        }
    };
    /**
     * The last progress sent to the title bar, kept so it can be resent when this page becomes
     * visible again.
     */
    protected float scrollProgress;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateHeaderAlpha(recyclerView);
        }
    };

    /**
     * The vote screen gets the comic ID, title and vote type as extras and is started from the
     * activity captured in onCreate, with FLAG_ACTIVITY_NEW_TASK set.
     */
    private void startVoteActivity(String voteType) {
        Intent intent = new Intent(getContext(), TicketVoteDialogActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicTitle", comicTitle);
        intent.putExtra("vote_type", voteType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Resets the bottom bar to logged-out texts and an empty avatar URI.
     */
    protected void showNotLoggedIn() {
        nameView.setText("未登录");
        contentView.setText("登录后为作者大大投票助力吧~");
        avatarView.setImageURIOld("");
    }

    /**
     * Runs from onCreate before any view exists, so pageType is settled before initView reads it
     * for the adapter and styling.
     */
    protected void handleIntent() {
        if (getArguments() != null) {
            comicId = getArguments().getString("mComicId");
            comicTitle = getArguments().getString("comicTitle");
        }
        // 1: monthly ticket page, 0: reward gift page
        if (this instanceof MonthlyTicketPageFragment) {
            pageType = 1;
        } else {
            pageType = 0;
        }
    }

    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.ticket_gift_recyclerview);
        avatarView = rootView.findViewById(R.id.ticket_gift_bottom_avatar);
        nameView = rootView.findViewById(R.id.ticket_gift_bottom_name);
        contentView = rootView.findViewById(R.id.ticket_gift_bottom_content);
        btnView = rootView.findViewById(R.id.ticket_gift_bottom_btn);
        bottomLayout = rootView.findViewById(R.id.ticket_gift_bottom_layout);
        rootLayout = rootView.findViewById(R.id.ticket_gift_fragment_root);
        loadingView = rootView.findViewById(R.id.ticket_gift_loadingview);

        avatarView.setAuthIcon(null);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(getContext()));
        adapter = new TicketGiftRecyclerAdapter(pageType);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
        btnView.setOnClickListener(this);
        // Scroll events are taken from the inner list of the pull-to-refresh wrapper, where
        // updateHeaderAlpha can query its layout manager.
        recyclerView.getContentView().addOnScrollListener(scrollListener);

        if (pageType == 1) {
            rootLayout.setBackgroundResource(R.drawable.bg_ticket_gift_page_main_shadow1);
            ImageUtils.loadImage(btnView, "res:///" + R.drawable.bg_ticket_gift_bottom_btn_purple);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg_ticket_gift_page_main_shadow2);
            ImageUtils.loadImage(btnView, "res:///" + R.drawable.bg_ticket_gift_bottom_btn_green);
        }
    }

    @Override
    public void onClick(View view) {
        // While logged out, a tap opens login and returns; the vote screen opens only on a later
        // tap once logged in.
        super.onClick(view);
        if (view.getId() == R.id.ticket_gift_bottom_btn) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(getContext());
                return;
            }
            if (pageType == 1) {
                startVoteActivity("monthly_ticket");
            } else {
                startVoteActivity("reward_gift");
            }
        }
    }

    protected abstract void initViewModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // handleIntent runs even before super.onCreate, so comicId and pageType are ready for the
        // listener and for initView.
        handleIntent();
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Scoped to the host activity, so every fragment in that activity asking for
        // TicketGiftViewModel gets this same instance and shares its LiveData.
        viewModel = new ViewModelProvider(getActivity()).get(TicketGiftViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_gift_layout, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Resends this page's own stored progress on becoming visible, since the shared title
            // bar may still reflect another page's scroll.
            dispatchAlpha(scrollProgress);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        if (event == null) {
            return;
        }
        int code = event.code;
        // Only code 85 marks the data stale; the reload itself waits for the next onResume.
        if (code == 85) {
            needRefresh = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must come first because the subclass's observers update the adapter, loading
        // view and bottom-bar views it assigns.
        initViewModel();
    }

    private void updateHeaderAlpha(RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition();
        View header = layoutManager.findViewByPosition(pos);
        // Once the first visible item is not position 0, or is not tagged as the header holder,
        // the header counts as fully scrolled away and progress is pinned at 1.
        if (pos != 0 || !TextUtils.equals((CharSequence) header.getTag(), TicketGiftHeadViewHolder.class.getSimpleName())) {
            scrollProgress = 1;
            dispatchAlpha(1);
            return;
        }
        // A zero height would make the ratio below NaN or infinite, so nothing is updated until
        // the header has been laid out.
        if (header.getHeight() == 0) {
            return;
        }
        // getY turns negative as the header scrolls up, so the absolute ratio is the share of it
        // that has left. Scaling by 1.6 makes progress reach 1 at 62.5 percent: height 400 and y
        // -250 gives 0.625 × 1.6 = 1.0. Larger offsets give values above 1, passed on unclamped.
        float alpha = Math.abs(header.getY() / header.getHeight());
        scrollProgress = alpha * 1.6f;
        dispatchAlpha(scrollProgress);
    }

    protected void dispatchAlpha(float alpha) {
        // When not hosted by TicketGiftActivity, the progress is still kept in scrollProgress by
        // the caller but nothing is drawn.
        if (!(getContext() instanceof TicketGiftActivity)) {
            return;
        }
        ((TicketGiftActivity) getContext()).updateTitleBackground(alpha, pageType);
    }
}
