/*
 * Rotating search-hint view. setData copies a word list and rebuilds one SkinTextView child for
 * each non-empty word among the first ten, then starts flipping only when there is more than one
 * word. Each child is registered with the SkinController singleton under a key made from its hash
 * code. The same keys are unregistered before the children are rebuilt and when the view leaves
 * the window. getCurrentSearchWord reads the displayed child's text.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.skin.SkinController;

import java.util.ArrayList;
import java.util.List;

public class SkinSearchViewFlipper extends ViewFlipper {
    /**
     * Null until the first setData call; after that it is this view's own copy of the words.
     */
    private List<String> searchWords;

    public SkinSearchViewFlipper(Context context) {
        this(context, null);
    }

    public SkinSearchViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimations(context);
    }

    private void setupAnimations(Context context) {
        // While flipping, the view switches child every 3000 ms, that is every three seconds.
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.search_view_flipper_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.search_view_flipper_out));
    }

    private void registerFlipperViews() {
        // getColor on a selector resource returns its default color, which becomes each child's
        // fallback text color.
        int defaultTextColor = getResources().getColor(R.color.search_text_color_selector);
        // Caps the scan at ten: with 15 words only the first 10 are checked, and empty ones among
        // them are skipped, so fewer than ten children can result.
        for (int i = 0, count = Math.min(10, searchWords.size()); i < count; ++i) {
            String searchWord = searchWords.get(i);
            if (TextUtils.isEmpty(searchWord)) continue;
            SkinTextView textView = new SkinTextView(getContext());
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setTextSize(12.0f);
            textView.setDefaultColor(defaultTextColor);
            textView.setSkinColorKey("skin_home_search_text_color_selector");
            textView.setText(searchWord);
            addView(textView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // The key must match the one unregisterFlipperViews builds from the same prefix and
            // hashCode, or the registration is never removed.
            SkinController.getInstance().registerSkinnable("flipper" + textView.hashCode(), textView);
        }
    }

    private void unregisterFlipperViews() {
        int childCount = getChildCount();
        // With no children, nothing was registered, so there is nothing to remove.
        if (childCount <= 0) return;

        for (int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            if (view instanceof SkinTextView) {
                SkinController.getInstance().unregister("flipper" + view.hashCode());
            }
        }
    }

    public String getCurrentSearchWord() {
        int curIndex = getDisplayedChild();
        // Returns an empty string when there are no words or the displayed index falls outside the
        // list.
        if (CollectionUtils.isEmpty(searchWords) || curIndex < 0 || curIndex >= searchWords.size()) {
            return "";
        }
        View current = getChildAt(curIndex);
        if (current instanceof SkinTextView) {
            return ((SkinTextView) current).getText().toString();
        }
        // Reached when the index has no child, as with a single word, where no children are added,
        // so the word comes straight from the list.
        return searchWords.get(curIndex);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so no child stays registered with the
        // controller after the view leaves the window.
        unregisterFlipperViews();
        super.onDetachedFromWindow();
    }

    public void setData(List<String> searchWords) {
        if (this.searchWords == null) {
            this.searchWords = new ArrayList<>();
        }

        // The caller's list is copied, so its later changes do not reach this view; a null or
        // empty list leaves the copy empty.
        this.searchWords.clear();
        if (!CollectionUtils.isEmpty(searchWords)) {
            this.searchWords.addAll(searchWords);
        }

        // Unregistering must come before removeAllViews because it walks the current children to
        // rebuild their keys.
        unregisterFlipperViews();
        removeAllViews();
        // With zero or one word, no children are built and flipping stops.
        if (this.searchWords.size() > 1) {
            registerFlipperViews();
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
