/*
 * Shows an album as a swipeable cover carousel, with the details of the centred cover in a
 * scrolling panel below it. onCreate builds the views, reads the album id from the intent and asks
 * the presenter to load it. The presenter answers through onDataLoaded, which installs the pager
 * adapter and calls onPageSelected(0). Each selected page refills the title, tags, counts, update
 * line, recommendation and brief, and asks the presenter for the follow state, which returns
 * through onRefreshCollectStatus. The scroll listener fades the title bar, and mRecommendExceed
 * links onPageSelected with toggleRecommend for the collapsible recommendation text.
 */
package com.iqiyi.acg.album;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.feed.FrescoUtils.BlurPostprocessor;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.AlbumContentBean;

import java.util.List;

/**
 * Receives presenter callbacks through IAlbumView and listens to its own cover pager so the detail
 * panel follows the swiped page.
 */
public class AlbumActivity extends AcgBaseCompatMvpActivity<AlbumPresenter> implements IAlbumView, ViewPager.OnPageChangeListener{
    private static final String TAG = AlbumActivity.class.getSimpleName();

    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_TYPE = "album_type";
    /**
     * Line limit of the collapsed recommendation text; onPageSelected also uses it to find the
     * last visible line (index 4) where the "more" button is placed.
     */
    private static final int RECOMMEND_MAX_LINES = 5;


    private ScrollView mScrollContent;
    private LoadingView mLoadingView;
    private TextView mAlbumTitle;
    private SimpleDraweeView mPagerImg;
    private ViewPager mCoverPager;
    private TextView mCompositionName;
    private LinearLayout mTagContainer;
    private LinearLayout mHotContainer;
    private TextView mTextFollowCount;
    private TextView mTextPopularity;
    private TextView mSerializeStatus;
    private TextView mUpdateTime;
    private View mUpdateSeparator;
    private TextView mLastChapName;
    private LinearLayout mRecommendContainer;
    private TextView mRecommendContent;
    private TextView mRecommendMoreBtn;
    /**
     * Set by onPageSelected when the current recommendation overflowed the limit; toggleRecommend
     * only collapses again when this is true, so short text never gains a "more" button from a
     * tap.
     */
    private boolean mRecommendExceed = false;
    private ViewGroup mBriefContainer;
    private TextView mBrief;
    private ImageView mBtnClose;
    private LinearLayout mCollectionView;
    private TextView mCollectionTextView;
    private View mTitleBackground;

    /**
     * Stays null until onDataLoaded runs, so every click handler and onPageSelected check it
     * before reading items.
     */
    private AlbumLoopViewPager.AlbumPagerAdapter albumPagerAdapter;

    private String formatFollowString(long count) {
        return "关注量 " + CountFormatUtils.formatCount(count);
    }

    /**
     * Receives contentBean.business; 1 gets the first label, and every other value, including 0,
     * gets the second.
     */
    private String formatPopularityString(int comicType, long count) {
        if(comicType == 1) {
            return "热度 " + CountFormatUtils.formatCount(count);
        } else {
            return "人气值 " + CountFormatUtils.formatCount(count);
        }
    }

    /**
     * Compares the laid-out line count with the current max lines; when no layout has been built
     * yet it returns false, so the text is treated as fitting.
     */
    private boolean isTextViewEllipsized(TextView textView) {
        if(textView == null) {
            return false;
        }

        Layout layout = textView.getLayout();
        if(layout == null) {
            return false;
        }

        return layout.getLineCount() > textView.getMaxLines();
    }

    /**
     * Returns the bounds of the zero-based line index, or null when there is no view or layout, or
     * the layout has fewer lines than the index.
     */
    private Rect getLineBound(TextView textView, int line) {
        if(textView == null) {
            return null;
        }

        Layout layout = textView.getLayout();
        if(layout == null) {
            return null;
        }

        if(layout.getLineCount() < line) {
            return null;
        }

        Rect bound = new Rect();
        layout.getLineBounds(line, bound);
        return bound;
    }

    /**
     * Shows at most the first three comma-separated tags. An empty string clears the tags already
     * shown and adds none.
     */
    private void loadTags(String tags) {
        // Cleared first so the tags of the previously selected page never stay on screen.
        mTagContainer.removeAllViews();
        if(TextUtils.isEmpty(tags)) {
            return;
        }

        int tagCount = 0;
        String[] tagArray = tags.split(",");
        for(String tag : tagArray) {
            // The counter is raised before the test, so the fourth tag ends the loop; "a,b,c,d,e"
            // shows a, b and c.
            if(++tagCount > 3){
                break;
            }

            TextView tagTextView = new TextView(this);
            tagTextView.setText(tag);
            // The dimension is already in pixels, so the size is set in PX units to avoid a second
            // scaling.
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.album_tag_text_size));
            tagTextView.setTextColor(getResources().getColor(R.color.album_tag_text_color));
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tagParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.album_tag_margins);
            mTagContainer.addView(tagTextView, tagParams);
        }
    }

    private void showError() {
        // Type 2 is the loading view state this screen uses for failures; the retry listener set
        // in onCreate reloads from it.
        mLoadingView.setLoadType(2);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * A visible button means the text is collapsed, so a tap expands it to 100 lines and hides the
     * button; otherwise it collapses only when the text is known to overflow.
     */
    private void toggleRecommend() {
        if(mRecommendMoreBtn.getVisibility() == View.VISIBLE) {
            mRecommendContent.setMaxLines(100);
            mRecommendMoreBtn.setVisibility(View.GONE);
        } else {
            if(mRecommendExceed) {
                mRecommendContent.setMaxLines(RECOMMEND_MAX_LINES);
                mRecommendMoreBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes by the current item's business value: 2 opens comic detail, 1 cartoon detail, 3
     * lightning detail, and any other value does nothing.
     */
    private void toDetail() {
        if(albumPagerAdapter != null) {
            AlbumContentBean contentBean = albumPagerAdapter.getItem(mCoverPager.getCurrentItem());
            if(contentBean.business == 2) {
                AcgLog2.debug(TAG, "to comic detail [id]" + contentBean.id);
                mPresenter.toComicDetail(String.valueOf(contentBean.id));
            } else if(contentBean.business == 1) {
                AcgLog2.debug(TAG, "to cartoon detail [id]" + contentBean.id);
                mPresenter.toCartoonDetail(String.valueOf(contentBean.id));
            }else if(contentBean.business == 3){
                AcgLog2.debug(TAG, "to lightning detail [id]" + contentBean.id);
                mPresenter.toLightningDetail(String.valueOf(contentBean.id));
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        String albumIdStr = getIntent().getStringExtra(ALBUM_ID);
        // A missing or unparsable id leaves 0, and loading still goes ahead with that value.
        long albumId = 0;
        if(TextUtils.isEmpty(albumIdStr)) {
            AcgLog2.error(TAG, "album id is empty");
        } else {
            try {
                albumId = Long.valueOf(albumIdStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AcgLog2.debug(TAG, "album id: " + albumId);
        // Final copy so the retry lambda can capture the parsed id.
        final long tempId = albumId;
        mLoadingView.setErrorListener(v -> {
            // The retry path checks availability and only shows a toast when offline, leaving the
            // error view in place.
            if(NetUtils.isNetworkAvailable(getApplicationContext())) {
                mLoadingView.setLoadType(0);
                mPresenter.loadData(tempId);
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        // Without a connection the error view is shown at once and no request is made until the
        // user retries.
        if(NetUtils.isConnected(this)) {
            mLoadingView.setLoadType(0);
            mPresenter.loadData(albumId);
        } else {
            showError();
        }
    }

    void initView() {
        setContentView(R.layout.activity_album);
        // Picks the status bar setup: translucent or unsupported screens keep a white bar and stop
        // the root from fitting system windows, others go full screen.
        if (ScreenUtils.isActivityTranslucent(this) || !ScreenUtils.isSupported()) {
            ScreenUtils.applyStatusBarStyle(this, 1, true, Color.WHITE, false);
            findViewById(R.id.album_root).setFitsSystemWindows(false);
        } else {
            ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mLoadingView = findViewById(R.id.album_loading);
        mLoadingView.setBtnBackOnClickListener(v -> onBackPressed());
        mPagerImg = findViewById(R.id.album_pager_img);
        mCoverPager = findViewById(R.id.album_viewpager);
        // Keeps three pages on each side alive so the neighbouring covers visible in the padding
        // are already built.
        mCoverPager.setOffscreenPageLimit(3);
        int margins = getResources().getDimensionPixelSize(R.dimen.album_pager_item_margins);
        mCoverPager.setPageMargin(margins);
        // Centres one item in the pager; for a 1080 px screen and a 600 px item, (1080 - 600) / 2
        // = 240 px of padding on each side, which clipToPadding(false) lets the neighbours draw
        // into.
        int padding = (DensityUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.album_pager_item_width)) / 2;
        mCoverPager.setPadding(padding, 0, padding, 0);
        mCoverPager.setClipToPadding(false);

        mAlbumTitle = findViewById(R.id.album_title);
        mCompositionName = findViewById(R.id.composition_title);
        mTagContainer = findViewById(R.id.composition_tag_container);
        mHotContainer = findViewById(R.id.composition_hot_container);
        mTextFollowCount = findViewById(R.id.composition_follow_count);
        mTextPopularity = findViewById(R.id.composition_popularity);
        mSerializeStatus = findViewById(R.id.composition_serialize_status);
        mUpdateTime = findViewById(R.id.update_time);
        mUpdateSeparator = findViewById(R.id.update_separator);
        mLastChapName = findViewById(R.id.chap_name);
        mRecommendContainer = findViewById(R.id.composition_recommend_container);
        mRecommendContainer.setOnClickListener(v -> toggleRecommend());
        mRecommendContent = findViewById(R.id.composition_recommend_content);
        mRecommendMoreBtn = findViewById(R.id.composition_recommend_more_btn);
        mBriefContainer = findViewById(R.id.brief_container);
        mBriefContainer.setOnClickListener(v -> {
            toDetail();
        });
        mBrief = findViewById(R.id.composition_brief);
        mBtnClose = findViewById(R.id.album_close);
        mBtnClose.setOnClickListener(v -> onBackPressed());
        mCollectionView = findViewById(R.id.ll_collection);
        mCollectionTextView = findViewById(R.id.tv_collection);
        mCollectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(albumPagerAdapter == null) {
                    return;
                }
                AlbumContentBean contentBean = albumPagerAdapter.getItem(mCoverPager.getCurrentItem());
                mPresenter.toggleCollection(contentBean);
            }
        });
        mTitleBackground = findViewById(R.id.album_title_bg);
        // Transparent at the top of the scroll; the scroll listener raises it as the content moves
        // up.
        mTitleBackground.setAlpha(0.0f);

        mScrollContent = findViewById(R.id.scroll_content);
        mScrollContent.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollHeight = Math.abs(mScrollContent.getScrollY());
            // Fade distance is the content height minus the status bar; a zero result falls back
            // to a fixed dimension so the divisions below never divide by zero.
            int height = mScrollContent.getChildAt(0).getHeight() - DensityUtils.getStatusBarHeight(AlbumActivity.this);
            if(height == 0) {
                height = getResources().getDimensionPixelSize(R.dimen.album_bottom_padding);
            }
            // With height 1000 and scroll 250, alpha is 0.75, the title colour is 191 grey and the
            // close icon is scaled to 0.75; past the distance nothing is updated, so the last
            // values stay.
            if(scrollHeight <= height) {
                float alpha = 1.0f - scrollHeight * 1.0f / height;
                int color = (int) (255 * alpha);
                if(mAlbumTitle != null) {
                    mAlbumTitle.setTextColor(Color.argb(255, color, color, color));
                }
                if(mBtnClose != null) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setScale(alpha, alpha, alpha, 1);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    mBtnClose.setColorFilter(filter);
                }
            }

            if(scrollHeight <= height && mTitleBackground != null) {
                // Runs opposite to the title fade: the same example gives a background alpha of
                // 0.25.
                mTitleBackground.setAlpha(1.0f * scrollHeight / height);
            }
        });
    }

    @Override
    public void onDataLoaded(List<AlbumContentBean> albumContentList) {
        // A null or empty list shows the error view and leaves any earlier adapter in place.
        if(albumContentList == null || albumContentList.size() < 1) {
            showError();
            return;
        }
        hideError();
        // The first item's album title is shown before the per-page title replaces it.
        mAlbumTitle.setText(albumContentList.get(0).albumTitle);
        albumPagerAdapter = new AlbumLoopViewPager.AlbumPagerAdapter(albumContentList, this);
        mCoverPager.setAdapter(albumPagerAdapter);
        mCoverPager.setOnPageChangeListener(this);
        // Called by hand because installing an adapter does not fire onPageSelected for the first
        // page, so without it the panel would stay empty.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(albumPagerAdapter == null) {
            return;
        }
        // Collapses the recommendation again so text expanded on the previous page does not stay
        // open.
        mRecommendContent.setMaxLines(RECOMMEND_MAX_LINES);
        AlbumContentBean contentBean = albumPagerAdapter.getItem(position);
        // The blurred background is replaced only when the item has an image; otherwise the
        // previous page's background remains.
        if(!TextUtils.isEmpty(contentBean.image)) {
            ImageRequest bottomImgRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(contentBean.image))
                    .setPostprocessor(new BlurPostprocessor(this, false))
                    .build();
            AbstractDraweeController bottomControl = Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(false)
                    .setImageRequest(bottomImgRequest)
                    .setOldController(mPagerImg.getController())
                    .build();

            // Passing the old controller lets Fresco reuse it for the new request.
            mPagerImg.setController(bottomControl);
        }
        mAlbumTitle.setText(contentBean.albumTitle);
        mCompositionName.setText(contentBean.title);
        loadTags(contentBean.tag);
        // The follow state arrives later through onRefreshCollectStatus, so the follow button can
        // briefly show the previous page's state.
        mPresenter.refreshCollectionStatus(UserInfoModule.getUserId(), String.valueOf(contentBean.id));
        mTextFollowCount.setText(formatFollowString(contentBean.collectionSum));
        mTextPopularity.setText(formatPopularityString(contentBean.business, contentBean.popularity));
        // updateStatus 1 selects the finished label; every other value selects the ongoing label.
        mSerializeStatus.setText(contentBean.updateStatus == 1 ? "已完结": "连载中");
        // The time and its separator need both a non-zero time and an episode title; the episode
        // name itself only needs the title.
        if(contentBean.lastUpdateTime == 0 || TextUtils.isEmpty(contentBean.latestEpisodeTitle)) {
            mUpdateTime.setVisibility(View.GONE);
            mUpdateSeparator.setVisibility(View.GONE);
        } else {
            mUpdateTime.setVisibility(View.VISIBLE);
            mUpdateSeparator.setVisibility(View.VISIBLE);
            mUpdateTime.setText(DateTimeUtils.formatRelativeDay(contentBean.lastUpdateTime));
        }
        if(TextUtils.isEmpty(contentBean.latestEpisodeTitle)){
            mLastChapName.setVisibility(View.GONE);
        }else{
            mLastChapName.setVisibility(View.VISIBLE);
            mLastChapName.setText("更新至 " + contentBean.latestEpisodeTitle);
        }
        if(TextUtils.isEmpty(contentBean.recommendWord)) {
            mRecommendContainer.setVisibility(View.GONE);
        } else {
            mRecommendContainer.setVisibility(View.VISIBLE);
            mRecommendContent.setText(contentBean.recommendWord);
            // Checked straight after setText, so the result depends on the layout the TextView
            // holds at that moment.
            if(isTextViewEllipsized(mRecommendContent)) {
                mRecommendMoreBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams recommendMoreParams = (RelativeLayout.LayoutParams)mRecommendMoreBtn.getLayoutParams();
                // Places the button at the top of the fifth line; when that line cannot be
                // measured, the button is aligned to the bottom of the text instead.
                Rect bound = getLineBound(mRecommendContent, RECOMMEND_MAX_LINES - 1);
                if(bound != null) {
                    recommendMoreParams.topMargin = bound.top;
                } else {
                    recommendMoreParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.composition_recommend_content);
                }
                mRecommendMoreBtn.setLayoutParams(recommendMoreParams);
                mRecommendExceed = true;
            } else {
                mRecommendMoreBtn.setVisibility(View.GONE);
                mRecommendExceed = false;
            }
        }
        mBrief.setText(contentBean.brief);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefreshCollectStatus(boolean isCollect) {
        mCollectionView.setSelected(isCollect);
        mCollectionTextView.setText(isCollect ? "已关注" : "关注");
    }

    @Override
    public void onToggleCollectStatusResult(boolean toCollect, boolean result) {
        if(toCollect) {
            if(result) {
                ToastHelper.showToast(this, "关注成功啦");
            } else {
                ToastHelper.showToast(this, "关注失败");
            }
        } else {
            if(result) {
                ToastHelper.showToast(this, "已取消关注");
            } else {
                ToastHelper.showToast(this, "取消关注失败");
            }
        }
        // toCollect == result gives the new state: a successful follow is true, a failed follow
        // false, a successful unfollow false and a failed unfollow true.
        onRefreshCollectStatus(toCollect == result);
    }

    @Override
    public AlbumPresenter getPresenter() {
        return new AlbumPresenter(this);
    }
}
