/*
 * Full-screen onboarding screen that first asks for a gender and then shows a grid of labels
 * passed in as a comma-separated intent extra. Picking a gender stores it in LabelManager at once.
 * Picking or skipping fades the gender panel out and the label panel in, but the screen closes
 * instead when there are no labels. Label cells and three type buttons fill two sets that enable
 * the confirm button; confirming saves both sets to LabelManager as comma-joined strings and
 * finishes. The back key is swallowed.
 */
package com.iqiyi.acg.comichome.label;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.HomeFlags;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LabelSelectionActivity extends AcgBaseCompatMvpActivity<LabelSelectionPresenter> implements View.OnClickListener,
        LabelSelectionCallback {

    /**
     * Intent extra key holding the labels as one comma-separated string.
     */
    public static final String LABEL_LIST_STRING = "label_list_string";
    View mLabelContainerView;
    View mGenderContainerView;
    ImageView mLabelCartoonView;
    ImageView mLabelComicView;
    ImageView mLabelLightNovelView;
    ImageView mLabelSelectView;
    LabelSelectionAdapter mLabelSelectionAdapter;
    RecyclerView mRecyclerView;
    /**
     * Labels parsed from the intent, in order and possibly with duplicates.
     */
    private List<String> mLabels = new ArrayList<>();
    /**
     * Chosen labels; as a set, repeated adds of one label keep a single entry.
     */
    private Set<String> mSelectLabels = new HashSet<>();
    /**
     * Chosen content types, holding the fixed strings that onClick passes.
     */
    private Set<String> mSelectType = new HashSet<>();

    private void changeLabelTypeStatus(View typeView, String type) {
        // The view's selected flag is both the visual state and the record of whether the type is
        // chosen, so it is flipped before being tested.
        typeView.setSelected(!typeView.isSelected());
        if (typeView.isSelected()) {
            mSelectType.add(type);
        } else {
            mSelectType.remove(type);
        }
        changeSelectionButtonStatus();
    }

    private void changeSelectionButtonStatus() {
        // Confirm is selected and clickable only while at least one label or type is chosen. For
        // example, deselecting the last type with no labels chosen disables it again.
        mLabelSelectView.setSelected(mSelectLabels.size() > 0 || mSelectType.size() > 0);
        mLabelSelectView.setClickable(mLabelSelectView.isSelected());
    }

    private void confirmLabel() {
        // Labels and types are saved as separate comma-joined strings; an empty set saves an empty
        // string.
        LabelManager.getInstance().setLabel(getSetString(mSelectLabels));
        LabelManager.getInstance().setType(getSetString(mSelectType));
        HomeFlags.enabled = true;
        finish();
    }

    private String getSetString(Set<String> stringSet) {
        if (CollectionUtils.isEmpty(stringSet)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String string : stringSet) {
            sb.append(string);
            sb.append(",");
        }
        // Every entry is followed by a comma and the last comma is removed, so {"a","b"} gives
        // "a,b" or "b,a", because HashSet order is not fixed.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void initClick() {
        findViewById(R.id.tv_gender_jump).setOnClickListener(this);
        findViewById(R.id.im_gender_female).setOnClickListener(this);
        findViewById(R.id.im_gender_male).setOnClickListener(this);
        mLabelCartoonView.setOnClickListener(this);
        mLabelComicView.setOnClickListener(this);
        mLabelLightNovelView.setOnClickListener(this);
        mLabelSelectView.setOnClickListener(this);
        findViewById(R.id.tv_label_jump).setOnClickListener(this);
        // setOnClickListener makes a view clickable, so confirm is disabled again after its
        // listener is set and stays disabled until a selection enables it.
        mLabelSelectView.setClickable(false);

    }

    private void initData() {
        // A missing intent or an empty extra leaves mLabels empty, which later makes showLabelView
        // close the screen.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra(LABEL_LIST_STRING))) {
            return;
        }
        // Splitting on commas turns "a,b,c" into three labels; String.split drops trailing empty
        // pieces.
        String[] labels = getIntent().getStringExtra(LABEL_LIST_STRING).split(",");
        mLabels.addAll(Arrays.asList(labels));

    }

    private void initRecyclerView() {
        mLabelSelectionAdapter = new LabelSelectionAdapter(this, this);
        GridLayoutManagerWorkaround gridLayoutManager = new GridLayoutManagerWorkaround(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(
                new LabelDividerItemDecoration(DensityUtils.dip2px(AppGlobals.appContext, 14.0F)));
        mRecyclerView.setAdapter(mLabelSelectionAdapter);
        // initData must already have parsed the labels; onCreate runs it first.
        mLabelSelectionAdapter.initData(mLabels);
    }

    private void initView() {
        mGenderContainerView = findViewById(R.id.ll_gender);
        mLabelContainerView = findViewById(R.id.rl_label);
        mLabelCartoonView = (ImageView) findViewById(R.id.im_label_cartoon);
        mLabelComicView = (ImageView) findViewById(R.id.im_label_comic);
        mLabelLightNovelView = (ImageView) findViewById(R.id.im_label_light_novel);
        mLabelSelectView = (ImageView) findViewById(R.id.im_label_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.im_label_recyclerview);
        // The label panel starts fully transparent so showLabelView can fade it in.
        mLabelContainerView.setAlpha(0);
    }

    private void showLabelView() {
        if (mLabels.isEmpty()) {
            finish();
            return;
        }

        mLabelContainerView.setVisibility(View.VISIBLE);
        // Both panels animate for 200 ms. The gender panel is set GONE only when its fade ends, so
        // afterwards it no longer takes space or touches.
        mGenderContainerView.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                mGenderContainerView.setVisibility(View.GONE);
            }
        }).start();
        mLabelContainerView.animate().alpha(1).setDuration(200).start();

    }

    @Override
    public void addLabel(String label) {
        mSelectLabels.add(label);
        changeSelectionButtonStatus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_gender_jump) {
            showLabelView();
        } else if (view.getId() == R.id.im_gender_female) {
            // Female stores gender 2 and male stores 1; the skip button stores nothing.
            LabelManager.getInstance().setGender(2);
            showLabelView();
        } else if (view.getId() == R.id.im_gender_male) {
            LabelManager.getInstance().setGender(1);
            showLabelView();
        } else if (view.getId() == R.id.tv_label_jump) {
            // Skipping labels finishes without saving labels or types.
            finish();
        } else if (view.getId() == R.id.im_label_select) {
            confirmLabel();
        } else if (view.getId() == R.id.im_label_cartoon) {
            changeLabelTypeStatus(mLabelCartoonView, "动漫");
        } else if (view.getId() == R.id.im_label_comic) {
            changeLabelTypeStatus(mLabelComicView, "漫画");
        } else if (view.getId() == R.id.im_label_light_novel) {
            changeLabelTypeStatus(mLabelLightNovelView, "轻小说");
        }
        // Runs after every click, handled or not, including clicks that have just called finish.
        HomeFlags.enabled = true;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.home_activity_label_selection);
        // Swipe-back is off, and onKeyDown swallows back, so the screen closes only through its
        // own buttons or when there are no labels.
        getSwipeBackLayout().setEnableGesture(false);
        // Order matters: labels are parsed before the adapter is filled, and views are found
        // before initClick wires them.
        initData();
        initView();
        initClick();
        initRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void removeLabel(String label) {
        mSelectLabels.remove(label);
        changeSelectionButtonStatus();
    }

    @Override
    public LabelSelectionPresenter getPresenter() {
        // The presenter is built with the application context.
        return new LabelSelectionPresenter(AppGlobals.appContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled and nothing else happens, so it never closes the screen;
        // other keys return false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;

    }

    /**
     * Adds the given pixel spacing below each cell only, with no side or top offsets.
     */
    public static class LabelDividerItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public LabelDividerItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }


}
