/*
 * Runs a search screen: an input bar on top and one container that holds a suggestion fragment, a
 * mixed-results fragment and a category-results fragment. The suggestion fragment is added during
 * onCreate; the other two are added on first use and then shown or hidden by tag. Each edit of the
 * input goes to the suggestion fragment and hides both result fragments. A submit reaches either
 * the category fragment directly (when the intent carried a result type) or, through the
 * six-argument searchWithKeyWord of AcgSearchView, a token router action or the mixed fragment.
 * changePageStyle animates the bar between its top-level and child-page layouts, and
 * mIsInChildSearchPage records which layout is current so that onBackPressed can choose between
 * stepping back and finishing.
 */
package com.iqiyi.acg.searchcomponent;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.category.AcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultViewModel;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixWrapFragment;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.suggest.AcgSearchSuggestFragment;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;
import java.util.Map;

public class AcgSearchActivity extends AcgBaseCompatMvpActivity<AcgSearchPresenter> implements View.OnClickListener,
        TextView.OnEditorActionListener, AcgSearchView {
    /**
     * Length in milliseconds of the input-bar margin animation run by changePageStyle.
     */
    private static final long ANIM_DURATION = 150;
    /**
     * The animator counts from 0 to this value, and the margin is scaled by value/100; with a
     * child margin of 108 px, a value of 25 gives 27 px when entering a child page and 81 px when
     * leaving it.
     */
    private static final int ANIM_VALUE_RANGE = 100;
    private AcgSearchSuggestFragment mSearchSuggestFragment;
    private EditText inputBox;
    private ImageView inputClearIcon;
    private TextView inputBehavior;
    private ImageView mActionBack;
    private FrameLayout mActionInputContainer;
    /**
     * Page key passed to every page and click pingback sent from this activity.
     */
    private String mKey = "search_all";
    private AcgSearchResultFragment mAcgSearchResultFragment;
    private InputMethodManager mInputManager;
    /**
     * True once searchWithBizType has shown category results; onBackPressed reads it, and
     * changePageStyle sets it as soon as the animation starts rather than when it ends.
     */
    public volatile boolean mIsInChildSearchPage = false;
    /**
     * Target left margin of the input container on a child page, read from the dp_36 dimension in
     * onCreate.
     */
    private int mChildPageLeftMargin = 0;
    /**
     * From the intent: 1 selects the half-sheet look (top margin, rounded background, status bar
     * colour 0), and any other value gives a full-height white page.
     */
    private int mSearchPageType = 0;
    /**
     * -1 when the intent gave no result type; any other value sends submits straight to the
     * category fragment, and back then finishes from a child page.
     */
    private int mSearchResultType = -1;//搜索结果页显示样式
    /**
     * Values 4 and 5 make isDialogSourcePage true, which keeps the input margin fixed and the back
     * button hidden.
     */
    private int mSourcePage = -1;
    /**
     * Word searched when the user submits with an empty input; when it is empty as well, the
     * submit does nothing.
     */
    private String mDefaultWord;
    /**
     * From "search_type", default 1; values 4 and 5 pick how the default word is obtained when the
     * intent carried none.
     */
    private int mSearcgType;

    /**
     * Block id attached to the click pingbacks; assigned in onCreate.
     */
    private String mSearchBlock;
    /**
     * Set when the last search returned a token; while it is set, onResume clears the input.
     */
    private SearchResultData.SearchToken searchToken;

    private View mRootLayout;
    /**
     * Index 1 holds the reported content visibility of the suggestion fragment, and index 0 holds
     * that of any other fragment tag.
     */
    private final boolean[] mFragmentVisibility = new boolean[]{false, false};
    private AcgSearchMixWrapFragment mMixSearchFragment;
    private AcgSearchMixResultViewModel mViewModel;

    /**
     * Target for the exit shared-element mapping; set through updateSharedElementCallback.
     */
    private SharedElementCallback mCurrentSharedElementCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window gets a light transparent background colour before any views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_transparent)));

        // Must come first, because initTheme and initTopHeight read mSearchPageType, and the
        // default-word branches below read mSearchResultType.
        handleIntent();
        initViewModel();
        initTheme();
        initTopHeight();

        mSearchBlock = "1200103";

        // The suggestion fragment is committed synchronously, so it already exists when the text
        // watcher or an editor action calls it.
        initSuggestFragment();
        // If the service lookup throws, the manager stays null, and showIME and hideIME then do
        // nothing.
        try {
            mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            mInputManager = null;
        }

        mChildPageLeftMargin = (int) getResources().getDimension(R.dimen.dp_36);
        mActionBack = (ImageView) findViewById(R.id.search_action_back);
        mActionBack.setOnClickListener(this);
        mActionInputContainer = (FrameLayout) findViewById(R.id.search_action_editor_container);
        inputBox = (EditText) findViewById(R.id.input_box);
        inputBehavior = (TextView) findViewById(R.id.input_behavior);
        // Dialog source pages show the behaviour button in the normal, non-bold typeface.
        if (isDialogSourcePage()) {
            inputBehavior.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        inputClearIcon = (ImageView) findViewById(R.id.search_input_clear);
        inputBehavior.setOnClickListener(this);
        inputClearIcon.setOnClickListener(this);
        inputBox.setOnClickListener(this);
        inputBox.setOnEditorActionListener(this);
        // With no default bean or an empty default word, the branch below chooses the hint and
        // default word by mSearcgType; otherwise the bean's word is used.
        final SearchDefaultBean searchDefault = (SearchDefaultBean) getIntent().getSerializableExtra("default_search_text");
        mSearcgType = getIntent().getIntExtra("search_type", 1);
        if (searchDefault == null || TextUtils.isEmpty(searchDefault.mDefaultWord)) {
            if (mSearcgType == 4) {
                // Type 4 asks the presenter for a community default word, which is expected back
                // through onGetDefaultWord.
                mPresenter.getDefaultCommunityWord();
            } else if (mSearcgType == 5) {
                // Type 5 takes its default from the TAG_TITLE extra.
                mDefaultWord = getIntent().getStringExtra("TAG_TITLE");
                if (mSearchResultType != -1) {
                    // Passing an empty word sets the circle hint and also overwrites the TAG_TITLE
                    // just read with an empty mDefaultWord, so an empty submit does nothing; focus
                    // and the keyboard are posted so that they run after layout.
                    onGetDefaultWord(getString(R.string.search_text_default_circle), "");
                    inputBox.post(new Runnable() {
                        @Override
                        public void run() {
                            if (inputBox != null) {
                                inputBox.requestFocus();
                                showIME();
                            }
                        }
                    });
                } else if (TextUtils.isEmpty(mDefaultWord)) {
                    mPresenter.getDefaultWord();
                } else {
                    inputBox.setHint(mDefaultWord);
                    // Searches the title once, when the first top-level fragment resumes, because
                    // the listener unregisters itself; false means child fragments are not
                    // observed.
                    getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            super.onFragmentResumed(fm, f);
                            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                            searchWithKeyWord(mDefaultWord, "default", -1);
                        }
                    }, false);
                    mActionInputContainer.setFocusable(true);
                    mActionInputContainer.setFocusableInTouchMode(true);
                }
            } else {
                mPresenter.getDefaultWord();
            }
        } else {
            // This branch is reached only with a non-empty bean word, which becomes both
            // mDefaultWord and the hint.
            if (!TextUtils.isEmpty(mDefaultWord = searchDefault.mDefaultWord)) {
                inputBox.setHint(searchDefault.mDefaultWord);
                // Without immediate_search the word only serves as the hint and the empty-submit
                // fallback.
                boolean immediate = getIntent().getBooleanExtra("immediate_search", false);
                if (immediate) {
                    getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            super.onFragmentResumed(fm, f);
                            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                            searchWithKeyWord(searchDefault.mDefaultWord, "default", -1);
                        }
                    }, false);
                    mActionInputContainer.setFocusable(true);
                    mActionInputContainer.setFocusableInTouchMode(true);
                }
            }else if(!TextUtils.isEmpty(searchDefault.mDefaultTitle)){
                inputBox.setHint(searchDefault.mDefaultTitle);
            }
        }
        // Every edit, including programmatic setText calls, returns the bar to the top-level
        // layout and refreshes suggestions; afterwards the category fragment's pingback state is
        // cleared.
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changePageStyle(false);
                if (mSearchResultType != -1) {
                    onTextChangedDialog(s);
                } else {
                    onTextChangedDefault(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPingback();
            }

        });

        // The exit mapping is forwarded only while AppGlobals.enablePingback is set, and only to a
        // callback registered through updateSharedElementCallback.
        if (AppGlobals.enablePingback) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    if (mCurrentSharedElementCallback != null) {
                        mCurrentSharedElementCallback.onMapSharedElements(names, sharedElements);
                    }
                }
            });
        }

        // Registered here and removed in onDestroy, in case the queue never went idle while the
        // activity was alive.
        Looper.myQueue().addIdleHandler(preloadLayoutHandler);
        if (mPresenter != null) {
            mPresenter.sendPagePingback(mKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Looper.myQueue().removeIdleHandler(preloadLayoutHandler);
    }


    private void handleIntent() {
        mSourcePage = getIntent().getIntExtra("search_source_page_ext", -1);
        mSearchPageType = getIntent().getIntExtra("search_page_style_ext", 0);
        mSearchResultType = getIntent().getIntExtra("search_result_type_ext", -1);
    }

    /**
     * Runs when the main thread's queue is idle: it builds view holders of two AbsSearchViewModel
     * types with the application context and a null parent, and returning false removes the
     * handler after one run.
     */
    private MessageQueue.IdleHandler preloadLayoutHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            AbsSearchViewModel.createViewHolder(LayoutInflater.from(AppGlobals.appContext), null, 17);
            AbsSearchViewModel.createViewHolder(LayoutInflater.from(AppGlobals.appContext), null, 19);
            return false;
        }
    };

    /**
     * The view model is scoped to this activity; its collected ids start loading on every
     * onCreate.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(AcgSearchMixResultViewModel.class);
        mViewModel.loadCollectedIds();
    }

    /**
     * After recreation the restored fragment is found by its tag and reused, so a second copy is
     * not added; a new one receives the intent extras as arguments.
     */
    private void initSuggestFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("suggestsearch");
        if (fragment == null) {
            mSearchSuggestFragment = new AcgSearchSuggestFragment();
            mSearchSuggestFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.root, mSearchSuggestFragment, "suggestsearch").commitNowAllowingStateLoss();
        } else {
            mSearchSuggestFragment = (AcgSearchSuggestFragment) fragment;
        }
    }

    /**
     * Both branches set light mode; the status bar colour is 0 for page type 1 and opaque white
     * for every other type.
     */
    private void initTheme() {
        if (mSearchPageType == 1) {
            ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
            statusBarBuilder.setLightMode(1);
            statusBarBuilder.setStatusBarColor(0);
            statusBarBuilder.apply2();
        } else {
            ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
            statusBarBuilder.setLightMode(1);
            statusBarBuilder.setStatusBarColor(0xffffffff);
            statusBarBuilder.apply2();
        }
    }

    /**
     * If the root has no layout params, the method returns and the root keeps its layout margin
     * and background.
     */
    private void initTopHeight() {
        mRootLayout = findViewById(R.id.search_activity_root_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRootLayout.getLayoutParams();
        if (layoutParams == null) return;
        if (mSearchPageType == 1) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.search_activity_dialog_top_padding);
            mRootLayout.setBackgroundResource(R.drawable.bg_feed_circle_half_top_bg);
        }  else {
            layoutParams.topMargin = 0;
            mRootLayout.setBackgroundResource(R.color.white);
        }
        mRootLayout.setLayoutParams(layoutParams);
    }

    private boolean isDialogSourcePage() {
        return mSourcePage == 4 ||
           mSourcePage == 5;
    }

    /**
     * mode: 仅关闭二级和三级搜索页（如果有的话）
     */
    private AcgSearchMixWrapFragment getMixFragment() {
        //关闭二级和三级搜索页
        hideSearchResult();
        // The category fragment is hidden first, so the mixed fragment is the only results page
        // visible.
        showMixFragment();
        return mMixSearchFragment;
    }

    /**
     * mode: 开启二级和三级页 关闭混合搜索Tab
     */
    private AcgSearchResultFragment getSearchResultFragment() {
        //关闭混合搜索Tab
        hideMixSearch();
        // The mixed fragment is hidden first; showing the category fragment also hides the input
        // cursor.
        showSearchResultFragment();
        return mAcgSearchResultFragment;
    }

    /**
     * Returns early only when both the current state and the request are child-page; leaving a
     * child page always checks whether the margin is already at its target, for example 0 for the
     * top level.
     */
    public void changePageStyle(boolean isInChildSearchPage) {
        if(mActionBack == null || mActionInputContainer == null) {
            return;
        }

        if(mIsInChildSearchPage & isInChildSearchPage) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mActionInputContainer.getLayoutParams();

        boolean needAnimation;
        if(isInChildSearchPage) {
            needAnimation = layoutParams.leftMargin != mChildPageLeftMargin;
        } else {
            needAnimation = layoutParams.leftMargin != 0;
        }

        if (needAnimation) {
            ValueAnimator animator = ValueAnimator.ofInt(ANIM_VALUE_RANGE);
            animator.setDuration(ANIM_DURATION);
            // The layout params object is changed in place and set again on each frame; the back
            // button hides on the first frame when leaving and shows on the last frame when
            // entering, except on dialog source pages.
            animator.addUpdateListener(anim -> {
                int value = (int) anim.getAnimatedValue();
                if(!isInChildSearchPage && mActionBack.getVisibility() != View.GONE) {
                    mActionBack.setVisibility(View.GONE);
                }
                if(!isDialogSourcePage()) {
                    if (isInChildSearchPage) {
                        layoutParams.leftMargin = (int) (mChildPageLeftMargin * value * 1.0f / ANIM_VALUE_RANGE);
                    } else {
                        layoutParams.leftMargin = (int) (mChildPageLeftMargin * (ANIM_VALUE_RANGE - value) * 1.0f / ANIM_VALUE_RANGE);
                    }
                }
                mActionInputContainer.setLayoutParams(layoutParams);
                if(isInChildSearchPage && value == ANIM_VALUE_RANGE && mActionBack.getVisibility() != View.VISIBLE && !isDialogSourcePage()) {
                    mActionBack.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            // The category results are cleared when the leaving animation starts, not when it
            // ends.
            if(!isInChildSearchPage && hasAcgSearchResultFragment()) {
                mAcgSearchResultFragment.clear();
            }
        }
        mIsInChildSearchPage = isInChildSearchPage;
    }

    public int getSearcgType() {
        return mSearcgType;
    }

    /**
     * From a child page, an activity opened with a result type finishes; otherwise it returns to
     * the mixed results; from the top level it finishes.
     */
    @Override
    public void onBackPressed() {
        if (mIsInChildSearchPage && mSearchResultType != -1) {
            super.onBackPressed();
        } else if (mIsInChildSearchPage) {
            changePageStyle(false);
            hideSearchResult();
            //显示混合搜索Tab
            showMixFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The input box click restores the cursor and keyboard that showSearchResultFragment hid, and
     * it also shows the clear icon if text remains.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.input_behavior) {
            hideIME();
            mPresenter.addClickPingback(mKey, mSearchBlock, "all_csearch", null);
            finish();

        } else if (i == R.id.search_input_clear) {
            changePageStyle(false);
            mPresenter.addClickPingback(mKey, mSearchBlock, "all_clearsearch", null);
            inputBox.setText(null);

        } else if (i == R.id.input_box) {
            changePageStyle(false);
            if (!inputBox.isCursorVisible()) {
                inputBox.setCursorVisible(true);
                showIME();
                if (inputBox.getText().length() > 0) {
                    inputClearIcon.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == R.id.search_action_back) {
            onBackPressed();

        }
    }

    /**
     * Without a callerId extra, a CANCEL result goes to id -1 and the activity stays open;
     * otherwise a null circle gives CANCEL, a non-null one gives SUCCESS carrying it, and the
     * activity finishes.
     */
    public void onClickAndFinish(CircleVo feedCirlceVO) {
        long callerId = getIntent().getLongExtra("callerId", -1);
        if(callerId == -1) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
            return;
        }
        if(feedCirlceVO == null) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        } else {
            March.deliverResult(callerId, new MarchResult(feedCirlceVO, MarchResult.ResultType.SUCCESS));
        }
        finish();
    }

    /**
     * Key events other than ACTION_DOWN are consumed without searching; keyboard actions usually
     * arrive with a null event and pass. The click pingback is sent even when nothing is then
     * searched, and true is always returned so the action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        mPresenter.addClickPingback(mKey, mSearchBlock, "all_keysearch", null);
        String searchWord = inputBox.getText().toString();
        if("".equals(searchWord)) {
            if(TextUtils.isEmpty(mDefaultWord)) {
                return true;
            }
            searchWord = mDefaultWord;
        }
        if(mSearchResultType != -1) {
            // The argument named email receives "suggest" here, and tag and extra are empty.
            searchWithBizType(mSearchResultType, searchWord, "suggest", "", "");
        } else {
            mSearchSuggestFragment.clickToSearch(searchWord, "input");
        }
        return true;
    }

    private boolean hasAcgSearchResultFragment() {
        return mAcgSearchResultFragment != null;
    }

    /**
     * commitNowAllowingStateLoss applies the hide at once and does not throw after the state has
     * been saved.
     */
    private void hideSearchResult() {
        if(mAcgSearchResultFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mAcgSearchResultFragment).commitNowAllowingStateLoss();
        }
    }

    private void hideFragment() {
        hideSearchResult();
        hideMixSearch();
    }

    @Override
    public void onFragmentContentVisibilityChanged(String fragmentTag, boolean visible) {
        if ("AcgSearchSuggestFragment".equals(fragmentTag)) {
            mFragmentVisibility[1] = visible;
        } else {
            mFragmentVisibility[0] = visible;
        }
    }

    private void hideMixSearch() {
        if(mMixSearchFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMixSearchFragment).commitNowAllowingStateLoss();
        }
    }

    private void hideIME() {
        if (mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    /**
     * The fragment is looked up by tag on every call, so an instance restored after recreation is
     * shown again instead of being duplicated.
     */
    private void showMixFragment() {
        mMixSearchFragment = (AcgSearchMixWrapFragment) getSupportFragmentManager().findFragmentByTag("mixsearch");
        if (mMixSearchFragment == null) {
            mMixSearchFragment = new AcgSearchMixWrapFragment();
            mMixSearchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.root, mMixSearchFragment, "mixsearch").commitNowAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mMixSearchFragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * The cursor is hidden, so the next tap on the input box brings back the cursor and keyboard
     * through onClick.
     */
    private void showSearchResultFragment() {
        mAcgSearchResultFragment = (AcgSearchResultFragment) getSupportFragmentManager().findFragmentByTag("search_result");

        if (mAcgSearchResultFragment == null) {
            mAcgSearchResultFragment = new AcgSearchResultFragment();
            mAcgSearchResultFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.root, mAcgSearchResultFragment, "search_result").commitNowAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mAcgSearchResultFragment).commitNowAllowingStateLoss();
        }
        inputBox.setCursorVisible(false);
    }

    private void showIME() {
        if (mInputManager != null) {
            // SHOW_FORCED asks for the keyboard even when the input box was not focused by the
            // user.
            mInputManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Both result fragments are hidden; empty or null text sends an empty query and hides the
     * clear icon.
     */
    private void onTextChangedDefault(CharSequence s) {
        hideFragment();
        if (s == null || TextUtils.isEmpty(s.toString())) {
            mSearchSuggestFragment.search("");
            inputClearIcon.setVisibility(View.GONE);
        } else {
            mSearchSuggestFragment.search(s.toString());
            if (inputClearIcon.getVisibility() != View.VISIBLE) {
                inputClearIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the same steps as onTextChangedDefault and is used when a result type was given.
     */
    private void onTextChangedDialog(CharSequence s) {
        hideFragment();
        if (s == null || TextUtils.isEmpty(s.toString())) {
            mSearchSuggestFragment.search("");
            inputClearIcon.setVisibility(View.GONE);
        } else {
            mSearchSuggestFragment.search(s.toString());
            if (inputClearIcon.getVisibility() != View.VISIBLE) {
                inputClearIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * setText triggers the watcher from onCreate, so this also resets the layout, hides both
     * result fragments and queries suggestions; callers show results only after this call. The
     * cursor goes to the end of the text.
     */
    public void setInputWithoutSearch(String keyword) {
        inputBox.setText(keyword);
        inputBox.setSelection(TextUtils.isEmpty(keyword) ? 0 : keyword.length());
        inputClearIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
    }

    /**
     * The keyboard is hidden and focus moves to the input container, so the input box does not
     * keep focus when the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideIME();
        mActionInputContainer.setFocusable(true);
        mActionInputContainer.setFocusableInTouchMode(true);
        mActionInputContainer.requestFocus();
    }

    /**
     * Order matters: the text is set first, and the watcher hides the fragments, then the category
     * fragment is shown and the bar animated; when the network is unavailable the text is still
     * set but nothing is requested.
     */
    public void searchWithBizType(int sourcetype, String keyword, String email, String tag, String extra) {
        setInputWithoutSearch(keyword);
        if(!NetUtils.isNetworkAvailable(this)){
            ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            return;
        }
        hideIME();
        getSearchResultFragment().requestResultType(keyword, sourcetype, email, tag, extra);
        changePageStyle(true);
    }

    /**
     * Does nothing until the category fragment has been created.
     */
    private void clearPingback() {
        if(mAcgSearchResultFragment != null) {
            mAcgSearchResultFragment.clearPingback();
        }
    }

    /**
     * Creates the presenter that is bound to this view.
     */
    @Override
    public AcgSearchPresenter getPresenter() {
        return new AcgSearchPresenter(this);
    }

    /**
     * Passes null for email and extra.
     */
    public void searchWithKeyWord(final String input, String from, int showType) {
        searchWithKeyWord(input, from, showType, null, null);
    }

    public void searchWithKeyWord(final String input, final String from, final int showType, final String email, final String extra) {
        // Falls back to the search token request unless the debug module handled the keyword
        March.newRequest("acg_debug", this, "start_debug")
                .extra("input_keyword", input)
                .build().call(response -> {
                    if(response == null || response.getResultType() != MarchResult.ResultType.SUCCESS) {
                        // The March callback is switched to the UI thread before the presenter is
                        // called, and the presenter is checked again because it is read when the
                        // callback arrives.
                        runOnUiThread(() -> {
                            if (mPresenter != null) {
                                mPresenter.getKolSearchToken(input, from, showType, email, extra);
                            }
                        });
                    }
                });
    }

    /**
     * The input is set first, then offline returns with a toast; a result that carries a token
     * runs the token's router action and reports its secret token, and any other result asks the
     * mixed fragment, with an empty input sent as "". History, the top-level layout and the
     * result-page pingback follow.
     */
    @Override
    public void searchWithKeyWord(String input, String from, int showType, String email, String extra, SearchResultData searchResultData) {
        setInputWithoutSearch(input);
        if(!NetUtils.isNetworkAvailable(this)){
            ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            return;
        }
        hideIME();

        if (searchResultData != null && searchResultData.searchToken != null) {
            searchToken = searchResultData.searchToken;
            ActionManager.getInstance().execRouter(this, searchResultData.searchToken.clickEvent, null);
            if(mPresenter != null) {
                mPresenter.reportSearchSecretToken(searchResultData.searchToken.secretToken);
            }

        } else {
            searchToken = null;
            if(!TextUtils.isEmpty(input)) {
                //关闭二级和三级搜索页（如果有的话）， 显示混合搜索Tab
                getMixFragment().requestResultWords(input, from, showType, email, extra);
            } else {
                //关闭二级和三级搜索页, 显示混合搜索Tab
                getMixFragment().requestResultWords("", from, showType, email, extra);
            }
        }
        mSearchSuggestFragment.addHistory(input);
        changePageStyle(false);
        mPresenter.sendBabelPagePingback("acn_sresult", getRPageSource());
    }

    /**
     * Used only when the exit callback was registered in onCreate, that is, while pingbacks are
     * enabled.
     */
    public void updateSharedElementCallback(SharedElementCallback sharedElementCallback) {
        mCurrentSharedElementCallback = sharedElementCallback;
    }

    /**
     * The hint prefers the word, then the title, then the built-in default text; mDefaultWord
     * always takes the word, even an empty one, so an empty submit is then ignored.
     */
    @Override
    public void onGetDefaultWord(String defaultTitle, String defaultWord) {
        if(!TextUtils.isEmpty(defaultWord)) {
            inputBox.setHint(defaultWord);
        }else if (!TextUtils.isEmpty(defaultTitle)){
            inputBox.setHint(defaultTitle);
        } else {
            inputBox.setHint(AppGlobals.appContext.getString(R.string.search_text_default));
        }
        mDefaultWord = defaultWord;
    }

    /**
     * After a token search, coming back clears the input, and through the watcher this resets the
     * layout and suggestions; searchToken itself is reset only by the next search that has no
     * token.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(searchToken != null) {
            changePageStyle(false);
            inputBox.setText(null);
        }
    }

    /**
     * Builds a non-cancelable, centred dialog in which each button first dismisses the dialog and
     * then calls its listener if the listener is non-null.
     */
    public void showConfirmDialog(Activity context, int tipsResId, String continueStr, String cancelStr,
                                  View.OnClickListener continueBtnClickListener, View.OnClickListener cancelBtnClickListener) {
        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(context);

        confirmDialog.setContentGravity(Gravity.CENTER);
        confirmDialog.setCancelable(false);
        confirmDialog.setMessage(tipsResId);

        confirmDialog.setPositiveButton(continueStr, (v) -> {
            confirmDialog.dismiss();
            if(continueBtnClickListener != null) {
                continueBtnClickListener.onClick(v);
            }
        });

        confirmDialog.setNegativeButton(cancelStr, (v) -> {
            confirmDialog.dismiss();
            if(cancelBtnClickListener != null) {
                cancelBtnClickListener.onClick(v);
            }
        });
    }
}
