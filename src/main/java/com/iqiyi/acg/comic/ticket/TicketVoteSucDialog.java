/*
 * Shows a full-screen success dialog after either a ticket vote or a reward order, depending on
 * which factory method built it. Each factory stores its inputs in the fragment arguments. After
 * the view is inflated and its widgets are looked up in initViews, onViewCreated calls initData,
 * which reads those arguments and fills the title, gift image and count and rank texts. onStart
 * then sizes the window to the screen and hides the system bars. Callers pass listeners through
 * the setters, and the two buttons notify them when the dialog is closed.
 */
package com.iqiyi.acg.comic.ticket;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.reward.OrderStatus;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

public class TicketVoteSucDialog extends AcgBaseDialogFragment {
    private SimpleDraweeWrapView giftImage;
    private SimpleDraweeWrapView bgAnimationView;
    private Button voteButton;
    private ImageView closeView;

    private TextView rankText;
    private TextView titleText;
    private TextView countText;

    private String voteType;
    private VoteSuccessInfo voteSuccessInfo;
    private int voteCount;
    private OrderStatus orderStatus;
    private String rewardNum;

    private String comicTitle;
    private String giftIcon;

    private TicketPageCloseCallback voteListener;
    private TicketVoteSucDialog.ContinueListener continueListener;

    /**
     * Builds the order variant; because the values live in the argument Bundle, they are restored
     * if the fragment is recreated. The count and rank text for the order is bound only when
     * orderStatus is non-null and rewardNum is non-empty.
     */
    public static TicketVoteSucDialog newInstanceWithOrder(@Nullable String voteType, OrderStatus orderStatus, String rewardNum, String comicTitle, String giftIcon) {
        Bundle args = new Bundle();
        args.putString("voteType", voteType);
        args.putSerializable("orderStatus", orderStatus);
        args.putString("rewardNum", rewardNum);
        args.putString("comicTitle", comicTitle);
        args.putString("giftIcon", giftIcon);

        TicketVoteSucDialog fragment = new TicketVoteSucDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the vote variant; no giftIcon key is stored, so this path always shows the local
     * drawable in initData.
     */
    public static TicketVoteSucDialog newInstanceWithVoteInfo(@Nullable String voteType, @Nullable VoteSuccessInfo voteSuccessInfo, int voteCount, String comicTitle) {
        Bundle args = new Bundle();
        args.putString("voteType", voteType);
        args.putSerializable("voteSuccessInfo", voteSuccessInfo);
        args.putInt("voteCount", voteCount);
        args.putString("comicTitle", comicTitle);

        TicketVoteSucDialog fragment = new TicketVoteSucDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after initViews, because it writes straight into giftImage and the text views. Each
     * key is read only if present, so fields belonging to the other factory stay null (or 0 for
     * voteCount).
     */
    private void initData() {
        if (getArguments() != null) {
            if (getArguments().containsKey("voteType")) {
                voteType = getArguments().getString("voteType");
            }
            if (getArguments().containsKey("orderStatus")) {
                orderStatus = (OrderStatus) getArguments().getSerializable("orderStatus");
            }
            if (getArguments().containsKey("voteSuccessInfo")) {
                voteSuccessInfo = (VoteSuccessInfo) getArguments().getSerializable("voteSuccessInfo");
            }
            if (getArguments().containsKey("voteCount")) {
                voteCount = getArguments().getInt("voteCount");
            }
            if (getArguments().containsKey("rewardNum")) {
                rewardNum = getArguments().getString("rewardNum");
            }
            if (getArguments().containsKey("comicTitle")) {
                comicTitle = getArguments().getString("comicTitle");
            }
            if (getArguments().containsKey("giftIcon")) {
                giftIcon = getArguments().getString("giftIcon");
            }
        }

        setTitle(comicTitle);
        // If both inputs were ever present, the vote binding below runs second and would overwrite
        // the count and rank text set here.
        if (orderStatus != null && !TextUtils.isEmpty(rewardNum)) {
            bindOrderStatus(orderStatus, rewardNum);
        }
        // An empty or null icon URL falls back to the bundled drawable, so the image slot is never
        // left blank.
        if (!TextUtils.isEmpty(giftIcon)) {
            giftImage.setImageURI(giftIcon);
        } else {
            giftImage.setImageResource(R.drawable.ic_ticket_pop);
        }

        if (voteSuccessInfo != null) {
            bindVoteInfo(voteSuccessInfo, voteCount);
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent and stores the result in the base class's mDialogView.
        mDialogView = layoutInflater.inflate(R.layout.dialog_voteticket_success, null);
        initViews(mDialogView);
    }

    public void initViews(View view) {
        giftImage = view.findViewById(R.id.img_gift_success);
        bgAnimationView = view.findViewById(R.id.img_bg_animation);
        // The animated background starts loading as soon as the view is found, regardless of which
        // data variant is bound later.
        ImageUtils.loadAnimatedImage(bgAnimationView, "https://static.example/app/acgapp/giftBgAnimate.webp");
        voteButton = view.findViewById(R.id.view_vote_btn);
        closeView = view.findViewById(R.id.view_close);

        rankText = view.findViewById(R.id.tv_rank_ticket_vote_succ);
        titleText = view.findViewById(R.id.tv_title_ticket_vote_succ);
        countText = view.findViewById(R.id.tv_count_ticket_vote_succ);
        // Only the count text gets the shared custom typeface.
        Typeface tf = TypeFaceHelper.getInstance().getTypeface();
        countText.setTypeface(tf);

        voteButton.setOnClickListener(v -> onContinueClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
        // With cancel disabled, the back key and outside touches do not dismiss the dialog, so the
        // two buttons wired in initViews are the only ways to close it.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Wraps the title in book-title brackets, so "Foo" becomes 《Foo》. It does nothing if the view
     * is not created yet or the title is empty.
     */
    public void setTitle(String title) {
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText("《" + title + "》");
        }
    }

    private void bindVoteInfo(VoteSuccessInfo info, int voteCount) {
        if (rankText != null) {
            TicketTextHelper.setVoteSuccessText(rankText, info);
        }
        if (countText != null) {
            countText.setText(TicketTextHelper.createCountText(voteCount));
        }
    }

    /**
     * Only the count text and the button are null-checked; rankText is passed to the helper as it
     * is.
     */
    private void bindOrderStatus(OrderStatus status, String rewardNum) {
        if (countText != null && voteButton != null) {
            if (status == null || TextUtils.isEmpty(rewardNum)) {
                return;
            }

            TicketTextHelper.setFontText(countText, rewardNum);
            TicketTextHelper.setOrderStatusText(rankText, status, "#FFFFFF");
            // Relabels the action button for the order variant, while the vote variant keeps the
            // layout's label.
            voteButton.setText("继续充能");
        }
    }

    public void setVoteListener(TicketPageCloseCallback listener) {
        this.voteListener = listener;
    }

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    /**
     * The continue listener is notified before the dialog closes.
     */
    private void onContinueClick(View v) {
        if (continueListener != null) {
            continueListener.onContinue();
        }
        closeDialog(true);
    }

    /**
     * Unlike the continue path, this closes the dialog first and only then notifies the page-close
     * listener.
     */
    private void onCloseClick(View v) {
        closeDialog(true);
        if (voteListener != null) {
            voteListener.closePageCallBack();
        }
    }

    public void initListener() {

    }

    public void initObserver() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is assumed to be non-null here. The window is also kept in the base class's
        // mWindow.
        Window dialogWindow = getDialog().getWindow();
        mWindow = dialogWindow;

        if (dialogWindow != null) {
            // The value and the mask are the same, so all three flags are switched on and no other
            // flags change.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Window height is the screen height minus any visible navigation bar; for example,
            // 2340 minus a 126 bar gives 2214.
            int screenHeight = ScreenUtils.getScreenHeight();
            if (ScreenUtils.isNavigationBarShown(getActivity())) {
                int navigationHeight = ScreenUtils.getNavigationBarHeight(getContext());
                screenHeight -= navigationHeight;
            }

            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            // A width of -1 is MATCH_PARENT, so the dialog spans the full width at the computed
            // height.
            dialogWindow.setLayout(-1, screenHeight);
            dialogWindow.setGravity(Gravity.CENTER);
            // Lays content out behind the system bars and hides the navigation bar in sticky
            // immersive mode, so a swipe reveals it only briefly.
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Implemented by callers that want to react when the user presses the action button.
     */
    public interface ContinueListener {
        void onContinue();
    }
}
