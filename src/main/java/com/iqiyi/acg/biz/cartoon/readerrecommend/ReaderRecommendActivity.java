/*
 * Shows the page that follows a comic's reading session, with the update or finished notice, a
 * collect button, a comment count, a rating area and up to three recommended comics. Comic details
 * come from the launching Intent. ReaderRecommendPresenter loads data and calls back through the
 * ReaderRecommendView methods to fill the views. Clicks on collect, comment, rating, share or a
 * recommendation send a behavior pingback, then either go to the presenter or open
 * FlatComicDetailActivity. The orientation extra decides whether swipe gestures are enabled and
 * which slide animations are used when leaving.
 */
package com.iqiyi.acg.biz.cartoon.readerrecommend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.comic.cdetail.FlatComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.fragment.ComicRecommendDoMarkFragment;
import com.iqiyi.acg.biz.cartoon.fragment.ComicRecommendMarkedFragment;
import com.iqiyi.acg.biz.cartoon.model.ComicMarkBean;
import com.iqiyi.acg.biz.cartoon.model.GetComicMarkEvent;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ShareUtils;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.share.ShareManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.share.bean.ShareParams;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

/**
 * The class also acts as View.OnClickListener, but only for the action bar share image;
 * setActionImageListener(this) in initView routes that image's taps to onClick.
 */
public class ReaderRecommendActivity extends AcgBaseCompatTitleBarActivity implements View.OnClickListener,
        ComicRecommendDoMarkFragment.OnRecommendMarkChangeListener, ReaderRecommendGestureListener.RecommendViewCallback, ReaderRecommendView, ShareParams.IOnShareResultListener {

    /**
     * These text codes are passed as the fourth pingback argument so the tracked click can be told
     * apart by control.
     */
    private static final String TEXT_CODE_FOR_SHARE = "commendshare";
    private static final String TEXT_CODE_FOR_COLLECT = "commendcol";
    private static final String TEXT_CODE_FOR_COMMENT = "commendcom";
    private static final String TEXT_CODE_GOOD = "good";
    private static final String TEXT_CODE_BAD = "bad";
    /**
     * Festival codes map one to one to the three recommendation slots, by slot id in
     * recommendClickListener.
     */
    private static final String TEXT_CODE_FESTIVAL_01 = "commend_01";
    private static final String TEXT_CODE_FESTIVAL_02 = "commend_02";
    private static final String TEXT_CODE_FESTIVAL_03 = "commend_03";

    ScrollView rootScrollView;

    TextView updateNotifyView;
    TextView collectView;
    TextView commentView;
    View recommendTextView;
    View titleSplitView;
    View recommendLayout;
    /**
     * The three lists each hold three entries in slot order. showRecommendComics depends on index
     * i pointing to the same slot in all three lists.
     */
    List<View> recommendViews;
    List<SimpleDraweeView> recommendCovers;
    List<TextView> recommendTitles;
    FrameLayout markContainer;

    private String comicId;
    private String comicTitle;
    private String comicBrief;
    private String comicPic;
    private boolean comicFinished;
    /**
     * When 0, no gesture detector is attached and back uses onBackPressed. When 1, left/right
     * slide animations are used and the gesture listener gets true. Any other non-zero value
     * enables gestures with top/bottom animations.
     */
    protected int orientation;

    private ReaderRecommendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are built. Missing strings stay null, comic_finished
        // defaults to false and orientation defaults to 0.
        Intent intent = getIntent();
        comicId = intent.getStringExtra("comic_id");
        comicTitle = intent.getStringExtra("comic_title");
        comicBrief = intent.getStringExtra("comic_brief");
        comicPic = intent.getStringExtra("comic_pic");
        comicFinished = intent.getBooleanExtra("comic_finished", false);
        orientation = intent.getIntExtra("orientation", 0);
        setContentView(R.layout.activity_reader_recommend);
        // initView must run before the presenter is created and loading starts, because presenter
        // callbacks write straight into these views.
        initView();
        presenter =  new ReaderRecommendPresenter(this);
        presenter.loadRecommendData(comicId);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_SHOW, PingbackConstants.RPAGE_READER_RECOMMEND, null, null, comicId);
    }

    /**
     * One listener serves all three slots. A slot's tag is only set in showRecommendComics, so
     * taps on a slot that never got data are ignored.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String festival = null;
                // An unmatched id leaves festival null. The click pingback is then skipped, but
                // navigation still happens.
                switch (v.getId()) {
                    case R.id.comicRecommend1:
                        festival = TEXT_CODE_FESTIVAL_01;
                        break;
                    case R.id.comicRecommend2:
                        festival = TEXT_CODE_FESTIVAL_02;
                        break;
                    case R.id.comicRecommend3:
                        festival = TEXT_CODE_FESTIVAL_03;
                        break;
                }
                if (!TextUtils.isEmpty(festival)) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_READER_RECOMMEND, "1400104", festival, comicId);
                }
                // The tag is the Long stored by showRecommendComics, so the cast unboxes it. For
                // example, a tag of 12345L is sent as the string "12345".
                long recommendComicId = (long) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("comicId", recommendComicId + "");
                Intent intent = new Intent(ReaderRecommendActivity.this, FlatComicDetailActivity.class);
                intent.putExtras(bundle);
                // With SINGLE_TOP plus CLEAR_TOP, a detail activity already in the task is brought
                // forward and everything above it is cleared, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ReaderRecommendActivity.this.startActivity(intent);
                ReaderRecommendActivity.this.overridePendingTransition(R.anim.slide_enter_right_in, R.anim.slide_exit_left_out);
            }
        }
    };

    private void initView() {
        rootScrollView = findViewById(R.id.read_recommend_root_view);
        updateNotifyView = findViewById(R.id.comicUpdateNotify);
        collectView = findViewById(R.id.comicCollect);
        commentView = findViewById(R.id.comicComment);
        recommendTextView = findViewById(R.id.comicRecommendText);
        titleSplitView = findViewById(R.id.comicRecommendTitleSplit);
        recommendLayout = findViewById(R.id.comicRecommendLayout);
        markContainer = findViewById(R.id.read_recommend_mark_container);

        recommendViews = new ArrayList<>();
        View itemView1 = findViewById(R.id.comicRecommend1);
        itemView1.setOnClickListener(recommendClickListener);
        View itemView2 = findViewById(R.id.comicRecommend2);
        itemView2.setOnClickListener(recommendClickListener);
        View itemView3 = findViewById(R.id.comicRecommend3);
        itemView3.setOnClickListener(recommendClickListener);
        recommendViews.add(itemView1);
        recommendViews.add(itemView2);
        recommendViews.add(itemView3);

        recommendCovers = new ArrayList<>();
        recommendCovers.add((SimpleDraweeView) findViewById(R.id.comicRecommendCover1));
        recommendCovers.add((SimpleDraweeView) findViewById(R.id.comicRecommendCover2));
        recommendCovers.add((SimpleDraweeView) findViewById(R.id.comicRecommendCover3));

        recommendTitles = new ArrayList<>();
        recommendTitles.add((TextView) findViewById(R.id.comicRecommendTitle1));
        recommendTitles.add((TextView) findViewById(R.id.comicRecommendTitle2));
        recommendTitles.add((TextView) findViewById(R.id.comicRecommendTitle3));

        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCollectClick(v);
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCommentClick(v);
            }
        });
        findViewById(R.id.actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick(v);
            }
        });
        // Restyles the action bar inherited from the base activity to a white look with a black
        // back icon and no divider.
        actionBarLayout.setBackgroundResource(R.color.color_white_deep);
        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
        setTitle("");
        backButton.setImageResource(R.drawable.back_icon_black);
        if (orientation != 0) {
            // The detector is attached only when orientation is non-zero. The touch listener
            // returns the detector's result, so events it consumes are reported as handled by the
            // scroll view.
            final GestureDetector gestureDetector = new GestureDetector(ReaderRecommendActivity.this, new ReaderRecommendGestureListener(rootScrollView, this, orientation == 1));
            rootScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        setActionImageBackground(R.drawable.share_icon_black);
        setActionImageListener(this);

        //设置更新 & 完结信息
        updateNotifyView.setText(comicFinished ? R.string.reader_recommend_notify_finished : R.string.reader_recommend_notify_not_finished);
        @SuppressWarnings("deprecation")
        Drawable drawable = getResources().getDrawable(comicFinished ? R.drawable.read_finish_qiyi_girl : R.drawable.read_not_finish_qiyi_girl);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        updateNotifyView.setCompoundDrawables(null, drawable, null, null);
        markContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter refreshes state on each resume, so changes made elsewhere show up when the
        // user returns, for example collecting from the detail page.
        presenter.refreshState();
    }

    /**
     * 收藏
     */
    public void onBtnCollectClick(View view) {
        // The selected flag is kept equal to the collected state by setCollectedState, so an
        // unselected button means collect. Only collecting sends a pingback; cancelling does not.
        if (!view.isSelected()) {
            presenter.collectComic();
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_READER_RECOMMEND, "1400102", TEXT_CODE_FOR_COLLECT, comicId);
        } else {
            presenter.cancelCollect(ReaderRecommendActivity.this);
        }
    }

    /**
     * 评论
     */
    public void onBtnCommentClick(View view) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_READER_RECOMMEND, "1400102", TEXT_CODE_FOR_COMMENT, comicId);
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        // Opens the detail page with CLEAR_TOP, then finishes this screen with RESULT_OK so the
        // caller can tell the user went on to comments.
        startActivity(new Intent(this, FlatComicDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_enter_right_in, R.anim.slide_exit_left_out);
    }

    @Override
    public void showRecommendComics(List<ReaderRecommendData.RecommendComicsBean> beans) {
        // An empty list leaves the recommendation section at its layout default visibility.
        // Otherwise at most three beans are used: with 5 beans slots 0–2 are filled; with 2 beans
        // slots 0 and 1 are filled and slot 2 is left as it was.
        if (beans.size() > 0) {
            titleSplitView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            recommendTextView.setVisibility(View.VISIBLE);
            int size = beans.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                ReaderRecommendData.RecommendComicsBean recommendComic = beans.get(i);
                recommendViews.get(i).setVisibility(View.VISIBLE);
                // Stores the id as a Long tag, which recommendClickListener checks for null and
                // casts back.
                recommendViews.get(i).setTag(Long.valueOf(recommendComic.comicId));
                recommendViews.get(i).setEnabled(true);
                recommendCovers.get(i).setImageURI(recommendComic.pic);
                recommendTitles.get(i).setText(recommendComic.title);
            }
        }
    }

    @Override
    public void setCollectedState(boolean collected) {
        // Selection drives both the label and the branch chosen in onBtnCollectClick.
        collectView.setSelected(collected);
        if (collected) {
            collectView.setText(R.string.detail_collected);
        } else {
            collectView.setText(R.string.detail_collect);
        }
    }

    @Override
    public void showComicMark(ComicMarkBean comicMarkBean, boolean markExist) {
        // With no existing mark, the rating fragment is shown with the title so the user can rate.
        // With an existing mark, the counts fragment is shown and the bean is posted on EventBus
        // for subscribers.
        if (!markExist) {
            ComicRecommendDoMarkFragment.show(getSupportFragmentManager(), comicTitle, R.id.read_recommend_mark_container);
        } else {
            ComicRecommendMarkedFragment.show(getSupportFragmentManager(), comicMarkBean.like, comicMarkBean.dislike, comicMarkBean.mark, R.id.read_recommend_mark_container);
            EventBus.getDefault().post(new GetComicMarkEvent(comicMarkBean));
        }
    }

    @Override
    public void setCommentCount(int count) {
        // The count is shortened by CountFormatUtils before it is placed into the label template.
        commentView.setText(getString(R.string.reader_recommend_comment, CountFormatUtils.format(count)));
    }

    @Override
    public void onLikeChecked(boolean isGood) {
        // Good is sent to the presenter as 1 and bad as 2.
        presenter.markComic(isGood ? 1 : 2);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_READER_RECOMMEND, "1400103", isGood ? TEXT_CODE_GOOD : TEXT_CODE_BAD, comicId);
    }

    @Override
    public void showToast(@StringRes int resId) {
        ToastUtils2.defaultToast(this, resId);
    }

    @Override
    public void onBackBtnClick(View v) {
        // In gesture mode the back button uses the same animated finish as a dismissing swipe.
        if (orientation != 0) {
            finishWithAnimation();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs whenever the activity leaves the foreground, including when it starts another
        // activity. So it overrides the enter animations set in recommendClickListener and
        // onBtnCommentClick, because onPause runs after them.
        if (orientation == 1) {
            overridePendingTransition(R.anim.slide_enter_left_in, R.anim.slide_exit_right_out);
        } else {
            overridePendingTransition(R.anim.slide_enter_top_in, R.anim.slide_exit_bottom_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The disposable is released under the same simple-class-name key used by
        // triggerTaskComponentByBehavior in onShareResult.
        presenter.onDestroy();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ReaderRecommendActivity.class.getSimpleName());
    }

    @Override
    public void finishWithAnimation() {
        finish();
        if (orientation == 1) {
            overridePendingTransition(R.anim.slide_enter_left_in, R.anim.slide_exit_right_out);
        } else {
            overridePendingTransition(R.anim.slide_enter_top_in, R.anim.slide_exit_bottom_out);
        }
    }

    @Override
    public void onClick(View v) {
        // The title is the share_title template filled with comicTitle. The link is the configured
        // host plus "/manhua_h5/detail/", the comic id and a query from ShareParamsFactory.
        // Passing this registers onShareResult for the outcome.
        ShareParams shareParams = ShareUtils.buildShareBean(String.format(getResources().getString(R.string.share_title), comicTitle), comicBrief, AcgConfigManager2.getInstance().getHost() + "/manhua_h5/detail/" + comicId + ShareParamsFactory.buildQuery(comicId), comicPic, this);
        ShareManager.share(this, shareParams);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_READER_RECOMMEND, "1400101", TEXT_CODE_FOR_SHARE, comicId);
    }

    @Override
    public void onShareResult(String result, String code) {
        // Only "success" triggers the share task behavior. "failed", "cancel" and any other value
        // are ignored.
        switch (result) {
            case "success":
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ReaderRecommendActivity.class.getSimpleName(), "BEHAVIOR_SHARE_BOOK_OR_VIDEO", null);
                break;
            case "failed":
            case "cancel":
            default:
                break;
        }
    }

}
