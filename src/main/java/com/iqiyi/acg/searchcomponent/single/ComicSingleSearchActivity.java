/*
 * Runs a full-screen picker where the user searches for works, selects up to a configured number
 * of them, and hands the selection back to the caller registered under callerId. Text edits show
 * suggestions. Submitting a query goes through ComicSingleViewModel, whose queryLiveData comes
 * back to showResultForKeyword to reveal the results. The cancel button returns to the cover. The
 * chosen works live in the static ComicSingleViewModel.selectedWorks map, which the view model
 * also uses, and selectedCountLiveData keeps the bottom bar in step with it. On finish the caller
 * gets the current selection after Add, or otherwise the snapshot taken when the page opened, and
 * the shared map is cleared.
 */
package com.iqiyi.acg.searchcomponent.single;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.single.fragment.ComicSelectedDialogFragment;
import com.iqiyi.acg.searchcomponent.single.fragment.SingleCoverFragment;
import com.iqiyi.acg.searchcomponent.single.fragment.SingleResultFragment;
import com.iqiyi.acg.searchcomponent.single.fragment.SingleSuggestFragment;

import java.util.LinkedHashMap;

import com.iqiyi.acg.march.March;

public class ComicSingleSearchActivity extends AcgBaseCompatActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    private TextView addButton;
    private TextView arrowText;
    private TextView countText;
    private View cancelButton;
    private View clearButton;
    private View closeButton;
    private EditText inputBox;

    private SingleSuggestFragment suggestFragment;
    private SingleCoverFragment coverFragment;
    private SingleResultFragment resultFragment;

    private ComicSingleViewModel viewModel;
    private InputMethodManager imm;
    /**
     * Holds -1 when there is no caller to answer. deliverResult also resets it to -1 after
     * answering, so a second finish delivers nothing.
     */
    private long callerId;

    // Cleared before the query text is set programmatically, so that change skips the suggestions.
    private boolean isSuggestAvailable = true;
    /**
     * Set only by the Add button, just before finish. It decides whether deliverResult reports
     * SUCCESS with the current selection or CANCEL with the opening snapshot.
     */
    private boolean hasPressedAdd = false;
    private ComicSelectedDialogFragment selectedDialogFragment;
    /**
     * Cap on selected works. It stays 50 unless the app config read in handleIntent supplies
     * recommendWorksMaxCount, and initViewModel passes it to the view model.
     */
    private int maxRecommendWorksCount = 50;
    private CartoonDialogDefault confirmDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the shared selection map before any view or observer reads it. A map left from
        // an earlier screen is kept, so its works start out selected.
        ensureSelectedMap();
        setSwipeBackEnable(false);
        new ScreenUtils.Builder(this).setMode(1).setColor(0).apply();
        setContentView(R.layout.comic_single_search_activity);
        // handleIntent must run before initViewModel because the view model's cap comes from
        // maxRecommendWorksCount. initView must also run first, because the count observer writes
        // to countText, arrowText and addButton.
        handleIntent();
        initView();
        showCoverFragment();
        initViewModel();
    }

    private void handleIntent() {
        // Synchronous request for the app config through March. A null result leaves the default
        // cap in place.
        final ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent",
                ComicSingleSearchActivity.this, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false).build().getResult();
        if (configInfo != null) {
            maxRecommendWorksCount = configInfo.recommendWorksMaxCount;
        }
        callerId = getIntent().getLongExtra("callerId", -1);
    }

    private void initView() {
        cancelButton = findViewById(R.id.single_search_action_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);

        inputBox = findViewById(R.id.single_search_action_input_box);
        inputBox.setOnEditorActionListener(this);
        inputBox.addTextChangedListener(this);

        clearButton = findViewById(R.id.single_search_action_input_clear);
        clearButton.setOnClickListener(this);

        closeButton = findViewById(R.id.single_search_close);
        closeButton.setOnClickListener(this);

        addButton = (TextView) findViewById(R.id.single_search_bottom_add_btn);
        addButton.setOnClickListener(this);

        arrowText = (TextView) findViewById(R.id.single_search_bottom_arrow_text);
        arrowText.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.single_search_bottom_count_text);
        countText.setOnClickListener(this);

        // The selected-works panel is looked up by tag after the layout is set and detached
        // straight away, so the page opens with the panel closed.
        selectedDialogFragment = (ComicSelectedDialogFragment) getSupportFragmentManager().findFragmentByTag("ComicSelectedDialogFragment");
        getSupportFragmentManager().beginTransaction().detach(selectedDialogFragment).commitAllowingStateLoss();

        try {
            // If this lookup fails, imm stays null and hideIME does nothing.
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }catch (Exception e) {

        }
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ComicSingleViewModel.class);
        // The snapshot must be taken before anything can toggle a work, because it is what a
        // cancelled page hands back. snapshotSelected also creates the map if it is missing.
        viewModel.snapshotSelected();
        viewModel.setMaxSelectCount(maxRecommendWorksCount);
        viewModel.selectedCountLiveData.observe(this, this::onSelectedCountChanged);
        viewModel.queryLiveData.observe(this, query -> showResultForKeyword(query));
        viewModel.publishSelected();
        // updateSelectedCount uses setValue. For example, 3 works kept from an earlier screen
        // reach onSelectedCountChanged once the activity starts, which enables Add and shows the
        // arrow.
        viewModel.updateSelectedCount();
    }

    public void ensureSelectedMap() {
        if (ComicSingleViewModel.selectedWorks == null) {
            ComicSingleViewModel.selectedWorks = new LinkedHashMap<>();
        }
    }

    private void showCoverFragment() {
        setCoverShown(true);
    }

    /**
     * Runs on every count change. It refreshes the label, the arrow and Add, and closes the panel
     * once the last work is removed, for example after unselecting the only work from inside the
     * panel.
     */
    private void onSelectedCountChanged(Integer count) {
        countText.setText("已选择" + count + "部作品");
        updateArrowText();
        updateAddButton();

        if (CollectionUtils.isEmpty(ComicSingleViewModel.selectedWorks)) {
            if (selectedDialogFragment != null && selectedDialogFragment.isShowing()) {
                selectedDialogFragment.dismiss();
            }
        }
    }

    public void submitQuery(String query) {
        viewModel.applyQuery(query);
        // The page index is reset to 0 after the query is applied. Both values are posted, so
        // observers see them on a later main-loop pass.
        viewModel.setPageIndex(0);
    }

    public void setCoverShown(boolean shown) {
        // The fragment is found by tag first, so a fragment already held by the fragment manager
        // is reused rather than added twice. A new one is added in the same transaction that shows
        // or hides it. commitNow applies the change before the method returns.
        coverFragment = (SingleCoverFragment) getSupportFragmentManager()
                .findFragmentByTag("SingleCoverFragment");
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        if (coverFragment == null) {
            coverFragment = new SingleCoverFragment();
            ts.add(R.id.single_search_root_layout, coverFragment, "SingleCoverFragment");
        }
        if (shown) {
            ts.show(coverFragment).commitNowAllowingStateLoss();
        } else {
            ts.hide(coverFragment).commitNowAllowingStateLoss();
        }
    }

    public void setClearButtonVisible(boolean visible) {
        if (visible) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            // isShown is false when any ancestor is hidden, so in that case the button keeps its
            // visibility value.
            if (clearButton.isShown()) {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    public void setResultShown(boolean shown) {
        resultFragment = (SingleResultFragment) getSupportFragmentManager()
                .findFragmentByTag("SingleResultFragment");
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        if (resultFragment == null) {
            resultFragment = new SingleResultFragment();
            ts.add(R.id.single_search_root_layout, resultFragment, "SingleResultFragment");
        }
        if (shown) {
            ts.show(resultFragment).commitNowAllowingStateLoss();
        } else {
            ts.hide(resultFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onQueryChanged(s);
    }

    public void setSuggestShown(boolean shown) {
        // Unlike the cover and results fragments, suggestions are attached and detached rather
        // than shown and hidden. The commit is asynchronous, so the change lands after this call
        // returns.
        suggestFragment = (SingleSuggestFragment) getSupportFragmentManager()
                .findFragmentByTag("SingleSuggestFragment");
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        if (suggestFragment == null) {
            suggestFragment = new SingleSuggestFragment();
            ts.add(R.id.single_search_root_layout, suggestFragment, "SingleSuggestFragment");
        }
        if (shown) {
            ts.attach(suggestFragment).commitAllowingStateLoss();
        } else {
            ts.detach(suggestFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the caller is answered on every path that ends the page:
        // Add, the discard dialog via onBackPressed, or any other finish.
        deliverResult();
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    public void hideIME() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    /**
     * Empty text hides the suggestions and the clear button. Non-empty text normally shows
     * suggestions and loads them for that text. When isSuggestAvailable is false the change came
     * from showResultForKeyword: suggestions are hidden, the flag is restored and nothing is
     * loaded. If that programmatic text was empty, the flag stays cleared, and the next non-empty
     * edit is the one that skips suggestions.
     */
    private void onQueryChanged(CharSequence c) {
        if (TextUtils.isEmpty(c)) {
            setSuggestShown(false);
            setClearButtonVisible(false);
        } else {
            if (!isSuggestAvailable) {
                setSuggestShown(false);
                isSuggestAvailable = true;
                return;
            }

            setSuggestShown(true);
            setClearButtonVisible(true);
            viewModel.loadSuggestions(c.toString());
        }
    }

    private void deliverResult() {
        try {
            // With a caller, Add sends the live selection as SUCCESS. Any other exit sends the
            // snapshot from page open as CANCEL, so works toggled here are dropped.
            if (callerId != -1) {
                if (hasPressedAdd) {
                    March.deliverResult(callerId, new MarchResult(viewModel.getSelectedList(),
                            MarchResult.ResultType.SUCCESS));
                } else {
                    March.deliverResult(callerId, new MarchResult(viewModel.getSnapshotList(),
                            MarchResult.ResultType.CANCEL));
                }
                callerId = -1;
            }

            // Cleared even when there is no caller, so the next page opens with an empty
            // selection; onCreate recreates the map.
            ComicSingleViewModel.selectedWorks = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.single_search_bottom_arrow_text
                || id == R.id.single_search_bottom_count_text) {
            // The arrow and the count label both toggle the panel. With nothing selected they can
            // only close it.
            if (CollectionUtils.isEmpty(ComicSingleViewModel.selectedWorks)) {
                if (selectedDialogFragment == null) {
                    return;
                } else {
                    if (selectedDialogFragment.isShowing()) {
                        selectedDialogFragment.dismiss();
                    }
                }
            } else {
                if (selectedDialogFragment.isShowing()) {
                    selectedDialogFragment.dismiss();
                } else {
                    selectedDialogFragment.show();
                }
            }
        } else if (id == R.id.single_search_bottom_add_btn) {
            // The flag must be set before finish, because finish delivers the result at once.
            hasPressedAdd = true;
            finish();
        } else if (id == R.id.single_search_action_input_clear) {
            inputBox.setText(null);
            setClearButtonVisible(false);
        } else if (id == R.id.single_search_action_cancel) {
            inputBox.setText(null);
            setClearButtonVisible(false);
            setSuggestShown(false);
            setResultShown(false);
            setCoverShown(true);
            cancelButton.setVisibility(View.GONE);
        } else if (id == R.id.single_search_close) {
            showDiscardDialog();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means an IME action such as the keyboard's search key. A hardware key
        // produces both down and up events, and only the down event passes, so one press submits
        // once. Every path returns true, so the action is always consumed.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        String query = inputBox.getText().toString();
        if (TextUtils.isEmpty(query)) {
            return true;
        }

        submitQuery(query);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, any key (not only Back) just closes it. Otherwise Back asks
        // about discarding instead of leaving directly.
        if (selectedDialogFragment != null && selectedDialogFragment.isShowing()) {
            selectedDialogFragment.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDiscardDialog() {
        // Builds a new confirmation dialog on each call. Confirming goes through onBackPressed,
        // which ends in the CANCEL result unless Add was pressed.
        confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setMessage("放弃添加作品？");
        confirmDialog.setPositiveButton("确认", v -> onDiscardConfirmed(v));
        confirmDialog.setNegativeButton("取消", v -> onDiscardCancelled(v));
    }

    private void onDiscardCancelled(View v) {
        confirmDialog.dismiss();
    }

    private void onDiscardConfirmed(View v) {
        confirmDialog.dismiss();
        onBackPressed();
    }

    /**
     * The arrow is hidden when nothing is selected. Otherwise its label and its down or up icon
     * follow whether the panel is showing.
     */
    private void updateArrowText() {
        if (arrowText == null) {
            return;
        }

        if (CollectionUtils.isEmpty(ComicSingleViewModel.selectedWorks)) {
            arrowText.setVisibility(View.GONE);
            return;
        }
        arrowText.setVisibility(View.VISIBLE);
        if (selectedDialogFragment == null) {
            return;
        }
        if (selectedDialogFragment.isShowing()) {
            arrowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_comic_single_bottom_arrowdown, 0);
            arrowText.setText("收起");
        } else {
            arrowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_comic_single_bottom_arrowup, 0);
            arrowText.setText("展开");
        }
    }

    private void updateAddButton() {
        if (addButton == null) {
            return;
        }
        // Add is enabled only while at least one work is selected.
        if (CollectionUtils.isEmpty(ComicSingleViewModel.selectedWorks)) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    private void showResultForKeyword(String query) {
        // Must be cleared before setText, which calls afterTextChanged synchronously and so
        // reaches onQueryChanged before the next line runs.
        isSuggestAvailable = false;
        inputBox.setText(query);
        setResultShown(true);
        cancelButton.setVisibility(View.VISIBLE);
        hideIME();
    }
}
